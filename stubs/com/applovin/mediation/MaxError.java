/*
 * Stand-in for an error of the AppLovin MAX mediation (see com.applovin.sdk.AppLovinSdk).
 */
package com.applovin.mediation;

public final class MaxError {

    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
