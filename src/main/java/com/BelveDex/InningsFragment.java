/*
 * Shows a list of venues read from a JSON array cached in Prefs under
 * String.valueOf(AppConstants.INNINGS), and opens a VenuesDetailFragment when a row is tapped.
 * onCreateView first draws whatever the cache holds through loadInnings. It then starts an
 * AdLoader for getvenues.php, passing true as the third argument only when the cache produced no
 * list. The nested InningsAdapter binds each Player to a recycled row and uses the fragment's
 * imageLoader and fragment manager.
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
import com.BelveDex.model.Player;
import com.BelveDex.model.Prefs;
import com.BelveDex.network.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InningsFragment extends Fragment {


    /**
     * One ImageLoader instance serves every row the adapter binds, and it must be configured
     * before any row calls displayImage.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    ListView inningsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.innings_fragment, container,
                false);

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

        inningsList = (ListView) rootView.findViewById(R.id.innings_list);
        // Draws the cached list first. With nothing cached the adapter stays null, and the check
        // below picks the other AdLoader call.
        loadInnings(AppConstants.INNINGS);

        // The flag is false when the cache has already drawn a list, and true when it has not, for
        // example on a first visit with nothing stored.
        if (inningsList.getAdapter() != null)
            new AdLoader(AppConstants.INNINGS, this, false)
                    .load("getvenues.php");
        else
            new AdLoader(AppConstants.INNINGS, this, true)
                    .load("getvenues.php");

        return rootView;
    }

    /**
     * Parses the stored answer for requestType and replaces the adapter. With nothing stored, the
     * default "" makes the JSONArray constructor throw, and an item missing any of the four keys
     * makes getString throw. Either way the catch keeps the previous adapter, or none, so a partly
     * read list is never shown.
     */
    public void loadInnings(int requestType) {
        try {
            JSONArray array = new JSONArray(Prefs.getPref(String.valueOf(requestType),
                    "", getActivity()));
            ArrayList<Player> venues = new ArrayList<Player>();
            for (int i = 0; i < array.length(); i++) {
                Player venue = new Player();
                JSONObject jobject = array.getJSONObject(i);
                venue.name = jobject.getString("name");
                venue.imageUrl = jobject.getString("image");
                venue.address = jobject.getString("address");
                venue.detail = jobject.getString("detail");
                venues.add(venue);
            }
            inningsList.setAdapter(new InningsAdapter(getActivity(), R.layout.innings_custom,
                    venues));


        } catch (Exception e) {
        }

    }

    /**
     * Holds a row's two child views, so getView looks them up once per inflated row instead of on
     * every bind.
     */
    static class InningsViewHolder {
        ImageView venueImage;
        TextView venueNameText;

    }

    /**
     * An inner class because it uses the fragment's activity, imageLoader and fragment manager.
     */
    public class InningsAdapter extends ArrayAdapter<Player> {
        int layoutId;
        ArrayList<Player> items;

        public InningsAdapter(Context context, int resourceId,
                              ArrayList<Player> data) {
            super(context, resourceId, data);
            this.layoutId = resourceId;
            items = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InningsViewHolder holder = null;
            // A null convertView means a fresh row: inflate it and store its holder in the tag. A
            // recycled row gives its holder back through getTag.
            if (convertView == null) {
                holder = new InningsViewHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(layoutId, parent, false);

                holder.venueImage = (ImageView) convertView
                        .findViewById(R.id.venue_image);

                holder.venueNameText = (TextView) convertView
                        .findViewById(R.id.text_venue_name);

                assert convertView != null;
                convertView.setTag(holder);

            } else {
                holder = (InningsViewHolder) convertView.getTag();
            }
            // Final so the click listener below opens the venue of this bind, not one bound later.
            final Player item = items.get(position);
            if (ImageUtils.isValidUrl(item.imageUrl)) {
                imageLoader.displayImage(item.imageUrl, holder.venueImage,
                        ImageUtils.getDisplayOptions());
            } else {
                // Clears any image a recycled row still shows from the venue it held before.
                holder.venueImage.setImageDrawable(null);
            }
            holder.venueNameText.setText(item.name);

            // A new listener is set on every bind, so a recycled row always opens the venue it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", item);
                    VenuesDetailFragment f = new VenuesDetailFragment();
                    f.setArguments(bundle);
                    // Replaces whatever is in container_main with the detail and slides it in. The
                    // step goes on the back stack so Back returns to this list, and the tag lets
                    // the detail be found by name.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
                    transaction.replace(R.id.container_main, f, "VenuesDetailFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });

            return convertView;
        }
    }


}
