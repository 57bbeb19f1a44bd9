/*
 * Click handler that starts the controller's player directly, without the refreshControls call the
 * other click handlers make.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final MediaController controller;

    PlayClickListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onClick(View view) {
        this.controller.player.start();
    }
}
