/*
 * Click handler that cycles through four resize modes: each click applies the mode at the current
 * index to the player, the resize icon and the controller.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.view.View;

class ResizeModeClickListener implements View.OnClickListener {
    final MediaController controller;

    ResizeModeClickListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onClick(View view) {
        if (this.controller.resizeModeIndex < 4) {
            this.controller.player.onScaleSelected(this.controller.resizeModes[this.controller.resizeModeIndex]);
            this.controller.resizeIcon.setImageResource(this.controller.resizeIcons[this.controller.resizeModeIndex]);
            this.controller.setResizeMode(this.controller.resizeModes[this.controller.resizeModeIndex]);
        }
        // The index advances after use, so it always names the next mode to apply; from 3 it wraps
        // to 0, so both arrays need four entries.
        if (this.controller.resizeModeIndex == 3) {
            this.controller.resizeModeIndex = 0;
        } else {
            this.controller.resizeModeIndex++;
        }
        this.controller.refreshControls();
    }
}
