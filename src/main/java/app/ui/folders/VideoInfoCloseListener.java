/*
 * Dismisses the video info dialog when its close button is tapped, with no other effect.
 */
package app.ui.folders;

import android.app.Dialog;
import android.view.View;

class VideoInfoCloseListener implements View.OnClickListener {
    final VideoListFragment owner;
    final Dialog dialog;

    VideoInfoCloseListener(VideoListFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
