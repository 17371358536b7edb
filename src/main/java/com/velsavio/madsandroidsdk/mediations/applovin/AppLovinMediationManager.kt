/*
 * Singleton that starts the AppLovin SDK and supplies AppLovin banner, interstitial and rewarded
 * ad wrappers to the SDK's mediation layer. initMediation builds settings from the base class's
 * debug, test-device and user-id values, then obtains the SDK instance. It sets segment, user id
 * and the max provider, then starts initialization, and the init callback reports success to the
 * base class. The instance is kept in sdk, and the runtime setters for logging, test network,
 * segment and user id go through it, so they do nothing until initMediation has run.
 */
package com.velsavio.madsandroidsdk.mediations.applovin

import android.content.Context
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkSettings
import com.velsavio.madsandroidsdk.base.AMediationAdBanner
import com.velsavio.madsandroidsdk.base.AMediationAdInterstitial
import com.velsavio.madsandroidsdk.base.AMediationAdRewardedVideo
import com.velsavio.madsandroidsdk.base.AMediationManager
import com.velsavio.madsandroidsdk.base.IMediationAdEventListener
import com.velsavio.madsandroidsdk.base.IMediationAdRewardedVideoEventListener
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicy
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyCCPA
import com.velsavio.madsandroidsdk.privacy.DataProtectionPolicyGDPR

/**
 * Responsible for provisioning ad objects.
 *
 * @suppress
 */
object AppLovinMediationManager : AMediationManager() {

    /**
     * The name of mediation.
     */
    private const val MEDIATION_NAME = "AppLovin"

    /**
     * The AppLovin SDK instance.
     */
    private var sdk: AppLovinSdk? = null

    /**
     * Routes the SDK's init-finished callback to onSdkInitialized; the same listener object is
     * passed on every initialization.
     */
    private val initListener: AppLovinSdk.SdkInitializationListener? =
        AppLovinSdk.SdkInitializationListener { config: AppLovinSdkConfiguration? -> onSdkInitialized(config) }

    /**
     * The callback store for the SDK initialization.
     *
     * @param configuration configuration data provided on SDK init finish.
     */
    private fun onSdkInitialized(configuration: AppLovinSdkConfiguration?) {
        // The configuration is not inspected, so any completed initialization is reported as
        // success.
        mediationInitializationSuccess()
    }

    override suspend fun initMediation(context: Context, initParameters: MediationInitParameters) {
        // Settings must be complete before getInstance, which takes them together with the
        // context.
        val settings = AppLovinSdkSettings(context).apply {
            this.setVerboseLogging(debugLogs)
            testModeIds?.let { ids -> this.testDeviceAdvertisingIds = ids }
            userId?.let { id -> this.userIdentifier = id }
        }

        AppLovinSdk.getInstance(settings, context).apply {
            // An empty segment name is skipped so it does not replace the segment. If userSegment
            // is null, the name is dropped.
            initParameters.segmentName?.let { name ->
                if (name.isNotEmpty()) userSegment?.name = name
            }
            userId?.let { id -> this.userIdentifier = id }
            this.mediationProvider = "max"
            // Initialization starts last, after segment, user id and mediation provider are set on
            // the instance.
            this.initializeSdk(initListener)
        }.also {
            // sdk is assigned once initializeSdk has been called. From then on it backs the status
            // check and the runtime setters.
            sdk = it
        }
    }

    override val mediationName = MEDIATION_NAME

    /**
     * Uses the SDK's own flag once an instance exists, otherwise the base class's
     * isMediationSdkInitialized.
     */
    override fun isMediationInitialized() = sdk?.isInitialized ?: isMediationSdkInitialized

    override val mediationAdapterVersion = "1.2.0"

    override fun setMediationTestMode(testModes: List<String>?) {
        // Intentionally empty.
    }

    override fun setMediationTestNetwork(network: String?) {
        sdk?.settings?.setExtraParameter("test_mode_network", network)
    }

    /**
     * Every parameter set is accepted for AppLovin.
     */
    override fun validateMediationInitParameters(parameters: MediationInitParameters) = true

    override fun createMediationBannerAd(placementName: String, mediationAdEventListener: IMediationAdEventListener?): AMediationAdBanner {
        return AppLovinBanner(placementName, mediationAdEventListener)
    }

    override fun createMediationInterstitialAd(placementName: String, mediationAdEventListener: IMediationAdEventListener?): AMediationAdInterstitial {
        return AppLovinInterstitial(placementName, mediationAdEventListener)
    }

    override fun createMediationRewardedVideoAd(placementName: String, mediationAdEventListener: IMediationAdRewardedVideoEventListener?): AMediationAdRewardedVideo {
        return AppLovinRewardedVideo(placementName, mediationAdEventListener)
    }

    override fun setMediationDataProtectionPolicy(dataProtectionPolicy: DataProtectionPolicy) {
        // Without a live context, the policy is returned from without being applied. Policy types
        // other than GDPR and CCPA fall through the when and are ignored.
        val context = weakContext?.get() ?: return
        when (dataProtectionPolicy) {
            is DataProtectionPolicyGDPR -> { AppLovinPrivacySettings.setHasUserConsent(dataProtectionPolicy.optIn, context) }
            is DataProtectionPolicyCCPA -> { AppLovinPrivacySettings.setDoNotSell(dataProtectionPolicy.optOut, context) }
        }
    }

    override fun setMediationLoggingDebug(enable: Boolean) {
        sdk?.settings?.setVerboseLogging(enable)
    }

    /**
     * Only the segment name is passed to AppLovin; the custom data map is not forwarded.
     */
    override fun setMediationSegment(name: String, customData: Map<String, String>) {
        sdk?.userSegment?.name = name
    }

    override fun setMediationUserId(id: String) {
        sdk?.userIdentifier = id
    }
}
