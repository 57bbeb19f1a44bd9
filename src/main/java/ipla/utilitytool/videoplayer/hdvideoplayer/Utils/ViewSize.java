package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

/**
 * A width and height in pixels; both 0 until set.
 */
public class ViewSize {
    public int width;
    public int height;
}
