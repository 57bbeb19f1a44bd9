/*
 * Turns user drags on the seek bar into seeks on the controller's player and brackets each drag
 * with the userSeeking flag and handler message 2.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final MediaController controller;

    SeekBarListener(MediaController mediaController) {
        this.controller = mediaController;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (this.controller.player != null && fromUser) {
            // Progress counts thousandths of the duration, computed in long so the product cannot
            // overflow int; progress 250 of 200000 gives 50000.
            long position = (((long) progress) * this.controller.player.getDuration()) / 1000;
            this.controller.player.seekTo((int) position);
            if (this.controller.timeText != null) {
                this.controller.timeText.setText(this.controller.formatTime((int) position));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.controller.refreshControls();
        this.controller.userSeeking = true;
        // Message 2 is held back during the drag and sent again only after play state and progress
        // have been updated.
        this.controller.handler.removeMessages(2);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.controller.userSeeking = false;
        this.controller.updatePlayState();
        this.controller.updateProgress();
        this.controller.refreshControls();
        this.controller.handler.sendEmptyMessage(2);
    }
}
