/*
 * Finishes the fade that FadeOverlayRunnable builds: once the animation ends it sets the overlay
 * GONE, reaching the controller through the runnable it holds.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.AnimationEndListener;

class HideOverlayListener implements AnimationEndListener {
    final FadeOverlayRunnable runnable;

    HideOverlayListener(FadeOverlayRunnable fadeOverlayRunnable) {
        this.runnable = fadeOverlayRunnable;
    }

    @Override
    public void onAnimationEnd() {
        this.runnable.controller.overlay.setVisibility(View.GONE);
    }
}
