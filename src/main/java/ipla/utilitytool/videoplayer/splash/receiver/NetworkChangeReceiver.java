/*
 * Holds the one activity it was built for and, on each connectivity broadcast, calls
 * refreshContent on it, as a SplashActivity or else as an ExitActivity.
 */
package ipla.utilitytool.videoplayer.splash.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ipla.utilitytool.videoplayer.splash.activity.ExitActivity;
import ipla.utilitytool.videoplayer.splash.activity.SplashActivity;

/**
 * Refreshes its screen's grid on each connectivity change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final Activity activity;

    public NetworkChangeReceiver(Activity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        // Any activity that is not a SplashActivity is cast to ExitActivity, so building the
        // receiver with another type throws on the first broadcast.
        if (activity instanceof SplashActivity) {
            ((SplashActivity) activity).refreshContent();
        } else {
            ((ExitActivity) activity).refreshContent();
        }
    }
}
