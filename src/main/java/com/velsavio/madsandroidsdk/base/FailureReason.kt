/*
 * Reasons given to the manager listener when mediation initialization fails, from a missing
 * context to rejected parameters.
 */
package com.velsavio.madsandroidsdk.base

enum class FailureReason {
    ContextNotAvailable,
    MediationNotAvailable,
    MediationAlreadyInitialized,
    MediationInvalidInitParameters,
    MediationInitializationFailure
}
