/*
 * When run, builds a 200 ms fade of the controller's overlay to zero alpha and gives its end to a
 * HideOverlayListener, which then takes the overlay out of layout.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.ViewAnimation;

class FadeOverlayRunnable implements Runnable {
    final MediaController controller;

    FadeOverlayRunnable(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void run() {
        ViewAnimation.Builder builder = ViewAnimation.animate(this.controller.overlay).addAnimation();
        builder.alpha(0.0f);
        builder.duration(200L);
        builder.onEnd(new HideOverlayListener(this));
    }
}
