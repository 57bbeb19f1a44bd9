package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

/**
 * Reloads the media lists; fromUser keeps the current screen.
 */
public interface RefreshListener {
    void refreshMedia(boolean fromUser);
}
