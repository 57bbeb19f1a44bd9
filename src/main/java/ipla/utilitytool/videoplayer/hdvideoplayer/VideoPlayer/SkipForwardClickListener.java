/*
 * Click handler that calls skipForward on the controller's seeker, then refreshes the controls so
 * they match.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

class SkipForwardClickListener implements View.OnClickListener {
    final MediaController controller;

    SkipForwardClickListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onClick(View view) {
        this.controller.seeker.skipForward();
        this.controller.refreshControls();
    }
}
