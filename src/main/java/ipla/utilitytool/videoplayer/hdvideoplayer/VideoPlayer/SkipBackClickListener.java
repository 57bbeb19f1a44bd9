/*
 * Click handler that calls skipBack on the controller's seeker, then refreshes the controls.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

class SkipBackClickListener implements View.OnClickListener {
    final MediaController controller;

    SkipBackClickListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onClick(View view) {
        this.controller.seeker.skipBack();
        this.controller.refreshControls();
    }
}
