/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    public static void initialize(Context context) {
    }

    /**
     * Always false here; the real SDK returns true inside its own separate ads process.
     */
    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
