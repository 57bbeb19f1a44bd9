package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

/**
 * Describes the animations of a ViewAnimation.
 */
public interface AnimationComposer {
    void compose(ViewAnimation animation);
}
