/*
 * Stand-in for the Mobile Ads SDK's AdLoadCallback (see MobileAds).
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    /**
     * Answers a load: the ad when loads fill, else no fill.
     */
    public static <AdT> void answer(AdLoadCallback<AdT> callback, AdT ad) {
        if (MobileAds.fills()) {
            callback.onAdLoaded(ad);
        } else {
            callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL));
        }
    }
}
