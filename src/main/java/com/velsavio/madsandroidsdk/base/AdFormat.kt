/*
 * Ad kinds the SDK handles; an ad's format name goes into its debug logs.
 */
package com.velsavio.madsandroidsdk.base

internal enum class AdFormat {
    Banner,
    Interstitial,
    RewardedVideo
}
