/*
 * Stand-in for the configuration the AppLovin SDK hands to its initialization listener (see
 * AppLovinSdk); the adapter reads nothing from it.
 */
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
