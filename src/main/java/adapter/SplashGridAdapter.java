/*
 * Binds a list of feed items to grid cells, for the splash screen and, through ExitGridAdapter,
 * the exit screen. getView inflates or reuses a cell, sets the item's name, has Glide load its
 * icon behind a placeholder, and installs a click listener that sends an ACTION_VIEW intent for
 * the item's link. The list is kept by reference and read on every call, so its current contents
 * decide both the count and the cells.
 */
package adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import model.ContentItem;

/**
 * Grid cells with each feed item's icon and name; a tap opens the item's link, or shows a toast
 * when no app handles it.
 */
public class SplashGridAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<ContentItem> items;

    public SplashGridAdapter(Activity activity, ArrayList<ContentItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so an id is unique only within the current list and changes
     * when items shift.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {
        // A recycled cell arrives as view and keeps its layout, so only a fresh cell is inflated;
        // it is not attached to parent because the grid adds it itself.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_grid_app, parent, false);
        }
        final ContentItem item = items.get(position);
        ((TextView) view.findViewById(R.id.item_name)).setText(item.name);
        Glide.with(activity).load(Uri.parse(item.iconUrl))
                .apply(new RequestOptions().placeholder(R.drawable.ic_app_placeholder))
                .into((ImageView) view.findViewById(R.id.item_icon));
        // The listener is replaced on every bind, so a recycled cell opens the link of the item it
        // now shows, which is captured as the final item.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.link)));
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app can handle the link's intent; the toast is
                    // shown instead of the exception escaping the click.
                    Toast.makeText(activity, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }
}
