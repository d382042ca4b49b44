/*
 * Lists the players of one team and opens a player's detail on tap. onCreateView takes the Match2
 * that the teams list put in the arguments under data, shows its flag and name, and calls
 * loadPlayers to fill the list from XML cached under a key built from the team id. It then starts
 * a YqlRequestTask for the team profile query, passing this fragment and the team id. The task's
 * boolean argument is false when the cache already produced an adapter and true when it did not.
 * Tapping a row replaces the main container with TeamPlayerDetailFragment for that playerId.
 */
package com.BelveDex;

import android.content.Context;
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
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Match2;
import com.BelveDex.model.Prefs;
import com.BelveDex.model.Summary;
import com.BelveDex.network.YqlRequestTask;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TeamPlayerFragment extends Fragment {

    ListView listView;
    /**
     * A shared singleton. onCreateView initialises it with the app's configuration before the flag
     * is displayed.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Stays 0 when no arguments are passed. The cache key and the task use this int, while the
     * query text uses the local string of the same name.
     */
    int teamId = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.team_player_fragment, container, false);
        AdView mAdView = (AdView)rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
        listView = (ListView)rootView.findViewById(R.id.lvPlayer);
        // Shadows the field. With no arguments it stays empty, so the query below has no team
        // value after id=.
        String teamId = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            ImageView teamImage = (ImageView)rootView.findViewById(R.id.ivTeamImage);
            TextView teamNameText = (TextView)rootView.findViewById(R.id.tvTeamName);
            // Expects a Match2 under data with non-null flagUrl, name and teamId. The trimmed
            // teamId must be a decimal integer, or parseInt throws here, outside any catch.
            Match2 match = (Match2)bundle.getSerializable("data");
            String image = match.flagUrl.trim();
            String teamName = match.name.trim();
            teamId = match.teamId.trim();
            this.teamId = Integer.parseInt(teamId);
            imageLoader.displayImage(image, teamImage, ImageUtils.getDisplayOptions());
            teamNameText.setText(teamName);
        }

        // Show the cached players first, then refresh them from the network
        loadPlayers(AppConstants.teamProfileId + this.teamId);

        // The base id and the team id are added as ints before loadPlayers turns the sum into the
        // preference key, so this is arithmetic, not string joining. An adapter exists at this
        // point only if loadPlayers parsed the cache.
        if (listView.getAdapter() != null) {
            new YqlRequestTask(AppConstants.teamProfileId, this, false, this.teamId)
            .execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20"
                               + "cricket.team.profile%20where%20team_" +
            		  "id="+teamId+"&diagnostics=true&env=store%3A%2F%2F0" +
            		  "TxIGQMQbObzvU4Apia0V0");
        } else {
            new YqlRequestTask(AppConstants.teamProfileId, this, true, this.teamId)
            .execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20"
                               + "cricket.team.profile%20where%20team_" +
              "id="+teamId+"&diagnostics=true&env=store%3A%2F%" +
                      "2F0TxIGQMQbObzvU4Apia0V0");
        }


        rootView.findViewById(R.id.iv_iamge).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removes the instance tagged TeamPlayerFragment, which is the tag TeamsFragment
                // uses when it opens this screen. It then pops the back stack.
                FragmentTransaction fts = getFragmentManager().beginTransaction();
                fts.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);

                TeamPlayerFragment tf =
                    (TeamPlayerFragment)getFragmentManager().findFragmentByTag("TeamPlayerFragment");
                fts.remove(tf);
                fts.commit();

                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }

    public void loadPlayers(int key) {
        try {
            String data =
                Prefs.getPref(String.valueOf(key), "", getActivity());

            // If parseXml returns null, the list keeps whatever adapter it already had.
            Document dom = YqlRequestTask.parseXml(data);
            if (dom != null) {

                ArrayList<Summary> playerList =
                    new ArrayList<Summary>();

                // Walks from results to the first TeamProfile to the first Players;
                // getElementsByTagName searches all descendants, not only direct children. If any
                // level is absent, item(0) is null and the next call throws into the catch,
                // leaving the list unchanged.
                Element results =
                    (Element)dom.getElementsByTagName("results").item(0);
                Element teamProfile =
                    (Element)results.getElementsByTagName("TeamProfile").item(0);
                Element player =
                    (Element)teamProfile.getElementsByTagName("Players").item(0);
                NodeList items =
                    player.getElementsByTagName("Player");
                // Creates one Summary per Player element, in document order. personid is read from
                // an attribute and the names from child tags.
                for (int i = 0; i < items.getLength(); i++) {
                    Summary listItem = new Summary();
                    Element entry = (Element)items.item(i);
                    listItem.playerId =
                            entry.getAttribute("personid");
                    listItem.firstName =
                            YqlRequestTask.getTagValue(entry, "FirstName");
                    listItem.lastName =
                            YqlRequestTask.getTagValue(entry, "LastName");
                    playerList.add(listItem);
                }

                TeamPlayerAdapter adapter =
                    new TeamPlayerAdapter(getActivity(), R.layout.teams_player_custom, playerList);
                // Setting this adapter is what the non-null check in onCreateView reads when it
                // chooses the task's flag.
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {}
    }

    /**
     * Binds Summary rows to teams_player_custom and makes each row open that player's detail
     * screen.
     */
    public class TeamPlayerAdapter extends ArrayAdapter<Summary> {

        int layoutResource;
        ArrayList<Summary> items;

        public TeamPlayerAdapter(Context context, int layoutResource,
                                 ArrayList<Summary> items) {
            super(context, layoutResource, items);
            this.layoutResource = layoutResource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View row = convertView;
            TextView nameView;

            PlayerViewHolder playerHolder = null;

            // A new row caches its name view in a PlayerViewHolder tag, and a recycled row reuses
            // that holder.
            if (row == null) {
                playerHolder = new PlayerViewHolder();

                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(layoutResource, parent, false);

                nameView = (TextView)row.findViewById(R.id.tvPlayerName);
                playerHolder.nameView = nameView;

                assert row != null;
                row.setTag(playerHolder);
            } else {
                playerHolder = (PlayerViewHolder)row.getTag();
            }

            final Summary player = items.get(position);
            // String concatenation turns a null name part into the text null.
            playerHolder.nameView.setText(player.firstName + " " +
                              player.lastName);

            // A new listener is set on every bind. It captures the final player, so a recycled row
            // always opens the player it currently shows.
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("playerId", player.playerId);
                    TeamPlayerDetailFragment detailfragment =
                        new TeamPlayerDetailFragment();
                    detailfragment.setArguments(bundle);
                    FragmentTransaction fts =
                        getFragmentManager().beginTransaction();
                    // The four ids are enter, exit, pop-enter and pop-exit, so the back slides
                    // play when this transaction is popped. addToBackStack keeps this list beneath
                    // the detail screen.
                    fts.setCustomAnimations(R.anim.slide_in, R.anim.slide_out,
                                         R.anim.back_slide_in, R.anim.back_slide_out);

                    fts.replace(R.id.container_main,
                                  detailfragment,
                                  "TeamPlayerDetailFragment");

                    fts.addToBackStack(null);
                    fts.commit();
                }
            });

            return row;
        }
    }

    /**
     * Static holder for the single view that each player row uses.
     */
    static class PlayerViewHolder {

        TextView nameView;
    }
}
