/*
 * Two static lookups turn the same integer network codes, 1 through 16, into strings: one gives a
 * pipe-separated list of lowercase aliases, the other a single display name. Both switches must
 * keep the same numbering, so a new network needs a matching case in each. Code 16 is the
 * catch-all unknown entry.
 */
package com.velsavio.madsandroidsdk.mediation.network;

public final class MediationNetwork {
    // network is a 1-based network code; codes outside 1..16 throw
    public static String getNetworkAliases(int network) {
        // Each result holds one or more aliases joined by a pipe, and an alias may contain spaces;
        // code 6, for example, gives fyber, dt exchange and digital turbine.
        switch (network) {
            case 1:
                return "admob|google admob";
            case 2:
                return "applovin";
            case 3:
                return "bidmachine";
            case 4:
                return "chartboost";
            case 5:
                return "facebook|meta";
            case 6:
                return "fyber|dt exchange|digital turbine";
            case 7:
                return "googleadmanager|google ad manager";
            case 8:
                return "hyprmx";
            case 9:
                return "inmobi";
            case 10:
                return "ironsource";
            case 11:
                return "mintegral";
            case 12:
                return "mobilefuse";
            case 13:
                return "tapjoy";
            case 14:
                return "unityads|unity";
            case 15:
                return "vungle|liftoff";
            case 16:
                return "unknown";
            default:
                // Throwing null raises a NullPointerException, so an unmapped code fails instead
                // of returning a default.
                throw null;
        }
    }

    /**
     * Display names are mixed case with no spaces; code 7 gives GoogleAdManager, while its aliases
     * are googleadmanager and google ad manager.
     */
    public static String getNetworkDisplayName(int network) {
        switch (network) {
            case 1:
                return "AdMob";
            case 2:
                return "AppLovin";
            case 3:
                return "BidMachine";
            case 4:
                return "Chartboost";
            case 5:
                return "Facebook";
            case 6:
                return "Fyber";
            case 7:
                return "GoogleAdManager";
            case 8:
                return "HyprMX";
            case 9:
                return "InMobi";
            case 10:
                return "IronSource";
            case 11:
                return "Mintegral";
            case 12:
                return "MobileFuse";
            case 13:
                return "Tapjoy";
            case 14:
                return "Unity";
            case 15:
                return "Vungle";
            case 16:
                return "Unknown";
            default:
                throw null;
        }
    }
}
