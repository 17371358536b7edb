package com.velsavio.madsandroidsdk.mediations.applovin

/**
 * The banner size codes that AppLovinBannerSizes knows.
 */
internal object MediationBannerSize {
    const val LEADER = 1
    const val BANNER = 2
}
