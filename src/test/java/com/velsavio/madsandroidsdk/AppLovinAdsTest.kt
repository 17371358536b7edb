package com.velsavio.madsandroidsdk

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import com.applovin.mediation.MaxAdUnitSetup
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppLovinAdsTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        if (!MAdsSDK.isMAdsSDKInitialized) {
            val events = Events()
            MAdsSDK.startMediation(Mediations.AppLovin, MediationInitParameters(activity, "app-key"), events)
            events.await("onMediationInitialized")
        }
    }

    @Test
    fun bannerLoadsShowsOnTheActivityTakesLaterSettingsAndIsTakenOff() {
        MaxAdUnitSetup.setUp("banner-main", "Google AdMob", 0.002, "", 0)
        val events = Events()
        val banner = MAdsSDK.createBannerAd("banner-main", events)!!
        banner.loadAd(AdLoadParameters(activity), events)
        assertEquals("onAdLoaded AdMob", events.await("onAdLoad"))
        banner.showAd(AdShowParameters())
        assertEquals("onAdShown banner-main", events.await("onAdShown"))
        assertSame(banner.bannerView, activity.findViewById<ViewGroup>(R.id.mads_banner_wrapper_id)?.getChildAt(0))
        banner.backgroundColor = 0xFF00AA00
        assertEquals(0xFF00AA00.toInt(), (banner.bannerView!!.background as ColorDrawable).color)
        ShadowLog.clear()
        banner.refreshTime = 30
        assertEquals(emptyList<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("MAdsSDK"))
        banner.refreshTime = 5
        assertEquals(listOf("Banner - refresh time 5 is out of the range of 10 to 120 seconds and is not applied"), ShadowLog.getLogsForTag("MAdsSDK").map { it.msg })
        banner.destroyAd()
        Events.until { activity.findViewById<ViewGroup>(R.id.mads_banner_wrapper_id) == null }
    }

    @Test
    fun interstitialIsShownThenDismissed() {
        MaxAdUnitSetup.setUp("interstitial-main", "AppLovin", 0.01, "", 0)
        val events = Events()
        events.loadShowAndDismiss(MAdsSDK.createInterstitialAd("interstitial-main", events)!!, activity)
        assertEquals(listOf("onAdLoaded AppLovin", "onAdShown interstitial-main", "onAdImpressionRegistered 0.01 USD", "onAdDismissed"), events.received)
    }

    @Test
    fun rewardedVideoPassesTheRewardOn() {
        MaxAdUnitSetup.setUp("rewarded-main", "Unity Ads", 0.02, "coins", 50)
        val events = Events()
        events.loadShowAndDismiss(MAdsSDK.createRewardedVideoAd("rewarded-main", events)!!, activity)
        assertEquals(listOf("onAdLoaded Unity", "onAdShown rewarded-main", "onAdImpressionRegistered 0.02 USD", "onAdRewarded coins 50.0", "onAdDismissed"), events.received)
    }

    @Test
    fun adsFailWithoutAnActivityOrBeforeALoad() {
        val events = Events()
        MAdsSDK.createBannerAd("banner-main", events)!!.loadAd(AdLoadParameters(activity.applicationContext), events)
        assertEquals("onAdLoadFailed Context not available", events.await("onAdLoad"))
        MAdsSDK.createInterstitialAd("interstitial-main", events)!!.showAd(AdShowParameters())
        assertEquals("onAdShowFailed The ad is not ready to be displayed", events.await("onAdShowFailed"))
    }
}
