/*
 * Loads one interstitial ad as soon as it is constructed and holds it until showAd hands it out.
 * After each shown ad is dismissed, it loads a fresh one. showAd clears the held ad before showing
 * it, so a second call before the reload completes returns false. isShow stays true from showAd
 * until the dismiss callback. The listener hears showAD just before the ad appears and closeAd
 * once it is dismissed. Pacing is left to the caller, which passes its decision in as allowed.
 */
package ru.zaldavan;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * A full-screen ad for the older player screen: loaded at once, shown when the pacing allows it,
 * and loaded again after it closes.
 */
public class AdFullScreen {

    public interface CloseAdListner {
        void showAD();

        void closeAd();
    }

    private final Context context;
    private final Activity activity;
    private final CloseAdListner listener;
    /**
     * Only onAdLoaded sets this field. After a failed load it stays null, and showAd keeps
     * returning false.
     */
    private InterstitialAd interstitialAd;
    private boolean isShow;

    public AdFullScreen(Context context, Activity activity, CloseAdListner listener) {
        this.context = context;
        this.activity = activity;
        this.listener = listener;
        load();
    }

    private void load() {
        InterstitialAd.load(context, context.getString(R.string.ads_interstitial_player), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal clears isShow, then tells the listener, then starts
                                // the next load so that a later showAd has an ad ready.
                                isShow = false;
                                listener.closeAd();
                                load();
                            }
                        });
                    }
                });
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Shows the loaded ad when allowed; true when it was shown. type -1 takes any ad.
     */
    public boolean showAd(int type, boolean allowed) {
        // Only allowed and a loaded ad decide the result; the type argument plays no part here.
        if (!allowed || interstitialAd == null) {
            return false;
        }
        InterstitialAd ad = interstitialAd;
        // Taking the ad out of the field before showing it means the same ad can't be shown twice.
        // The next one comes from the reload after dismissal.
        interstitialAd = null;
        isShow = true;
        listener.showAD();
        ad.show(activity);
        return true;
    }
}
