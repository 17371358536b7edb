package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * The implementation of {@link AMediationAdInterstitial} for AppLovin.
 *
 * @suppress
 */
class AppLovinInterstitial(placementName: String, adEventListener: IMediationAdEventListener?) :
    AMediationAdInterstitial(placementName, adEventListener) {

    /**
     * Null until a load with an Activity starts and again after destroy.
     */
    private var interstitialAd: MaxInterstitialAd? = null

    private val adListener = AppLovinAdListener(this)

    override val mediationManager: AMediationManager
        get() = AppLovinMediationManager

    override fun isAdReady(): Boolean = interstitialAd?.isReady == true

    override suspend fun load(loadParameters: AdLoadParameters) {
        // MaxInterstitialAd needs an Activity; any other context reports a load failure.
        val activity = loadParameters.context as? Activity
        if (activity == null) {
            onAdLoadFailed(MediationAdInfo(), kContextNotAvailable)
            return
        }
        // The ad is kept before it loads, so it is ready as soon as the load callback arrives.
        interstitialAd = MaxInterstitialAd(placementName, activity).apply {
            setListener(adListener)
            setRevenueListener(adListener)
        }
        interstitialAd?.loadAd()
    }

    override suspend fun show(showParameters: AdShowParameters) {
        interstitialAd?.showAd(placementName) ?: onAdShowFailed(currentLoadedAdInfo, kAdNotReadyError)
    }

    override suspend fun destroy() {
        interstitialAd?.destroy()
        interstitialAd = null
    }
}
