/*
 * Plays local videos full-screen on a resizable surface: either a list passed in the intent's
 * "video_info" bundle, starting at "video_index", or a single URI from the intent data. onCreate
 * only resolves the URI and registers for surface events; surfaceCreated then builds the
 * MediaPlayer through preparePlayer, and onPrepared records the size, picks an orientation and
 * starts playback. The MediaController is built once and drives playback by calling back into the
 * listener methods here (start, pause, seekTo, scale, close), while loss of the surface pauses or
 * releases the player.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.DisplayUtils;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.FileUriHelper;
import ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer.MediaController;
import ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer.ResizeSurfaceView;

import models.VideoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity
        implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaController.MediaControllerListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener {

    /**
     * Package-visible so NextClickListener can reach it; null before the first prepare and after
     * back is pressed.
     */
    MediaController mediaController;
    MediaPlayer mediaPlayer;
    ResizeSurfaceView surfaceView;
    /**
     * Recorded in onPrepared and 0 until then, which keeps the layout code in
     * onConfigurationChanged and onVideoSizeChanged from running early.
     */
    private int videoWidth, videoHeight;

    private Uri videoUri = null;
    /**
     * Set when playback reaches the end, cleared on prepare and on start.
     */
    private boolean completed;
    private String scaleMode = "Fit Screen";
    private View loadingView;

    private View overlay;
    private String filePath;
    /**
     * Empty when the activity was opened with a bare URI; then playNext and playPrevious do
     * nothing, since with size 0 and index 0 neither 1 < 0 nor -1 >= 0 holds.
     */
    private List<VideoItem> videoList = new ArrayList<>();
    private int currentIndex;
    private String title;

    private boolean autoPlay = true;

    /**
     * Reads path and title for currentIndex, updates the controller's title and rebuilds the
     * player for the new file.
     */
    private void loadCurrentVideo() {

        filePath = videoList.get(currentIndex).getPath();
        title = videoList.get(currentIndex).getTitle();
        videoUri = FileUriHelper.getUri(this, new File(filePath));

        mediaController.setVideoTitle(title);

        preparePlayer();
    }

    /**
     * Reset before release; the null check lets this run more than once, e.g. from
     * onCloseRequested and then surfaceDestroyed.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Every prepare uses a fresh MediaPlayer, with the old one released first. The display is set
     * before prepare so frames go to the surface, and the loading view stays visible until
     * onPrepared hides it.
     */
    private void preparePlayer() {
        releasePlayer();

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        // Built only on the first prepare, so later videos reuse the same controller, whose title
        // loadCurrentVideo updates.
        if (mediaController == null) {
            MediaController.MediaControllerBuilder mediaControllerBuilder
                    = new MediaController.MediaControllerBuilder(this, this);

            mediaControllerBuilder.setTitle(title);
            mediaControllerBuilder.setSurfaceView(surfaceView);
            mediaControllerBuilder.setShowControls(true);
            mediaControllerBuilder.setFullscreenEnabled(true);
            mediaControllerBuilder.setAutoHide(true);

            mediaController = mediaControllerBuilder.build((FrameLayout) findViewById(R.id.media_frame));
        }
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setDisplay(surfaceView.getHolder());
        mediaController.show();
        loadingView.setVisibility(View.VISIBLE);

        try {
            mediaPlayer.setDataSource(this, videoUri);
            // Synchronous prepare; onPrepared still comes later from the player's event queue. A
            // video that can't be read or played closes the player.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_LONG).show();
            onCloseRequested();
        }
    }

    @Override
    public void onCloseRequested() {
        releasePlayer();
        finish();
    }

    @Override
    public void onScaleModeChanged(String newMode) {
        // Zooms from the current scaleMode toward newMode using screen and video pixel sizes, then
        // shows the resulting zoom, e.g. "150%", as overlay text; scaleMode itself is not changed
        // here.
        surfaceView.zoom(DisplayUtils.getScreenWidth(this, "pixel"), DisplayUtils.getScreenHeight(this, "pixel"), mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), scaleMode, newMode);
        mediaController.setOverlayText(surfaceView.getZoomPercentage() + "%");
    }

    @Override
    public void toggleOrientation() {
        // Flips the requested orientation; isLandscape reads the requested value, not the current
        // screen, so an unspecified request counts as portrait and the first toggle asks for
        // landscape.
        setRequestedOrientation(isLandscape() ? ActivityInfo
                .SCREEN_ORIENTATION_PORTRAIT : ActivityInfo
                .SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onScaleSelected(String newScale) {
        scaleMode = newScale;
        // Stores the mode so later configuration changes reapply it.
        surfaceView.applyLayout(DisplayUtils.getScreenWidth(this, "pixel"), DisplayUtils.getScreenHeight(this, "pixel"), videoWidth, videoHeight, scaleMode);
    }

    public boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void playNext() {
        if (currentIndex + 1 < videoList.size()) {
            currentIndex++;
            loadCurrentVideo();
        }
    }

    public void playPrevious() {
        if (currentIndex - 1 >= 0) {
            currentIndex--;
            loadCurrentVideo();
        }
    }

    @Override
    public int getBufferPercentage() {
        // Buffering is not tracked; always 0.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else return 0;
    }

    @Override
    public boolean isComplete() {
        return completed;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void onBackPressed() {

        // While the controller is locked, back does nothing. Otherwise the player is stopped and
        // released here and mediaController cleared, so the surfaceDestroyed that follows takes
        // its release branch and finds no player.
        if (mediaController != null && !mediaController.isLocked()) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            mediaController = null;
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Keeps the controls on screen at the end; isComplete reports this flag to the controller.
        completed = true;
        mediaController.show();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        // Skipped until onPrepared has recorded a nonzero size.
        if (videoWidth > 0 && videoHeight > 0) {
            surfaceView.applyLayout(DisplayUtils.getScreenWidth(this, "pixel"), DisplayUtils.getScreenHeight(this, "pixel"), videoWidth, videoHeight, scaleMode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        Bundle videoInfoBundle = getIntent().getBundleExtra("video_info");

        if (videoInfoBundle != null) {
            // Unchecked cast: the bundle must hold a serializable List<VideoItem> and an index
            // inside it, or get() throws.
            videoList = (List<VideoItem>) videoInfoBundle.getSerializable("video_list");
            currentIndex = videoInfoBundle.getInt("video_index");

            filePath = videoList.get(currentIndex).getPath();
            title = videoList.get(currentIndex).getTitle();

            // finish only schedules closing, so the rest of onCreate still runs.
            if (filePath == null || filePath.isEmpty()) {
                finish();
            } else {
                videoUri = FileUriHelper.getUri(this, new File(filePath));
            }
        } else {
            videoUri = getIntent().getData();
        }

        surfaceView = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        overlay = findViewById(R.id.overlay);

        loadingView = findViewById(R.id.progressbar);
        surfaceView.getHolder().addCallback(this);

        overlay.setOnClickListener(new NextClickListener(this));
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The parameter shadows the field; both refer to the prepared player, and start goes
        // through the field.
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        completed = false;
        videoHeight = mediaPlayer.getVideoHeight();
        videoWidth = mediaPlayer.getVideoWidth();
        // Wider than tall asks for landscape, e.g. 1920x1080; 720x1280 or a square video asks for
        // portrait.
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.mediaPlayer.start();
        // Controls shown while loading are hidden once playback starts.
        mediaController.hide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches unhandled here.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Uses "Fit Screen" and the overlay's size rather than scaleMode and the screen size, and
        // runs only after onPrepared has recorded the size.
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.applyLayout(overlay.getWidth(), overlay.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), "Fit Screen");
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }


    @Override
    public void seekTo(int pos) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Clears the end flag so the controller no longer treats the video as finished.
            completed = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // On the first surface the player is created and prepared; when the surface returns, e.g.
        // after the app comes back to the foreground, the existing player is reattached and
        // resumed.
        if (mediaPlayer == null) {
            preparePlayer();
        } else {
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // A null controller, as after onBackPressed, releases the player; otherwise it is only
        // paused and kept for surfaceCreated to reattach.
        if (mediaController == null) {
            releasePlayer();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        }
    }
}
