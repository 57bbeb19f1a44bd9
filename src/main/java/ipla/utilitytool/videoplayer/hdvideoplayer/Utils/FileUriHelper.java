package ipla.utilitytool.videoplayer.hdvideoplayer.Utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Turns a video file into the Uri the player and the thumbnails load, and a Uri back into a path.
 */
public class FileUriHelper {
    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * The file path of a file Uri, or the media store's path of a content Uri; null when none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
