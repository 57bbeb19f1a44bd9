package models;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.MediaLoader;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.SizeFormatter;

/**
 * One video of the media store; Serializable because the list travels to the player in a Bundle.
 */
public class VideoItem implements Serializable {
    private final long id;
    private final String path;
    private final String title;
    private final long duration;
    private final long size;
    private final String resolution;
    private final String format;
    private final long lastModified;

    /**
     * duration in milliseconds, lastModified in seconds, as the media store keeps them.
     */
    public VideoItem(long id, String path, String title, long duration, long size, String resolution,
                     String format, long lastModified) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.duration = duration;
        this.size = size;
        this.resolution = resolution;
        this.format = format;
        this.lastModified = lastModified;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return new File(path).getName();
    }

    /**
     * The part of the file name after its last dot, or null when it has none.
     */
    public String getExtension() {
        String name = getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? null : name.substring(dot + 1);
    }

    public String getSubtitle() {
        return getFormattedSize();
    }

    /**
     * The duration as m:ss, or h:mm:ss from an hour on.
     */
    public String getDuration() {
        long seconds = duration / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public long getSize() {
        return size;
    }

    public String getFormattedSize() {
        return SizeFormatter.format(size, false);
    }

    public String getResolution() {
        return resolution;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Read from the file's metadata when asked, so loading the lists opens no file.
     */
    public String getFrameRate() {
        return MediaLoader.frameRate(path);
    }

    public String getLastModified() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(lastModified * 1000));
    }
}
