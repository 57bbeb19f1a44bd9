/*
 * Robolectric tests for the splash flow. SplashScreen hands off to SplashActivity, which fills a
 * grid from feed JSON (stored or fetched) and opens links, the privacy WebActivity, the player
 * library and, for a result, ExitActivity. Every helper works on one Application: online() sets
 * the shadow network state, store() writes feed JSON to the package-named preferences, and
 * refresh() broadcasts a connectivity change and drains the main looper. setUp clears the static
 * AppLinks state and runs AsyncTasks inline, so each test starts empty and loads finish
 * synchronously. The loader test serves feeds from a local HTTP server on a free port.
 */
package ipla.utilitytool.videoplayer.splash.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ipla.utilitytool.videoplayer.hdvideoplayer.Activities.MainActivity;
import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import links.AppLinks;
import loader.ContentLoader;
import model.ContentItem;

@RunWith(RobolectricTestRunner.class)
public class SplashModuleTest {
    /**
     * FEED has one item, "A", linking to LINK, plus the "ac" and privacy links, so tests expect
     * one grid cell and compare tapped data strings with LINK.
     */
    static final String LINK = "https://a.example/", PRIVACY = "https://p.example/privacy",
            FEED = "{\"ac_link\":\"ac\",\"privacy_link\":\"" + PRIVACY
                    + "\",\"data\":[{\"name\":\"A\",\"icon\":\"\",\"link\":\"" + LINK + "\"}]}";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // AsyncTask bodies then run on the calling thread, so a load has finished when the looper
        // is idled; otherwise the results would still be pending when the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // AppLinks fields are static and outlive each activity. Resetting them keeps one test's
        // items or links out of the next; a leftover non-empty exitItems, for example, would skip
        // a fetch.
        AppLinks.splashItems = new ArrayList<>();
        AppLinks.exitItems = new ArrayList<>();
        AppLinks.privacyLink = AppLinks.acLink = null;
    }

    void online(boolean on) {
        // A null active network makes the device look offline; the CONNECTED info makes it look
        // online.
        shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(on
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true) : null);
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; the file is named after the package, where the activities read
        // "splash_json", "exit_json" and "gm".
        return app.getSharedPreferences(app.getPackageName(), 0);
    }

    void store(String key, String json) {
        // commit() writes synchronously, so the next refresh or activity start sees the value.
        prefs().edit().putString(key, json).commit();
    }

    void refresh() {
        // The broadcast reaches the activity's connectivity receiver only once the looper runs;
        // idle() then drains the receiver and any UI updates it posts.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
    }

    SplashActivity splash() {
        // setup() drives the activity through create, start, resume and visible, so its views and
        // receivers exist.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.grid_view);
    }

    static String tapFirst(Activity a) {
        // Builds the first cell's view and clicks it; the shadow records the started Intent, whose
        // data Uri is returned. If nothing started, getDataString throws.
        grid(a).getAdapter().getView(0, null, grid(a)).performClick();
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void launchOpensSplashActivity2sAfterNoFill() {
        SplashScreen s = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Idling 1999 ms and then 1 ms more pins the handoff to exactly the 2000 ms mark.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(s).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(SplashActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void gridOfflineFromStoredJsonOnlineFromLoader() {
        store("splash_json", FEED);
        online(false);
        SplashActivity a = splash();
        refresh();
        assertEquals(View.VISIBLE, grid(a).getVisibility());
        assertEquals(1, grid(a).getAdapter().getCount());
        // Online the hidden address fails: an empty grid; a non-empty exit list is not fetched again.
        ArrayList<ContentItem> exit = AppLinks.exitItems = AppLinks.splashItems;
        online(true);
        refresh();
        assertEquals(0, grid(a).getAdapter().getCount());
        // While exitItems is non-empty, an online refresh keeps the same list; once it is replaced
        // by an empty one, the next refresh assigns a new list.
        assertSame(exit, AppLinks.exitItems);
        exit = AppLinks.exitItems = new ArrayList<>();
        refresh();
        assertNotSame(exit, AppLinks.exitItems);
    }

    @Test
    public void gridTapOpensLink() {
        store("splash_json", FEED);
        online(false);
        SplashActivity a = splash();
        refresh();
        assertEquals(LINK, tapFirst(a));
        // With checkActivities(true), startActivity throws when no activity resolves the Intent,
        // so the second click reaches the toast fallback.
        shadowOf(app).checkActivities(true);
        grid(a).getAdapter().getView(0, null, grid(a)).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void privacyRowOpensWebActivity() {
        store("splash_json", FEED);
        online(false);
        SplashActivity a = splash();
        refresh();
        a.findViewById(R.id.web_link_layout).performClick();
        WebActivity w = Robolectric.buildActivity(WebActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        WebView v = w.findViewById(R.id.webView);
        assertEquals(PRIVACY, shadowOf(v).getLastLoadedUrl());
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; the test checks that the description is shown as
        // a toast.
        shadowOf(v).getWebViewClient().onReceivedError(v, -2, "net error", PRIVACY);
        assertEquals("net error", ShadowToast.getTextOfLatestToast());
        // android.R.id.home is the action bar's Up item, which finishes the page.
        w.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(w.isFinishing());
    }

    @Test
    public void webLinkRule() {
        WebActivity w = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebViewClientImpl c = new WebViewClientImpl(w);
        // Lowercase http and https URLs stay in the WebView (false) and start nothing.
        assertFalse(c.shouldOverrideUrlLoading(null, "http://x.example/"));
        assertFalse(c.shouldOverrideUrlLoading(null, "https://x.example/"));
        assertNull(shadowOf(w).getNextStartedActivity());
        for (String url : new String[]{"mailto:a@x.example", "HTTP://x.example/"}) {
            assertTrue(c.shouldOverrideUrlLoading(null, url));
            assertEquals(url, shadowOf(w).getNextStartedActivity().getDataString());
        }
        shadowOf(app).checkActivities(true);
        // Even when no activity resolves the URL, the call returns true and the activity stays
        // open.
        assertTrue(c.shouldOverrideUrlLoading(null, "nothing-opens:this"));
        assertFalse(w.isFinishing());
    }

    @Test
    public void mainRowOpensPlayerLibrary() {
        SplashActivity a = splash();
        a.findViewById(R.id.main_layout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstLaunchFlagAndPermissions() {
        online(false);
        SplashActivity a = splash();
        // On first launch offline, "gm" is stored as "0" and both storage permissions are
        // requested; online with permissions granted, it becomes "1" and no request is made.
        assertEquals("0", prefs().getString("gm", null));
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        online(true);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        a = splash();
        assertEquals("1", prefs().getString("gm", null));
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void backOpensExitScreen() {
        store("exit_json", FEED);
        online(false);
        SplashActivity a = splash();
        a.onBackPressed();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // SplashActivity starts ExitActivity for a result; this request code is the one the result
        // is later delivered with.
        assertEquals(1010, r.requestCode);
        ExitActivity e = Robolectric.buildActivity(ExitActivity.class, r.intent).setup().get();
        refresh();
        assertEquals(LINK, tapFirst(e));
        // Back on the exit screen does not finish it; isFinishing stays false until btnExit is
        // clicked.
        e.onBackPressed();
        e.findViewById(R.id.more_apps).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(e).getNextStartedActivity().getDataString());
        shadowOf(app).checkActivities(true);
        e.findViewById(R.id.more_apps).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        e.findViewById(R.id.rate_app).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // True only when the key listener swallows back (Robolectric would not close the dialog anyway).
        assertTrue(d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(d.isShowing());
        assertFalse(e.isFinishing());
        // btnExit sets RESULT_OK and finishes. Delivering that result to the splash makes the
        // splash finish too, while btnClose in the next test leaves it open.
        d.findViewById(R.id.btnExit).performClick();
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitCloseLeavesSplashOpen() {
        SplashActivity a = splash();
        a.onBackPressed();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        ExitActivity e = Robolectric.buildActivity(ExitActivity.class, r.intent).setup().get();
        e.findViewById(R.id.btnClose).performClick();
        assertTrue(e.isFinishing());
        // The code that btnClose set is passed on; the splash stays open for it.
        shadowOf(a).receiveResult(r.intent, shadowOf(e).getResultCode(), null);
        assertFalse(a.isFinishing());
    }

    @Test
    public void loaderParsesStoresAndFails() throws Exception {
        // Port 0 asks the system for a free port, and backlog 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // Any path other than /feed gets JSON without "data", which the loader treats as a
            // failure.
            byte[] b = (x.getRequestURI().getPath().equals("/feed") ? FEED : "{\"privacy_link\":\"x\"}").getBytes("UTF-8");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            // Closing the exchange ends the response, so the loader's read completes.
            x.close();
        });
        server.start();
        try {
            online(false);
            SplashActivity a = splash();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            new ContentLoader().loadContent(a, base + "/feed", false);
            shadowOf(getMainLooper()).idle();
            assertEquals(1, grid(a).getAdapter().getCount());
            assertEquals("A", AppLinks.splashItems.get(0).name);
            assertEquals(FEED, prefs().getString("splash_json", null));
            assertEquals(PRIVACY, AppLinks.privacyLink);
            assertEquals("ac", AppLinks.acLink);
            // A feed without "data" is a failure: null items, nothing stored, links kept.
            new ContentLoader().loadContent(a, base + "/nodata", false);
            shadowOf(getMainLooper()).idle();
            assertEquals(0, grid(a).getAdapter().getCount());
            assertEquals(FEED, prefs().getString("splash_json", null));
            assertEquals(PRIVACY, AppLinks.privacyLink);
        } finally {
            // stop(0) shuts down at once. Being in finally, it frees the port even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void storedJsonFallbacks() {
        online(false);
        SplashActivity a = splash();
        refresh();
        // Offline with no stored JSON, the grid is given no adapter at all.
        assertNull(grid(a).getAdapter());
        store("splash_json", FEED);
        refresh();
        // Empty links keep the old ones; without "data" the items stay.
        store("splash_json", "{\"privacy_link\":\"\",\"ac_link\":\"n\"}");
        refresh();
        assertEquals(PRIVACY, AppLinks.privacyLink);
        assertEquals("n", AppLinks.acLink);
        assertEquals(1, grid(a).getAdapter().getCount());
        // An explicit empty "data" array replaces the items, leaving zero cells.
        store("splash_json", "{\"data\":[]}");
        refresh();
        assertEquals(0, grid(a).getAdapter().getCount());
    }
}
