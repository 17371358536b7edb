/*
 * Drives a single mediation ad through a state machine and forwards its outcomes to listeners.
 * Callers start work with loadAd, showAd and destroyAd; subclasses do the network work in preLoad,
 * load, show and destroy, then report back through the onAd* callbacks, which move currentState
 * forward. Load outcomes go to the listener passed to the current loadAd call, while show, click,
 * dismiss and impression events go to the constructor's eventListener. The state-changing entry
 * points and callbacks are @Synchronized on the instance, and subclass work runs in coroutines
 * launched from them. A 30-second timer turns an unanswered load into a failure.
 */
package com.velsavio.madsandroidsdk.base

import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.mediation.ImpressionData
import com.velsavio.madsandroidsdk.parameters.AdLoadParameters
import com.velsavio.madsandroidsdk.parameters.AdShowParameters
import com.velsavio.madsandroidsdk.utils.SdkLogHolder
import com.velsavio.oneringandroid.logger.LogLevel
import java.util.Timer
import kotlin.concurrent.schedule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

sealed class AMediationAd(private val placement: String, private val eventListener: IMediationAdEventListener?) {

    protected companion object {
        const val UNKNOWN_NETWORK = "UNKNOWN"
        const val USD_CURRENCY = "USD"

        internal const val kAdNotReadyError = " The ad is not ready to be displayed"
        internal const val kContextNotAvailable = " Context not available"
        internal const val kInvalidPlacement = " Invalid placement"
        internal const val kInvalidALoadParameters = " Invalid Load Parameters"
        internal const val kInvalidShowParameters = " Invalid Show Parameters"
        internal const val kInvalidAdapterStateError = " Invalid Adapter state"
        internal const val kMediationSDKNotReadyError = " The Mediation is not initialised yet"
        internal const val kLoadAdError = " Unable to load the Ad from the Mediation."
        internal const val kMediationLoadAdWhileLoading = " The Mediation can't load a new ad while it is still loading another"
        internal const val kMediationLoadAdWhileShowing = " The Mediation can't load a new ad while it is still showing another"
        internal const val kTimeoutError = " The adapter failed due to load timeout"
    }


    enum class AdState {
        Created,
        Loading,
        Ready,
        Displaying,
        Displayed,
        Dismissed,
        Failed
    }

    /**
     * Coroutines on the Default dispatcher, so loadAd and destroyAd return before the subclass's
     * load or destroy starts.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Fixed for the life of the instance: the SDK user id, "@", then the creation time in
     * milliseconds, e.g. "abc@12345".
     */
    internal val requestId: String = generateRequestId()
    var currentState: AdState = AdState.Created
    /**
     * Reset to an empty MediationAdInfo at the start of each load, then replaced by whatever info
     * the success or failure callback brings.
     */
    var currentLoadedAdInfo: MediationAdInfo = MediationAdInfo()
    private var loadTimer: Timer? = null
    private var loadListener: IMediationAdLoadListener? = null


    open suspend fun preLoad(loadParameters: AdLoadParameters) {}
    abstract suspend fun load(loadParameters: AdLoadParameters)
    abstract suspend fun show(showParameters: AdShowParameters)
    abstract suspend fun destroy()
    abstract fun isAdReady(): Boolean


    val adPlacementName: String get() = placement
    val placementName: String get() = placement
    internal abstract val adFormat: AdFormat

    abstract val mediationManager: AMediationManager

    internal fun getCurrentState(): String = currentState.name

    private fun generateRequestId(): String {
        return "${MAdsSDK.userId}@${System.currentTimeMillis()}"
    }

    // Fails the pending load if the mediation doesn't answer within 30 seconds.
    private fun setLoadTimer() {
        // The timer task calls onAdLoadFailed, which ignores anything outside Loading, so a task
        // that fires after a success or a destroy changes nothing.
        loadTimer = Timer().apply {
            schedule(30000L) {
                onAdLoadFailed(currentLoadedAdInfo, kTimeoutError)
            }
        }
    }

    @Synchronized
    fun isReady(): Boolean {
        // Both must agree: a Ready state whose network reports the ad is no longer available gives
        // false.
        val ready = (currentState == AdState.Ready && isAdReady())
        SdkLogHolder.logger.log(LogLevel.DEBUG, "$adFormat - IsReady: $ready")
        return ready
    }

