/*
 * Hosts the app's main screen: a toolbar with a navigation drawer whose items swap video and
 * folder list fragments into R.id.container or open the Play Store, plus a background task that
 * loads all videos and folders into two shared static lists. onCreate wires the drawer and then
 * starts the first load, whose completion shows the folder list; later refreshes through
 * refreshMedia(true) only reload the lists. The "folders" and "open_folder" fragment tags tie
 * navigation to the back-button logic.
 */
package ipla.utilitytool.videoplayer.hdvideoplayer.Activities;

import app.ui.folders.FolderListFragment;
import app.ui.folders.VideoListFragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import ipla.utilitytool.videoplayer.hdvideoplayer.R;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.MediaLoader;
import ipla.utilitytool.videoplayer.hdvideoplayer.Utils.RefreshListener;

import links.AppLinks;
import models.FolderItem;
import models.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, RefreshListener {

    private NavigationView navigationView;
    /**
     * Shared media lists; each load replaces both with new lists rather than filling these ones,
     * and the folder list is left sorted by name.
     */
    public static List<FolderItem> folderList = new ArrayList<>();
    public static List<VideoItem> videoList = new ArrayList<>();
    /**
     * True between onPause and onResume.
     */
    public boolean paused;
    private ProgressBar progressBar;

    /**
     * Opens the store link from AppLinks; on a device with no app for the link, the user gets a
     * toast instead of a crash.
     */
    private void openPlayStore() {
        Uri uri = Uri.parse(AppLinks.playStoreUrl);
        Intent goToPlayStore = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToPlayStore);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Must run after setContentView, since it looks up the toolbar, drawer and navigation view;
     * the toggle keeps the drawer icon in step with the drawer state, and the activity becomes the
     * item listener.
     */
    private void setupDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * A new AsyncTask each time, since a task instance can run only once; fromUser decides whether
     * the folder list is put on screen when loading ends.
     */
    public void refreshMedia(boolean fromUser) {
        new LoadMediaTask().execute(fromUser);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Class fragmentClass;
        String tag = "";

        // Rate and share leave fragmentClass null, so newInstance below throws, the exception is
        // caught and printed, and the container and drawer stay as they are. An unknown id falls
        // back to the video list with an empty tag.
        switch (item.getItemId()) {
            case R.id.videos:
                fragmentClass = VideoListFragment.class;
                tag = "videos";
                break;
            case R.id.folders:
                fragmentClass = FolderListFragment.class;
                tag = "folders";
                break;
            case R.id.rate:
                fragmentClass = null;
                openPlayStore();
                break;
            case R.id.share:
                // Tries the store app first; without one, the ActivityNotFoundException falls back
                // to the store's web page for the same package.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName())));
                }

                fragmentClass = null;
                break;
            default:
                fragmentClass = VideoListFragment.class;
                break;
        }

        try {
            // Fragment classes are built by reflection, so each needs a public no-argument
            // constructor; the tag lets onBackPressed find the fragment later.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            getFragmentManager().beginTransaction().replace(R.id.container, fragment, tag).commit();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(Gravity.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Maps a tag to a menu position: "videos" checks item 2, "folders" item 1, "home" item 0; any
     * other tag changes nothing.
     */
    public void selectNavItem(String tag) {
        switch (tag) {
            case "videos":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(2).getItemId());
                break;

            case "folders":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(1).getItemId());
                break;

            case "home":
                navigationView.setCheckedItem(navigationView.getMenu().getItem(0).getItemId());
                break;
        }
    }

    public void setToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Back order: close an open drawer first; if no "folders" fragment exists, show the folder
        // list with a fade; if an "open_folder" fragment exists, remove the current fragment and
        // pop the back stack; otherwise the activity's default back runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (getFragmentManager().findFragmentByTag("folders") == null) {
                getFragmentManager().beginTransaction().setCustomAnimations(android.R.animator.fade_in, 0).replace(R.id.container, FolderListFragment.newInstance(), "folders").commit();
            } else {
                if (getFragmentManager().findFragmentByTag("open_folder") != null) {
                    getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentById(R.id.container)).commit();
                    getFragmentManager().popBackStack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setupDrawer();

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.INVISIBLE);

        // false, so the first completed load puts the folder list on screen.
        refreshMedia(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    /**
     * Inner task so it can reach progressBar and the fragment manager; onPreExecute shows the
     * spinner on the UI thread, doInBackground loads off it, and onPostExecute hides the spinner
     * again.
     */
    public class LoadMediaTask extends AsyncTask<Boolean, Void, Void> {

        boolean fromUserRefresh;

        @Override
        protected Void doInBackground(Boolean... booleans) {
            // Reads the first argument; refreshMedia always passes exactly one.
            fromUserRefresh = booleans[0];

            MediaLoader mediaLoader = new MediaLoader(MainActivity.this);
            videoList = mediaLoader.loadVideos();
            folderList = mediaLoader.loadFolders();

            // MediaTitleComparator orders folders by name.
            Collections.sort(folderList, new MediaTitleComparator(this));

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressBar.setVisibility(View.INVISIBLE);

            // Allowing state loss lets the list show even when loading ends after the activity
            // saved its state; a commit on a destroyed activity still throws and is dropped.
            if (!fromUserRefresh) {
                try {
                    getFragmentManager().beginTransaction().replace(R.id.container, FolderListFragment.newInstance(), "folders").commitAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
