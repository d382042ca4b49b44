/*
 * Feeds a ViewPager one page per match summary, showing both team names and logos, the result as
 * header, the time span, the match number and the venue as footer. The constructor initialises the
 * shared ImageLoader singleton if it is not yet set up, since displayImage needs that. Each page
 * view is returned as its own key, added in instantiateItem and removed in destroyItem.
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
import com.BelveDex.model.MatchSummary;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ScheduleAdapter extends PagerAdapter
{
	Context context;
	int layoutId;
	ArrayList<MatchSummary> matches;
	ImageLoader imageLoader = ImageLoader.getInstance();

	public ScheduleAdapter(Context context, int layoutId, ArrayList<MatchSummary> matches)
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
		// Inflated without attaching, so the single addView below is what puts the page in the
		// pager.
		View page = LayoutInflater.from(context).inflate(layoutId, container, false);
		MatchSummary match = matches.get(position);

		// a seek bar would take the touches that the pager's gesture detector needs
		page.findViewById(R.id.progressBar1).setVisibility(View.GONE);
		page.findViewById(R.id.progressBar2).setVisibility(View.GONE);

		// Logos load only for http or https URLs; otherwise the layout's own image stays.
		if (ImageUtils.isValidUrl(match.team1Image))
			imageLoader.displayImage(match.team1Image, (ImageView) page.findViewById(R.id.iv_team1_image),
					ImageUtils.getDisplayOptions());
		if (ImageUtils.isValidUrl(match.team2Image))
			imageLoader.displayImage(match.team2Image, (ImageView) page.findViewById(R.id.iv_team2_image),
					ImageUtils.getDisplayOptions());

		((TextView) page.findViewById(R.id.header_Schedule)).setText(match.result);
		((TextView) page.findViewById(R.id.text_day_night)).setText(match.timeSpan);
		((TextView) page.findViewById(R.id.text_match_no)).setText(match.matchNo);
		((TextView) page.findViewById(R.id.tv_team1_name)).setText(match.team1Name);
		((TextView) page.findViewById(R.id.tv_team2_name)).setText(match.team2Name);
		((TextView) page.findViewById(R.id.footer_schedule)).setText(match.venue);

		container.addView(page);
		return page;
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
