/*
 * Forwards horizontal and vertical maximum scroll offsets to an accessibility record, but only on
 * devices at API level 15 or newer; on older releases each call does nothing.
 */
package app.compat.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityCompat {
    public static void setMaxScrollX(AccessibilityRecord accessibilityRecord, int maxScrollX) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            accessibilityRecord.setMaxScrollX(maxScrollX);
        }
    }

    public static void setMaxScrollY(AccessibilityRecord accessibilityRecord, int maxScrollY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            accessibilityRecord.setMaxScrollY(maxScrollY);
        }
    }
}
