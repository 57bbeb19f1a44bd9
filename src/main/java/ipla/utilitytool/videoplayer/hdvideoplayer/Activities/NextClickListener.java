/*
 * Turns a click into a request for the next video on the player's media controller;
 * VideoPlayerActivity attaches it to its overlay.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Activities;

import android.view.View;

class NextClickListener implements View.OnClickListener {

    final VideoPlayerActivity activity;

    NextClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.mediaController.requestNext();
    }
}
