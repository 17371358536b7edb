/*
 * Stand-in for the AppLovin SDK's utilities (see AppLovinSdk).
 */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkUtils {

    /** A device whose smallest width is 600 dp or more counts as a tablet. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
