/*
 * A full-screen first screen without a title that loads an interstitial on create and waits for
 * SplashAdListener to move on to SplashActivity. showAd is package-visible so that
 * AdLoadedRedirect can show the loaded ad, and it does nothing when no ad is ready.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import ipla.utilitytool.videoplayer.hdvideoplayer.R;

public class SplashScreen extends Activity {
    private InterstitialAd interstitialAd;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        // initAd must come first, because loadAd skips a null ad.
        initAd(this);
        loadAd();
    }

    private void loadAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void initAd(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit));
        this.interstitialAd.setAdListener(new SplashAdListener(this));
    }

    final void showAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * Back is ignored, so this screen leaves only through the redirects posted by the ad
     * callbacks.
     */
    public void onBackPressed() {
    }

}
