/*
 * Stand-in for the AppLovin MAX banner view (see com.applovin.sdk.AppLovinSdk). A load answers
 * through the listener with an ad for the ad unit and placement, or an error where the ad unit is
 * empty; the banner reports itself displayed, and its revenue paid, when it is put on a window.
 * It serves one ad per load and doesn't refresh by itself.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdUnitSetup;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private final Map<String, String> extraParameters = new ConcurrentHashMap<>();
    private volatile MaxAdViewAdListener listener;
    private volatile MaxAdRevenueListener revenueListener;
    private volatile String placement;
    private volatile MaxAd ad;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        if (adUnitId.isEmpty()) {
            listener.onAdLoadFailed(adUnitId, new MaxError("No ad unit id"));
            return;
        }
        ad = MaxAdUnitSetup.serve(adUnitId, placement);
        listener.onAdLoaded(ad);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MaxAd shown = ad;
        if (shown != null && listener != null) {
            listener.onAdDisplayed(shown);
            revenueListener.onAdRevenuePaid(shown);
        }
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        ad = null;
        listener = null;
    }
}
