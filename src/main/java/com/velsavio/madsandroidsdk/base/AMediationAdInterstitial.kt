package com.velsavio.madsandroidsdk.base

abstract class AMediationAdInterstitial internal constructor(
    placementName: String,
    eventListener: IMediationAdEventListener?
) : AMediationAd(placementName, eventListener) {

    override val adFormat: AdFormat
        get() = AdFormat.Interstitial
}
