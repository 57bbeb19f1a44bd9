/*
 * When deletion is confirmed, gathers the id of each selected video while removing its row, starts
 * the owner's background delete task with those ids, then dismisses the dialog and ends the action
 * mode.
 */
package app.ui.folders;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class VideoDeleteListener implements View.OnClickListener {
    final VideoListFragment owner;
    final List<Integer> indices;
    final Dialog dialog;
    final ActionMode actionMode;

    VideoDeleteListener(VideoListFragment owner, List<Integer> indices, Dialog dialog, ActionMode actionMode) {
        this.owner = owner;
        this.indices = indices;
        this.dialog = dialog;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(View view) {
        List<Long> ids = new ArrayList<>();
        // Iterate from the end so earlier positions stay valid while removing
        for (int i = indices.size() - 1; i >= 0; i--) {
            // With positions 2 and 5 selected, position 5 is read and removed first, so position 2
            // still names the same video.
            int position = indices.get(i);
            ids.add(owner.videoItemList.get(position).getId());
            owner.videoAdapter.removeItem(position);
        }
        owner.new DeleteVideosTask().execute(ids);
        dialog.dismiss();
        actionMode.finish();
    }
}
