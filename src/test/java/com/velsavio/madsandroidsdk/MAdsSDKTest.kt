package com.velsavio.madsandroidsdk

import android.app.Activity
import com.velsavio.madsandroidsdk.mediation.Mediations
import com.velsavio.madsandroidsdk.parameters.MediationInitParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MAdsSDKTest {

    @Test
    fun startsAppLovinOnceAndNoMediationWithoutAManager() {
        val parameters = MediationInitParameters(Robolectric.buildActivity(Activity::class.java).setup().get(), "app-key", "players")
        val first = Events()
        MAdsSDK.startMediation(Mediations.AppLovin, parameters, first)
        first.await("onMediation")
        assertEquals(listOf("onMediationInitialized"), first.received)
        assertTrue(MAdsSDK.isMAdsSDKInitialized)

        val second = Events()
        MAdsSDK.startMediation(Mediations.AppLovin, parameters, second)
        assertEquals("onMediationFailedToInitialize MediationAlreadyInitialized", second.await("onMediation"))

        val admob = Events()
        MAdsSDK.startMediation(Mediations.AdMob, parameters, admob)
        assertEquals("onMediationFailedToInitialize MediationNotAvailable", admob.await("onMediation"))
        assertFalse(MAdsSDK.isMAdsSDKInitialized)
    }
}
