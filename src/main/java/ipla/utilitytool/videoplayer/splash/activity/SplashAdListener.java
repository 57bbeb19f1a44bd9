/*
 * Interstitial callbacks for SplashScreen. Whether the ad loads or fails, after 2000 ms a redirect
 * opens SplashActivity and finishes the splash screen, and on load the redirect also shows the ad.
 * The other callbacks only call the parent.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;

class SplashAdListener extends AdListener {
    final SplashScreen splashScreen;

    SplashAdListener(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    public void onAdClicked() {
        super.onAdClicked();
    }

    public void onAdClosed() {
        super.onAdClosed();
    }

    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        new Handler().postDelayed(new AdFailedRedirect(this), 2000);
    }

    public void onAdLeftApplication() {
        super.onAdLeftApplication();
    }

    public void onAdOpened() {
        super.onAdOpened();
    }

    public void onAdLoaded() {
        super.onAdLoaded();
        new Handler().postDelayed(new AdLoadedRedirect(this), 2000);
    }

    public void onAdImpression() {
        super.onAdImpression();
    }
}
