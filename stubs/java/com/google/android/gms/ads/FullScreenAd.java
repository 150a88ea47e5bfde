/*
 * Stand-in for what the Mobile Ads SDK's full-screen ads share (see MobileAds): a shown ad closes
 * at once.
 */
package com.google.android.gms.ads;

import android.util.Log;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        callback = fullScreenContentCallback;
    }

    protected void showAndClose(String kind) {
        Log.i("MobileAds", kind + " shown and closed");
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
