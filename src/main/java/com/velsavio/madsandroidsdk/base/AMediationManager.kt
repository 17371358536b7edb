package com.velsavio.madsandroidsdk.base

import android.content.Context
import com.velsavio.madsandroidsdk.MAdsSDK
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyOptIn
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyOptOut
import com.velsavio.madsandroidsdk.utils.SdkLogHolder
import com.velsavio.oneringandroid.logger.LogLevel
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/*
 * aka Mediation SDK Adapter, Adapter Class or Mediation Adapter
 */

abstract class AMediationManager internal constructor() {

    private var listener: IMediationManagerListener? = null
    var isMediationSdkInitialized = false

    private var initializing = false

    var weakContext: WeakReference<Context>? = null

    //region - mediation info
    abstract val mediationName: String
    abstract val mediationAdapterVersion: String
    //endregion

    //region - initialization
    abstract fun isMediationInitialized(): Boolean
    abstract suspend fun initMediation(context: Context, initParameters: MediationInitParameters)
    abstract fun validateMediationInitParameters(initParameters: MediationInitParameters): Boolean
    //endregion

    //region - mediation messages
    abstract fun setMediationSegment(segmentName: String, segments: Map<String, String>)
    abstract fun setMediationTestNetwork(network: String?)
    abstract fun setMediationTestMode(adId: List<String>?)
    abstract fun setMediationDataProtectionPolicy(dataProtection: DataProtectionPolicy)
    //endregion

    //region - configs
    val dataProtectionPolicy: DataProtectionPolicy?
        get() = MAdsSDK.dataProtectionPolicy

    val userId: String?
        get() = MAdsSDK.userId

    val debugLogs: Boolean
        get() = MAdsSDK.debugLogs

    val testModeIds: List<String>?
        get() = MAdsSDK.testModeIds
    //endregion

    /**
     * Creates an initialized {@link AMediationAdBanner} object providing the placement information.
     * @param placementName placement name.
     * @param adEventListener listener for receiving banner callback.
     */
    internal fun createBannerAd(
        placementName: String,
        adEventListener: IMediationAdEventListener?
    ): AMediationAdBanner {
        return createMediationBannerAd(placementName, adEventListener)
    }

    /**
     * Creates an initialized {@link AMediationAdInterstitial} object providing the placement information.
     * @param placementName placement name.
     * @param adEventListener listener for receiving interstitial callback.
     */
    internal fun createInterstitialAd(
        placementName: String,
        adEventListener: IMediationAdEventListener?
    ): AMediationAdInterstitial {
        return createMediationInterstitialAd(placementName, adEventListener)
    }

    /**
     * Creates an initialized {@link AMediationAdRewardedVideo} object providing the placement information.
     * @param placementName placement name.
     * @param adEventListener listener for receiving rewarded video callback.
     */
    internal fun createRewardedVideoAd(
        placementName: String,
        adEventListener: IMediationAdRewardedVideoEventListener?
    ): AMediationAdRewardedVideo {
        return createMediationRewardedVideoAd(placementName, adEventListener)
    }

    internal fun initialize(
        initParameters: MediationInitParameters,
        initializationListener: IMediationManagerListener
    ) {

        // only one initialization per Mediation Ad Manager instance (if instance is already initializing return)
        synchronized(this) {
            // A second call made while an initialization is still running returns here without a
            // log line and without any listener callback, so that caller is never told the
            // outcome.
            if (initializing)
                return
            else
                initializing = true
        }

        // The listener is replaced on every call that gets past the guard, so success or failure
        // is reported only to the most recent caller.
        listener = initializationListener
        System.currentTimeMillis()

        SdkLogHolder.logger.logFromProperty(
            LogLevel.DEBUG,
            "initialize",
            arrayOf(mediationName, initParameters.appKey, mediationAdapterVersion)
        )

        // return if already initialized
        if (isInitialized()) {
            mediationInitializationFailure(FailureReason.MediationAlreadyInitialized)
            return
        }

        // validate parameters
        if (!validateMediationInitParameters(initParameters)) {
            mediationInitializationFailure(FailureReason.MediationInvalidInitParameters)
            return
        }

        // start initialization asynchronously
        CoroutineScope(Dispatchers.Default).launch {
            // validate context
            val initContext = initParameters.context
            // A missing context can only be detected here, after initialize has already returned
            // to its caller.
            if (initContext == null) {
                mediationInitializationFailure(FailureReason.ContextNotAvailable)
                return@launch
            }
            // Only a weak reference to the context is kept, so the manager does not keep an
            // Activity alive.
            weakContext = WeakReference(initContext)

            // set the data protection policy configured previously or at the initialization
            dataProtectionPolicy?.let { setDataProtectionPolicy(it) }

            // set the user id configured previously or at the initialization
            userId?.let { setUserId(it) }

            // set the debug logs configured previously or at the initialization
            setLoggingDebug(debugLogs)

            // initialize mediation
            initMediation(initContext, initParameters)
        }
    }

