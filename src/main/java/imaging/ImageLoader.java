package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import options.ImageOptions;

/**
 * Puts an image into an ImageView: a drawable by id, or, made off the main thread, the picture at
 * an http(s) address or a frame of a video file; the placeholder until then and when none can be
 * made.
 */
public class ImageLoader {
    private final Context context;
    private Object source;
    private ImageOptions options = new ImageOptions();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(Integer drawableId) {
        source = drawableId;
        return this;
    }

    public ImageLoader load(Uri uri) {
        source = uri;
        return this;
    }

    public ImageLoader apply(ImageOptions options) {
        this.options = options;
        return this;
    }

    public void into(final ImageView view) {
        // The view's tag is its latest source, so a slower earlier load does not overwrite it.
        view.setTag(source);
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        view.setImageResource(options.placeholder);
        final Uri uri = (Uri) source;
        if (uri == null) {
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return decode(uri);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && uri.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private Bitmap decode(Uri uri) {
        try {
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                InputStream in = new URL(uri.toString()).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                return retriever.getFrameAtTime();
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
