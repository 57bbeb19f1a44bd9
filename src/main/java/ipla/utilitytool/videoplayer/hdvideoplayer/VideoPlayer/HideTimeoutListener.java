/*
 * Runs at the end of the animation it is attached to: it drops any pending message 2 on the
 * controller's handler and marks the controls hidden.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.AnimationEndListener;

class HideTimeoutListener implements AnimationEndListener {
    final MediaController controller;

    HideTimeoutListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onAnimationEnd() {
        this.controller.handler.removeMessages(2);
        this.controller.controlsVisible = false;
    }
}
