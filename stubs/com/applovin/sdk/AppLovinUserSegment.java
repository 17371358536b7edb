/*
 * Stand-in for the AppLovin SDK's user segment (see AppLovinSdk): its name, kept as given.
 */
package com.applovin.sdk;

public final class AppLovinUserSegment {

    private volatile String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
