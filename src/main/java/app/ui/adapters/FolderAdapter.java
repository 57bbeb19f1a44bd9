/*
 * Binds folder entries to rows that show the folder name and its video count, and keeps a set of
 * selected row positions that get a different background. Callers toggle, read and clear the
 * selection, and remove rows by position. Each change notifies the RecyclerView so that only the
 * affected row rebinds, except clearing, which rebinds every row.
 */
package app.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import models.FolderItem;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    /**
     * Holds selected adapter positions with only true values stored, so size() is the selected
     * count and the keys stay in ascending order.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();
    private Context context;
    private List<FolderItem> folders;

    public FolderAdapter(Context context, List<FolderItem> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void toggleSelection(int i) {
        if (this.selectedItems.get(i, false)) {
            this.selectedItems.delete(i);
        } else {
            this.selectedItems.put(i, true);
        }
        notifyItemChanged(i);
    }

    /**
     * Returns positions in ascending order because SparseBooleanArray keeps its keys sorted; the
     * delete listeners walk this list from the end.
     */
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
     * Removes the entry from the same list object the caller passed to the constructor, so the
     * caller sees the removal too.
     */
    public void removeItem(int i) {
        this.folders.remove(i);
        notifyItemRemoved(i);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FolderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_folder_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(FolderViewHolder folderViewHolder, int i) {
        FolderItem folderItem = this.folders.get(i);
        folderViewHolder.titleView.setText(folderItem.getName());
        // The label and count are joined with no separator, so the count comes straight after the
        // label text, as in label followed by 12.
        folderViewHolder.subtitleView.setText(this.context.getString(R.string.videos_in) + folderItem.getVideoCount());
        // Both branches are needed because holders are reused; without deselect, a recycled row
        // could keep the highlight from its earlier position.
        if (this.selectedItems.get(i, false)) {
            folderViewHolder.select();
        }
        else {
            folderViewHolder.deselect();
        }
    }

    @Override
    public int getItemCount() {
        return this.folders.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView titleView;
        TextView subtitleView;

        FolderViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.folder_container);
            titleView = (TextView) itemView.findViewById(R.id.folder_title);
            subtitleView = (TextView) itemView.findViewById(R.id.folder_subtitle);
        }

        public void select() {
            container.setBackgroundResource(R.drawable.item_background_selected);
        }

        public void deselect() {
            container.setBackgroundResource(R.color.item_background);
        }
    }
}
