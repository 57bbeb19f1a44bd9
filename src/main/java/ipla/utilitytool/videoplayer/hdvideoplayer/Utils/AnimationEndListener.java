package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

/**
 * Told when a ViewAnimation ends.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
