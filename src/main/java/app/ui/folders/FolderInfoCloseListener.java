/*
 * Dismisses the folder info dialog when its close button is tapped; the selection and the action
 * mode stay as they are.
 */
package app.ui.folders;

import android.app.Dialog;
import android.view.View;

class FolderInfoCloseListener implements View.OnClickListener {
    final FolderListFragment owner;
    final Dialog dialog;

    FolderInfoCloseListener(FolderListFragment owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
