/*
 * Ties an AdListener to one SplashActivity; when an interstitial is dismissed, onAdClosed asks the
 * activity's loadAd for a new one.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Loads the next interstitial when one closes.
 */
class InterstitialCallback extends AdListener {
    final SplashActivity activity;

    InterstitialCallback(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    public void onAdClosed() {
        this.activity.loadAd();
    }
}
