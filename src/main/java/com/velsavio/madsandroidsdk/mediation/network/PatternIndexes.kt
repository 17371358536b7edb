package com.velsavio.madsandroidsdk.mediation.network

/**
 * The network codes of MediationNetwork, in the order their patterns are tried.
 */
object PatternIndexes {
    fun indexes(count: Int): IntRange = 1..count
}
