/*
 * Stand-in for the reward of an AppLovin MAX rewarded ad (see com.applovin.sdk.AppLovinSdk): the
 * label and amount that its ad unit was set up with (MaxAdUnitSetup).
 */
package com.applovin.mediation;

public final class MaxReward {

    private final String label;
    private final int amount;

    MaxReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public int getAmount() {
        return amount;
    }
}
