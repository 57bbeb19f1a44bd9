package gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands touch events to a GestureDetector that reports taps and long presses to the listener.
 */
public class GestureHelper {
    private final GestureDetector detector;

    public GestureHelper(Context context, GestureDetector.SimpleOnGestureListener listener) {
        detector = new GestureDetector(context, listener);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
