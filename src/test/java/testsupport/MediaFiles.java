package testsupport;

import android.content.ContentValues;
import android.provider.MediaStore.Video.Media;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Makes video files and adds their media-store rows, as a device's media scanner would. */
public class MediaFiles {
    private static Object app;

    /** Writes a few bytes to each root/relativePath and adds its row; returns the files. */
    public static List<File> make(File root, String... relativePaths) throws IOException {
        List<File> files = new ArrayList<>();
        for (String path : relativePaths) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), path.getBytes());
            add(file);
            files.add(file);
        }
        return files;
    }

    /** Adds a row for every video file (mp4, mkv, 3gp, webm, avi, mov) under dir. */
    public static void scan(File dir) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().matches("(?i).*\\.(mp4|mkv|3gp|webm|avi|mov)")) {
                add(file);
            }
        }
    }

    /** Adds the file's row (60 s, 1280x720, video/mp4) to the stand-in, registered once per test. */
    public static void add(File file) {
        if (app != RuntimeEnvironment.getApplication()) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            app = RuntimeEnvironment.getApplication();
        }
        ContentValues row = new ContentValues();
        row.put(Media.DATA, file.getPath());
        row.put(Media.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
        row.put(Media.DURATION, 60000);
        row.put(Media.SIZE, file.length());
        row.put(Media.WIDTH, 1280);
        row.put(Media.HEIGHT, 720);
        row.put(Media.MIME_TYPE, "video/mp4");
        row.put(Media.DATE_MODIFIED, file.lastModified() / 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, row);
    }
}
