package com.velsavio.madsandroidsdk.parameters

/**
 * What an ad is shown with.
 */
class AdShowParameters
