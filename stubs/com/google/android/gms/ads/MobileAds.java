/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    /**
     * Does nothing here, unlike the real SDK setup.
     */
    public static void initialize(Context context, String appId) {
    }
}
