/*
 * Click handler that toggles fullscreen on the shared MediaController, then refreshes the controls
 * so they match the new state.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

class FullscreenClickListener implements View.OnClickListener {
    final MediaController controller;

    FullscreenClickListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onClick(View view) {
        this.controller.toggleFullscreen();
        this.controller.refreshControls();
    }
}
