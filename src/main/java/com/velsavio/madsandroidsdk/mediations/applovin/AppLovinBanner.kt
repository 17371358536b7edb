/*
 * Wraps an AppLovin MAX banner view behind the SDK's banner base class. load builds the MaxAdView
 * from an Activity, applies refresh time, background colour and a device-dependent height,
 * attaches the listeners and starts loading. The listeners then turn MAX callbacks into the base
 * class's load, show, click, dismiss and impression events. The other overrides reconfigure,
 * refresh or tear down that one view, and their view calls are null-safe, so they do nothing
 * before load has created it.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters

/**
 * The implementation of {@link AMediationAdBanner} for AppLovin.
 *
 * @suppress
 */
class AppLovinBanner(placementName: String, adEventListener: IMediationAdEventListener?) :
    AMediationAdBanner(placementName, adEventListener) {

    /**
     * Single banner view owned by this wrapper. It is created in load and set back to null by
     * destroyBannerAd, so null means no banner exists.
     */
    private var mAdView: MaxAdView? = null

    /**
     * Forwards MAX callbacks to the matching base-class events, building the ad info from each
     * MaxAd. Collapse and expand have no counterpart and are dropped.
     */
    private val adListener: MaxAdViewAdListener? = object : MaxAdViewAdListener {
        override fun onAdClicked(ad: MaxAd) {
            this@AppLovinBanner.onAdClicked(getAdInfoFromMaxAd(ad))
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            this@AppLovinBanner.onAdShowFailed(getAdInfoFromMaxAd(ad), error.message)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            this@AppLovinBanner.onAdShown(getAdInfoFromMaxAd(ad))
        }

        override fun onAdHidden(ad: MaxAd) {
            this@AppLovinBanner.onAdDismissed(getAdInfoFromMaxAd(ad))
        }

        override fun onAdLoadFailed(placementName: String, error: MaxError) {
            // A failed load supplies no MaxAd, so an empty ad info is reported along with the
            // error message.
            this@AppLovinBanner.onAdLoadFailed(MediationAdInfo(), error.message)
        }

        override fun onAdLoaded(ad: MaxAd) {
            this@AppLovinBanner.onAdLoaded(getAdInfoFromMaxAd(ad))
        }

        override fun onAdCollapsed(ad: MaxAd) {
            // no-op
        }

        override fun onAdExpanded(ad: MaxAd) {
            // no-op
        }
    }

    /**
     * Each paid impression is reported with the currency fixed to USD and the revenue value that
     * MAX puts on the ad.
     */
    private val revenueListener: MaxAdRevenueListener? = MaxAdRevenueListener { ad: MaxAd ->
        notifyRevenue(
            ad
        )
    }

    private fun notifyRevenue(ad: MaxAd) {
        onAdImpressionRegistered(
            MediationAdInfo(
                ad.networkName,
                ad.networkPlacement, ad.adUnitId
            ), "USD", ad.revenue
        )
    }

    private fun getAdInfoFromMaxAd(ad: MaxAd): MediationAdInfo {
        return MediationAdInfo(ad.networkName, ad.networkPlacement, ad.adUnitId)
    }

    /**
     * Synchronized so that two concurrent destroy calls are serialized, and the second one finds
     * the reference already null.
     */
    @Synchronized
    override fun destroyBannerAd() {
        mAdView?.let {
            // Detaches the view from its parent first, so the destroyed view does not stay in the
            // host layout.
            val adViewParent = (it as View).parent

            if (adViewParent is ViewGroup) {
                adViewParent.removeView(it as View)
            }

            mAdView?.destroy()
            // Clearing the reference makes isAdReady return false and lets a later load build a
            // fresh view.
            mAdView = null
        }
    }

    override val bannerView: View?
        get() {
            return if (mAdView != null) mAdView else null
        }
    override val mediationManager: AMediationManager
        get() {
            return AppLovinMediationManager
        }

    /**
     * Returns true as soon as load has created the view, not only after an ad has arrived.
     */
    override fun isAdReady(): Boolean {
        return mAdView != null
    }

    /**
     * placementName must be non-null here, because the !! throws otherwise. An empty name fails
     * the load without creating a view.
     */
    override suspend fun load(parameters: AdLoadParameters) {
        // Prepare placement
        if (placementName!!.isEmpty()) {
            onAdLoadFailed(MediationAdInfo(), " Invalid placement")
            return
        }

        // The view is built only from an Activity; any other context type fails the load.
        val context = parameters.context  as? Activity
        if (context != null) {
            mAdView = MaxAdView(placementName, context)

            if (refreshTime != null) {
                mAdView?.setExtraParameter("ad_refresh_seconds", refreshTime!!.toInt().toString())
            }

            if (backgroundColor != null) {
                mAdView?.setBackgroundColor(backgroundColor!!.toInt())
            }

            // Tablets get the leaderboard height and other devices the standard banner height,
            // converted with dpToPx. The width wraps its content.
            val height = if (AppLovinSdkUtils.isTablet(context)) {
                dpToPx(AppLovinBannerSizes.getBannerHeight(MediationBannerSize.LEADER))
            } else {
                dpToPx(AppLovinBannerSizes.getBannerHeight(MediationBannerSize.BANNER))
            }

            mAdView?.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height
            )

            // Listeners and placement are attached before loadAd, so callbacks from this load
            // reach the wrapper.
            mAdView?.setListener(adListener)
            mAdView?.setRevenueListener(revenueListener)
            mAdView?.setPlacement(placementName)
            mAdView?.loadAd()
        } else {
            onAdLoadFailed(MediationAdInfo(), " Context not available")
        }
    }

    override fun setMediationBannerBackgroundColor() {
        if (backgroundColor != null) {
            val androidColor = backgroundColor!!.toInt()
            mAdView?.setBackgroundColor(androidColor)
        }
    }

    override fun setMediationBannerRefreshTime() {
        if (refreshTime != null) {
            // AppLovin refresh time is in seconds. Limit of 10 to 120 seconds.
            val timerInSeconds = refreshTime!!.toInt()
            // Only 10 to 120 seconds is accepted. For example, 30 is passed on as the string 30,
            // while 5 or 150 goes to invalidRefreshTimer and leaves the view's setting unchanged.
            if (timerInSeconds in 10..120) {
                mAdView?.setExtraParameter("ad_refresh_seconds", timerInSeconds.toString())
            } else {
                invalidRefreshTimer()
            }
        }
    }

    override fun setMediationBannerSize() {
        // no-op
    }

    override fun startAutoRefresh() {
        mAdView?.startAutoRefresh()
    }

    override fun stopAutoRefresh() {
        mAdView?.let {
            // The pause-immediately extra parameter is set just before stopAutoRefresh, so it is
            // already in place when the stop is issued.
            it.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            it.stopAutoRefresh()
        }
    }
}
