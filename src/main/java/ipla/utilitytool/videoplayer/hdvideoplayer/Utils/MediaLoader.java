/*
 * Reads the media store's external video table through one ContentResolver. Every video list comes
 * from query, which reads the COLUMNS projection sorted by title and builds one VideoItem per row,
 * while loadFolders reads only path and size and groups the rows by parent directory. Deletion
 * works by id: deleteFolders collects the ids of each folder's direct videos through
 * getVideosInFolder and hands them to deleteVideos, which removes each file and then its row.
 * frameRate is static and opens the file itself, apart from the store.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import models.FolderItem;
import models.VideoItem;

/**
 * Reads the videos of the media store, groups them into the folders they lie in, and deletes
 * videos (files and media-store rows).
 */
public class MediaLoader {
    /**
     * The order matters: query reads the cursor by index, so index 0 is the id, 1 the path, and so
     * on up to 8, the modification time.
     */
    private static final String[] COLUMNS = {Media._ID, Media.DATA, Media.TITLE, Media.DURATION, Media.SIZE,
            Media.WIDTH, Media.HEIGHT, Media.MIME_TYPE, Media.DATE_MODIFIED};
    private final ContentResolver resolver;

    public MediaLoader(Context context) {
        resolver = context.getContentResolver();
    }

    public List<VideoItem> loadVideos() {
        return query(null, null);
    }

    /**
     * The videos lying directly in the folder at path.
     */
    public List<VideoItem> getVideosInFolder(String path) {
        List<VideoItem> videos = new ArrayList<>();
        // The LIKE prefix also matches deeper folders, and "_" or "%" inside path act as
        // wildcards, so the parent check keeps only files whose directory is exactly path; for
        // /a/Movies, /a/Movies/x.mp4 stays and /a/Movies/sub/y.mp4 is dropped.
        for (VideoItem video : query(Media.DATA + " LIKE ?", new String[]{path + "/%"})) {
            if (path.equals(new File(video.getPath()).getParent())) {
                videos.add(video);
            }
        }
        return videos;
    }

    /**
     * One folder per directory holding videos, with their count and total size.
     */
    public List<FolderItem> loadFolders() {
        // Keyed by parent directory, in the order the cursor first meets each one; each value
        // holds the video count at index 0 and the summed bytes at index 1.
        Map<String, long[]> folders = new LinkedHashMap<>();
        Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA, Media.SIZE}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String parent = new File(cursor.getString(0)).getParent();
                if (!folders.containsKey(parent)) {
                    folders.put(parent, new long[2]);
                }
                folders.get(parent)[0]++;
                folders.get(parent)[1] += cursor.getLong(1);
            }
            cursor.close();
        }
        List<FolderItem> list = new ArrayList<>();
        for (Map.Entry<String, long[]> folder : folders.entrySet()) {
            // The count is narrowed to int for FolderItem; the byte total stays long.
            list.add(new FolderItem(folder.getKey(), (int) folder.getValue()[0], folder.getValue()[1]));
        }
        return list;
    }

    public void deleteVideos(List<Long> ids) {
        for (Long id : ids) {
            String[] args = {String.valueOf(id)};
            // The path is read before the row is deleted, because afterwards the store no longer
            // holds it.
            Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA}, Media._ID + "=?", args, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    new File(cursor.getString(0)).delete();
                }
                cursor.close();
            }
            // The row is deleted whether or not a path was found and whether or not the file
            // deletion worked; File.delete reports failure by returning false, not by throwing.
            resolver.delete(Media.EXTERNAL_CONTENT_URI, Media._ID + "=?", args);
        }
    }

    /**
     * Deletes the videos in each folder; the folders themselves stay.
     */
    public void deleteFolders(List<String> paths) {
        for (String path : paths) {
            List<Long> ids = new ArrayList<>();
            for (VideoItem video : getVideosInFolder(path)) {
                ids.add(video.getId());
            }
            deleteVideos(ids);
        }
    }

    private List<VideoItem> query(String selection, String[] args) {
        List<VideoItem> videos = new ArrayList<>();
        // A null cursor yields an empty list, never null.
        Cursor cursor = resolver.query(Media.EXTERNAL_CONTENT_URI, COLUMNS, selection, args, Media.TITLE);
        if (cursor == null) {
            return videos;
        }
        while (cursor.moveToNext()) {
            // Width and height become one "WxH" string; for example 1920 and 1080 give
            // "1920x1080".
            videos.add(new VideoItem(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4),
                    cursor.getInt(5) + "x" + cursor.getInt(6), cursor.getString(7), cursor.getLong(8)));
        }
        cursor.close();
        return videos;
    }

    /**
     * The capture frame rate the file's metadata holds, or "Unknown".
     */
    public static String frameRate(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // setDataSource throws IllegalArgumentException for a path it cannot open; that and
            // any other runtime failure give "Unknown", and a rate such as "30" becomes "30 fps".
            retriever.setDataSource(path);
            String rate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
            return rate != null ? rate + " fps" : "Unknown";
        } catch (RuntimeException e) {
            return "Unknown";
        } finally {
            // Release is tried in every case, and its own failure is ignored so that it cannot
            // replace the result.
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
