/*
 * Feeds a ViewPager one page per live match, inflated from the caller's layout and filled with the
 * first two teams' name, logo, runs/wickets, overs and run rate. The constructor initialises the
 * shared ImageLoader singleton if no earlier code did, before any page asks it for a logo. Each
 * page view is its own key: instantiateItem adds and returns it, destroyItem removes it, and
 * isViewFromObject compares by identity.
 */
package com.BelveDex.Util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelveDex.R;
import com.BelveDex.model.Match;
import com.BelveDex.model.Match.MatchTeam;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LiveScoreAdapter extends PagerAdapter
{
	Context context;
	int layoutId;
	ArrayList<Match> matches;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public LiveScoreAdapter(Context context, int layoutId, ArrayList<Match> matches)
	{
		this.context = context;
		this.layoutId = layoutId;
		this.matches = matches;
		if (!imageLoader.isInited())
			imageLoader.init(ImageUtils.getImageLoaderConfig(context));
	}

	@Override
	public int getCount()
	{
		// The list is the caller's, held by reference: if its size changes, the pager must be told
		// through notifyDataSetChanged before it asks for positions again.
		return matches.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		View page = LayoutInflater.from(context).inflate(layoutId, container, false);
		Match match = matches.get(position);
		// A match with no teams keeps the layout's own text on both halves; with only one team,
		// only the first half is filled.
		if (match.teams != null && match.teams.size() > 0)
			showTeam(page, match.teams.get(0), R.id.text_team1_name, R.id.iv_team1_image, R.id.text_team1_score,
					R.id.text_team1_over, R.id.text_team1_r_rate);
		if (match.teams != null && match.teams.size() > 1)
			showTeam(page, match.teams.get(1), R.id.text_team2_name, R.id.iv_team2_image, R.id.text_team2_score,
					R.id.text_team2_over, R.id.text_team2_r_rate);
		// The page was inflated unattached, so this is its only addView; the pager expects
		// instantiateItem to add it.
		container.addView(page);
		return page;
	}

	private void showTeam(View page, MatchTeam team, int nameId, int imageId, int scoreId, int overId, int runRateId)
	{
		((TextView) page.findViewById(nameId)).setText(team.name);
		if (ImageUtils.isValidUrl(team.imageUrl))
			imageLoader.displayImage(team.imageUrl, (ImageView) page.findViewById(imageId), ImageUtils.getDisplayOptions());
		((TextView) page.findViewById(scoreId)).setText(team.runs + "/" + team.wickets);
		((TextView) page.findViewById(overId)).setText("(" + team.overs + ")");
		((TextView) page.findViewById(runRateId)).setText("R.Rate : " + team.runRate);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
