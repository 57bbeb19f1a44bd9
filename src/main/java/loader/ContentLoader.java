/*
 * loadContent runs one AsyncTask per call: its background step downloads the feed, parses the
 * items, stores the text and updates the shared links in AppLinks, and onPostExecute passes the
 * result to the activity on the main thread. parseItems turns the data array into ContentItems.
 */
package loader;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import links.AppLinks;
import model.ContentItem;

/**
 * Fetches the feed {"ac_link", "privacy_link", "data": [items]}, stores its text under "splash_json"
 * or "exit_json" for offline use and hands the items (null on any failure) to the activity.
 */
public class ContentLoader {

    /**
     * Implemented by the activity given to loadContent; isExit tells which of the two feeds the
     * items belong to.
     */
    public interface ContentLoadListener {
        void onContentLoaded(ArrayList<ContentItem> items, boolean isExit);
    }

    public void loadContent(final Activity activity, final String address, final boolean isExit) {
        new AsyncTask<Void, Void, ArrayList<ContentItem>>() {
            protected ArrayList<ContentItem> doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                    String text;
                    try (InputStream in = connection.getInputStream()) {
                        // The \A delimiter makes the whole stream one token; an empty body throws
                        // NoSuchElementException, which the catch below turns into null.
                        text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    } finally {
                        connection.disconnect();
                    }
                    JSONObject feed = new JSONObject(text);
                    // Parsing runs before the text is stored, so a feed that fails to parse never
                    // replaces the stored copy.
                    ArrayList<ContentItem> items = parseItems(feed.getJSONArray("data"));
                    // commit writes synchronously, which happens here off the main thread.
                    activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                            .putString(isExit ? "exit_json" : "splash_json", text).commit();
                    // An empty or absent link leaves the earlier value in AppLinks untouched.
                    if (!TextUtils.isEmpty(feed.optString("ac_link"))) {
                        AppLinks.acLink = feed.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(feed.optString("privacy_link"))) {
                        AppLinks.privacyLink = feed.optString("privacy_link");
                    }
                    return items;
                } catch (Exception e) {
                    // Any failure, from the network, the JSON or the store, yields null rather
                    // than an exception.
                    return null;
                }
            }

            // Runs on the main thread; the activity must implement ContentLoadListener or the cast
            // throws.
            protected void onPostExecute(ArrayList<ContentItem> items) {
                ((ContentLoadListener) activity).onContentLoaded(items, isExit);
            }
        }.execute();
    }

    public ArrayList<ContentItem> parseItems(JSONArray array) throws JSONException {
        ArrayList<ContentItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each item needs all three string fields; one missing field fails the whole array
            // with JSONException, and an empty array gives an empty list.
            JSONObject item = array.getJSONObject(i);
            items.add(new ContentItem(item.getString("name"), item.getString("icon"), item.getString("link")));
        }
        return items;
    }
}
