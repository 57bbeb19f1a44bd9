package links;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import model.ContentItem;

/**
 * The feed's items and links shared by the splash and exit screens, and the app's store page.
 */
public class AppLinks {
    public static ArrayList<ContentItem> splashItems = new ArrayList<>();
    public static ArrayList<ContentItem> exitItems = new ArrayList<>();
    public static String acLink;
    public static String privacyLink;
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=ipla.utilitytool.videoplayer.hdvideoplayer";

    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The feed text ContentLoader stored under key, or "" when none.
     */
    public static String loadStoredJson(Context context, String key) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(key, "");
    }
}
