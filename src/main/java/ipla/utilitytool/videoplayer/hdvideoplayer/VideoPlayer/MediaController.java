/*
 * The builder gathers a title and three switches, and build inflates the controller layout into
 * the given frame, finds its views and wires listeners that call back into this controller. All
 * player state is read and changed through MediaControllerListener; previous and next go through
 * the activity, which must be a VideoPlayerActivity. A Handler on the constructing thread drives
 * the timing: refreshControls re-arms the delayed hide after each use of a control, and
 * handleMessage keeps rescheduling the progress refresh only while controlsVisible holds.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.VideoPlayer;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.VideoPlayerActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.ViewAnimation;

import java.util.Locale;

/**
 * The player's controls, laid over the video: a top bar (title, close) and a bottom bar (seek bar,
 * time, buttons, lock), plus a text in the middle for the zoom percentage or mode name. Message 1
 * hides the controls; message 2 updates the seek bar and time every second while they show.
 */
public class MediaController implements Handler.Callback {

    /**
     * The controller's only route to the player: queries for position, duration, buffering, play
     * state and completion, and commands for play, pause, seek, scale, orientation and close.
     */
    public interface MediaControllerListener {
        void onCloseRequested();

        void onScaleModeChanged(String newMode);

        void toggleOrientation();

        void onScaleSelected(String newScale);

        int getBufferPercentage();

        int getCurrentPosition();

        int getDuration();

        boolean isComplete();

        boolean isPlaying();

        void pause();

        void seekTo(int pos);

        void start();
    }

    /**
     * Fields left unset keep Java defaults, a null title and three false switches, which mean no
     * slide-in on show, a hidden fullscreen button and no auto-hide.
     */
    public static class MediaControllerBuilder {
        final Activity activity;
        final MediaControllerListener listener;
        String title;
        boolean showControls, fullscreenEnabled, autoHide;

        public MediaControllerBuilder(Activity activity, MediaControllerListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The controller resizes the surface only through its listener, so it keeps no reference.
         */
        public void setSurfaceView(ResizeSurfaceView surfaceView) {
        }

        public void setShowControls(boolean showControls) {
            this.showControls = showControls;
        }

        public void setFullscreenEnabled(boolean fullscreenEnabled) {
            this.fullscreenEnabled = fullscreenEnabled;
        }

        public void setAutoHide(boolean autoHide) {
            this.autoHide = autoHide;
        }

        public MediaController build(FrameLayout frame) {
            return new MediaController(this, frame);
        }
    }

    /**
     * Skips ten seconds back or forward.
     */
    class Seeker {
        /**
         * Positions are in milliseconds, so 10000 is ten seconds, counted from the player's
         * position at the moment of the tap.
         */
        void skipBack() {
            player.seekTo(player.getCurrentPosition() - 10000);
        }

        void skipForward() {
            player.seekTo(player.getCurrentPosition() + 10000);
        }
    }

    final Activity activity;
    final MediaControllerListener player;
    /**
     * Handler(Callback) binds to the looper of the constructing thread, so messages 1 and 2 reach
     * handleMessage on that thread.
     */
    final Handler handler = new Handler(this);
    final Seeker seeker = new Seeker();
    final FadeOverlayRunnable overlayFade = new FadeOverlayRunnable(this);
    final boolean showControls, autoHide;
    boolean controlsVisible, userSeeking, locked;
    /**
     * Four mode names and four icons, matched by index; resizeModeIndex picks the current pair.
     */
    final String[] resizeModes = {"Stretch", "100%", "Crop", "Fit Screen"};
    final int[] resizeIcons = {R.drawable.ic_resize_stretch, R.drawable.ic_resize_100, R.drawable.ic_resize_crop, R.drawable.ic_resize_fit};
    int resizeModeIndex;
    final View topBar, bottomBar, controls, replay;
    final TextView title, overlay, timeText;
    final SeekBar seekBar;
    final Button playPause, lock;
    final ImageView resizeIcon;

