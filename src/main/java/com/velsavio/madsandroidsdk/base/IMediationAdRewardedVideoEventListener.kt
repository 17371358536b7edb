package com.velsavio.madsandroidsdk.base

/**
 * Receives the events of a rewarded video, its reward among them.
 */
interface IMediationAdRewardedVideoEventListener : IMediationAdEventListener {
    fun onAdRewarded(adInfo: MediationAdInfo, product: String, amount: Double)
}
