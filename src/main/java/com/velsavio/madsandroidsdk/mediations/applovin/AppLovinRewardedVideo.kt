package com.velsavio.madsandroidsdk.mediations.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters

/**
 * The implementation of {@link AMediationAdRewardedVideo} for AppLovin.
 *
 * @suppress
 */
class AppLovinRewardedVideo(placementName: String, adEventListener: IMediationAdRewardedVideoEventListener?) :
    AMediationAdRewardedVideo(placementName, adEventListener) {

    /**
     * Null until a load with an Activity starts and again after destroy.
     */
    private var rewardedAd: MaxRewardedAd? = null

    /**
     * Passes the user's reward on, with its label as the product.
     */
    private val adListener = object : AppLovinAdListener(this), MaxRewardedAdListener {
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            this@AppLovinRewardedVideo.onAdRewarded(ad.toAdInfo(), reward.label, reward.amount.toDouble())
        }
    }

    override val mediationManager: AMediationManager
        get() = AppLovinMediationManager

    override fun isAdReady(): Boolean = rewardedAd?.isReady == true

    override suspend fun load(loadParameters: AdLoadParameters) {
        // MaxRewardedAd needs an Activity; any other context reports a load failure.
        val activity = loadParameters.context as? Activity
        if (activity == null) {
            onAdLoadFailed(MediationAdInfo(), kContextNotAvailable)
            return
        }
        // The ad is kept before it loads, so it is ready as soon as the load callback arrives.
        rewardedAd = MaxRewardedAd.getInstance(placementName, activity).apply {
            setListener(adListener)
            setRevenueListener(adListener)
        }
        rewardedAd?.loadAd()
    }

    override suspend fun show(showParameters: AdShowParameters) {
        rewardedAd?.showAd(placementName) ?: onAdShowFailed(currentLoadedAdInfo, kAdNotReadyError)
    }

    override suspend fun destroy() {
        rewardedAd?.destroy()
        rewardedAd = null
    }
}
