/*
 * Not a class of the AppLovin SDK: in the stand-in (see com.applovin.sdk.AppLovinSdk) it plays
 * the ad service's side, where an ad unit is set up with the network that fills it, the revenue of
 * an impression and the reward of a rewarded ad. An ad unit that was not set up is filled by the
 * service itself, "AppLovin", with no revenue and no reward.
 */
package com.applovin.mediation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MaxAdUnitSetup {

    private static final Map<String, MaxAdUnitSetup> AD_UNITS = new ConcurrentHashMap<>();
    private static final MaxAdUnitSetup SERVICE = new MaxAdUnitSetup("AppLovin", 0, "", 0);

    private final String networkName;
    private final double revenue;
    private final MaxReward reward;

    private MaxAdUnitSetup(String networkName, double revenue, String rewardLabel, int rewardAmount) {
        this.networkName = networkName;
        this.revenue = revenue;
        this.reward = new MaxReward(rewardLabel, rewardAmount);
    }

    public static void setUp(String adUnitId, String networkName, double revenue, String rewardLabel, int rewardAmount) {
        AD_UNITS.put(adUnitId, new MaxAdUnitSetup(networkName, revenue, rewardLabel, rewardAmount));
    }

    public static MaxAd serve(String adUnitId, String placement) {
        MaxAdUnitSetup setup = AD_UNITS.getOrDefault(adUnitId, SERVICE);
        return new MaxAd(adUnitId, placement, setup.networkName, setup.revenue);
    }

    public static MaxReward rewardOf(String adUnitId) {
        return AD_UNITS.getOrDefault(adUnitId, SERVICE).reward;
    }

}
