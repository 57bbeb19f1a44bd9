package adapter;

import android.app.Activity;

import java.util.ArrayList;

import model.ContentItem;

/**
 * The exit screen's grid; its cells are the splash grid's.
 */
public class ExitGridAdapter extends SplashGridAdapter {
    public ExitGridAdapter(Activity activity, ArrayList<ContentItem> items) {
        super(activity, items);
    }
}
