package com.velsavio.madsandroidsdk.mediations.applovin

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.velsavio.madsandroidsdk.base.AMediationAd
import com.velsavio.madsandroidsdk.base.MediationAdInfo

/**
 * Translates the AppLovin callbacks of a full screen ad into the events of [ad], carrying network,
 * network placement and ad unit id; each paid impression is reported in USD.
 */
internal open class AppLovinAdListener(private val ad: AMediationAd) : MaxAdListener, MaxAdRevenueListener {

    override fun onAdLoaded(maxAd: MaxAd) = ad.onAdLoaded(maxAd.toAdInfo())

    // AppLovin gives no ad object on load failure, so an empty info is reported.
    override fun onAdLoadFailed(adUnitId: String, error: MaxError) = ad.onAdLoadFailed(MediationAdInfo(), error.message)

    override fun onAdDisplayed(maxAd: MaxAd) = ad.onAdShown(maxAd.toAdInfo())

    override fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError) = ad.onAdShowFailed(maxAd.toAdInfo(), error.message)

    override fun onAdHidden(maxAd: MaxAd) = ad.onAdDismissed(maxAd.toAdInfo())

    override fun onAdClicked(maxAd: MaxAd) = ad.onAdClicked(maxAd.toAdInfo())

    override fun onAdRevenuePaid(maxAd: MaxAd) = ad.onAdImpressionRegistered(maxAd.toAdInfo(), "USD", maxAd.revenue)
}

internal fun MaxAd.toAdInfo() = MediationAdInfo(networkName, networkPlacement, adUnitId)
