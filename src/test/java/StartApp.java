/*
 * Drives the app through its first three screens in a Robolectric host and records each one. Media
 * files are scanned from a given folder or made in a temporary folder, the splash activity is
 * started, and each next activity is rebuilt from the intent its predecessor started. After each
 * step, show() prints the visible texts and list row counts and draws the window into a PNG. The
 * steps must run in this order, because next() only finds an intent once the main looper has
 * advanced far enough for the previous screen to launch it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.splash.activity.SplashScreen;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.MediaFiles;

/**
 * Starts the app the way a device would, with Robolectric as the host: mvn -q test -Dtest=StartApp
 * (-Dvideos=folder fills the media store from that folder's video files).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        // Without -Dvideos, three files in two folders give the folder list something to show.
        if (videos != null) {
            MediaFiles.scan(new File(videos));
        } else {
            MediaFiles.make(temp.getRoot(), "Movies/trip.mp4", "Movies/party.mp4", "Camera/clip.mp4");
        }

        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        show("splash", splash);
        // Advancing the main looper by 2 s runs the splash screen's pending work, so it has
        // started the hub activity before next() looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Activity hub = next(splash);
        show("hub", hub);
        // A click on the hub's main layout is what starts the library activity that next() picks
        // up.
        hub.findViewById(R.id.main_layout).performClick();

        Activity library = next(hub);
        // Fifty 100 ms steps, 5 s in all, give the library time to finish loading before it is
        // shown.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        show("folders", library);
    }

    /**
     * Builds, creates and resumes the activity class that the given activity last started, passing
     * the same intent so its extras reach the new screen.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(classOf(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen's texts and rows and saves it as a PNG under target/screens/. */
    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + activity.getTitle());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // Both sides are at least 1 because Bitmap.createBitmap rejects a zero width or height,
        // which a window that has not been laid out would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Screens go to the folder named by the screens.dir property, target/screens by default,
        // and mkdirs creates that folder when it is missing.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first, adding each non-empty text and, for a list, its adapter's
     * item count. A view that is not VISIBLE is skipped together with all its children.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof RecyclerView) {
            texts.add("[" + ((RecyclerView) view).getAdapter().getItemCount() + " rows]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
