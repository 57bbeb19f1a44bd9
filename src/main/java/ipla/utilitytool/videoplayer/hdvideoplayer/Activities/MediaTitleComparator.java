package ipla.utilitytool.videoplayer.hdvideoplayer.Activities;

import java.util.Comparator;

class MediaTitleComparator implements Comparator<models.FolderItem> {
    /**
     * Held but never read by compare.
     */
    final MainActivity.LoadMediaTask task;

    MediaTitleComparator(MainActivity.LoadMediaTask loadmediatask) {
        task = loadmediatask;
    }

    @Override
    public int compare(models.FolderItem folderitem, models.FolderItem folderitem1) {
        // Case-sensitive String order, so "Zoo" sorts before "apple"; a null name throws.
        return folderitem.getName().compareTo(folderitem1.getName());
    }
}
