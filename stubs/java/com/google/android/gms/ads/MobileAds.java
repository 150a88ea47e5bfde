/*
 * Stand-in for the Google Mobile Ads SDK (an ad service that needs a registered app and Google's
 * servers). Nothing is ever shown; a load never fills unless a test calls setFillForTests(true),
 * and then a shown ad closes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;
    private static boolean fill;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setFillForTests(boolean fillLoads) {
        fill = fillLoads;
    }

    static boolean fills() {
        return fill;
    }
}
