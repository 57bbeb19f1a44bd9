/*
 * Runs when the slide-in starts: marks the controller's controls visible and sends message 2, the
 * reverse of what HideTimeoutListener does.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.AnimationStartListener;

class ShowControlsListener implements AnimationStartListener {
    final SlideInAnimationListener listener;

    ShowControlsListener(SlideInAnimationListener slideInAnimationListener) {
        this.listener = slideInAnimationListener;
    }

    @Override
    public void onAnimationStart() {
        this.listener.controller.controlsVisible = true;
        this.listener.controller.handler.sendEmptyMessage(2);
    }
}
