/*
 * A ProgressBar laid on its side that fills from the bottom up and can be dragged to set its
 * value. Measuring swaps the width and height specs and then swaps the measured size back. Size
 * changes reach the parent swapped, and drawing rotates the canvas by -90 degrees and shifts it by
 * the view height, so the parent lays out and paints an ordinary horizontal bar in rotated space.
 * Each setProgress call replays the last stored size to the parent through onSizeChanged.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ProgressBar;

public class VerticalProgressBar
        extends ProgressBar
{
    /**
     * The last sizes given to onSizeChanged, kept unswapped; setProgress replays them. They stay 0
     * until the first layout.
     */
    private int oldHeight;
    private int   oldWidth;
    private int   w;
    private int   h;

    public VerticalProgressBar(Context context)
    {
        super(context);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VerticalProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    protected void drawableStateChanged()
    {
        super.drawableStateChanged();
    }

    // Draws the horizontal bar rotated so that it fills from bottom to top
    protected void onDraw(Canvas canvas)
    {
        canvas.rotate(-90.0F);
        canvas.translate(-getHeight(), 0.0F);
        super.onDraw(canvas);
    }

    // Width and height are swapped because the bar is drawn rotated
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    protected void onSizeChanged(int width, int height, int oldw, int oldh)
    {
        // The parent is given the height as its width so that its bar bounds match the rotated
        // canvas.
        super.onSizeChanged(height, width, oldh, oldw);
        this.w = width;
        this.h = height;
        this.oldWidth = oldw;
        this.oldHeight = oldh;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        if (!isEnabled()) {
            return false;
        }
        // Any other action, cancel included, returns true and leaves the pressed state as it was.
        switch (event.getAction())
        {
        default:
            return true;
        case MotionEvent.ACTION_DOWN:
            setSelected(true);
            setPressed(true);
            return true;
        case MotionEvent.ACTION_MOVE:
            // The finger's height maps to progress, with y measured from the top. With max 100,
            // height 200 and y 50, this gives 100 - (int)(100*50/200) = 75. A touch below the
            // bottom edge gives a negative value, which setProgress turns into 0.
            setProgress(getMax() - (int)(getMax() * event.getY() / getHeight()));
            // Passing 0 as the old sizes makes the parent recompute its layout for the new value.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            return true;
        case MotionEvent.ACTION_UP:
            // Leaving the switch here runs the shared reset of the selected and pressed state
            // below.
            break;
        }
        setSelected(false);
        setPressed(false);
        return true;
    }

    public synchronized void setProgress(int progress)
    {
        // Negative values are clamped to 0 before they reach the parent.
        if (progress >= 0) {
            super.setProgress(progress);
        } else {
            super.setProgress(0);
        }
        // The stored size is replayed after every change so the parent's drawable is laid out
        // again.
        onSizeChanged(this.w, this.h, this.oldWidth, this.oldHeight);
    }
}
