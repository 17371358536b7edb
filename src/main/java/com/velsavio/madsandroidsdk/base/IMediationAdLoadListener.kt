package com.velsavio.madsandroidsdk.base

/**
 * Told how one load of an ad ended.
 */
interface IMediationAdLoadListener {
    fun onAdLoaded(adInfo: MediationAdInfo)
    fun onAdLoadFailed(adInfo: MediationAdInfo, error: String)
}
