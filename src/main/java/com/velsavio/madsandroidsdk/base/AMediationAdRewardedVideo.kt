/*
 * Specializes the mediation ad base for rewarded video: the format is fixed to RewardedVideo, and
 * each reward callback is logged at debug level with format, placement and network before reaching
 * the optional listener kept here.
 */
package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.utils.SdkLogHolder
import com.velsavio.oneringandroid.logger.LogLevel

abstract class AMediationAdRewardedVideo internal constructor(
    placementName: String,
    private val eventListener: IMediationAdRewardedVideoEventListener?
) : AMediationAd(placementName, eventListener) {

    override val adFormat: AdFormat
        get() = AdFormat.RewardedVideo

    fun onAdRewarded(adInfo: MediationAdInfo, product: String, amount: Double) {
        SdkLogHolder.logger.logFromProperty(
            LogLevel.DEBUG,
            "onAdRewarded",
            arrayOf(adFormat.name, getCompletePlacementForLog(adInfo), adInfo.networkName)
        )
        // With a null listener the reward is only logged and reaches no one.
        eventListener?.onAdRewarded(adInfo, product, amount)
    }
}
