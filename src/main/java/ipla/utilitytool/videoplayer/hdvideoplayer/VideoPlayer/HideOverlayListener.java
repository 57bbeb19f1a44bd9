package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.AnimationEndListener;

/**
 * When the fade ends, the overlay is set to GONE, so it no longer takes layout space or touches.
 */
class HideOverlayListener implements AnimationEndListener {
    final ShowOverlayRunnable runnable;

    HideOverlayListener(ShowOverlayRunnable showOverlayRunnable) {
        this.runnable = showOverlayRunnable;
    }

    @Override
    public void onAnimationEnd() {
        this.runnable.controller.overlay.setVisibility(View.GONE);
    }
}
