package com.velsavio.madsandroidsdk

import android.app.Activity
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MAdsSDKSettingsTest {

    @Test
    fun settingsReachAppLovinBeforeAndAfterTheStart() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        MAdsSDK.setGDPRDataProtectionPolicy(true)
        MAdsSDK.setUserId("player-1")
        MAdsSDK.setLoggingDebug(true)
        val events = Events()
        MAdsSDK.startMediation(Mediations.AppLovin, MediationInitParameters(activity, "app-key", "whales"), events)
        events.await("onMediationInitialized")
        val sdk = AppLovinSdk.getInstance(activity)
        assertTrue(AppLovinPrivacySettings.hasUserConsent(activity))
        assertEquals("player-1", sdk.userIdentifier)
        assertEquals("whales", sdk.userSegment.name)
        assertTrue(sdk.settings.isVerboseLoggingEnabled)
        assertTrue(ShadowLog.getLogsForTag("MAdsSDK").any { it.msg == "Set user id player-1" })

        MAdsSDK.setCCPADataProtectionPolicy(true)
        MAdsSDK.setUserId("player-2")
        MAdsSDK.setSegment("dolphins", emptyMap())
        MAdsSDK.setLoggingDebug(false)
        ShadowLog.clear()
        assertTrue(AppLovinPrivacySettings.isDoNotSell(activity))
        assertEquals("player-2", sdk.userIdentifier)
        assertEquals("dolphins", sdk.userSegment.name)
        assertFalse(sdk.settings.isVerboseLoggingEnabled)
        MAdsSDK.setUserId("player-3")
        assertEquals(emptyList<ShadowLog.LogItem>(), ShadowLog.getLogsForTag("MAdsSDK"))
    }
}
