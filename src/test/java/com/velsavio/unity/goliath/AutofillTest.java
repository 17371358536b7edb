package com.velsavio.unity.goliath;

import android.app.Activity;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutofillTest {

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void reportsTheDevicesAdvertisingIdAndTrackingState() {
        Settings.Secure.putString(UnityPlayer.currentActivity.getContentResolver(), "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
        Settings.Secure.putInt(UnityPlayer.currentActivity.getContentResolver(), "limit_ad_tracking", 0);
        assertEquals("{ \"advertisingId\" : \"38400000-8cf0-11bd-b23e-10b96e40000d\", \"exception\" : \"\" } ", Autofill.getAdvertisingId());
        assertEquals("{ \"adTrackingState\" : \"enabled\", \"exception\" : \"\" } ", Autofill.isAdTrackingEnabled());
        Settings.Secure.putInt(UnityPlayer.currentActivity.getContentResolver(), "limit_ad_tracking", 1);
        assertEquals("{ \"adTrackingState\" : \"disabled\", \"exception\" : \"\" } ", Autofill.isAdTrackingEnabled());
    }

    @Test
    public void answersTheZerosIdAndTheExceptionWithoutAnId() {
        assertEquals("{ \"advertisingId\" : \"00000000-0000-0000-0000-000000000000\", \"exception\" : \"java.io.IOException\" } ",
                Autofill.getAdvertisingId());
        assertEquals("{ \"adTrackingState\" : \"exception\", \"exception\" : \"java.io.IOException\" } ", Autofill.isAdTrackingEnabled());
    }
}
