package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

/**
 * Told when a ViewAnimation starts.
 */
public interface AnimationStartListener {
    void onAnimationStart();
}
