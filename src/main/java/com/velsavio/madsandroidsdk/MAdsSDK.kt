package com.velsavio.madsandroidsdk

import android.content.Context
import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.FailureReason
import com.velsavio.madsandroidsdk.base.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.base.IMediationManagerListener
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyCCPA
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR
import com.velsavio.madsandroidsdk.utils.SdkLogHolder
import com.velsavio.oneringandroid.logger.LogLevel
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * This class represents the Ads SDK interface and provides the primary API to interact with the
 * available Mediations.
 */
object MAdsSDK {

    private var mediationManager: AMediationManager? = null
    internal var dataProtectionPolicy: DataProtectionPolicy? = null
    internal var userId: String? = null
    internal var debugLogs: Boolean = false
    internal var testModeIds: List<String>? = null

    internal var weakContext: WeakReference<Context>? = null

    /**
     * Instantiate a new Banner Ad object for the given placement.
     *
     * @param[placementName] The placement name of the ad.
     *
     * @param[adEventLister] An instance of [IMediationAdEventListener] to receive event callbacks
     * from the ad.
     *
     * @return An instance of an [AMediationAdBanner] presenting the ad or Null if no mediation
     * manager is available.
     */
    fun createBannerAd(placementName: String, adEventLister: IMediationAdEventListener): AMediationAdBanner? {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "createAd", arrayOf("Banner", placementName))
        // Returns null, with no listener callback, when startMediation has not resolved a manager.
        return mediationManager?.createBannerAd(placementName, adEventLister)
    }

    /**
     * Instantiate a new Interstitial Ad object for the given placement.
     *
     * @param[placementName] The placement name of the ad.
     *
     * @param[adEventLister] An instance of [IMediationAdEventListener] to receive event callbacks
     * from the ad.
     *
     * @return An instance of an [AMediationAdInterstitial] presenting the ad or Null if no
     * mediation manager is available.
     */
    fun createInterstitialAd(placementName: String, adEventLister: IMediationAdEventListener): AMediationAdInterstitial? {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "createAd", arrayOf("Interstitial", placementName))
        return mediationManager?.createInterstitialAd(placementName, adEventLister)
    }

    /**
     * Instantiate a new Rewarded Video Ad object for the given placement.
     *
     * @param[placementName] The placement name of the ad.
     *
     * @param[adEventLister] An instance of [IMediationAdRewardedVideoEventListener] to receive
     * event callbacks from the ad.
     *
     * @return An instance of an [AMediationAdRewardedVideo] to load and present the rewarded video
     * or Null if no mediation manager is available.
     */
    fun createRewardedVideoAd(placementName: String, adEventLister: IMediationAdRewardedVideoEventListener): AMediationAdRewardedVideo? {
        SdkLogHolder.logger.logFromProperty(LogLevel.DEBUG, "createAd", arrayOf("RewardedVideo", placementName))
        return mediationManager?.createRewardedVideoAd(placementName, adEventLister)
    }

    /**
     * An empty string means no manager has been resolved.
     */
    internal val mediationName: String
        get() = mediationManager?.mediationName ?: ""

    /**
     * False both before startMediation and when the manager was not found.
     */
    val isMAdsSDKInitialized: Boolean
        get() = mediationManager?.isInitialized() ?: false


    /**
     * Use this method to request that the global data protection policy respects the user's
     * consent following the CCPA privacy law.
     *
     * @param[optOut]: Set `true` if to opt out the user from targeted advertising.
     */
    fun setCCPADataProtectionPolicy(optOut: Boolean) {
        // The policy is stored even when no manager exists yet, so it can be read after the
        // mediation starts; a later GDPR or CCPA call replaces it.
        val policy = DataProtectionPolicyCCPA(optOut)
        mediationManager?.setDataProtectionPolicy(policy)
        dataProtectionPolicy = policy
    }


    /**
     * Use this method to request that the global data protection policy respects the user's
     * consent following the GDPR privacy law.
     *
     * @param[optIn]: Set `true` if the user is opting in for targeted advertising.
     */
    fun setGDPRDataProtectionPolicy(optIn: Boolean) {
        // Same as the CCPA setter: the last policy set wins, whichever law it follows.
        val policy = DataProtectionPolicyGDPR(optIn)
        mediationManager?.setDataProtectionPolicy(policy)
        dataProtectionPolicy = policy
    }

    /**
     * Use this method to toggle the logger to print debug level logs.
     *
     * @param[debugLogs]: Set `true` to set the logger to print debug level logs
     * Set `false` to set the logger to print information level logs.
     */
    fun setLoggingDebug(debugLogs: Boolean) {
        if (debugLogs) {
            SdkLogHolder.logger.setLogLevel(LogLevel.DEBUG)
        } else {
            SdkLogHolder.logger.setLogLevel(LogLevel.INFO)
        }
        // Stored so the flag survives until a manager exists; the logger level changes at once
        // either way.
        this.debugLogs = debugLogs
        mediationManager?.setLoggingDebug(debugLogs)
    }

    /**
     * Without a manager this call is dropped and nothing is stored for later.
     */
    fun setSegment(segmentName: String, segments: Map<String, String>) {
        mediationManager?.setSegment(segmentName, segments)
    }

    /**
     * Only stored here; nothing in this object passes the IDs on to the manager.
     */
    internal fun setTestMode(adIds: List<String>?) {
        testModeIds = adIds
    }

    /**
     * Dropped when no manager has been resolved yet.
     */
    internal fun setTestNetwork(network: String?) {
        mediationManager?.setTestNetwork(network)
    }

    /**
     * Use this method to set an arbitrary user identifier string for the current session.
     *
     * @param[userId] String representing the user identifier.
     */
    @SuppressWarnings("unused")
    fun setUserId(userId: String) {
        // Kept here as well as forwarded, so a user ID set before startMediation is not lost.
        this.userId = userId
        mediationManager?.setUserId(userId)
    }

    /**
     * This method looks up the manager of the requested mediation and initializes it with the
     * given parameters. If no manager is found, the listener is notified of the failure.
     *
     * @param[mediation] The [Mediations] to start.
     *
     * @param[initParameters] [MediationInitParameters] to initialize the mediation.
     *
     * @param[mediationManagerListener]: [IMediationManagerListener] to keep track on the
     * mediation initialization.
     */
    fun startMediation(mediation: Mediations, initParameters:MediationInitParameters, mediationManagerListener: IMediationManagerListener) {
        // Root locale keeps case conversion independent of the device language.
        val buildMode = BuildConfig.BUILD_TYPE.uppercase(Locale.ROOT)
        SdkLogHolder.logger.logFromProperty(LogLevel.INFO, "startMediation", arrayOf(mediation.name, buildMode, "1.2.0"))
        // Only a weak reference is kept, so this object does not hold the caller's context alive;
        // readers must handle a cleared reference.
        weakContext = WeakReference(initParameters.context)
        val mediationName = mediation.name.lowercase(Locale.ROOT)
        // The class name pairs the lowercased enum name as the package segment with the enum name
        // as written as the class prefix, so renaming an enum constant changes which class is
        // looked up.
        val mediationManagerClassName = "com.velsavio.madsandroidsdk.mediations.$mediationName.${mediation.name}MediationManager"
        // The manager is a Kotlin object looked up by reflection; a missing class yields null.
        mediationManager = try {
            // Any reflection failure, or an INSTANCE that is not an AMediationManager, is caught
            // or cast to null, and this replaces any manager set by an earlier call.
            Class.forName(mediationManagerClassName).getDeclaredField("INSTANCE").get(null) as? AMediationManager
        } catch (e: Exception) {
            null
        }

        // If no manager was resolved, the listener gets MediationNotAvailable instead of a start
        // call; a null manager leaves every other entry point of this object a no-op.
        mediationManager?.initialize(initParameters, mediationManagerListener) ?: mediationManagerListener.onMediationFailedToInitialize(FailureReason.MediationNotAvailable, "Mediation Manager not found")
    }
}
