/*
 * Tests the folder and video lists of MainActivity end to end in Robolectric, plus the MediaLoader
 * behind them. start() makes real files and launches the activity, while every AsyncTask's
 * background work is held in a queue. Nothing loads until idle() drains that queue and the main
 * looper, so a test can act on a screen mid-load. Rows are driven through real touch events, which
 * pass through the list's gesture detector. Selection commands go to the shown fragment's action
 * mode, and dialogs are read through ShadowDialog. The drawer helper switches screens the way the
 * navigation menu does.
 */
package app.ui.folders;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.MainActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.VideoPlayerActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.MediaLoader;
import links.AppLinks;
import testsupport.MediaFiles;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Background halves of AsyncTasks, queued by the overridden executor in start() and run only
     * by idle().
     */
    private final List<Runnable> background = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private List<File> files;

    /** Makes the video files and starts MainActivity; its loading waits for idle(). */
    private void start(String... paths) throws Exception {
        files = MediaFiles.make(temp.getRoot(), paths);
        // The executor only queues work, so MainActivity's loading stays pending after setup and
        // the progress bar is still visible when a test begins.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Runs the AsyncTasks' background work and the main looper until both are done. */
    private void idle() {
        // The loop repeats because results delivered on the main looper can start further tasks,
        // for example a reload after a delete. It ends only when a looper pass leaves the queue
        // empty.
        do {
            while (!background.isEmpty()) {
                background.remove(0).run();
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        } while (!background.isEmpty());
    }

    private Fragment shown() {
        // The fragment in R.id.container is whichever screen the activity shows now; list() takes
        // that fragment's root view to be its RecyclerView.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private RecyclerView list() {
        return (RecyclerView) shown().getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Joins one text view from each attached row with spaces, for example "a b" for two video
     * rows.
     */
    private String rows(int id) {
        String texts = "";
        for (int i = 0; i < list().getChildCount(); i++) {
            texts += text(list().getChildAt(i), id) + " ";
        }
        return texts.trim();
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /** Touches a row through the list's gesture detector: a tap, or a long press when held. */
    private void touch(int row, long holdMillis) {
        View view = list().getChildAt(row);
        long time = SystemClock.uptimeMillis();
        // The touch uses x 1 and y just inside the row's top edge. Idling for holdMillis between
        // down and up lets the detector's long-press timeout fire when the hold is long enough; 0
        // gives a plain tap.
        list().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, view.getY() + 1, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        list().dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, view.getY() + 1, 0));
        idle();
    }

    private void tap(int row) {
        touch(row, 0);
    }

    private ActionMode mode() {
        // Reads the fragment's private actionMode field, which is null when no selection is
        // active.
        return ReflectionHelpers.getField(shown(), "actionMode");
    }

    /**
     * Calls the fragment's action-mode callback directly with the menu item, as a toolbar button
     * press would.
     */
    private void command(int id) {
        ((ActionMode.Callback) shown()).onActionItemClicked(mode(), mode().getMenu().findItem(id));
    }

    private static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    private static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private void drawer(int id) {
        // Selects the navigation menu item through the activity's own listener, then idles so any
        // loading that the switch starts has finished.
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id));
        idle();
    }

    @Test
    public void loadsAndShowsFoldersSortedByName() throws Exception {
        start("apple/a.mp4", "Zoo/z.mp4", "Bee/b.mp4");
        View progress = activity.findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The user switches apps before the loading ends, then comes back.
        controller.pause().stop().saveInstanceState(new Bundle());
        idle();
        controller.start().resume();
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals("Folders", title());
        // The expected order puts capitalised names before "apple", which is a case-sensitive
        // order.
        assertEquals("Bee Zoo apple", rows(R.id.folder_title));
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        int[] ids = {R.id.home, R.id.folders, R.id.videos, R.id.rate, R.id.share};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], menu.getItem(i).getItemId());
        }
        assertTrue(menu.findItem(R.id.folders).isChecked());
    }

    @Test
    public void folderRowOpensItsVideosAndBackReturnsThenExits() throws Exception {
        start("Movies/b.mp4", "Movies/a.mp4", "Camera/c.mp4");
        idle();
        // Row 1 is Movies, because Camera sorts first; its subtitle is the videos_in string
        // followed by its count of 2.
        assertEquals(activity.getString(R.string.videos_in) + "2", text(list().getChildAt(1), R.id.folder_subtitle));
        tap(1);
        assertEquals("Movies", title());
        assertEquals("a b", rows(R.id.video_title));
        activity.onBackPressed();
        idle();
        assertEquals("Folders", title());
        assertEquals("Camera Movies", rows(R.id.folder_title));
        activity.onBackPressed();
        // A back press on the folder list finishes the activity instead of going anywhere else.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectsFoldersShowsInfoAndDeletesThem() throws Exception {
        start("A/1.mp4", "A/22.mp4", "B/3.mp4", "C/4.mp4");
        idle();
        // A long press on row 0 starts selection, and tapping the same row again deselects it;
        // with nothing left selected the action mode ends.
        touch(0, 1000);
        tap(0);
        assertNull(mode());
        touch(0, 1000);
        // Folders A and C are selected now; the selected row's background is a bitmap, while the
        // unselected row 1 keeps a different background.
        tap(2);
        assertEquals("2 selected", mode().getTitle());
        View row = list().getChildAt(0);
        assertTrue(row.findViewById(R.id.folder_container).getBackground() instanceof BitmapDrawable);
        assertFalse(list().getChildAt(1).findViewById(R.id.folder_container).getBackground() instanceof BitmapDrawable);
        command(R.id.command_info);
        assertEquals("2", dialogText(R.id.folder_number));
        // With two folders selected, the info dialog shows a folder count and one total size in
        // place of per-folder details.
        assertEquals("22 B", dialogText(R.id.folders_total_size));
        // Tapping C deselects it, leaving A alone, so the info dialog switches to A's name, parent
        // path, file count and size.
        tap(2);
        command(R.id.command_info);
        assertEquals("A", dialogText(R.id.folder_name));
        assertEquals(files.get(0).getParent(), dialogText(R.id.folder_path));
        assertEquals("2", dialogText(R.id.folder_num));
        assertEquals("15 B", dialogText(R.id.folder_size));
        // Selecting B makes the set A and B. Cancel keeps both folders, while close_button carries
        // out the delete and ends the mode.
        tap(1);
        command(R.id.command_delete);
        click(R.id.cancel_button);
        assertEquals("A B C", rows(R.id.folder_title));
        command(R.id.command_delete);
        click(R.id.close_button);
        assertNull(mode());
        // The user leaves the list before the delete ends; the media is still reloaded.
        drawer(R.id.videos);
        drawer(R.id.folders);
        assertEquals("C", rows(R.id.folder_title));
        // Only C/4.mp4 survives. Both files of A and the one file of B are gone from disk, and the
        // shared MainActivity.videoList holds one entry.
        assertEquals("[false, false, false, true]", Arrays.toString(new boolean[]{files.get(0).exists(),
                files.get(1).exists(), files.get(2).exists(), files.get(3).exists()}));
        assertEquals(1, MainActivity.videoList.size());
    }

    @Test
    public void videoListShowsEveryVideoWithThumbnailOrPlaceholder() throws Exception {
        start("A/one.mp4", "B/two.mp4", "C/three.mp4");
        // Its row stays in the media store, but there is no picture to make of it.
        files.get(1).delete();
        // As on a device, a video is no image; the host's decoder gives a red frame for any opened file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Every opened file descriptor maps to the key "opened", so the 96x54 red frame registered
        // for that key below is what the retriever returns for any file that exists.
        DataSource.setFileDescriptorTransform((fd, offset) -> "opened");
        Bitmap red = Bitmap.createBitmap(96, 54, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource("opened"), -1, 96, 54, red);
        idle();
        drawer(R.id.videos);
        assertEquals("Video Player", title());
        // Videos are listed by title: one, three, two.
        assertEquals("one three two", rows(R.id.video_title));
        View row = list().getChildAt(0);
        assertEquals("9 B", text(row, R.id.video_subtitle));
        assertEquals("1:00", text(row, R.id.video_duration));
        // Glide decodes on its own threads.
        for (int i = 0; i < 100 && (placeholder(0) || placeholder(1)); i++) {
            Thread.sleep(50);
            idle();
        }
        // (48, 27) is the centre of the 96x54 frame, so a red pixel there means the extracted
        // frame was shown and not the placeholder.
        assertEquals(Color.RED, ((BitmapDrawable) thumbnail(0)).getBitmap().getPixel(48, 27));
        assertEquals(Color.RED, ((BitmapDrawable) thumbnail(1)).getBitmap().getPixel(48, 27));
        // Row 2 is two, whose file was deleted, so it keeps the ic_video_thumb placeholder.
        assertTrue(placeholder(2));
    }

    private Drawable thumbnail(int row) {
        return ((ImageView) list().getChildAt(row).findViewById(R.id.image)).getDrawable();
    }

    private boolean placeholder(int row) {
        return shadowOf(thumbnail(row)).getCreatedFromResId() == R.drawable.ic_video_thumb;
    }

    @Test
    public void tappingAVideoWithExtensionOpensThePlayer() throws Exception {
        start("A/clip.mp4", "A/noext");
        idle();
        // The first tap opens folder A. Tapping row 1, noext, starts nothing, while tapping
        // clip.mp4 opens the player with index 0 and both of the folder's files in the list.
        tap(0);
        tap(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        tap(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        assertEquals(0, info.getInt("video_index"));
        assertEquals(2, ((List<?>) info.getSerializable("video_list")).size());
    }

    @Test
    public void selectsVideosShowsDetailsAndDeletesThem() throws Exception {
        start("A/one.mp4", "A/three.mkv", "B/two.mp4");
        // The frame rate reported for one.mp4 is registered before loading, so the details dialog
        // can show "30 fps".
        ShadowMediaMetadataRetriever.addMetadata(files.get(0).getPath(), MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE, "30");
        idle();
        drawer(R.id.videos);
        // The long press selects row 0, which is one.mp4, and the details dialog lists that single
        // file's fields in order.
        touch(0, 1000);
        command(R.id.details);
        assertEquals("one.mp4 30 fps mp4 1280x720 1:00 video/mp4 9 B", dialogText(R.id.file_path_text) + " "
                + dialogText(R.id.file_frame_rate_text) + " " + dialogText(R.id.file_extension_text) + " "
                + dialogText(R.id.file_resolution_text) + " " + dialogText(R.id.file_duration_text) + " "
                + dialogText(R.id.file_format_text) + " " + dialogText(R.id.file_size_text));
        // With two videos selected, menu item 0 is hidden and the details dialog shows a file
        // count and a total size.
        tap(2);
        assertFalse(mode().getMenu().getItem(0).isVisible());
        command(R.id.details);
        assertEquals("2", dialogText(R.id.file_count));
        assertEquals("18 B", dialogText(R.id.file_size_text));
        command(R.id.delete);
        // The clear button confirms the delete. Leaving and reopening the video list before idle()
        // runs the work checks that the shared list is reloaded anyway.
        click(R.id.clear);
        // The user leaves the list before the delete ends; the shared list is still reloaded.
        drawer(R.id.folders);
        drawer(R.id.videos);
        assertEquals("three", rows(R.id.video_title));
        assertFalse(files.get(0).exists() || files.get(2).exists());
        assertEquals(1, MainActivity.videoList.size());
    }

    @Test
    public void rateAndShareOpenTheStoreOrFallBack() throws Exception {
        start("A/a.mp4");
        idle();
        drawer(R.id.rate);
        assertEquals(AppLinks.playStoreUrl, shadowOf(activity).getNextStartedActivity().getDataString());
        drawer(R.id.share);
        String page = "details?id=" + activity.getPackageName();
        assertEquals("market://" + page, shadowOf(activity).getNextStartedActivity().getDataString());
        // From here on, startActivity fails when no activity resolves the intent, and only the web
        // store URL is given a resolver.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + page));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        drawer(R.id.rate);
        // With no store app, rate shows a toast, while share falls back to the web page, which now
        // resolves.
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        drawer(R.id.share);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void backClosesTheDrawerFirstThenShowsTheFolders() throws Exception {
        start("A/a.mp4");
        idle();
        drawer(R.id.videos);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The host draws no frames, so the drawer's slide is stepped here.
        for (int i = 0; i < 50; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(shown() instanceof VideoListFragment);
        // After the drawer is closed, the next back press leaves the video list for the folder
        // list and does not finish the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof FolderListFragment);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loaderGroupsFoldersAndDeletesFilesAndRows() throws Exception {
        MediaLoader loader = new MediaLoader(RuntimeEnvironment.getApplication());
        // With no files, both loads return empty lists.
        assertTrue(loader.loadVideos().isEmpty() && loader.loadFolders().isEmpty());
        files = MediaFiles.make(temp.getRoot(), "A_/1.mp4", "AB/22.mp4", "A_/sub/3.mp4", "AB/4.mp4");
        String folders = "";
        for (models.FolderItem folder : loader.loadFolders()) {
            folders += folder.getName() + folder.getVideoCount() + "/" + folder.getSize() + " ";
        }
        // Each folder is listed with its own file count and size. A_/sub counts as a separate
        // folder, and its file is not counted in A_.
        assertEquals("A_1/8 AB2/17 sub1/12", folders.trim());
        String a = files.get(0).getParent();
        assertEquals(1, loader.getVideosInFolder(a).size());
        // Deleting A_ removes its direct file but leaves A_/sub/3.mp4 on disk.
        loader.deleteFolders(Arrays.asList(a));
        assertFalse(files.get(0).exists());
        assertTrue(files.get(2).exists());
        // The first video the loader returns here is AB/22.mp4, and deleting it by id removes the
        // file and its row, leaving two videos.
        loader.deleteVideos(Arrays.asList(loader.loadVideos().get(0).getId()));
        assertFalse(files.get(1).exists());
        assertEquals(2, loader.loadVideos().size());
    }
}
