package com.velsavio.madsandroidsdk.base

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.velsavio.madsandroidsdk.R
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.SdkLogHolder
import com.velsavio.oneringandroid.logger.LogLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A banner: shown at the bottom of the Activity it was loaded in, inside a wrapper with the id
 * [R.id.mads_banner_wrapper_id].
 */
abstract class AMediationAdBanner internal constructor(
    placementName: String,
    eventListener: IMediationAdEventListener?
) : AMediationAd(placementName, eventListener) {

    /** Seconds between two refreshes of the banner; the mediation's own when null. */
    var refreshTime: Long? = null
        set(value) { field = value; setMediationBannerRefreshTime() }

    /** ARGB colour behind the banner. */
    var backgroundColor: Long? = null
        set(value) { field = value; setMediationBannerBackgroundColor() }

    override val adFormat: AdFormat
        get() = AdFormat.Banner

    abstract val bannerView: View?

    abstract fun destroyBannerAd()
    abstract fun setMediationBannerBackgroundColor()
    abstract fun setMediationBannerRefreshTime()
    abstract fun setMediationBannerSize()
    abstract fun startAutoRefresh()
    abstract fun stopAutoRefresh()

    fun invalidRefreshTimer() {
        SdkLogHolder.logger.logFromProperty(LogLevel.INFO, "invalidRefreshTimer", arrayOf<Any?>(adFormat.name, refreshTime))
    }

    fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()

    override suspend fun show(showParameters: AdShowParameters) {
        val view = bannerView
        val activity = view?.context as? Activity
        if (activity == null) {
            onAdShowFailed(currentLoadedAdInfo, kContextNotAvailable)
            return
        }
        val wrapper = FrameLayout(activity).apply { id = R.id.mads_banner_wrapper_id }
        wrapper.addView(view)
        activity.addContentView(wrapper, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    override suspend fun destroy() {
        withContext(Dispatchers.Main) {
            val wrapper = bannerView?.parent as? View
            if (wrapper?.id == R.id.mads_banner_wrapper_id) {
                (wrapper.parent as? ViewGroup)?.removeView(wrapper)
            }
            destroyBannerAd()
        }
    }
}
