/*
 * Shows a menu of six statistics rows, starts a load of the statistics data, and opens a detail
 * fragment for whichever row is tapped. onCreateView inflates the layout, starts a banner ad
 * request, binds the six row views, and then reads the cached statistics JSON stored under
 * AppConstants.statistics. With no cached text it starts an AdLoader with flag true and leaves the
 * rows without listeners. Otherwise it attaches the listeners first and starts an AdLoader with
 * flag false. onClick maps the tapped row id to a new detail fragment and swaps it into
 * container_main on the back stack.
 */
package com.BelveDex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.BelveDex.model.Prefs;
import com.BelveDex.network.AdLoader;
import com.BelveDex.Util.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class StatisticsFragment extends Fragment implements OnClickListener{
	/**
	 * Row containers bound in onCreateView; setClickListeners dereferences them, so it must run
	 * only after onCreateView has assigned all six.
	 */
	LinearLayout leadingRunLayout;
	LinearLayout highestIndividualLayout;
	LinearLayout bestBowlingLayout ;
	LinearLayout mostWicketLayout;
	LinearLayout mostCatchLayout;
	LinearLayout mostStumpingLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.statistics_fragment, container, false);  
		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		leadingRunLayout = (LinearLayout) rootView.findViewById(R.id.rel_leading_run);
		highestIndividualLayout = (LinearLayout) rootView.findViewById(R.id.rel_highest_individual);
		bestBowlingLayout = (LinearLayout) rootView.findViewById(R.id.rel_best_bowling);
		mostWicketLayout = (LinearLayout) rootView.findViewById(R.id.rel_most_wicket);
		mostCatchLayout = (LinearLayout) rootView.findViewById(R.id.rel_most_catch);
		mostStumpingLayout = (LinearLayout) rootView.findViewById(R.id.rel_most_stumpping);
		
		// The key is the text form of AppConstants.statistics, the same key every detail fragment
		// reads its JSON from; the empty-string default stands for nothing cached.
		String cachedJSON = Prefs.getPref(String.valueOf(AppConstants.statistics), "", getActivity());
		// With an empty cache this branch does not attach the row listeners, so taps do nothing
		// until setClickListeners is called.
		if(cachedJSON.equals("")){
			new AdLoader(AppConstants.statistics, this, true).load("getstatdata.php");
		}else{
			// With cached data the rows become tappable at once, because each detail fragment
			// reads that same cache; the loader is still started on getstatdata.php, this time
			// with false.
			setClickListeners();
			new AdLoader(AppConstants.statistics, this, false).load("getstatdata.php");
		}
		
		return rootView;
	}
	
	/**
	 * Registers this fragment as the single click listener for all six rows, so onClick must tell
	 * them apart by view id; calling it again just sets the same listener again.
	 */
	public void setClickListeners(){
		leadingRunLayout.setOnClickListener(this);
		highestIndividualLayout.setOnClickListener(this);
		bestBowlingLayout.setOnClickListener(this);
		mostWicketLayout.setOnClickListener(this);
		mostCatchLayout.setOnClickListener(this);
		mostStumpingLayout.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		// Each case builds a fresh detail fragment and replaces whatever is in container_main with
		// it. The four animations are enter, exit, pop-enter and pop-exit, so pressing back plays
		// back_slide_in and back_slide_out. addToBackStack(null) makes back return to this menu.
		// The tag passed to replace must equal the tag the detail fragment looks up in its own
		// back-button handler, or that lookup finds nothing.
		switch(v.getId()){
		case R.id.rel_leading_run:
			StatisticsLeadingRunFragment statisticsLeadingRunFragment = new StatisticsLeadingRunFragment();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
			transaction.replace(R.id.container_main, statisticsLeadingRunFragment, "StatisticsLeadingRunFragment");
			transaction.addToBackStack(null);
			transaction.commit();
			break;
			
		case R.id.rel_highest_individual:
			StatisticsHighestIndividualFragment statHighScoreFragment = new StatisticsHighestIndividualFragment();
			FragmentTransaction transaction2 = getFragmentManager().beginTransaction();
			transaction2.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
			transaction2.replace(R.id.container_main, statHighScoreFragment, "StatisticsHighestIndividualFragment");
			transaction2.addToBackStack(null);
			transaction2.commit();
			break;
		case R.id.rel_best_bowling:
			BestBowlingFragment statBestBowlingFragment = new BestBowlingFragment();
			FragmentTransaction transaction3 = getFragmentManager().beginTransaction();
			transaction3.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
			// The tag here is StatisticsBestBowlingFragment, not the class name
			// BestBowlingFragment, so any lookup by tag must use this exact string.
			transaction3.replace(R.id.container_main, statBestBowlingFragment, "StatisticsBestBowlingFragment");
			transaction3.addToBackStack(null);
			transaction3.commit();
			break;
		case R.id.rel_most_wicket:
			StatisticsMostWicketFragment statisticsMostWicketFragment = new StatisticsMostWicketFragment();
			FragmentTransaction transaction4 = getFragmentManager().beginTransaction();
			transaction4.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
			transaction4.replace(R.id.container_main, statisticsMostWicketFragment, "StatisticsMostWicketFragment");
			transaction4.addToBackStack(null);
			transaction4.commit();
			break;
		case R.id.rel_most_catch:
			StatisticsMostCatchFragment statisticsMostCatchFragment = new StatisticsMostCatchFragment();
			FragmentTransaction transaction5 = getFragmentManager().beginTransaction();
			transaction5.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
			transaction5.replace(R.id.container_main, statisticsMostCatchFragment, "StatisticsMostCatchFragment");
			transaction5.addToBackStack(null);
			transaction5.commit();
			break;
		case R.id.rel_most_stumpping:
			StatisticsMostStumpingFragment statisticsMostStumpingFragment = new StatisticsMostStumpingFragment();
			FragmentTransaction transaction6 = getFragmentManager().beginTransaction();
			transaction6.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
			transaction6.replace(R.id.container_main, statisticsMostStumpingFragment, "StatisticsMostStumpingFragment");
			transaction6.addToBackStack(null);
			transaction6.commit();
			break;
		// Taps on any view with another id fall through and do nothing.
		default:
			break;
		}
		
	}
	
}
