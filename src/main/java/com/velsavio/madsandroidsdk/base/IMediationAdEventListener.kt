package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.mediation.ImpressionData

/**
 * Receives the events of a shown ad.
 */
interface IMediationAdEventListener {
    fun onAdImpressionRegistered(adInfo: MediationAdInfo, impressionData: ImpressionData)
    fun onAdClicked(adInfo: MediationAdInfo)
    fun onAdDismissed(adInfo: MediationAdInfo)
    fun onAdShown(adInfo: MediationAdInfo)
    fun onAdShowFailed(adInfo: MediationAdInfo, error: String)
}
