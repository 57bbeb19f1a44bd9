/*
 * Lists the folders held in the main activity's static folder list. onClick either toggles a row
 * while the action mode is active or opens a video list for that folder. In the action mode,
 * delete shows a confirmation dialog whose listeners remove rows and start DeleteFoldersTask, and
 * info shows details for one folder or totals for several. Ending the action mode clears the
 * selection, and pausing the fragment ends it.
 */
package app.ui.folders;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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

import app.ui.adapters.FolderAdapter;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.MainActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.MediaLoader;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.MyRecyclerView;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.SizeFormatter;
import models.FolderItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows folders; a tap opens a folder and a long press starts multi-select, both detected through
 * a gesture detector on the list.
 */
public class FolderListFragment extends Fragment implements RecyclerView.OnItemTouchListener, View.OnClickListener, ActionMode.Callback {
    /**
     * Package-visible because the delete listener reads folders and calls removeItem on this
     * adapter.
     */
    FolderAdapter folderAdapter;
    List<FolderItem> folders = new ArrayList();
    private Context context;
    private MyRecyclerView recyclerView;
    /**
     * Non-null only while multi-select is active; onClick and the long press both branch on it,
     * and onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;
    private View rootView;
    private GestureDetectorCompat gestureDetector;

    /**
     * Toggles the row and retitles the action mode with the new count, so actionMode must already
     * be set when this is called.
     */
    private void updateSelection(int i) {
        this.folderAdapter.toggleSelection(i);
        this.actionMode.setTitle(getString(R.string.selected_number, this.folderAdapter.getSelectedCount()));
    }

