package com.velsavio.madsandroidsdk.mediation

/**
 * What one impression earned.
 */
data class ImpressionData(val currency: String, val revenue: Double)
