/*
 * Stand-in for the Mobile Ads SDK's LoadAdError (see MobileAds).
 */
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;

    public LoadAdError(int code) {
        this.code = code;
    }
}
