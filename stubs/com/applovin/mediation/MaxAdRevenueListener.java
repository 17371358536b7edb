/*
 * Stand-in for the AppLovin MAX revenue listener (see com.applovin.sdk.AppLovinSdk): told of the
 * revenue of each ad shown.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {

    void onAdRevenuePaid(MaxAd ad);
}
