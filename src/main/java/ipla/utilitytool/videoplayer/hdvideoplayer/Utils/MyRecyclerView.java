/*
 * Adds nothing to RecyclerView; the two-argument constructor is the one layout inflation calls
 * with XML attributes.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView the list layouts inflate.
 */
public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
