package com.velsavio.madsandroidsdk

import android.app.Activity
import android.os.Looper
import com.velsavio.madsandroidsdk.base.AMediationAd
import com.velsavio.madsandroidsdk.base.FailureReason
import com.velsavio.madsandroidsdk.base.IMediationAdLoadListener
import com.velsavio.madsandroidsdk.base.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.IMediationManagerListener
import com.velsavio.madsandroidsdk.base.MediationAdInfo
import com.velsavio.madsandroidsdk.mediation.ImpressionData
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import java.util.concurrent.CopyOnWriteArrayList
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Records the SDK's callbacks, printing each when [echo] is set, and waits for them while the main
 * looper runs.
 */
class Events(private val echo: Boolean = false) :
    IMediationManagerListener, IMediationAdLoadListener, IMediationAdRewardedVideoEventListener {

    val received = CopyOnWriteArrayList<String>()

    private fun add(event: String) {
        received += event
        if (echo) println(event)
    }

    override fun onMediationInitialized() = add("onMediationInitialized")
    override fun onMediationFailedToInitialize(reason: FailureReason, error: String?) = add("onMediationFailedToInitialize $reason")
    override fun onAdLoaded(adInfo: MediationAdInfo) = add("onAdLoaded ${adInfo.networkName}")
    override fun onAdLoadFailed(adInfo: MediationAdInfo, error: String) = add("onAdLoadFailed$error")
    override fun onAdImpressionRegistered(adInfo: MediationAdInfo, impressionData: ImpressionData) =
        add("onAdImpressionRegistered ${impressionData.revenue} ${impressionData.currency}")
    override fun onAdClicked(adInfo: MediationAdInfo) = add("onAdClicked")
    override fun onAdDismissed(adInfo: MediationAdInfo) = add("onAdDismissed")
    override fun onAdShown(adInfo: MediationAdInfo) = add("onAdShown ${adInfo.networkPlacement}")
    override fun onAdShowFailed(adInfo: MediationAdInfo, error: String) = add("onAdShowFailed$error")
    override fun onAdRewarded(adInfo: MediationAdInfo, product: String, amount: Double) = add("onAdRewarded $product $amount")

    /** The first event that starts with [prefix], waited for up to ten seconds. */
    fun await(prefix: String): String {
        until { received.any { it.startsWith(prefix) } }
        return received.first { it.startsWith(prefix) }
    }

    /** Loads and shows a full screen [ad], then closes it as the player does. */
    fun loadShowAndDismiss(ad: AMediationAd, activity: Activity) {
        ad.loadAd(AdLoadParameters(activity), this)
        await("onAdLoaded")
        ad.showAd(AdShowParameters())
        await("onAdShown")
        ShadowDialog.getLatestDialog().dismiss()
        await("onAdDismissed")
    }

    companion object {
        fun until(condition: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < deadline) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }
}
