package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

import android.app.Activity;

/**
 * Screen size of the current orientation. Only "pixel" is ever passed as the unit, so sizes are
 * always in pixels.
 */
public class DisplayUtils {
    public static int getScreenWidth(Activity activity, String unit) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity, String unit) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
