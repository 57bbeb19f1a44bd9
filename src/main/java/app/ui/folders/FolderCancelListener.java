/*
 * Dismisses the folder delete confirmation dialog when its cancel button is tapped, leaving the
 * list and the selection unchanged.
 */
package app.ui.folders;

import android.app.Dialog;
import android.view.View;

class FolderCancelListener implements View.OnClickListener {
    final FolderListFragment owner;
    final Dialog dialog;

    FolderCancelListener(FolderListFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
