/*
 * Describes a served ad: network placement, ad unit id and a network name normalized once at
 * construction.
 */
package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.mediation.network.NetworkNameMapper

class MediationAdInfo internal constructor(
    networkName: String? = null,
    val networkPlacement: String? = null,
    val adUnitId: String? = null
) {

    val networkName: String

    init {
        // Null or empty names become "unknown", and others are mapped to a network key, so
        // networkName is never null.
        this.networkName = if (networkName.isNullOrEmpty()) {
            "unknown"
        } else {
            NetworkNameMapper.mapToNetworkKey(networkName)
        }
    }

    companion object;
}
