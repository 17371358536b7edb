/*
 * Stand-in for an ad served by the AppLovin MAX mediation (see com.applovin.sdk.AppLovinSdk): it
 * carries the ad unit and placement it was asked for, and the network and revenue that the ad unit
 * was set up with (MaxAdUnitSetup).
 */
package com.applovin.mediation;

public final class MaxAd {

    private final String adUnitId;
    private final String networkPlacement;
    private final String networkName;
    private final double revenue;

    MaxAd(String adUnitId, String networkPlacement, String networkName, double revenue) {
        this.adUnitId = adUnitId;
        this.networkPlacement = networkPlacement;
        this.networkName = networkName;
        this.revenue = revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }
}