    MediaController(MediaControllerBuilder builder, FrameLayout frame) {
        activity = builder.activity;
        player = builder.listener;
        showControls = builder.showControls;
        autoHide = builder.autoHide;
        // Given a root and no attach flag, inflate attaches the layout to frame, which is why the
        // lookups below can search frame for the controller's views.
        LayoutInflater.from(activity).inflate(R.layout.media_controller, frame);
        topBar = frame.findViewById(R.id.top_bar);
        bottomBar = frame.findViewById(R.id.bottom_bar);
        controls = frame.findViewById(R.id.controls);
        title = frame.findViewById(R.id.controller_title);
        overlay = frame.findViewById(R.id.overlay_text);
        timeText = frame.findViewById(R.id.time_text);
        seekBar = frame.findViewById(R.id.seek_bar);
        playPause = frame.findViewById(R.id.play_pause);
        replay = frame.findViewById(R.id.replay);
        lock = frame.findViewById(R.id.lock);
        resizeIcon = frame.findViewById(R.id.resize);
        title.setText(builder.title);
        // Progress runs on a 0 to 1000 scale, to which updateProgress converts the player's
        // position.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        playPause.setOnClickListener(new PrimaryActionClickListener(this));
        replay.setOnClickListener(new PlayClickListener(this));
        frame.findViewById(R.id.skip_back).setOnClickListener(new SkipBackClickListener(this));
        frame.findViewById(R.id.skip_forward).setOnClickListener(new SkipForwardClickListener(this));
        resizeIcon.setOnClickListener(new ResizeModeClickListener(this));
        View fullscreen = frame.findViewById(R.id.fullscreen);
        fullscreen.setOnClickListener(new FullscreenClickListener(this));
        fullscreen.setVisibility(builder.fullscreenEnabled ? View.VISIBLE : View.GONE);
        lock.setOnClickListener(new ControlClickListener(this));
        frame.findViewById(R.id.close).setOnClickListener(v -> player.onCloseRequested());
        // Zoom taps pass fixed mode strings to the listener and restart the hide timeout, so the
        // bars stay up while zooming.
        frame.findViewById(R.id.zoom_in).setOnClickListener(v -> {
            player.onScaleModeChanged("z_in");
            refreshControls();
        });
        frame.findViewById(R.id.zoom_out).setOnClickListener(v -> {
            player.onScaleModeChanged("z_out");
            refreshControls();
        });
        // The cast requires the hosting activity to be a VideoPlayerActivity; with any other
        // activity the tap throws ClassCastException.
        frame.findViewById(R.id.previous).setOnClickListener(v -> ((VideoPlayerActivity) activity).playPrevious());
    }

    @Override
    public boolean handleMessage(Message message) {
        // A hide that falls due while the user drags the seek bar is dropped, not postponed; the
        // next refreshControls schedules a new one.
        if (message.what == 1 && !userSeeking) {
            hide();
        } else if (message.what == 2) {
            updatePlayState();
            updateProgress();
            // The hasMessages check keeps a single refresh loop even when message 2 is sent from
            // several places; once controlsVisible is false the loop stops.
            if (controlsVisible && !handler.hasMessages(2)) {
                handler.sendEmptyMessageDelayed(2, 1000);
            }
        }
        return true;
    }

    public void setVideoTitle(String videoTitle) {
        title.setText(videoTitle);
    }

    /**
     * Slides the bars in (SlideInAnimationListener) and restarts the auto-hide timeout.
     */
    public void show() {
        if (showControls) {
            new SlideInAnimationListener(this).compose(ViewAnimation.animate(topBar));
        }
        updatePlayState();
        refreshControls();
    }

    public void hide() {
        // Top bar moves up and bottom bar down by their own heights, in one set, so
        // HideTimeoutListener runs once after both end.
        ViewAnimation.animate(topBar).addAnimation().translationY(-topBar.getHeight()).duration(300)
                .andAnimate(bottomBar).translationY(bottomBar.getHeight()).duration(300)
                .onEnd(new HideTimeoutListener(this));
    }

    /**
     * Shows the text in the middle of the video; FadeOverlayRunnable fades it a second later.
     */
    public void setOverlayText(String text) {
        overlay.setText(text);
        // A finished fade leaves alpha at 0, so it is restored before the new text shows.
        overlay.setAlpha(1f);
        overlay.setVisibility(View.VISIBLE);
        // Removing the pending fade restarts the one-second delay, so text set twice 0.8 s apart
        // stays a full second after the second call.
        handler.removeCallbacks(overlayFade);
        handler.postDelayed(overlayFade, 1000);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * A tap on the video shows hidden (or locked) controls, otherwise it plays the next video.
     */
    public void requestNext() {
        if (controlsVisible && !locked) {
            ((VideoPlayerActivity) activity).playNext();
        } else {
            show();
        }
    }

    String formatTime(int millis) {
        // Milliseconds are truncated to whole seconds; 3725000 ms gives 3725 s and "1:02:05",
        // while 65000 ms gives "01:05" with padded minutes.
        int seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Restarts the auto-hide timeout after a control was used.
     */
    void refreshControls() {
        // Drops any hide already pending so only the latest use counts; with auto-hide on, taps at
        // 0 s and 2 s hide the bars at 5 s, not 3 s.
        handler.removeMessages(1);
        if (autoHide) {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    /**
     * The lock: while locked only the lock button shows and back is ignored.
     */
    void toggleControls() {
        locked = !locked;
        lock.setText(locked ? "Unlock" : "Lock");
        controls.setVisibility(locked ? View.GONE : View.VISIBLE);
        topBar.setVisibility(controls.getVisibility());
    }

    void toggleFullscreen() {
        player.toggleOrientation();
    }

    void togglePlayPause() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
        updatePlayState();
    }

    /**
     * The play/pause button names the action a tap takes; replay shows once the video completed.
     */
    void updatePlayState() {
        playPause.setText(player.isPlaying() ? "Pause" : "Play");
        replay.setVisibility(player.isComplete() ? View.VISIBLE : View.GONE);
    }

    void updateProgress() {
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        // A zero duration leaves the bar where it is and avoids dividing by zero. The long product
        // matters: 1000 times a position past about 35 minutes overflows int. For example 30000 of
        // 120000 ms gives 250.
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage, 0 to 100, times 10 lands on the same 0 to 1000 scale.
        seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        timeText.setText(formatTime(position));
    }

    /**
     * Only shows the mode name as overlay text; nothing here changes the surface.
     */
    void setResizeMode(String mode) {
        setOverlayText(mode);
    }
}
