/*
 * Not a class of the AppLovin SDK: what the stand-in's interstitial and rewarded ads share (see
 * com.applovin.sdk.AppLovinSdk). A load answers through the listener with an ad for the ad unit,
 * or an error where the ad unit is empty. A show puts a plain dialog over the Activity, reports
 * the ad displayed and its revenue paid, and reports it hidden when the dialog is dismissed.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdUnitSetup;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd<L extends MaxAdListener> {

    final String adUnitId;
    private final Activity activity;
    volatile L listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile MaxAd ad;

    MaxFullscreenAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        if (adUnitId.isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError("No ad unit id"));
            return;
        }
        ad = MaxAdUnitSetup.serve(adUnitId, null);
        listener.onAdLoaded(ad);
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Call on the main thread; each loaded ad is shown once. */
    public void showAd(String placement) {
        MaxAd shown = MaxAdUnitSetup.serve(adUnitId, placement);
        if (ad == null) {
            listener.onAdDisplayFailed(shown, new MaxError("The ad is not loaded"));
            return;
        }
        ad = null;
        Dialog dialog = new Dialog(activity);
        dialog.setOnDismissListener(d -> {
            onDismissed(shown);
            listener.onAdHidden(shown);
        });
        dialog.show();
        listener.onAdDisplayed(shown);
        revenueListener.onAdRevenuePaid(shown);
    }

    /** Called when the shown ad was dismissed, before it is reported hidden. */
    void onDismissed(MaxAd ad) {
    }

    public void destroy() {
        ad = null;
    }
}
