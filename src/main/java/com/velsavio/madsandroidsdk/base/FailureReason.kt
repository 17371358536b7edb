package com.velsavio.madsandroidsdk.base

/**
 * Reasons given to the listener when mediation initialization fails.
 */
internal enum class FailureReason {
    ContextNotAvailable,
    MediationNotAvailable,
    MediationAlreadyInitialized,
    MediationInvalidInitParameters,
    MediationInitializationFailure
}
