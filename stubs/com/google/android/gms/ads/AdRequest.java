/* Stand-in for the ad SDK (no ad server here): nothing loads; only the members the app calls. */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
