/*
 * Sizes a SurfaceView for a video through its layout params while the surface buffer keeps the
 * video's resolution. applyLayout picks a size through computeLayout from the screen, the given
 * area and a mode string, stores it as the fixed size, and computes zoom limits the first time.
 * zoom then steps that fixed size by 60 pixels within the limits and recomputes zoomPercentage
 * against the "100%" size. getAspectRatio flips with screen orientation, which is why each formula
 * multiplies or divides depending on the screen.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.ViewGroup;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.ViewSize;

public class ResizeSurfaceView extends SurfaceView {
    /**
     * Set by the first Stretch zoom, so only that step starts from the keep-aspect Stretch layout.
     */
    private boolean stretched = false;
    /**
     * Zoom limits, -1 until updateZoomLimits runs; applyLayout treats any negative value as the
     * cue to compute them.
     */
    private int maxHeight = -1;
    private int maxWidth = -1;
    private int minHeight = -1;
    private int minWidth = -1;
    /**
     * Size last applied by applyLayout or by an accepted zoom step; each zoom step starts from it.
     */
    private int fixedHeight = -1;
    private int fixedWidth = -1;
    /**
     * Fixed size as a percentage of the "100%" layout, -1 until updateZoomPercentage runs.
     */
    private int zoomPercentage = -1;

    public ResizeSurfaceView(Context context) {
        super(context);
    }

    public ResizeSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * No size is set when either video side is not positive, and on a square screen only Stretch
     * sets one.
     */
    private ViewSize computeLayout(float width, float height, int videoWidth, int videoHeight, String mode, boolean keepAspect) {
        int screenHeight;
        int scaledHeight;
        ViewSize size = new ViewSize();
        String effectiveMode = mode;
        // "100%" is laid out like "Fit Screen" first and shrunk at the end
        if (mode == "100%") {
            effectiveMode = "Fit Screen";
        } else {
            mode = null;
        }
        if (videoWidth > 0 && videoHeight > 0) {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            int margin = (int) (getContext().getResources().getDisplayMetrics().density * 0.0F);
            float aspectRatio = getAspectRatio(videoWidth, videoHeight);
            if (effectiveMode != "Stretch") {
                if (screenWidth < screenHeight) {
                    if (videoWidth > videoHeight) {
                        // Fit Screen fills the area's width unless the matching height overflows;
                        // a 1080x1920 area and a 1920x1080 video give 1080/1.778, so 1080x607.
                        if (effectiveMode == "Fit Screen") {
                            float fitHeight = width / aspectRatio;
                            if (fitHeight > height) {
                                size.height = (int) height;
                                size.width = (int) (height * aspectRatio);
                            } else {
                                size.height = (int) fitHeight;
                                size.width = (int) width;
                            }
                        } else {
                            // Other modes fill the screen height and let the width run past the
                            // screen: 1920 high gives about 3413 wide for 16:9.
                            size.height = screenHeight;
                            size.width = (int) (screenHeight * aspectRatio);
                        }
                    } else if (videoWidth <= videoHeight) {
                        // For a tall or square video, Fit Screen fills the area's height unless
                        // the matching width overflows; then it fills the width.
                        if (effectiveMode == "Fit Screen") {
                            float fitWidth = height * aspectRatio;
                            if (fitWidth > width) {
                                size.height = (int) (width / aspectRatio);
                                size.width = (int) width;
                            } else {
                                size.height = (int) height;
                                size.width = (int) fitWidth;
                            }
                        } else {
                            size.height = screenHeight;
                            size.width = (int) (screenHeight * aspectRatio);
                        }
                    }
                } else if (screenWidth > screenHeight) {
                    if (videoWidth > videoHeight) {
                        float scaled = screenWidth * aspectRatio;
                        scaledHeight = (int) scaled;
                        int heightDiff = screenHeight - scaledHeight;
                        if (effectiveMode != "Fit Screen") {
                            // Adds 1.5 times the absolute gap, so the height never drops below the
                            // width-filling one; on a 2400x1080 screen a 16:9 video gives 1350,
                            // gap -270, so 1755 high and 3120 wide.
                            scaledHeight += (int) (((double) heightDiff) * 1.5d * ((double) (heightDiff < 0 ? -1 : 1)));
                            size.height = scaledHeight;
                            size.width = (int) (((float) scaledHeight) / aspectRatio);
                        } else if (scaled <= ((float) videoHeight) || scaledHeight >= screenHeight) {
                            size.height = screenHeight - margin;
                            size.width = (int) (((float) size.height) / aspectRatio);
                        } else {
                            size.height = scaledHeight;
                            size.width = screenWidth;
                        }
                    } else if (videoWidth >= videoHeight) {
                        size.height = screenHeight - margin;
                        size.width = size.height;
                    } else if (effectiveMode != "Fit Screen") {
                        size.height = (int) (((float) screenWidth) * aspectRatio);
                        size.width = screenWidth;
                    } else {
                        size.height = screenHeight - margin;
                        size.width = (int) (((float) size.height) / aspectRatio);
                    }
                }
            } else {
                // Stretch starts from the full screen; with keepAspect, one side is then
                // recomputed from the video's own shape (aspectRatio flips with orientation).
                size.height = screenHeight;
                size.width = screenWidth;
                if (keepAspect) {
                    if (videoWidth > videoHeight) {
                        size.width = (int) (((float) size.height) * videoWidth / videoHeight);
                    } else {
                        size.height = (int) (((float) size.width) * videoHeight / videoWidth);
                    }
                }
            }
            // "100%" shrinks the Fit Screen result, halving the dominant side on a landscape
            // screen or taking two thirds of the area's side on a portrait one; 1920x1080 on
            // 2400x1080 ends at 960x540.
            if (mode == "100%") {
                if (videoWidth > videoHeight) {
                    if (screenWidth > screenHeight) {
                        size.width /= 2;
                        size.height = (int) (((float) size.width) * aspectRatio);
                    } else {
                        size.width = (int) (((double) width) / 1.5d);
                        size.height = (int) (((float) size.width) / aspectRatio);
                    }
                } else if (screenWidth > screenHeight) {
                    size.height /= 2;
                    size.width = (int) (((float) size.height) / aspectRatio);
                } else {
                    size.height = (int) (((double) height) / 1.5d);
                    size.width = (int) (((float) size.height) * aspectRatio);
                }
            }
        }
        return size;
    }

    /**
     * A 1920x1080 video gives about 1.778 on a portrait screen and 0.5625 on a landscape or square
     * one.
     */
    private float getAspectRatio(int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        if (displayMetrics.widthPixels < displayMetrics.heightPixels)
            return (float) videoWidth / (float) videoHeight;
        else
            return (float) videoHeight / (float) videoWidth;
    }

    /**
     * Reference size that updateZoomPercentage divides by.
     */
    private ViewSize computeFullLayout(float width, float height, int videoWidth, int videoHeight) {
        return computeLayout(width, height, videoWidth, videoHeight, "100%", false);
    }

    /**
     * Uses height for a wide video on a portrait or square screen and width on a landscape one,
     * the reverse for a tall video; integer division truncates, so a fixed width of 1920 against a
     * 960-wide reference gives 200.
     */
    public void updateZoomPercentage(float width, float height, int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        ViewSize fullSize = computeFullLayout(width, height, videoWidth, videoHeight);
        if (videoWidth > videoHeight) {
            if (widthPixels <= heightPixels) {
                this.zoomPercentage = (this.fixedHeight * 100) / fullSize.height;
                return;
            } else {
                this.zoomPercentage = (this.fixedWidth * 100) / fullSize.width;
                return;
            }
        }
        if (widthPixels <= heightPixels) {
            this.zoomPercentage = (this.fixedWidth * 100) / fullSize.width;
        } else {
            this.zoomPercentage = (this.fixedHeight * 100) / fullSize.height;
        }
    }

    /**
     * Needs layout params already on the view; the stored fixed size becomes the baseline for
     * later zoom steps.
     */
    public void applyLayout(float width, float height, int videoWidth, int videoHeight, String mode) {
        if (this.minHeight < 0 || this.maxHeight < 0 || this.minWidth < 0 || this.maxWidth < 0) {
            updateZoomLimits(videoWidth, videoHeight);
        }
        ViewSize layout = computeLayout(width, height, videoWidth, videoHeight, mode, false);
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = layout.height;
        lp.width = layout.width;
        this.fixedHeight = lp.height;
        this.fixedWidth = lp.width;
        setLayoutParams(lp);
        // Only the view's size changes; the buffer stays at the video's resolution and is scaled
        // to the view.
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(VISIBLE);
    }

    /**
     * Any direction other than "z_in" zooms out.
     */
    public void zoom(float width, float height, int videoWidth, int videoHeight, String mode, String direction) {
        float aspectRatio = getAspectRatio(videoWidth, videoHeight);
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // A copy, so that a step the limits refuse leaves the view's own layout params untouched.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getLayoutParams());
        if (mode == "Stretch" && !this.stretched) {
            ViewSize layout = computeLayout(width, height, videoWidth, videoHeight, "Stretch", true);
            lp.height = layout.height;
            lp.width = layout.width;
            this.stretched = true;
        } else {
            lp.height = this.fixedHeight;
            lp.width = this.fixedWidth;
        }
        // A wide video steps its width, any other its height, and the other side follows from
        // aspectRatio; portrait screen, 16:9, width 1080 zoomed in gives 1140x641.
        if (direction == "z_in") {
            if (videoWidth > videoHeight) {
                if (widthPixels > heightPixels) {
                    lp.width += 60;
                    lp.height = (int) (((float) lp.width) * aspectRatio);
                } else {
                    lp.width += 60;
                    lp.height = (int) (((float) lp.width) / aspectRatio);
                }
            } else if (widthPixels > heightPixels) {
                lp.height += 60;
                lp.width = (int) (((float) lp.height) / aspectRatio);
            } else {
                lp.height += 60;
                lp.width = (int) (((float) lp.height) * aspectRatio);
            }
        } else if (videoWidth > videoHeight) {
            if (widthPixels > heightPixels) {
                lp.width -= 60;
                lp.height = (int) (((float) lp.width) * aspectRatio);
            } else {
                lp.width -= 60;
                lp.height = (int) (((float) lp.width) / aspectRatio);
            }
        } else if (widthPixels > heightPixels) {
            lp.height -= 60;
            lp.width = (int) (((float) lp.height) / aspectRatio);
        } else {
            lp.height -= 60;
            lp.width = (int) (((float) lp.height) * aspectRatio);
        }
        // A step outside the limits returns without touching the view, so the limits from
        // updateZoomLimits must already be set.
        if (lp.height <= this.maxHeight) {
            if (lp.height < this.minHeight) {
                return;
            }
            if (lp.width <= this.maxWidth) {
                if (lp.width < this.minWidth) {
                    return;
                }
                // Stored before updateZoomPercentage, which reads them.
                this.fixedHeight = lp.height;
                this.fixedWidth = lp.width;
                updateZoomPercentage(width, height, videoWidth, videoHeight);
                getLayoutParams().height = lp.height;
                getLayoutParams().width = lp.width;
                setLayoutParams(getLayoutParams());
                getHolder().setFixedSize(videoWidth, videoHeight);
                setVisibility(VISIBLE);
            }
        }
    }

    /**
     * A wide video on a landscape screen ranges in width from a third of its width to three screen
     * widths; on a portrait or square screen, in height from a third of its height to four screen
     * heights. Tall videos swap these cases. The other side follows from aspectRatio, so 1920x1080
     * on 2400x1080 gets widths 640 to 7200 and heights 360 to 4050.
     */
    public void updateZoomLimits(int videoWidth, int videoHeight) {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        float aspectRatio = getAspectRatio(videoWidth, videoHeight);
        if (videoWidth > videoHeight) {
            if (widthPixels > heightPixels) {
                this.maxWidth = widthPixels * 3;
                this.minWidth = videoWidth / 3;
                this.minHeight = (int) (((float) this.minWidth) * aspectRatio);
                this.maxHeight = (int) (((float) this.maxWidth) * aspectRatio);
                return;
            } else {
                this.maxHeight = heightPixels * 4;
                this.minHeight = videoHeight / 3;
                this.minWidth = (int) (((float) this.minHeight) * aspectRatio);
                this.maxWidth = (int) (((float) this.maxHeight) * aspectRatio);
                return;
            }
        }
        if (widthPixels <= heightPixels) {
            this.maxWidth = widthPixels * 3;
            this.minWidth = videoWidth / 3;
            this.minHeight = (int) (((float) this.minWidth) / aspectRatio);
            this.maxHeight = (int) (((float) this.maxWidth) / aspectRatio);
        } else {
            this.maxHeight = heightPixels * 4;
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (((float) this.minHeight) / aspectRatio);
            this.maxWidth = (int) (((float) this.maxHeight) / aspectRatio);
        }
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMinHeight() {
        return this.minHeight;
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public int getZoomPercentage() {
        return this.zoomPercentage;
    }
}
