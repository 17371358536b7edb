/*
 * Stand-in for the AppLovin SDK, an ad service that no registry here serves: only the members that
 * the AppLovin adapter calls. Initialization succeeds at once and is reported on the main thread,
 * as the service answers; settings, user ID and segment are kept as given.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings;
    private final AppLovinUserSegment userSegment = new AppLovinUserSegment();
    private String mediationProvider;
    private volatile boolean initialized;

    private AppLovinSdk(AppLovinSdkSettings settings) {
        this.settings = settings;
    }

    public static synchronized AppLovinSdk getInstance(AppLovinSdkSettings settings, Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(settings);
        }
        return instance;
    }

    /** The instance made by the first getInstance with settings, or null. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        return instance;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinUserSegment getUserSegment() {
        return userSegment;
    }

    public String getUserIdentifier() {
        return settings.getUserIdentifier();
    }

    public void setUserIdentifier(String userIdentifier) {
        settings.setUserIdentifier(userIdentifier);
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }
}
