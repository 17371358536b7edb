package com.velsavio.madsandroidsdk.privacy

/**
 * The user's consent to targeted advertising, under the law that asks for it.
 */
abstract class DataProtectionPolicy

abstract class DataProtectionPolicyOptIn(val optIn: Boolean) : DataProtectionPolicy()

abstract class DataProtectionPolicyOptOut(val optOut: Boolean) : DataProtectionPolicy()

class DataProtectionPolicyGDPR(optIn: Boolean) : DataProtectionPolicyOptIn(optIn)

class DataProtectionPolicyCCPA(optOut: Boolean) : DataProtectionPolicyOptOut(optOut)
