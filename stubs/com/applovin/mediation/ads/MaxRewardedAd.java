/*
 * Stand-in for the AppLovin MAX rewarded ad (see MaxFullscreenAd and com.applovin.sdk.AppLovinSdk):
 * when the shown ad is dismissed, the user gets the reward that its ad unit was set up with.
 */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdUnitSetup;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends MaxFullscreenAd<MaxRewardedAdListener> {

    private MaxRewardedAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return new MaxRewardedAd(adUnitId, activity);
    }

    @Override
    void onDismissed(MaxAd ad) {
        listener.onUserRewarded(ad, MaxAdUnitSetup.rewardOf(adUnitId));
    }
}
