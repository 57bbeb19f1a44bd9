/*
 * Tests VideoPlayerActivity and its helper views in Robolectric. The host's MediaPlayer is told
 * the length and frame size of each source, so the activity can be started from a two-video list
 * or from a handed-over URI. The surface is created by hand, and the main looper is then advanced
 * to drive preparation, control hiding and playback. The other tests check the controls, resize
 * modes and zoom, orientation, moving through the list and replay. Further tests check the
 * ResizeSurfaceView layout arithmetic, the touch mapping of VerticalProgressBar and
 * AccessibilityCompat.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Activities;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.compat.accessibility.AccessibilityCompat;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer.ResizeSurfaceView;
import ipla.utilitytool.videoplayer.hdvideoplayer.Widgets.VerticalProgressBar;
import models.VideoItem;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private VideoPlayerActivity activity;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Registers the source with ShadowMediaPlayer so that preparing it succeeds and reports the
     * given duration in milliseconds; the 0 is the preparation delay.
     */
    private Uri media(Uri uri, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return uri;
    }

    /**
     * Builds the intent that the video list sends: two videos, a and b, both of the same length,
     * starting at index 0 and packed into the video_info bundle.
     */
    private Intent list(int duration) {
        ArrayList<VideoItem> videos = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            media(Uri.fromFile(new File("/sdcard/" + name + ".mp4")), duration);
            videos.add(new VideoItem(1, "/sdcard/" + name + ".mp4", name, duration, 1, "640x360", "mp4", 0));
        }
        Bundle info = new Bundle();
        info.putInt("video_index", 0);
        info.putSerializable("video_list", videos);
        return new Intent(context, VideoPlayerActivity.class).putExtra("video_info", info);
    }

    /** Starts the player; the host's player reports width x height and the host creates the surface. */
    private void play(Intent intent, int width, int height) {
        // The listener runs for each MediaPlayer created from now on, so even players made after
        // moving to another video report the same frame size.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
        });
        activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        // The host never creates a surface, so the callback is invoked directly; the player is
        // attached and started only after this call.
        activity.surfaceCreated(activity.surfaceView.getHolder());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
    }

    @Test
    public void playsChosenVideoInItsOrientation() {
        play(list(60000), 640, 360);
        assertEquals(View.VISIBLE, view(R.id.progressbar).getVisibility());
        idle(500);
        // After 500 ms of looper time, preparation has finished and the spinner is gone. A 640x360
        // video asks for landscape.
        assertEquals(View.GONE, view(R.id.progressbar).getVisibility());
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals("a", text(R.id.controller_title));
        View top = view(R.id.top_bar);
        assertTrue(top.getHeight() > 0);
        // The top bar is laid out but translated up by its own height, so it starts hidden.
        assertEquals(-top.getHeight(), top.getTranslationY(), 0);
    }

    @Test
    public void opensVideoHandedOver() {
        Uri uri = media(Uri.parse("content://media/external/video/media/7"), 60000);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
        assertEquals(VideoPlayerActivity.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        play(intent, 360, 640);
        idle(500);
        assertEquals(uri, shadowOf(activity.mediaPlayer).getSourceUri());
        assertTrue(activity.mediaPlayer.isPlaying());
        // A 360x640 frame is taller than wide, so the player asks for portrait.
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        uri = Uri.parse("content://media/external/video/media/8");
        // Setting this URI as the data source throws, so the activity finishes at once, releases
        // its player and shows a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, uri), new IOException("unreadable"));
        play(new Intent(Intent.ACTION_VIEW, uri), 360, 640);
        assertTrue(activity.isFinishing());
        assertNull(activity.mediaPlayer);
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void controls() {
        play(list(3 * 3600000), 640, 360);
        idle(500);
        View top = view(R.id.top_bar);
        click(R.id.overlay);
        // The overlay tap shows the controls. The zoom_in press 2 s later restarts their hide
        // delay: they are still shown 2 s after it and hidden 2 s after that.
        idle(2000);
        click(R.id.zoom_in);
        idle(2000);
        assertEquals(0, top.getTranslationY(), 0);
        idle(2000);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0);

        click(R.id.play_pause);
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("Play", text(R.id.play_pause));
        SeekBar bar = (SeekBar) view(R.id.seek_bar);
        // On a 3-hour video, progress 500 is halfway, so the position becomes 5,400,000 ms and the
        // time shows 1:30:00.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 500, true);
        idle(10);
        assertEquals(5400000, activity.getCurrentPosition());
        assertEquals("1:30:00", text(R.id.time_text));
        click(R.id.skip_forward);
        idle(10);
        // Skip forward adds 10 s, giving 5,410,000 ms; two skips back then subtract 20 s, giving
        // 5,390,000 ms.
        assertEquals(5410000, activity.getCurrentPosition());
        click(R.id.skip_back);
        idle(10);
        click(R.id.skip_back);
        idle(10);
        assertEquals(5390000, activity.getCurrentPosition());
        click(R.id.play_pause);
        assertTrue(activity.mediaPlayer.isPlaying());

        click(R.id.lock);
        // While locked, back does not close the player; after unlocking, close finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        click(R.id.lock);
        click(R.id.close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resizeCyclesModesAndZoomSteps() {
        play(list(60000), 640, 360);
        idle(500);
        activity.onVideoSizeChanged(activity.mediaPlayer, 640, 360);
        ViewGroup.LayoutParams lp = activity.surfaceView.getLayoutParams();
        // The default host screen is 320 wide, so the 640x360 video fitted to that width is 320 *
        // 360 / 640 = 180 high.
        assertEquals(180, lp.height);
        String[] modes = {"Stretch", "100%", "Crop", "Fit Screen", "Stretch"};
        int[] icons = {R.drawable.ic_resize_stretch, R.drawable.ic_resize_100, R.drawable.ic_resize_crop, R.drawable.ic_resize_fit, R.drawable.ic_resize_stretch};
        int[] heights = {470, 119, 470, 180, 470};
        // Each resize press moves to the next mode, shows its name and icon, and sets the surface
        // height; the fifth press is back at Stretch.
        for (int i = 0; i < 5; i++) {
            click(R.id.resize);
            assertEquals(modes[i], text(R.id.overlay_text));
            assertEquals(icons[i], shadowOf(((ImageView) view(R.id.resize)).getDrawable()).getCreatedFromResId());
            assertEquals(heights[i], lp.height);
        }
        // Three more presses land on Fit Screen. Zoom in widens the surface from 320 to 380, and
        // zoom out returns it to 320.
        click(R.id.resize);
        click(R.id.resize);
        click(R.id.resize);
        click(R.id.zoom_in);
        assertEquals(380, lp.width);
        assertEquals("178%", text(R.id.overlay_text));
        click(R.id.zoom_out);
        assertEquals(320, lp.width);
        assertEquals(View.VISIBLE, view(R.id.overlay_text).getVisibility());
        // The overlay text is hidden again once 1500 ms have passed.
        idle(1500);
        assertEquals(View.GONE, view(R.id.overlay_text).getVisibility());
    }

    @Test
    public void rotatesStepsThroughListAndReplays() {
        play(list(60000), 640, 360);
        idle(500);
        // The fullscreen button switches the landscape video to portrait.
        click(R.id.fullscreen);
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        click(R.id.overlay);
        idle(500);
        click(R.id.overlay);
        idle(500);
        // The two overlay taps, each followed by 500 ms, move playback to the next video, b.
        // Previous returns to a.
        assertEquals("b", text(R.id.controller_title));
        assertEquals("/sdcard/b.mp4", shadowOf(activity.mediaPlayer).getSourceUri().getPath());
        click(R.id.previous);
        idle(500);
        assertEquals("a", text(R.id.controller_title));
        // Idling past the 60 s length completes playback and shows the replay button, which starts
        // the player again.
        idle(61000);
        assertTrue(activity.isComplete());
        assertEquals(View.VISIBLE, view(R.id.replay).getVisibility());
        click(R.id.replay);
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void surfaceModesAndZoomLimits() {
        ResizeSurfaceView surface = new ResizeSurfaceView(context);
        new FrameLayout(context).addView(surface, 1, 1);
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        // Fitting a 360x640 video into a 320x470 screen limits it by height: 470 * 360 / 640 = 264
        // wide by 470 high.
        surface.applyLayout(320, 470, 360, 640, "Fit Screen");
        assertEquals(264, lp.width);
        assertEquals(470, lp.height);
        surface.applyLayout(320, 470, 360, 640, "100%");
        assertEquals(176, lp.width);
        assertEquals(313, lp.height);
        surface.applyLayout(320, 470, 360, 640, "Stretch");
        surface.zoom(320, 470, 360, 640, "Stretch", "z_in");
        assertEquals(353, lp.width);
        assertEquals(628, lp.height);
        surface = new ResizeSurfaceView(context);
        new FrameLayout(context).addView(surface, 1, 1);
        lp = surface.getLayoutParams();
        // Crop fills the 470 height with a 640x360 video: 470 * 640 / 360 = 835 wide.
        surface.applyLayout(320, 470, 640, 360, "Crop");
        assertEquals(835, lp.width);
        // Sixty steps in either direction run past the zoom limits, so the width stops at the
        // largest and smallest values that zoom allows.
        for (int i = 0; i < 60; i++) {
            surface.zoom(320, 470, 640, 360, "Crop", "z_in");
        }
        assertEquals(3295, lp.width);
        for (int i = 0; i < 60; i++) {
            surface.zoom(320, 470, 640, 360, "Crop", "z_out");
        }
        assertEquals(235, lp.width);
        // Fit Screen on a landscape screen wider than the video keeps the video's shape.
        RuntimeEnvironment.setQualifiers("w780dp-h360dp-land");
        // Here the 360 height is the limit, so the 640x360 video keeps its own 640x360 size.
        surface.applyLayout(780, 360, 640, 360, "Fit Screen");
        assertEquals(640, lp.width);
        assertEquals(360, lp.height);
    }

    @Test
    public void verticalProgressBarMeasuresTallAndTakesTouchY() {
        VerticalProgressBar bar = new VerticalProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        assertTrue(bar.getMeasuredHeight() > bar.getMeasuredWidth());
        bar.layout(0, 0, 20, 200);
        // A touch down presses the bar, and progress is read from y, measured from the bottom. On
        // a 200 px bar, y 50 is a quarter down, which gives 75; y 300 is below the bar and gives
        // 0.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        assertTrue(bar.isPressed());
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 50, 0));
        assertEquals(75, bar.getProgress());
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
        assertEquals(0, bar.getProgress());
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
        assertFalse(bar.isPressed());
    }

    @Test
    public void accessibilityCompatSetsMaxScroll() {
        AccessibilityEvent event = AccessibilityEvent.obtain();
        // The compat setters must reach the event's own max-scroll values.
        AccessibilityCompat.setMaxScrollX(event, 5);
        AccessibilityCompat.setMaxScrollY(event, 7);
        assertEquals(5, event.getMaxScrollX());
        assertEquals(7, event.getMaxScrollY());
    }
}
