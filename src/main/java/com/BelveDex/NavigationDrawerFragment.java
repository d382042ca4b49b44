/*
 * Builds the navigation drawer list and reports the chosen position to its host activity. onAttach
 * requires the host to implement NavigationDrawerCallbacks. The host must also call setUp with the
 * DrawerLayout, because selectItem closes the drawer and fires the callback only when that layout
 * is set. A tap records the position, closes the drawer, and 400 ms later checks the row and calls
 * onNavigationDrawerItemSelected. The selected position survives recreation through the saved
 * instance state.
 */
package com.BelveDex;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks callbacks;

    /**
     * The drawer's own view, found by id in setUp and passed to closeDrawer to say which drawer to
     * close.
     */
    private View fragmentContainerView;

    /**
     * Restored in onCreate, saved in onSaveInstanceState, and used to check a row when the list is
     * built.
     */
    private int currentSelectedPosition = 0;

    private android.support.v4.widget.DrawerLayout drawerLayout;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a new instance setUp has not run yet, so drawerLayout is null and the selectItem call
        // below only records the position without firing the callback.
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState.
            currentSelectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");

        }

        // Select either the default item (0) or the
        // last selected item.
        selectItem(currentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root of the layout is itself the ListView, so the inflated view is cast directly and
        // returned as the fragment's view.
        listView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        // This order is the position contract with HomeActiviy.LoadFragmentTask. Index 0 is live
        // score and index 11 is video, matching cases 0 to 11, so moving an entry would open a
        // different screen.
        ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>();
        drawerItems.add(new DrawerItem(R.drawable.livescore_icon, R.string.live_score));
        drawerItems.add(new DrawerItem(R.drawable.nextmatch, R.string.next_match));
        drawerItems.add(new DrawerItem(R.drawable.livescore_icon, R.string.previous_match));
        drawerItems.add(new DrawerItem(R.drawable.schedule_icon, R.string.schedule));
        drawerItems.add(new DrawerItem(R.drawable.pointtable_icon, R.string.point_table));
        drawerItems.add(new DrawerItem(R.drawable.teams_icon, R.string.teams));
        drawerItems.add(new DrawerItem(R.drawable.venues_icon, R.string.venues));
        drawerItems.add(new DrawerItem(R.drawable.statistics_icon, R.string.statistics));
        drawerItems.add(new DrawerItem(R.drawable.history_icon, R.string.history));
        drawerItems.add(new DrawerItem(R.drawable.news_icon, R.string.news));
        drawerItems.add(new DrawerItem(R.drawable.photo_icon, R.string.photo));
        drawerItems.add(new DrawerItem(R.drawable.video_icon, R.string.video));
        listView.setAdapter(new DrawerAdapter(getActivity(), R.layout.drawer_custom, drawerItems));
        // Marks the restored or default row as checked without firing a selection.
        listView.setItemChecked(currentSelectedPosition, true);
        return listView;
    }


    /**
     * Users of this fragment must call this method to set up the
     * navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // getActivity is used here, so this must run after the fragment is attached. Until it
        // runs, selections fire no callback.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    /**
     * With no DrawerLayout this only stores the position. Otherwise the drawer closes at once, and
     * the row check and callback run 400 ms later. Null checks inside cover the list view or host
     * being gone by then.
     */
    private void selectItem(int position) {
        currentSelectedPosition = position;
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(fragmentContainerView);
            final int _position = position;

            // new Handler() binds to the calling thread's looper, which is the main thread for
            // calls from onCreate and the item click listener.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listView != null) {
                        listView.setItemChecked(_position, true);
                    }
                    if (callbacks != null) {
                        callbacks.onNavigationDrawerItemSelected(_position);
                    }
                }
            }, 400);

        }

    }

    /**
     * Fails at attach time, with a clearer message, if the host does not implement the interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a delayed selection runnable firing after detach does not call into the
        // old activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_navigation_drawer_position", currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
    }


    /**
     * Both values are resource ids, a drawable and a string, not the image or text itself.
     */
    public class DrawerItem {
        int iconRes = 0;
        int titleRes = 0;
        public DrawerItem(int icon, int title){
            iconRes = icon;
            titleRes = title;
        }
    }

    static class DrawerViewHolder {
        ImageView icon;
        TextView title;
    }

    /**
     * Uses the same holder pattern as the history list: each inflated row's views are looked up
     * once and reused through the tag.
     */
    public class DrawerAdapter extends ArrayAdapter<DrawerItem> {
        int layoutId;
        ArrayList<DrawerItem> items;

        public DrawerAdapter(Context context, int resourceId,
                             ArrayList<DrawerItem> data) {
            super(context, resourceId, data);
            this.layoutId = resourceId;
            items = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DrawerViewHolder holder = null;
            if (convertView == null) {
                holder = new DrawerViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(layoutId, parent, false);
                assert convertView != null;
                holder.icon = (ImageView) convertView.findViewById(R.id.image_drawer);
                holder.title = (TextView) convertView.findViewById(R.id.drawer_text);
                convertView.setTag(holder);
            } else {
                holder = (DrawerViewHolder) convertView.getTag();
            }
            DrawerItem item = items.get(position);
            holder.icon.setImageResource(item.iconRes);
            // titleRes is a string resource id, resolved to text on each bind.
            holder.title.setText(getResources().getString(item.titleRes));
            return convertView;
        }
    }
}
