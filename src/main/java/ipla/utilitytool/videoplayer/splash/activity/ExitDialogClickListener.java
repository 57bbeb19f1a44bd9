package ipla.utilitytool.videoplayer.splash.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements android.view.View.OnClickListener {
    final ExitActivity activity;
    final Dialog dialog;

    ExitDialogClickListener(ExitActivity exitActivity, Dialog dialog2) {
        this.activity = exitActivity;
        this.dialog = dialog2;
    }

    public void onClick(View view) {
        // RESULT_OK must be set before finish so SplashActivity receives it and closes too.
        this.activity.setResult(Activity.RESULT_OK);
        this.dialog.dismiss();
        this.activity.finish();
    }
}
