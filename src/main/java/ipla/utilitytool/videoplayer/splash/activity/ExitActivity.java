/*
 * An exit screen, opened from SplashActivity's back press, that lists promoted items in a grid
 * with rate, close and more-apps controls. While resumed, it registers a NetworkChangeReceiver for
 * connectivity broadcasts. refreshContent shows the cached AppLinks.exitItems and asks
 * ContentLoader for fresh exit content when online, or rebuilds the list from stored JSON when
 * offline. Results arrive in onContentLoaded, which replaces the shared list and rebuilds the
 * grid. The rate dialog's exit button sets RESULT_OK, which SplashActivity takes as the signal to
 * finish as well.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.shimmer.ShimmerFrameLayout;

import adapter.ExitGridAdapter;
import cipher.StringCipher;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.splash.receiver.NetworkChangeReceiver;
import links.AppLinks;
import loader.ContentLoader;
import model.ContentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends AppCompatActivity implements ContentLoader.ContentLoadListener, View.OnClickListener {

    private ContentLoader contentLoader;
    private ExitGridAdapter gridAdapter;
    private GridView gridView;
    private GridLayoutManager gridLayoutManager;
    private LinearLayout moreAppsLayout;
    private NetworkChangeReceiver networkReceiver;
    private TextView rateButton;
    private TextView closeButton;

    /**
     * Only exit content is handled here. A null list becomes an empty one, so the size check in
     * refreshContent can always run.
     */
    public void onContentLoaded(ArrayList<ContentItem> items, boolean isExitContent) {
        if (isExitContent) {
            AppLinks.exitItems = items == null ? new ArrayList<>() : items;
            showGrid(AppLinks.exitItems);
        }
    }

    private void showGrid(ArrayList<ContentItem> items) {
        // A new adapter is built on each call, so the grid always shows exactly the list passed
        // in.
        this.gridView.setVisibility(View.VISIBLE);
        this.gridAdapter = new ExitGridAdapter(this, items);
        this.gridView.setAdapter(this.gridAdapter);
    }

    private void requestContent(boolean isExit) {
        // The flag chooses which of two encrypted strings is decrypted at call time. The same flag
        // goes back through onContentLoaded to say which kind of content arrived.
        this.contentLoader.loadContent(this, StringCipher.decrypt(!isExit ? "4DCC8D2571C4D37EB1D2196D54C1CB7C78AB9C1D562F63224993331EBCA508B2" : "A13557EC2B8507399228EFE49BE337649DD2D53AC0D5C36EDC2404BD25A9D163"), isExit);
    }

    private void initViews() {
        this.gridView = (GridView) findViewById(R.id.grid_view);
        // All three click targets route to onClick, which tells them apart by view id.
        this.rateButton = (TextView) findViewById(R.id.rate_app);
        this.rateButton.setOnClickListener(this);
        this.closeButton = (TextView) findViewById(R.id.btnClose);
        this.closeButton.setOnClickListener(this);
        this.moreAppsLayout = (LinearLayout) findViewById(R.id.more_apps);
        this.moreAppsLayout.setOnClickListener(this);
        ((ShimmerFrameLayout) findViewById(R.id.shimmer_view)).startShimmer();
    }

    private void showRateDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The later setLayout makes the dialog as big as the screen.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.rate_dialog_layout);
        dialog.getWindow().setLayout(displaymetrics.widthPixels, displaymetrics.heightPixels);
        dialog.setCanceledOnTouchOutside(true);
        // This listener swallows back, so the dialog closes by a touch outside or through btnExit,
        // which also finishes this activity with RESULT_OK.
        dialog.setOnKeyListener(new ExitDialogKeyListener(this));
        ((TextView)dialog.findViewById(R.id.btnExit)).setOnClickListener(
                new ExitDialogClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Left empty, so the back key does nothing on this screen; it closes through the close button
     * or the dialog's exit button.
     */
    public void onBackPressed() {
    }

    public void onClick(View view) {
        if (view.getId() == R.id.rate_app) {
            showRateDialog();
        } else if (view.getId() == R.id.btnClose) {
            finish();
        } else if (view.getId() == R.id.more_apps) {
            openMarketPage();
        }
    }

    /**
     * No content is requested here; the grid is filled only through showGrid, from refreshContent
     * or a loader callback.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_item_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.contentLoader = new ContentLoader();
        initViews();
        this.gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);

    }

    protected void onPause() {
        super.onPause();
        // This pairs with the registration in onResume, so the receiver only listens while the
        // screen is resumed.
        unregisterReceiver(this.networkReceiver);
    }

    protected void onResume() {
        super.onResume();
        // A new receiver is made on every resume, which matches the unregister in each onPause.
        this.networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Opens the store page for this app's own package. If no app handles the market scheme, the
     * caught exception shows a toast instead.
     */
    public void openMarketPage() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    public void refreshContent() {
        // Online: a non-empty cache is shown at once, then the fresh request replaces it when
        // onContentLoaded fires. Offline: the list is rebuilt from stored JSON.
        if (AppLinks.isOnline(this)) {
            if (AppLinks.exitItems.size() > 0) {
                showGrid(AppLinks.exitItems);
            }
            requestContent(true);
            return;
        }
        loadFromJson();
    }

    private void loadFromJson() {
        // JSON saved under the "exit_json" key; if it is empty or absent, nothing changes. An
        // empty "ac_link" or "privacy_link" keeps the current AppLinks value. If "data" is
        // missing, a JSONException skips the list and the grid, but links already read are kept.
        String jsonData = AppLinks.loadStoredJson(this, "exit_json");
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    AppLinks.acLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    AppLinks.privacyLink = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    AppLinks.exitItems = this.contentLoader.parseItems(jsonArray);
                } else {
                    AppLinks.exitItems = new ArrayList<>();
                }
                showGrid(AppLinks.exitItems);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
