/*
 * Click handler that toggles play and pause on the shared MediaController, then refreshes the
 * controls so they reflect the new state.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

class PrimaryActionClickListener implements View.OnClickListener {
    final MediaController controller;

    PrimaryActionClickListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onClick(View view) {
        this.controller.togglePlayPause();
        this.controller.refreshControls();
    }
}
