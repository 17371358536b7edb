/*
 * Lists the three mediation platforms the SDK can run ads through.
 */
package com.velsavio.madsandroidsdk.mediation

enum class Mediations {
    AdMob,
    AppLovin,
    IronSource
}
