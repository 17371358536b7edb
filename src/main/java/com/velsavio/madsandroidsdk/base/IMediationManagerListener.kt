package com.velsavio.madsandroidsdk.base

/**
 * Told how the start of a mediation ended.
 */
interface IMediationManagerListener {
    fun onMediationInitialized()
    fun onMediationFailedToInitialize(reason: FailureReason, error: String?)
}
