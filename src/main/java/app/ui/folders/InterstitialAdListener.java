/*
 * Ties an AdListener to one VideoListFragment; closing the shown interstitial calls the fragment's
 * loadAd to request another.
 */
package app.ui.folders;

import com.google.android.gms.ads.AdListener;

/**
 * Loads the next interstitial when one closes.
 */
class InterstitialAdListener extends AdListener {
    final VideoListFragment fragment;

    InterstitialAdListener(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    public void onAdClosed() {
        this.fragment.loadAd();
    }
}
