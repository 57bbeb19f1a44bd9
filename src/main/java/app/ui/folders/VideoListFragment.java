/*
 * Shows a vertical list of videos, either those of one folder or the activity's shared list. A tap
 * opens the pressed video in the player; after a long press, taps select several videos for
 * delete, details or open through a contextual action bar. Touches on the list pass through a
 * gesture detector that only observes them: a confirmed single tap goes to onClick, and a long
 * press starts the action mode. Selection state lives in the adapter, and a non-null actionMode
 * marks selection mode; onDestroyActionMode clears both. onCreateView must run before any touch or
 * action callback, because it sets up the list, the adapter, the recycler view, the gesture
 * detector and the interstitial ad.
 */
package app.ui.folders;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.ui.adapters.VideoAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import models.VideoItem;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.MainActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.VideoPlayerActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.MediaLoader;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.MyRecyclerView;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.SizeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends Fragment implements RecyclerView.OnItemTouchListener,
        View.OnClickListener, ActionMode.Callback {

    /**
     * Set in onCreateView by casting the view with id recyclerView, so that layout must hold a
     * MyRecyclerView.
     */
    private MyRecyclerView recyclerView;
    private Context context;
    private Bundle bundle;
    private GestureDetectorCompat gestureDetector;
    private InterstitialAd interstitialAd;
    private View rootView;
    /**
     * Non-null only while selection mode is on. onLongPress sets it and onDestroyActionMode clears
     * it, and onClick checks it to choose between selecting and opening.
     */
    private ActionMode actionMode;

    VideoAdapter videoAdapter;
    /**
     * The empty list is replaced in onCreateView. Adapter positions index straight into this list,
     * so it has to be the same list the adapter was given.
     */
    List<VideoItem> videoItemList = new ArrayList<>();

    /**
     * The listener never claims touches, so a child's request to stop interception needs no
     * handling here.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    // Long press starts selection mode, a single tap is handled like a click on the item.
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A second long press during selection mode does nothing; from then on the selection
            // changes only through taps.
            if (actionMode != null) {
                return;
            }
            if (view != null) {
                // actionMode is assigned before toggleSelection because toggleSelection writes the
                // selected count into the mode's title.
                actionMode = getActivity().startActionMode(VideoListFragment.this);
                toggleSelection(recyclerView.getChildAdapterPosition(view));
                super.onLongPress(e);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // findChildViewUnder returns null when the tap lands between rows, and onClick ignores
            // null.
            VideoListFragment.this.onClick(recyclerView.findChildViewUnder(e.getX(), e.getY()));
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Flips one position in the adapter and shows the new count in the title; for example,
     * selecting a third item shows the string formatted with 3. This needs a live actionMode, so
     * it is only called in selection mode.
     */
    private void toggleSelection(int position) {
        videoAdapter.toggleSelection(position);
        actionMode.setTitle(getString(R.string.selected_videos_count, videoAdapter.getSelectedCount()));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        // Returning false never claims the touch stream, so the list keeps scrolling normally
        // while the gesture detector only observes events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
    }

    private void setupAd(Context context) {
        // Only builds and configures the ad; loadAd sends the request.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener(this));
    }

    private void openVideo(int position) {
        // Returns early while detached, when getActivity would give no activity for the intent.
        if (!isAdded()) {
            return;
        }
        // getChildAdapterPosition gives -1 (RecyclerView.NO_POSITION) for a view with no adapter
        // position, so such taps open nothing.
        if (position < 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // Items with a null extension are not opened; the intent is built but never started.
        if (videoItemList.get(position).getExtension() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("video_index", position);
            // The whole list goes with the index so the player can reach the other videos. The
            // cast needs the list's runtime class to be Serializable.
            bundle.putSerializable("video_list", (Serializable) videoItemList);
            intent.putExtra("video_info", bundle);
            // onActivityResult only forwards to super, so the result of request 147 is not used by
            // this fragment.
            this.startActivityForResult(intent, 147);
        }
    }

    final void loadAd() {
        // The null check covers a call made before setupAd has built the ad.
        if (interstitialAd != null)
            interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void showAd() {
        // If the ad has not finished loading, the tap just opens the video with no ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only a row's root view, with id itemListRoot, counts as a click on an item.
        if (view == null || view.getId() != R.id.itemListRoot) {
            return;
        }
        int index = recyclerView.getChildAdapterPosition(view);
        if (actionMode != null) {
            toggleSelection(index);
            // invalidate reruns onPrepareActionMode so the menu follows the new count. Deselecting
            // the last item finishes the mode, which runs onDestroyActionMode.
            actionMode.invalidate();
            if (videoAdapter.getSelectedCount() == 0) actionMode.finish();
        } else {
            openVideo(index);
            // showAd runs even when openVideo returned without starting the player.
            showAd();
        }
    }

    @Override
    @TargetApi(21)
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.selected_videolist, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode prepareActionMode, Menu menu) {
        // With 1 selected the first menu item is shown and with 2 or more it is hidden. With 0 it
        // is left as it was, since onClick then finishes the mode.
        if (videoAdapter.getSelectedCount() == 1) {
            menu.getItem(0).setVisible(true);
        } else if (videoAdapter.getSelectedCount() > 1) {
            menu.getItem(0).setVisible(false);
        }
        return true;
    }

    /**
     * Deletes the videos whose ids are in the first argument list on a background thread, then
     * asks the activity to reload its media on the UI thread. Any further argument lists are
     * ignored.
     */
    public class DeleteVideosTask extends AsyncTask<List<Long>, Void, Void> {
        // Taken when the task is made, so a fragment that is detached before the delete ends
        // still refreshes the activity's media.
        private final MainActivity activity = (MainActivity) getActivity();

        @Override
        protected void onPreExecute() {
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(List<Long>... params) {
            new MediaLoader(activity).deleteVideos(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            activity.refreshMedia(true);
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Read once when the item is clicked; the delete listener gets this same list of
        // positions.
        final List<Integer> selectedItemPositions = videoAdapter.getSelectedItems();

        switch (item.getItemId()) {
            case R.id.delete: {

                View view = LayoutInflater.from(getActivity()).inflate(R.layout.delete_folder_dialog, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView text = (TextView) view.findViewById(R.id.text);
                text.setText(getResources().getString(R.string.delete_videos_desc));
                title.setText(getResources().getString(R.string.delete_videos));
                Button clear = (Button) view.findViewById(R.id.clear);
                Button cancel = (Button) view.findViewById(R.id.cancel);
                final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_PopupOverlay);
                dialog.setContentView(view);
                dialog.show();

                // The confirm button gets the fragment, the chosen positions, the dialog and the
                // mode; the cancel button gets only the fragment and the dialog.
                clear.setOnClickListener(new VideoDeleteListener(this, selectedItemPositions, dialog, mode));
                cancel.setOnClickListener(new VideoCancelListener(this, dialog));
                return true;
            }
            case R.id.details: {

                // A single selection shows the full details of one video; two or more show only
                // their count and combined size.
                if (videoAdapter.getSelectedCount() == 1) {

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_information_dialog, null);
                    TextView name = (TextView) view.findViewById(R.id.file_path_text);
                    TextView frameRate = (TextView) view.findViewById(R.id.file_frame_rate_text);
                    TextView extension = (TextView) view.findViewById(R.id.file_extension_text);
                    TextView resolution = (TextView) view.findViewById(R.id.file_resolution_text);
                    TextView length = (TextView) view.findViewById(R.id.file_duration_text);
                    TextView lastModified = (TextView) view.findViewById(R.id.file_last_modified_text);
                    TextView format = (TextView) view.findViewById(R.id.file_format_text);
                    TextView size = (TextView) view.findViewById(R.id.file_size_text);
                    Button close = (Button) view.findViewById(R.id.clear);

                    // In this branch the list holds exactly one position, so the loop fills the
                    // fields once.
                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int selectedItem = selectedItemPositions.get(i);
                        name.setText(videoItemList.get(selectedItem).getName());
                        frameRate.setText(videoItemList.get(selectedItem).getFrameRate());
                        extension.setText(videoItemList.get(selectedItem).getExtension());
                        resolution.setText(videoItemList.get(selectedItem).getResolution());
                        length.setText(videoItemList.get(selectedItem).getDuration());
                        lastModified.setText(videoItemList.get(selectedItem).getLastModified());
                        format.setText(videoItemList.get(selectedItem).getFormat());
                        size.setText(videoItemList.get(selectedItem).getFormattedSize());
                    }

                    Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_PopupOverlay);
                    dialog.setContentView(view);
                    dialog.show();

                    close.setOnClickListener(new VideoInfoCloseListener(this, dialog));
                } else {

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.multiple_video_information_dialog, null);
                    TextView size = (TextView) view.findViewById(R.id.file_size_text);
                    Button close = (Button) view.findViewById(R.id.clear);
                    TextView fileCount = (TextView) view.findViewById(R.id.file_count);
                    // The sizes are summed as a long and formatted once at the end; for example,
                    // 700 MB and 300 MB give one total of 1000 MB.
                    long totalSize = 0;

                    fileCount.setText(videoAdapter.getSelectedCount() + "");

                    for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
                        int selectedItem = selectedItemPositions.get(i);
                        totalSize += videoItemList.get(selectedItem).getSize();
                    }

                    size.setText(SizeFormatter.format(totalSize, false));

                    Dialog dialog = new Dialog(getActivity(), R.style.AppTheme_PopupOverlay);
                    dialog.setContentView(view);
                    dialog.show();

                    close.setOnClickListener(new VideoInfoCloseListener(this, dialog));
                }
                break;
            }
            case R.id.open: {
                // Open is visible only when one item is selected, so index 0 is that item.
                int selectedItem = selectedItemPositions.get(0);
                openVideo(selectedItem);
                return true;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Runs on every finish: the Done button, deselecting the last item, or onPause. Clearing
        // the field ends selection mode for onClick and onLongPress.
        this.actionMode = null;
        videoAdapter.clearSelection();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // attachToRoot is false because the framework adds the returned view to the container.
        rootView = inflater.inflate(R.layout.video_list_fragment, container, false);
        // The ad is built and requested again each time the view is created.
        setupAd(context);
        loadAd();
        bundle = getArguments();
        // With arguments the list holds the videos of one folder; without them it is the
        // activity's shared videoList, so this fragment then works on that same list object.
        videoItemList = bundle != null ? new MediaLoader(getActivity()).getVideosInFolder(bundle.getString("folder_path"))
                : MainActivity.videoList;
        // The adapter gets the same list reference, so rows and positions match videoItemList.
        videoAdapter = new VideoAdapter(context, videoItemList);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this.context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Registering the fragment routes every touch on the list through onInterceptTouchEvent
        // and so into the gesture detector.
        recyclerView.addOnItemTouchListener(this);
        gestureDetector = new GestureDetectorCompat(context, new GestureListener());
        return rootView;
    }

    @Override
    public void onResume() {
        // The title is the folder_name argument when arguments exist, otherwise the app name. The
        // cast requires a MainActivity host.
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(bundle != null ? bundle.get("folder_name")
                .toString() : getResources().getString(R.string.app_name));
    }

    @Override
    public void onPause() {
        // Leaving the screen ends selection mode, which also clears the adapter's selection.
        if (actionMode != null)
            actionMode.finish();
        super.onPause();
    }
}