    public static FolderListFragment newInstance() {
        return new FolderListFragment();
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Passes every event to the gesture detector and returns false so the list still scrolls;
        // taps and long presses are acted on in the detector's callbacks.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    @SuppressLint("SetTextI18n")
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Positions come back in ascending order; the delete listener and the loops below walk
        // them from the end.
        List<Integer> selectedItems = this.folderAdapter.getSelectedItems();
        View dialogView;
        TextView messageTextView;
        TextView titleTextView;
        Button deleteButton;
        Button cancelButton;
        Button closeButton;
        Dialog deleteDialog;
        Dialog infoDialog;
        switch (menuItem.getItemId()) {
            case R.id.command_delete:
                dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.folder_delete_dialog, null);
                messageTextView = (TextView) dialogView.findViewById(R.id.message);
                titleTextView = (TextView) dialogView.findViewById(R.id.title);
                messageTextView.setText(getResources().getString(R.string.warning_remove_videos2));
                titleTextView.setText(getResources().getString(R.string.remove_folders));
                deleteButton = (Button) dialogView.findViewById(R.id.close_button);
                cancelButton = (Button) dialogView.findViewById(R.id.cancel_button);
                deleteDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
                deleteDialog.setContentView(dialogView);
                deleteDialog.show();
                // The delete listener gets the positions read above and this action mode, which it
                // finishes after starting the background delete.
                deleteButton.setOnClickListener(new FolderDeleteListener(this, selectedItems, deleteDialog, actionMode));
                cancelButton.setOnClickListener(new FolderCancelListener(this, deleteDialog));
                // Returning true marks delete as handled; the info branch breaks out and reaches
                // return false.
                return true;
            case R.id.command_info:
                // Exactly one selected folder shows its own details; any other count shows the
                // number of folders and their summed size.
                if (this.folderAdapter.getSelectedCount() == 1) {
                    dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.folder_info_single_dialog, null);
                    TextView folderName = (TextView) dialogView.findViewById(R.id.folder_name);
                    TextView folderPath = (TextView) dialogView.findViewById(R.id.folder_path);
                    TextView folderQuantity = (TextView) dialogView.findViewById(R.id.folder_num);
                    TextView folderSize = (TextView) dialogView.findViewById(R.id.folder_size);
                    closeButton = (Button) dialogView.findViewById(R.id.close_button);
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        int position = selectedItems.get(i);
                        folderName.setText(this.folders.get(position).getName());
                        folderPath.setText(this.folders.get(position).getPath());
                        // Locale.US keeps the digits Western whatever the device locale is.
                        folderQuantity.setText(String.format(Locale.US, "%d", this.folders.get(position).getVideoCount()));
                        folderSize.setText(SizeFormatter.format(this.folders.get(position).getSize(), false));
                    }
                }
                else {
                    dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.folder_info_multiple_dialog, null);
                    TextView folderSize = (TextView) dialogView.findViewById(R.id.folders_total_size);
                    closeButton = (Button) dialogView.findViewById(R.id.close_button);
                    ((TextView) dialogView.findViewById(R.id.folder_number)).setText("" + this.folderAdapter.getSelectedCount());
                    // Sizes are summed as a long; for example, folders of 300 and 700 bytes give
                    // 1000 before formatting.
                    long totalSize = 0;
                    for (int i = selectedItems.size() - 1; i >= 0; i--) {
                        totalSize += this.folders.get(selectedItems.get(i)).getSize();
                    }
                    folderSize.setText(SizeFormatter.format(totalSize, false));
                }
                infoDialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
                infoDialog.setContentView(dialogView);
                infoDialog.show();
                closeButton.setOnClickListener(new FolderInfoCloseListener(this, infoDialog));
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // A tap on empty space gives null from findChildViewUnder and is ignored, as is any view
        // whose id is not the row root.
        if (view != null && view.getId() == R.id.folderListRoot) {
            int position = this.recyclerView.getChildAdapterPosition(view);
            if (this.actionMode != null) {
                updateSelection(position);
                // Deselecting the last row ends the action mode, which in turn clears the
                // adapter's selection.
                if (this.folderAdapter.getSelectedCount() == 0) {
                    this.actionMode.finish();
                }
            }
            else {
                // The folder's path and name go in as arguments for the video list to read.
                Bundle bundle = new Bundle();
                bundle.putString("folder_path", this.folders.get(position).getPath());
                bundle.putString("folder_name", this.folders.get(position).getName());
                Fragment videoListFragment = new VideoListFragment();
                videoListFragment.setArguments(bundle);
                FragmentTransaction beginTransaction = getFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.animator.fade_in, 0).replace(R.id.container, videoListFragment, "open_folder");
                // A back stack entry is added only when the stack is empty, so opening folders
                // does not pile up entries.
                if (getFragmentManager().getBackStackEntryCount() <= 0) {
                    beginTransaction.addToBackStack(null);
                }
                beginTransaction.commit();
            }
        }
    }

    @Override
    @TargetApi(21)
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.list_action, menu);
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.context = getActivity();
        this.rootView = layoutInflater.inflate(R.layout.fragment_folder_list, viewGroup, false);
        // Assigns the activity's static list itself, so removals through the adapter change that
        // list in place.
        this.folders = MainActivity.folderList;
        this.folderAdapter = new FolderAdapter(this.context, this.folders);
        this.recyclerView = (MyRecyclerView) this.rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.folderAdapter);
        this.recyclerView.addOnItemTouchListener(this);
        this.gestureDetector = new GestureDetectorCompat(this.context, new FolderGestureListener());
        return this.rootView;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Nulling the field lets a later long press start a new action mode, and clearing rebinds
        // all rows without highlights.
        this.actionMode = null;
        this.folderAdapter.clearSelection();
    }

    @Override
    public void onPause() {
        // Ending multi-select here means a selection does not carry over once the fragment is
        // paused.
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.folders));
        ((MainActivity) getActivity()).selectNavItem("folders");
    }

    public class DeleteFoldersTask extends AsyncTask<List<String>, Void, Void> {
        // Taken when the task is made, so a fragment that is detached before the delete ends
        // still refreshes the activity's media.
        private final MainActivity activity = (MainActivity) getActivity();

        @Override
        protected void onPreExecute() {
        }

        @Override
        @SafeVarargs
        protected final Void doInBackground(List<String>... paths) {
            new MediaLoader(activity).deleteFolders(paths[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Back on the UI thread, asks the activity to reload its media after the folders are
            // deleted.
            activity.refreshMedia(true);
        }
    }

    private class FolderGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            // Uses the confirmed single tap, which fires only when no second tap follows, so the
            // first tap of a double tap is not handled as a separate open.
            onClick(recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY()));
            return super.onSingleTapConfirmed(motionEvent);
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // Ignored while an action mode is already running or when the press is not on a row;
            // after that, further rows are selected by tapping.
            if (actionMode == null && child != null) {
                // actionMode must be assigned before updateSelection, which sets its title.
                actionMode = getActivity().startActionMode(FolderListFragment.this);
                updateSelection(recyclerView.getChildAdapterPosition(child));
                super.onLongPress(motionEvent);
            }
        }
    }
}
