package app.ui.folders;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the selected videos by id after confirmation.
 */
class VideoDeleteListener implements View.OnClickListener {
    final VideoListFragment owner;
    final List indices;
    final Dialog dialog;
    final ActionMode actionMode;

    VideoDeleteListener(VideoListFragment owner, List indices, Dialog dialog, ActionMode actionMode) {
        this.owner = owner;
        this.indices = indices;
        this.dialog = dialog;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(View view) {
        // Collects ids before each row is removed from the list.
        List arrayList = new ArrayList();
        // Iterate from the end so earlier positions stay valid while removing
        for (int i = indices.size() - 1; i >= 0; i--) {
            int intValue = (Integer) indices.get(i);
            arrayList.add(Long.valueOf(owner.videoItemList.get(intValue).getId()));
            owner.videoAdapter.removeItem(intValue);
        }
        // Storage deletion runs after the list update.
        owner.new DeleteVideosTask().execute(arrayList);
        dialog.dismiss();
        actionMode.finish();
    }
}
