/*
 * Shows a bowling table built from the statistics feed. After the fragment's transition,
 * loadMostWickets reads the cached JSON stored under AppConstants.statistics, turns each entry of
 * its MOST WICKETS array into a MostWicketPlayer, and hands the list to MostWicketAdapter for the
 * ListView. onCreateView must run first, because it assigns listView and wires the back icon;
 * onCreateAnimation then decides when the list is filled. Nothing is fetched here, so the table
 * shows only what is already saved in preferences.
 */
package com.BelveDex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.model.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsMostWicketFragment extends Fragment {

    /**
     * Null until onCreateView runs. A load before that fails at setAdapter and ends in the catch,
     * so no list appears.
     */
    ListView listView;

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // When the base class supplies no animation, the resource id nextAnim from the
        // transaction's custom animations is loaded instead. A value of 0 means the transaction
        // set none, so nothing is loaded.
        Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
        if (animation == null && nextAnim != 0) {
            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        if (animation != null) {
            // The list is filled once the transition animation has finished
            animation.setAnimationListener(new Animation.AnimationListener() {
                // The listener is attached whether this fragment is entering or leaving, so the
                // list is also rebuilt when a slide-out finishes.
                public void onAnimationEnd(Animation animation) {
                    loadMostWickets();
                }

                public void onAnimationRepeat(Animation animation) {}

                public void onAnimationStart(Animation animation) {}
            });
        } else if (enter) {
            // With no animation, the list is loaded at once, but only when entering. A fragment
            // leaving without an animation loads nothing.
            loadMostWickets();
        }

        return animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.statistics_most_wicket, container, false);
        AdView mAdView = (AdView)rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        listView = (ListView)rootView.findViewById(R.id.listview);

        rootView.findViewById(R.id.iv_iamge).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the instance that was added under the tag StatisticsMostWicketFragment,
                // then pops the back stack. If the fragment was added under a different tag,
                // findFragmentByTag returns null here.
                FragmentTransaction fts = getFragmentManager().beginTransaction();
                fts.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
                StatisticsMostWicketFragment tf =
                    (StatisticsMostWicketFragment)getFragmentManager().findFragmentByTag("StatisticsMostWicketFragment");
                fts.remove(tf);
                fts.commit();

                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    public void loadMostWickets() {
        try {
            // Missing or malformed cached text makes the JSONObject constructor throw, and the
            // catch below then leaves the list without an adapter.
            String data =
                Prefs.getPref(String.valueOf(AppConstants.statistics),
                              "", getActivity());
            JSONObject jsonObj = new JSONObject(data);
            // The expected shape is an object whose result array holds, at index 0, an object with
            // a MOST WICKETS array of bowler objects. Only that first result entry is read.
            JSONArray jsonArray = jsonObj.getJSONArray("result");
            jsonObj = jsonArray.getJSONObject(0);
            jsonArray = jsonObj.getJSONArray("MOST WICKETS");
            ArrayList<MostWicketPlayer> mostWicketList = new ArrayList<MostWicketPlayer>();
            // Each bowler needs all seven keys. getString returns a number's text as well, but it
            // throws on a missing key, which aborts the whole list rather than skipping one row.
            // An empty array still sets an adapter, which gives an empty list.
            for (int i = 0; i < jsonArray.length(); i++) {
                MostWicketPlayer mostRunsPlayer = new MostWicketPlayer();
                jsonObj = jsonArray.getJSONObject(i);
                mostRunsPlayer.playerName =
                        jsonObj.getString("player");
                mostRunsPlayer.match =
                        jsonObj.getString("match");
                mostRunsPlayer.runs =
                        jsonObj.getString("runs");
                mostRunsPlayer.overs =
                        jsonObj.getString("overs");
                mostRunsPlayer.wickets =
                        jsonObj.getString("wickets");
                mostRunsPlayer.maidens =
                        jsonObj.getString("maidens");
                mostRunsPlayer.economyRate =
                        jsonObj.getString("er");
                mostWicketList.add(mostRunsPlayer);
            }
            // Each call builds a new adapter over a fresh list, so repeated loads replace the rows
            // rather than append to them.
            MostWicketAdapter adapter =
                new MostWicketAdapter(getActivity(), R.layout.statistics_most_wicket_custom, mostWicketList);
            listView.setAdapter(adapter);

        } catch (Exception e) {
        }
    }

    /**
     * Binds MostWicketPlayer rows to the statistics_most_wicket_custom layout. It keeps the same
     * list it gives ArrayAdapter, so getView can index that list by position.
     */
    public class MostWicketAdapter extends ArrayAdapter<MostWicketPlayer> {

        int layoutResource;
        ArrayList<MostWicketPlayer> items;

        public MostWicketAdapter(Context context, int layoutResource,
                                 ArrayList<MostWicketPlayer> items) {
            super(context, layoutResource, items);
            this.layoutResource = layoutResource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            TextView matchView;
            TextView nameView;
            TextView oversView;
            TextView wicketsView;
            TextView runsView;
            TextView maidensView;
            TextView economyView;

            MostWicketViewHolder mostRunsHolder = null;

            // Only a freshly inflated row looks up its seven TextViews. They are cached in a
            // MostWicketViewHolder stored as the row's tag, so a recycled convertView skips
            // findViewById. A recycled row must therefore come from this same layout.
            if (row == null) {
                mostRunsHolder = new MostWicketViewHolder();

                // getActivity() is null when the fragment is detached, so the fragment must be
                // attached to inflate a row.
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(layoutResource, parent, false);

                nameView = (TextView)row.findViewById(R.id.player_name);
                matchView = (TextView)row.findViewById(R.id.text_m);
                oversView = (TextView)row.findViewById(R.id.text_over);
                wicketsView = (TextView)row.findViewById(R.id.text_wkt);
                runsView = (TextView)row.findViewById(R.id.text_run);
                maidensView = (TextView)row.findViewById(R.id.text_maiden);
                economyView = (TextView)row.findViewById(R.id.text_er);

                mostRunsHolder.nameView = nameView;
                mostRunsHolder.matchView = matchView;
                mostRunsHolder.oversView = oversView;
                mostRunsHolder.wicketsView = wicketsView;
                mostRunsHolder.runsView = runsView;
                mostRunsHolder.maidensView = maidensView;
                mostRunsHolder.economyView = economyView;

                assert row != null;
                row.setTag(mostRunsHolder);
            } else {
                mostRunsHolder = (MostWicketViewHolder)row.getTag();
            }

            // Every field is rebound on each call, which overwrites whatever a recycled row showed
            // for an earlier position.
            MostWicketPlayer mwPlayer = items.get(position);
            mostRunsHolder.nameView.setText(mwPlayer.playerName);
            mostRunsHolder.matchView.setText(mwPlayer.match);
            mostRunsHolder.oversView.setText(mwPlayer.overs);
            mostRunsHolder.wicketsView.setText(mwPlayer.wickets);
            mostRunsHolder.runsView.setText(mwPlayer.runs);
            mostRunsHolder.maidensView.setText(mwPlayer.maidens);
            mostRunsHolder.economyView.setText(mwPlayer.economyRate);

            return row;
        }
    }

    /**
     * Holds one bowler. Every value stays as the text from the feed; no number is parsed or
     * formatted.
     */
    public class MostWicketPlayer {

        public String playerName;
        public String match;
        public String runs;
        public String overs;
        public String wickets;
        public String maidens;
        public String economyRate;

    }

    /**
     * Unlike the adapter and player classes, this class is static, so it holds no reference to the
     * fragment instance.
     */
    static class MostWicketViewHolder {

        TextView nameView;
        TextView matchView;
        TextView oversView;
        TextView wicketsView;
        TextView runsView;
        TextView maidensView;
        TextView economyView;

    }
}
