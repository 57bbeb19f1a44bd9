/*
 * Binds video entries to rows with a title, subtitle, duration and thumbnail, and tracks selected
 * positions the same way the folder list does. On each bind the file path is turned into a URI,
 * and a background task resolves that URI back to a path. Back on the UI thread, Glide then loads
 * the thumbnail into the row's image view. Each holder keeps its latest task so a rebind can
 * cancel the earlier one, and recycling resets the image to the default thumbnail.
 */
package app.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.FileUriHelper;
import models.VideoItem;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private Context context;
    private List<VideoItem> videos;
    /**
     * Holds selected adapter positions with only true values stored; the keys stay sorted
     * ascending, and getSelectedItems returns them in that order.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    public void toggleSelection(int i) {
        if (this.selectedItems.get(i, false)) {
            this.selectedItems.delete(i);
        }
        else {
            this.selectedItems.put(i, true);
        }
        notifyItemChanged(i);
    }

    public List<Integer> getSelectedItems() {
        List<Integer> arrayList = new ArrayList<>(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            arrayList.add(this.selectedItems.keyAt(i));
        }
        return arrayList;
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    public void clearSelection() {
        this.selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the entry from the list given to the constructor and notifies the view that only
     * that row was removed.
     */
    public void removeItem(int i) {
        this.videos.remove(i);
        notifyItemRemoved(i);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_list, viewGroup, false));
    }

    @Override
    public void onViewRecycled(VideoViewHolder videoViewHolder) {
        super.onViewRecycled(videoViewHolder);
        // Puts the default thumbnail back as soon as a holder leaves use, so a reused holder does
        // not show the previous video's image while its new load runs.
        Glide.with(this.context).load(R.drawable.ic_video_thumb).into(videoViewHolder.thumbnailView);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder videoViewHolder, int i) {
        VideoItem videoItem = this.videos.get(i);
        videoViewHolder.titleView.setText(videoItem.getTitle());
        videoViewHolder.subtitleView.setText(videoItem.getSubtitle());
        videoViewHolder.infoView.setText(videoItem.getDuration());

        // The path goes into a URI here and is turned back into a path in the task below;
        // FileUriHelper does both conversions.
        Uri uri = FileUriHelper.getUri(this.context, new File(videoItem.getPath()));
        ThumbnailRequest thumbnailRequest = new ThumbnailRequest();
        thumbnailRequest.uri = uri;
        thumbnailRequest.target = videoViewHolder.thumbnailView;

        // A recycled holder may still have a pending load for its previous item
        if (videoViewHolder.loadTask == null) {
            videoViewHolder.loadTask = new ThumbnailLoadTask();
        }
        else {
            // cancel(true) makes the old task skip onPostExecute, so it cannot draw into this
            // holder's image view; a new task is needed because an AsyncTask can be executed only
            // once.
            videoViewHolder.loadTask.cancel(true);
            videoViewHolder.loadTask = new ThumbnailLoadTask();
        }
        videoViewHolder.loadTask.execute(thumbnailRequest);

        if (this.selectedItems.get(i, false)) {
            videoViewHolder.select();
        }
        else {
            videoViewHolder.deselect();
        }
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    /**
     * Carries one thumbnail load: the URI to resolve and the view to fill, plus the path that the
     * background step sets.
     */
    public class ThumbnailRequest {
        public Uri uri;
        public ImageView target;
        public String path;
    }

    public class ThumbnailLoadTask extends AsyncTask<ThumbnailRequest, Void, ThumbnailRequest> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        @SafeVarargs
        protected final ThumbnailRequest doInBackground(ThumbnailRequest... thumbnailRequests) {
            // Runs off the UI thread; only the first request is used, and the same object is
            // returned with its path filled in.
            ThumbnailRequest req = thumbnailRequests[0];
            req.path = FileUriHelper.getPath(context, req.uri);
            return req;
        }

        @Override
        protected void onPostExecute(ThumbnailRequest req) {
            Uri uri = null;
            if (!isCancelled()) {
                // If the path is null or empty, or building the file URI throws, uri stays null
                // and Glide is handed null with the placeholder option applied.
                if (req.path != null && !req.path.isEmpty()) {
                    try {
                        uri = Uri.fromFile(new File(req.path));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Glide.with(context).load(uri)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_video_thumb))
                        .into(req.target);
            }
        }
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleView;
        TextView subtitleView;
        TextView infoView;
        ImageView thumbnailView;
        /**
         * Most recent thumbnail task for this holder, kept so the next bind can cancel it; it is
         * null until the first bind.
         */
        ThumbnailLoadTask loadTask;

        public VideoViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.video_container);
            titleView = (TextView) itemView.findViewById(R.id.video_title);
            subtitleView = (TextView) itemView.findViewById(R.id.video_subtitle);
            infoView = (TextView) itemView.findViewById(R.id.video_duration);
            thumbnailView = (ImageView) itemView.findViewById(R.id.image);
        }

        public void select() {
            container.setBackgroundResource(R.drawable.item_background_selected);
        }

        public void deselect() {
            container.setBackgroundResource(R.color.item_background);
        }
    }
}
