/*
 * Stand-in for the Mobile Ads SDK's InterstitialAd (see MobileAds).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        // Answers before returning, whereas the SDK loads asynchronously over the network.
        AdLoadCallback.answer(loadCallback, new InterstitialAd());
    }

    public void show(Activity activity) {
        showAndClose("interstitial");
    }
}
