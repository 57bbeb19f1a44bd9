/*
 * When deletion is confirmed, collects each selected folder's path while removing its row, then
 * hands the paths to a background delete task and closes the dialog and the action mode.
 */
package app.ui.folders;

import android.app.Dialog;
import android.view.ActionMode;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class FolderDeleteListener implements View.OnClickListener {
    final FolderListFragment owner;
    final List<Integer> indices;
    final Dialog dialog;
    final ActionMode actionMode;

    FolderDeleteListener(FolderListFragment owner, List<Integer> indices, Dialog dialog, ActionMode actionMode) {
        this.owner = owner;
        this.indices = indices;
        this.dialog = dialog;
        this.actionMode = actionMode;
    }

    @Override
    public void onClick(View view) {
        List<String> paths = new ArrayList<>();
        // Iterate from the end so earlier positions stay valid while removing
        for (int i = indices.size() - 1; i >= 0; i--) {
            // With positions 2 and 5 selected, position 5 is removed first, so position 2 still
            // names the same folder.
            int position = indices.get(i);
            paths.add(owner.folders.get(position).getPath());
            owner.folderAdapter.removeItem(position);
        }
        owner.new DeleteFoldersTask().execute(paths);
        dialog.dismiss();
        // Finishing the action mode runs the fragment's onDestroyActionMode, which clears the
        // adapter's selection.
        actionMode.finish();
    }
}