    internal fun isInitialized(): Boolean {
        // The flag is set only through the success callback, so this also asks the adapter
        // directly in case the SDK was started some other way.
        val initialized = isMediationSdkInitialized || isMediationInitialized()
        SdkLogHolder.logger.logFromProperty(
            LogLevel.DEBUG,
            "isInitialized",
            arrayOf(mediationName, initialized.toString())
        )
        return initialized
    }

    internal fun setSegment(segmentName: String, segments: Map<String, String>) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "setSegment", arrayOf(segmentName, mediationName))
        setMediationSegment(segmentName, segments)
    }

    internal fun setTestNetwork(network: String?) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "setTestNetwork", arrayOf(network, mediationName))
        setMediationTestNetwork(network)
    }

    internal fun setTestMode(adId: List<String>?) {
        setMediationTestMode(adId)
    }

    internal fun setDataProtectionPolicy(dataProtectionPolicy: DataProtectionPolicy) {
        setMediationDataProtectionPolicy(dataProtectionPolicy)

        // Only the opt-in and opt-out types write a log line. Any other policy type is still
        // applied above, just without logging.
        when (dataProtectionPolicy) {
            is DataProtectionPolicyOptIn -> { SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "setDataProtectionPolicy", arrayOf("${dataProtectionPolicy::class.java.simpleName} - OptIn: ${dataProtectionPolicy.optIn}")) }
            is DataProtectionPolicyOptOut -> { SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "setDataProtectionPolicy", arrayOf("${dataProtectionPolicy::class.java.simpleName} - OptOut: ${dataProtectionPolicy.optOut}")) }
        }
    }

    internal fun setLoggingDebug(debugLogs: Boolean) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "setLoggingDebug", arrayOf(mediationName))
        setMediationLoggingDebug(debugLogs)
    }

    internal fun setUserId(userId: String) {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "setUserId", arrayOf(userId))
        setMediationUserId(userId)
    }

    fun mediationInitializationSuccess() {
        // These flags are written outside the lock that guards the check in initialize.
        isMediationSdkInitialized = true
        initializing = false
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "onMediationInitialized", arrayOf(mediationName))
        listener?.onMediationInitialized()
    }

    fun mediationInitializationFailure(reason: FailureReason, error: String? = null) {
        // Clearing this flag makes isInitialized depend only on isMediationInitialized from this
        // point on.
        isMediationSdkInitialized = false
        initializing = false
        SdkLogHolder.logger.logFromProperty(
            LogLevel.DEBUG,
            "onMediationFailedToInitialize",
            arrayOf(mediationName, error ?: "")
        )
        listener?.onMediationFailedToInitialize(reason, error)
    }

    //region - abstract child creation
    abstract fun createMediationBannerAd(
        placementName: String,
        adEventListener: IMediationAdEventListener?
    ): AMediationAdBanner

    abstract fun createMediationInterstitialAd(
        placementName: String,
        adEventListener: IMediationAdEventListener?
    ): AMediationAdInterstitial

    abstract fun createMediationRewardedVideoAd(
        placementName: String,
        adEventListener: IMediationAdRewardedVideoEventListener?
    ): AMediationAdRewardedVideo
    //endregion - abstract child creation
    //region - abstract mediation data dafining
    abstract fun setMediationUserId(userId: String)
    abstract fun setMediationLoggingDebug(debugLogs: Boolean)
    //endregion - abstract mediation data dafining
}
