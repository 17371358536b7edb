package com.velsavio.madsandroidsdk;

/**
 * Written by hand: the Android build generates this class, the Maven build does not.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
