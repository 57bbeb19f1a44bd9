package options;

/**
 * What ImageLoader shows while loading and when no image can be made.
 */
public class ImageOptions {
    public int placeholder;

    public ImageOptions placeholder(int drawableId) {
        placeholder = drawableId;
        return this;
    }
}
