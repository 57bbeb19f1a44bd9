/*
 * Click handler that asks the shared MediaController to toggle its controls and then refreshes
 * them, in that order.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

class ControlClickListener implements View.OnClickListener {
    final MediaController controller;

    ControlClickListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onClick(View view) {
        this.controller.toggleControls();
        this.controller.refreshControls();
    }
}
