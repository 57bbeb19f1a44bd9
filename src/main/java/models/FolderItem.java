package models;

import java.io.File;

/**
 * A directory that holds videos, with how many and their total size.
 */
public class FolderItem {
    private final String path;
    private final int videoCount;
    private final long size;

    public FolderItem(String path, int videoCount, long size) {
        this.path = path;
        this.videoCount = videoCount;
        this.size = size;
    }

    public String getName() {
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public long getSize() {
        return size;
    }
}
