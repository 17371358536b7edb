/*
 * Stand-in for the AppLovin MAX interstitial ad (see MaxFullscreenAd and
 * com.applovin.sdk.AppLovinSdk).
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends MaxFullscreenAd<MaxAdListener> {

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
