/*
 * Lists all teams with their flag and three rankings, and opens a team's players on tap.
 * onCreateView fills the list through loadTeams from XML cached under AppConstants.teamsId. It
 * then starts a YqlRequestTask for the teams query, passing false when the cache produced an
 * adapter and true when it did not. TeamAdapter binds each Match2 row and loads its flag through
 * the shared ImageLoader while a CustomSeekBar shows download progress. A tap hands that Match2 to
 * TeamPlayerFragment under the key data.
 */
package com.BelveDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.CustomSeekBar;
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Match2;
import com.BelveDex.model.Prefs;
import com.BelveDex.network.YqlRequestTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TeamsFragment extends Fragment {

    ListView listView;
    /**
     * A shared singleton that is initialised in onCreateView before the adapter asks it for any
     * flag.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.teams_fragment, container, false);
        AdView mAdView = (AdView)rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Must run before any displayImage call; the configuration comes from ImageUtils.
        imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
        listView = (ListView)rootView.findViewById(R.id.team_list);

        // Show the cached teams first, then refresh them from the network
        loadTeams(AppConstants.teamsId);

        // listView has an adapter here only if loadTeams parsed the cache, since that method is
        // the only place in this class that sets one.
        if (listView.getAdapter() != null) {
            new YqlRequestTask(AppConstants.teamsId, this, false)
            .execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.teams&" +
                               "diagnostics=true&env=store%3A%2F%2F0TxIGQMQbObzvU4Apia0V0");
        } else {
            new YqlRequestTask(AppConstants.teamsId, this, true)
            .execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.teams&" +
                               "diagnostics=true&env=store%3A%2F%2F0TxIGQMQbObzvU4Apia0V0");
        }

        return rootView;
    }

    /**
     * requestType is also the preference key: converted to a string, it names the entry where the
     * raw XML is cached.
     */
    public void loadTeams(int requestType) {
        try {
            String data =
                Prefs.getPref(String.valueOf(requestType), "", getActivity());

            Document dom = YqlRequestTask.parseXml(data);
            // If parseXml returns null, the list keeps whatever adapter it already had.
            if (dom != null) {

                ArrayList<Match2> teamList =
                    new ArrayList<Match2>();

                // Only the first results element is searched, but its Team elements are collected
                // at any depth. Without a results element, item(0) is null and the next call
                // throws into the catch.
                Element results =
                    (Element)dom.getElementsByTagName("results").item(0);

                NodeList items =
                    results.getElementsByTagName("Team");
                for (int i = 0; i < items.getLength(); i++) {
                    Match2 listItem = new Match2();
                    Element entry = (Element)items.item(i);
                    listItem.teamId =
                            YqlRequestTask.getTagValue(entry, "TeamId");
                    listItem.name =
                            YqlRequestTask.getTagValue(entry, "TeamName");
                    listItem.flagUrl =
                            YqlRequestTask.getTagValue(entry, "TeamLargeRoundFlagPath");
                    // getValueAt picks Ranking values by index: 0 is stored as the Test rank, 1 as
                    // ODI and 2 as T20.
                    listItem.testRank =
                            YqlRequestTask.getValueAt(entry, "Ranking", 0);
                    listItem.odiRank =
                            YqlRequestTask.getValueAt(entry, "Ranking", 1);
                    listItem.t20Rank =
                            YqlRequestTask.getValueAt(entry, "Ranking", 2);
                    teamList.add(listItem);
                }

                // A fresh adapter per load replaces the previous one instead of adding to it.
                TeamAdapter adapter =
                    new TeamAdapter(getActivity(), R.layout.teams_custom, teamList);
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds Match2 rows to teams_custom, loads each flag with a progress bar, and makes each row
     * open that team's players.
     */
    public class TeamAdapter extends ArrayAdapter<Match2> {

        int layoutResource;
        ArrayList<Match2> items;

        public TeamAdapter(Context context, int layoutResource,
                                 ArrayList<Match2> items) {
            super(context, layoutResource, items);
            this.layoutResource = layoutResource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            TextView teamName;
            TextView testRank;
            TextView odiRank;
            TextView t20Rank;
            ImageView flagImage;

            CustomSeekBar customSeekBar;

            TeamViewHolder teamHolder = null;

            // Only a freshly inflated row looks up its six views. They are kept in a
            // TeamViewHolder tag, which recycled rows reuse without searching again.
            if (row == null) {
                teamHolder = new TeamViewHolder();

                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(layoutResource, parent, false);

                teamName = (TextView)row.findViewById(R.id.team_name);
                flagImage = (ImageView)row.findViewById(R.id.team_image);
                customSeekBar =
                    (CustomSeekBar)row.findViewById(R.id.progressBar);
                testRank = (TextView)row.findViewById(R.id.tvTestRank);
                odiRank = (TextView)row.findViewById(R.id.tvOdiRank);
                t20Rank = (TextView)row.findViewById(R.id.tvT20Rank);

                teamHolder.teamName = teamName;
                teamHolder.flagView = flagImage;
                teamHolder.progressBar = customSeekBar;
                teamHolder.testRankView = testRank;
                teamHolder.odiRankView = odiRank;
                teamHolder.t20RankView = t20Rank;

                assert row != null;
                row.setTag(teamHolder);
            } else {
                teamHolder = (TeamViewHolder)row.getTag();
            }

            // Final so that the click listener below can capture the team for this position.
            final Match2 team = items.get(position);

            if (ImageUtils.isValidUrl(team.flagUrl)) {
                // teamHolder is assigned in both branches above, so it cannot be captured by the
                // anonymous listeners; this final copy can.
                final TeamViewHolder teamHolder2 = teamHolder;
                imageLoader.displayImage(team.flagUrl, teamHolder.flagView,
                                        ImageUtils.getDisplayOptions(),
                                        new SimpleImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri,
                                                             View view) {
                                                // Resets the bar to 0 of 100 and clears the bitmap,
                                                // so a recycled row does not keep showing the
                                                // previous team's flag while this one loads.
                                                teamHolder2.progressBar.setProgress(0);
                                                teamHolder2.progressBar.setMax(100);
                                                teamHolder2.flagView.setImageBitmap(null);
                                                teamHolder2.progressBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri,
                                                                 View view,
                                                                 FailReason failReason) {
                                                // Both failure and completion hide the bar and leave
                                                // the image view to the loader.
                                                teamHolder2.progressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                                  View view,
                                                                  Bitmap loadedImage) {
                                                teamHolder2.progressBar.setVisibility(View.GONE);
                                            }
                                        }, new ImageLoadingProgressListener() {

                                            @Override
                                            public void onProgressUpdate(String imageUri,
                                                                 View view,
                                                                 int current,
                                                                 int total) {
                                                // Converts bytes so far into a percentage. For
                                                // example, 512 of 2048 gives 100 * 0.25 = 25. If
                                                // total is 0, the float division gives infinity, or
                                                // NaN when current is also 0, which Math.round turns
                                                // into Integer.MAX_VALUE or 0.
                                                int per =
                                                    Math.round(100.0F * current /
                                                                       total);
                                                teamHolder2.progressBar.setProgress(per);
                                            }
                                        });
            } else {
                // The loader is still called for this view, but with a null URI instead of a flag
                // address.
                imageLoader.displayImage(null, teamHolder.flagView);
            }

            teamHolder.teamName.setText(team.name);
            // Ranks are shown exactly as the text getValueAt returned, with no number formatting.
            teamHolder.testRankView.setText(team.testRank);
            teamHolder.odiRankView.setText(team.odiRank);
            teamHolder.t20RankView.setText(team.t20Rank);

            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The whole Match2 travels as a Serializable under data, and
                    // TeamPlayerFragment reads its flag, name and id from it. The tag
                    // TeamPlayerFragment is the one that fragment's back icon looks up.
                    bundle.putSerializable("data", team);
                    TeamPlayerFragment detailfragment =
                        new TeamPlayerFragment();
                    detailfragment.setArguments(bundle);
                    FragmentTransaction fts =
                        getFragmentManager().beginTransaction();
                    // These are enter, exit, pop-enter and pop-exit, so popping the back stack
                    // returns to this list with the back slides.
                    fts.setCustomAnimations(R.anim.slide_in, R.anim.slide_out,
                                         R.anim.back_slide_in,
                                         R.anim.back_slide_out);

                    fts.replace(R.id.container_main,
                                  detailfragment,
                                  "TeamPlayerFragment");

                    fts.addToBackStack(null);
                    fts.commit();
                }
            });

            return row;
        }
    }

    /**
     * Static holder for the views of one team row, including the CustomSeekBar used for flag
     * download progress.
     */
    static class TeamViewHolder {

        TextView teamName;
        ImageView flagView;
        CustomSeekBar progressBar;
        TextView testRankView;
        TextView odiRankView;
        TextView t20RankView;
    }
}
