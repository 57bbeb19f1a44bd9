package ipla.utilitytool.videoplayer.hdvideoplayer.Activities;

import java.util.Comparator;

import models.FolderItem;

class MediaTitleComparator implements Comparator<FolderItem> {
    /**
     * Held but never read by compare.
     */
    final MainActivity.LoadMediaTask task;

    MediaTitleComparator(MainActivity.LoadMediaTask loadMediaTask) {
        task = loadMediaTask;
    }

    @Override
    public int compare(FolderItem first, FolderItem second) {
        // Case-sensitive String order, so "Zoo" sorts before "apple"; a null name throws.
        return first.getName().compareTo(second.getName());
    }
}
