/*
 * Handles the rate dialog's exit button. It sets RESULT_OK so that SplashActivity's
 * onActivityResult finishes too, and it dismisses the dialog before the activity finishes.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {
    final ExitActivity activity;
    final Dialog dialog;

    ExitDialogClickListener(ExitActivity exitActivity, Dialog dialog) {
        this.activity = exitActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_OK);
        this.dialog.dismiss();
        this.activity.finish();
    }
}
