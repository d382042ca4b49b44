/*
 * Shows a list of past editions, each with year, host, final venue, winner and runner-up, read
 * from JSON saved in preferences, with a banner ad above it. onCreateView first fills the list
 * from the history already stored under AppConstants.HISTORY_ID. It then starts an AdLoader for
 * "gethistory.php" and tells it whether that cached fill produced an adapter. loadHistory turns
 * each JSON object into a Detail with its display prefixes already added, and HistoryAdapter binds
 * those strings to row views through a HistoryViewHolder kept in each row's tag.
 */
package com.BelveDex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Detail;
import com.BelveDex.model.Prefs;
import com.BelveDex.network.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryFragment extends Fragment {


    ImageLoader imageLoader = ImageLoader.getInstance();
    ListView historyList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_fragment, container,
                false);

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // Configures the shared ImageLoader singleton with the ImageUtils settings each time the
        // view is built.
        imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

        historyList = (ListView) rootView.findViewById(R.id.history_list);
        // Fills from the cached copy first, so the adapter check below shows whether stored
        // history exists.
        loadHistory(AppConstants.HISTORY_ID);

        // The third AdLoader argument is false when cached JSON already produced an adapter. It is
        // true when no adapter was set, for example when nothing is stored yet.
        if (historyList.getAdapter() != null)
            new AdLoader(AppConstants.HISTORY_ID, this, false)
                    .load("gethistory.php");
        else
            new AdLoader(AppConstants.HISTORY_ID, this, true)
                    .load("gethistory.php");

        return rootView;
    }

    /**
     * Parses the preference stored under the decimal string of requestType. Each object needs
     * year, host_nation, final_venue, winner and runners_up, and getString throws if one is
     * missing. Any exception, including a stored value that is not a JSON array such as an empty
     * default, lands in the catch and leaves the current adapter in place.
     */
    public void loadHistory(int requestType) {
        try {
            JSONArray array = new JSONArray(Prefs.getPref(String.valueOf(requestType),
                    "", getActivity()));
            ArrayList<Detail> details = new ArrayList<Detail>();
            for (int i = 0; i < array.length(); i++) {
                Detail detail = new Detail();
                JSONObject jobject = array.getJSONObject(i);
                // Prefixes are stored in the model so the adapter sets the text as it is: a year
                // of 2011 becomes "Year - 2011", and a winner X becomes ": X".
                detail.year = "Year - " + jobject.getString("year");
                detail.host = ": " + jobject.getString("host_nation");
                detail.venue = ": " + jobject.getString("final_venue");
                detail.winner = ": " + jobject.getString("winner");
                detail.runnersUp = ": " + jobject.getString("runners_up");
                details.add(detail);
                System.out.println(jobject);

            }
            // The adapter is replaced only after every row has parsed, so one bad row anywhere
            // produces no partial list.
            historyList.setAdapter(new HistoryAdapter(getActivity(), R.layout.history_custom,
                    details));


        } catch (Exception e) {
        }

    }

    /**
     * Holds the five row TextViews so that findViewById runs only when a row is first inflated.
     */
    static class HistoryViewHolder {
        TextView yearText, hostText, winnerText, runnersUpText, venueText;

    }

    /**
     * Keeps the list it was given, so getView reads rows by position from the same data the
     * ArrayAdapter counts.
     */
    public class HistoryAdapter extends ArrayAdapter<Detail> {
        int layoutId;
        ArrayList<Detail> items;

        public HistoryAdapter(Context context, int resourceId,
                              ArrayList<Detail> data) {
            super(context, resourceId, data);
            this.layoutId = resourceId;
            items = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder holder = null;
            // A null convertView means there is no recycled row. The row is inflated, its views
            // are looked up once, and the holder is stored in the tag, where recycled rows find it
            // again.
            if (convertView == null) {
                holder = new HistoryViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(layoutId, parent, false);

                holder.yearText = (TextView) convertView
                        .findViewById(R.id.text_history_year);

                holder.hostText = (TextView) convertView
                        .findViewById(R.id.text_host_name);
                holder.winnerText = (TextView) convertView
                        .findViewById(R.id.text_winner_name);

                holder.runnersUpText = (TextView) convertView
                        .findViewById(R.id.text_runners_up_name);

                holder.venueText = (TextView) convertView
                        .findViewById(R.id.text_venue_name);

                assert convertView != null;
                convertView.setTag(holder);

            } else {
                holder = (HistoryViewHolder) convertView.getTag();
            }
            // Every bind sets all five fields, so a recycled row never keeps text from its
            // previous position.
            Detail item = items.get(position);
            holder.yearText.setText(item.year);
            holder.hostText.setText(item.host);
            holder.winnerText.setText(item.winner);
            holder.runnersUpText.setText(item.runnersUp);
            holder.venueText.setText(item.venue);


            return convertView;
        }
    }


}
