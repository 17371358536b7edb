package com.velsavio.madsandroidsdk.parameters

import android.content.Context

/**
 * What an ad is loaded with; banners and full screen ads need an Activity.
 */
class AdLoadParameters(val context: Context?)
