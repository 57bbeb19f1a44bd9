package ipla.utilitytool.videoplayer.splash.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ExitDialogKeyListener implements DialogInterface.OnKeyListener {
    final ExitActivity activity;

    ExitDialogKeyListener(ExitActivity exitActivity) {
        this.activity = exitActivity;
    }

    // Consumes the back key so the dialog cannot be dismissed with it
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Other keys return false and are handled as usual.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
