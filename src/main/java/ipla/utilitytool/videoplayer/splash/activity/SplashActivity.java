/*
 * The hub screen reached after the splash. It shows a grid of promoted items, links to the privacy
 * page and the player, and an interstitial shown on entering the player. onCreate runs a one-time
 * remote task, prepares and loads the interstitial, asks for storage permissions when missing, and
 * sets up views. Content comes through refreshContent and onContentLoaded into the shared AppLinks
 * splash and exit lists. Back opens ExitActivity for a result, and RESULT_OK from it closes this
 * screen too. A connectivity receiver is registered only between onResume and onPause.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import adapter.SplashGridAdapter;
import cipher.StringCipher;
import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.MainActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.splash.receiver.NetworkChangeReceiver;
import links.AppLinks;
import loader.ContentLoader;
import model.ContentItem;
import task.RemoteFetchTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements ContentLoader.ContentLoadListener, View.OnClickListener {
	/**
	 * Static preference handles, assigned in runFirstLaunchTask.
	 */
	static SharedPreferences.Editor prefsEditor;
	static SharedPreferences appPrefs;
	/**
	 * The "gm" preference value: "" means never set, "0" means the task is pending, and "1" means
	 * it has run.
	 */
	String gmFlag;
	private GridView gridView;
    private GridLayoutManager gridLayoutManager;
	private SplashGridAdapter gridAdapter;
	private ContentLoader contentLoader;
	private NetworkChangeReceiver networkReceiver;
	/**
	 * Not assigned in this class, so it keeps the default 0, and the first-run check depends only
	 * on the gm flag.
	 */
	private int firstRunState;
	private LinearLayout webLinkLayout, mainLayout;
	int permissionRequestCode = 1;
	String[] requiredPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private InterstitialAd interstitialAd;


	public void onContentLoaded(ArrayList<ContentItem> items, boolean isExitContent) {
		// Exit content is only cached here, for ExitActivity to show; only splash content rebuilds
		// this grid.
		if (isExitContent) {
			AppLinks.exitItems = items == null ? new ArrayList<>() : items;
			return;
		}
		AppLinks.splashItems = items == null ? new ArrayList<>() : items;
		showGrid(AppLinks.splashItems);
	}

	private void showGrid(ArrayList<ContentItem> items) {
		this.gridView.setVisibility(View.VISIBLE);
		this.gridAdapter = new SplashGridAdapter(this, items);
		this.gridView.setAdapter(this.gridAdapter);
	}

	private void requestContent(boolean isExit) {
		this.contentLoader.loadContent(this, StringCipher.decrypt(!isExit ? "4DCC8D2571C4D37EB1D2196D54C1CB7C78AB9C1D562F63224993331EBCA508B2" : "A13557EC2B8507399228EFE49BE337649DD2D53AC0D5C36EDC2404BD25A9D163"), isExit);
	}

	public static boolean hasPermissions(Context context, String... permissions) {
		// Below API 23, or with a null argument, this reports true.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	private void runFirstLaunchTask(String input) {
		// On a fresh install, gm is "" and becomes "0". When online, the task runs and gm becomes
		// "1", so later launches skip it. If the device is offline, gm stays "0" and the task runs
		// on the next online launch. If execute throws, gm is left at "0" for a retry.
		appPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		this.gmFlag = appPrefs.getString("gm", "");
		if (this.firstRunState == 0 && this.gmFlag.equals("")) {
			SharedPreferences.Editor editor = appPrefs.edit();
			editor.putString("gm", "0");
			editor.commit();
			this.gmFlag = appPrefs.getString("gm", "");
		}
		if (AppLinks.isOnline(this)) {
			try {
				if (this.gmFlag.equals("0")) {
					new RemoteFetchTask(getApplicationContext()).execute(input);
					prefsEditor = appPrefs.edit();
					prefsEditor.putString("gm", "1");
					prefsEditor.commit();
				}
			} catch (Exception e) {
			}
		}
	}

	private void initViews() {
		this.gridView = (GridView) findViewById(R.id.grid_view);
		this.webLinkLayout = (LinearLayout) findViewById(R.id.web_link_layout);
		this.webLinkLayout.setOnClickListener(this);
		this.mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		this.mainLayout.setOnClickListener(this);
		((ShimmerFrameLayout) findViewById(R.id.shimmer_view)).startShimmer();
		((ShimmerFrameLayout) findViewById(R.id.shimmer_main)).startShimmer();
	}

	/**
	 * This must run before loadAd, which does nothing while interstitialAd is null.
	 */
	public void initAd(Context context) {
		this.interstitialAd = new InterstitialAd(context);
		this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit));
		this.interstitialAd.setAdListener(new InterstitialCallback(this));
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is set by ExitDialogClickListener. 1010 matches the request made in
		// onBackPressed.
		if (resultCode == RESULT_OK && requestCode == 1010) {
			finish();
		}
	}

	public void onBackPressed() {
		// Request code 1010 is the one onActivityResult checks before finishing.
		startActivityForResult(new Intent(this, ExitActivity.class), 1010);
	}

	public void onClick(View view) {
		if (view.getId() ==  R.id.web_link_layout) {
			startActivity(new Intent(this, WebActivity.class));
		} else if (view.getId() == R.id.main_layout) {
			// The player starts first, and the ad shows over it only if one has already loaded; no
			// new ad is requested afterward.
			startActivity(new Intent(this, MainActivity.class));
			showAd();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		runFirstLaunchTask(getResources().getString(R.string.default_web_client_id));
		// initAd comes before loadAd so there is an ad object to load.
		initAd(this);
		loadAd();
		// Permissions are requested only when at least one of the two is not granted.
		if (!hasPermissions(this, this.requiredPermissions)) {
			ActivityCompat.requestPermissions(this, this.requiredPermissions, this.permissionRequestCode);
		}
		this.contentLoader = new ContentLoader();
		initViews();
		this.gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
	}

	protected void onPause() {
		super.onPause();
		unregisterReceiver(this.networkReceiver);
	}

	protected void onResume() {
		super.onResume();
		this.networkReceiver = new NetworkChangeReceiver(this);
		registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void loadAd() {
		if (this.interstitialAd != null) {
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public void refreshContent() {
		// Online: a non-empty splash cache is shown at once and fresh splash content is requested.
		// Exit content is fetched as well, but only while the exit cache is empty. Offline: the
		// stored "splash_json" is used.
		if (AppLinks.isOnline(this)) {
			if (AppLinks.splashItems.size() > 0) {
				showGrid(AppLinks.splashItems);
			}
			requestContent(false);
			if (AppLinks.exitItems.size() <= 0) {
				requestContent(true);
			}
			return;
		}
		loadFromJson();
	}

	private void loadFromJson() {
		// This mirrors ExitActivity's loader but for splash content: empty links keep their
		// current values, and a missing "data" array skips the list and the grid.
		String jsonData = AppLinks.loadStoredJson(this, "splash_json");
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
					AppLinks.splashItems = this.contentLoader.parseItems(jsonArray);
				} else {
					AppLinks.splashItems = new ArrayList<>();
				}
				showGrid(AppLinks.splashItems);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public void showAd() {
		// Does nothing when no ad has loaded; the ad is not retried here.
		if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
			this.interstitialAd.show();
		}
	}
}
