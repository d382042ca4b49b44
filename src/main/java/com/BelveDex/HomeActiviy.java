/*
 * Hosts the main screen: a header, a progress bar, a navigation drawer and a content container,
 * with StartApp ads tied to the activity lifecycle. Both the first launch and each drawer
 * selection run LoadFragmentTask with a position. The task clears the back stack, swaps the
 * matching fragment into R.id.container on the main thread, then sets the header title and shows
 * an ad. The case numbers in loadFragment must match the order of the items
 * NavigationDrawerFragment adds to its list.
 */
package com.BelveDex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class HomeActiviy extends FragmentActivity implements
        NavigationDrawerFragment.NavigationDrawerCallbacks {

    TextView headerText;
    ProgressBar progressBar;
    ImageView btnDrawer;
    DrawerLayout drawerLayout;
    StartAppAd startAppAd;
    private NavigationDrawerFragment navigationDrawerFragment;

    @Override
    public void onResume() {
        super.onResume();
        // startAppAd is created in onCreate, which runs before onResume, so it is set here.
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the layout is set and before the StartAppAd below is
        // built.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID",true);
        setContentView(R.layout.home_activity);

        startAppAd = new StartAppAd(this);

        headerText = (TextView) findViewById(R.id.header_text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // The drawer fragment is declared in the layout, so it exists once setContentView returns.
        // setUp hands it the DrawerLayout, without which it cannot close itself or report a
        // selection.
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationDrawerFragment.setUp(R.id.navigation_drawer, drawerLayout);
        btnDrawer = (ImageView) findViewById(R.id.btn_drawwer);
        // The header button toggles the left drawer: it closes the drawer when open and opens it
        // otherwise.
        btnDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawers();
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        // Position 0 opens the live score screen at start.
        new LoadFragmentTask().execute(0);

    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        new LoadFragmentTask().execute(position);
    }

    /**
     * popBackStack is asynchronous, so the entry count does not change during the loop and one pop
     * is queued per entry. With zero entries nothing is queued.
     */
    public void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack, the ad SDK sees the back press and then the default handling
        // closes the activity. Otherwise only the top entry is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            startAppAd.onBackPressed();
            super.onBackPressed();
        } else
            getSupportFragmentManager().popBackStack();
    }

    public void showProgress(boolean isOn) {
        if (isOn)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);

    }

    /**
     * The AsyncTask steps wrap the fragment swap: onPreExecute shows the progress bar,
     * doInBackground posts the swap to the UI thread, and onPostExecute sets the title, shows and
     * reloads the ad, and hides the bar.
     */
    public class LoadFragmentTask extends AsyncTask<Integer, Void, Void> {

        /**
         * Written by loadFragment and read by onLoadFinished. It stays empty for a position with
         * no matching case.
         */
        String title = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(true);
        }

        /**
         * The runnable is queued on the main looper before doInBackground returns. It therefore
         * runs ahead of onPostExecute, and title is set by the time onLoadFinished reads it.
         */
        @Override
        protected Void doInBackground(final Integer... param) {
            // the fragment manager is used on the main thread only
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadFragment(param);
                }
            });
            return null;
        }

        protected Void loadFragment(Integer... param) {
            FragmentManager fm = getSupportFragmentManager();
            clearBackStack();
            // Case numbers are drawer positions. For example, position 8 sets the history title
            // and puts a HistoryFragment in the container. A position outside 0 to 11 commits
            // nothing, so the old fragment stays and the header is cleared.
            switch (param[0]) {

                case 0:
                    title = getResources().getString(R.string.live_score);
                    // No transaction here calls addToBackStack, so switching sections adds no back
                    // stack entries. Only the live score fragment is given a tag.
                    fm.beginTransaction()
                            .replace(R.id.container, new LiveScoreFragment(),
                                    "LiveScoreFragment").commit();
                    break;
                case 1:
                    title = getResources().getString(R.string.next_match);
                    fm.beginTransaction().replace(R.id.container, new ScheduleFragment()).commit();

                    break;
                case 2:
                    title = getResources().getString(R.string.previous_match);
                    fm.beginTransaction().replace(R.id.container, new PastMatchesFragment()).commit();

                    break;
                case 3:
                    title = getResources().getString(R.string.schedule);
                    fm.beginTransaction().replace(R.id.container, new ScheduleFragment2()).commit();

                    break;
                case 4:
                    title = getResources().getString(R.string.point_table);
                    fm.beginTransaction().replace(R.id.container, new PointTableFragment()).commit();

                    break;
                case 5:
                    title = getResources().getString(R.string.teams);
                    fm.beginTransaction().replace(R.id.container, new TeamsFragment()).commit();
                    break;

                case 6:
                    title = getResources().getString(R.string.venues);
                    fm.beginTransaction().replace(R.id.container, new InningsFragment()).commit();
                    break;
                case 7:
                    title = getResources().getString(R.string.statistics);
                    fm.beginTransaction().replace(R.id.container, new StatisticsFragment()).commit();
                    break;
                case 8:
                    title = getResources().getString(R.string.history);
                    fm.beginTransaction().replace(R.id.container, new HistoryFragment()).commit();
                    break;
                case 9:
                    title = getResources().getString(R.string.news);
                    fm.beginTransaction().replace(R.id.container, new NewsFragment()).commit();
                    break;
                case 10:
                    title = getResources().getString(R.string.photo);
                    fm.beginTransaction().replace(R.id.container, new PhotoFragment()).commit();
                    break;
                case 11:
                    title = getResources().getString(R.string.video);
                    fm.beginTransaction().replace(R.id.container, new VideoFragment()).commit();
                    break;

            }

            return null;
        }

        /**
         * Runs on the main thread through onPostExecute. headerText is checked for null because
         * findViewById returns null when the layout lacks that id.
         */
        protected void onLoadFinished(Void result) {
            super.onPostExecute(result);
            if (headerText != null)
                headerText.setText(title);
            startAppAd.showAd();
            startAppAd.loadAd();
            showProgress(false);
        }

        @Override
        protected void onPostExecute(Void result) {

            onLoadFinished(result);

        }

    }

}
