/*
 * Posted once the splash interstitial has loaded: it starts SplashActivity, shows the ad on top of
 * it, and then finishes the splash screen.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import android.content.Intent;

class AdLoadedRedirect implements Runnable {
    final SplashAdListener adListener;

    AdLoadedRedirect(SplashAdListener splashAdListener) {
        this.adListener = splashAdListener;
    }

    public void run() {
        this.adListener.splashScreen.startActivity(new Intent(this.adListener.splashScreen, SplashActivity.class));
        this.adListener.splashScreen.showAd();
        this.adListener.splashScreen.finish();
    }
}
