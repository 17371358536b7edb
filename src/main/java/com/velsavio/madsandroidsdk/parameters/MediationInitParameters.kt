package com.velsavio.madsandroidsdk.parameters

import android.content.Context

/**
 * What a mediation is started with.
 */
class MediationInitParameters(val context: Context?, val appKey: String?, val segmentName: String? = null)
