/*
 * Maps an ad size code to a banner height: 1 gives 90, 2 gives 50, anything else throws.
 */
package com.velsavio.madsandroidsdk.mediations.applovin;

public final class AppLovinBannerSizes {
    public static int getBannerHeight(int adSize) {
        int i = adSize;
        if (i == 1) {
            return 90;
        }
        if (i != 2) {
            throw null;
        }
        return 50;
    }
}