    @Synchronized
    fun loadAd(loadParameters: AdLoadParameters, adLoadListener: IMediationAdLoadListener) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "loadAd", arrayOf(adFormat.name, getCompletePlacementForLog(MediationAdInfo())))

        // Reports through notifyLoadFailed directly, so the state stays as it was and only the
        // listener passed in is told.
        if (!mediationManager.isInitialized()) {
            notifyLoadFailed(adLoadListener, MediationAdInfo(), kMediationSDKNotReadyError)
            return
        }

        // A second load during Loading returns without calling its listener; only the listener
        // stored by the first call gets the result.
        if (currentState == AdState.Loading) {
            SdkLogHolder.logger.log(LogLevel.DEBUG, "$adFormat - Loading - Already loading an Ad. Current State: $currentState")
            return
        }

        if (currentState == AdState.Displaying || currentState == AdState.Displayed) {
            notifyLoadFailed(adLoadListener, MediationAdInfo(), kMediationLoadAdWhileShowing)
            return
        }

        // An ad that is still usable is reported at once with its stored info, and no new request
        // is made.
        if (currentState == AdState.Ready && isAdReady()) {
            SdkLogHolder.logger.log(LogLevel.DEBUG, "$adFormat - Loading - Ad already ready to show - IsReady: ${currentState == AdState.Ready && isAdReady()}")
            adLoadListener.onAdLoaded(currentLoadedAdInfo)
            return
        }

        // Created, Failed, Dismissed, or Ready with an unusable ad reach here and start a fresh
        // load.
        loadListener = adLoadListener
        currentState = AdState.Loading
        currentLoadedAdInfo = MediationAdInfo()
        // The timeout starts inside the coroutine, before preLoad and load run in that order.
        scope.launch {
            setLoadTimer()
            preLoad(loadParameters)
            load(loadParameters)
        }
    }

    @Synchronized
    fun showAd(showParameters: AdShowParameters) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "showAd", arrayOf(adFormat.name, getCompletePlacementForLog(currentLoadedAdInfo), currentLoadedAdInfo.networkName))

        // A refused show goes through onAdShowFailed, which also sets the state to Failed.
        if (!(currentState == AdState.Ready && isAdReady())) {
            onAdShowFailed(currentLoadedAdInfo, kAdNotReadyError)
            return
        }

        currentState = AdState.Displaying
        scope.launch {
            // show always runs on the main thread, after showAd has returned.
            withContext(Dispatchers.Main) {
                show(showParameters)
            }
        }
    }

    @Synchronized
    fun destroyAd() {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "destroyAd", arrayOf(adFormat.name, getCompletePlacementForLog(currentLoadedAdInfo), currentLoadedAdInfo.networkName))

        // Returning to Created and clearing the listener makes any later load callback a no-op,
        // because onAdLoaded and onAdLoadFailed need Loading.
        currentState = AdState.Created
        loadListener = null
        loadTimer?.cancel()
        loadTimer?.purge()
        loadTimer = null

        scope.launch { destroy() }
    }

    /**
     * Placement "home" with network placement "abc" gives "home - abc"; a null network placement
     * gives just "home".
     */
    fun getCompletePlacementForLog(adInfo: MediationAdInfo): String = "$placement${adInfo.networkPlacement?.let { " - $it" } ?: ""}"

    @Synchronized
    fun onAdLoaded(adInfo: MediationAdInfo) {
        // Results that arrive after a timeout, a destroy or a repeated callback are dropped.
        if (currentState != AdState.Loading) {
            return
        }

        currentState = AdState.Ready
        currentLoadedAdInfo = adInfo

        // cancel stops the pending timeout and purge clears it from the timer's queue.
        loadTimer?.cancel()
        loadTimer?.purge()
        loadTimer = null

        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG,
            "onAdLoaded",
            arrayOf(adFormat.name, getCompletePlacementForLog(adInfo), adInfo.networkName))
        loadListener?.onAdLoaded(adInfo)
    }

    @Synchronized
    private fun notifyLoadFailed(loadListener: IMediationAdLoadListener?, mediationAdInfo: MediationAdInfo, error: String?) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG,
            "onAdLoadFailed",
            arrayOf(adFormat.name, getCompletePlacementForLog(mediationAdInfo), error ?: "No Ad returned from the mediation."))
        loadListener?.onAdLoadFailed(mediationAdInfo, error ?: "Unable to load the Ad - No given error from mediation.")
    }

    @Synchronized
    fun onAdLoadFailed(adInfo: MediationAdInfo, error: String?) {
        // Once the timeout has set Failed, a real failure that arrives later is not reported a
        // second time.
        if (currentState != AdState.Loading) {
            return
        }

        currentState = AdState.Failed
        currentLoadedAdInfo = adInfo

        loadTimer?.cancel()
        loadTimer?.purge()
        loadTimer = null

        notifyLoadFailed(loadListener, adInfo, error)
    }

    /**
     * Not synchronized and does not touch state; currency and revenue are wrapped as given into
     * ImpressionData.
     */
    fun onAdImpressionRegistered(adInfo: MediationAdInfo, currency: String, revenue: Double) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG,
            "onAdImpressionRegistered",
            arrayOf(adFormat.name, getCompletePlacementForLog(adInfo), adInfo.networkName, revenue.toString()))
        val impressionData = ImpressionData(currency = currency, revenue = revenue)
        eventListener?.onAdImpressionRegistered(adInfo, impressionData)
    }

    fun onAdClicked(adInfo: MediationAdInfo) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG,
            "onAdClicked",
            arrayOf(adFormat.name, getCompletePlacementForLog(adInfo), adInfo.networkName))
        eventListener?.onAdClicked(adInfo)
    }

    @Synchronized
    fun onAdDismissed(adInfo: MediationAdInfo) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG,
            "onAdDismissed",
            arrayOf(adFormat.name, getCompletePlacementForLog(adInfo), adInfo.networkName))
        // Set whatever the prior state was, so the next loadAd starts a fresh load.
        currentState = AdState.Dismissed
        eventListener?.onAdDismissed(adInfo)
    }

    @Synchronized
    fun onAdShown(adInfo: MediationAdInfo) {
        // Only a show started by showAd counts, so a repeated shown callback reaches the listener
        // once.
        if (currentState != AdState.Displaying) {
            return
        }

        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG,
            "onAdShown",
            arrayOf(adFormat.name, getCompletePlacementForLog(adInfo), adInfo.networkName))
        currentState = AdState.Displayed
        eventListener?.onAdShown(adInfo)
    }

    @Synchronized
    fun onAdShowFailed(adInfo: MediationAdInfo, error: String?) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG,
            "onAdShowFailed",
            arrayOf(adFormat.name, getCompletePlacementForLog(adInfo), adInfo.networkName, error ?: ""))
        // Set unconditionally, so a Ready ad that fails the isAdReady check in showAd also ends up
        // Failed and must be reloaded.
        currentState = AdState.Failed
        eventListener?.onAdShowFailed(adInfo, error ?: "Unable to show the Ad - No given error from mediation.")
    }
}
