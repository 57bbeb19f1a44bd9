/*
 * Posted when the splash interstitial fails to load: it opens SplashActivity and then finishes the
 * splash screen, so back does not return to it.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import android.content.Intent;

class AdFailedRedirect implements Runnable {
    final SplashAdListener adListener;

    AdFailedRedirect(SplashAdListener splashAdListener) {
        this.adListener = splashAdListener;
    }

    public void run() {
        this.adListener.splashScreen.startActivity(new Intent(this.adListener.splashScreen, SplashActivity.class));
        this.adListener.splashScreen.finish();
    }
}
