/*
 * Dismisses the video delete confirmation dialog when tapped, leaving the video list and its
 * selection as they were.
 */
package app.ui.folders;

import android.app.Dialog;
import android.view.View;

class VideoCancelListener implements View.OnClickListener {
    final VideoListFragment owner;
    final Dialog dialog;

    VideoCancelListener(VideoListFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
