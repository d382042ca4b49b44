/*
 * Shows one innings in an ExpandableListView as two fixed groups, Batting at position 0 and
 * Bowling at 1, whose children are the batting and bowling entries. Both kinds of child share one
 * row layout with a player column and six more, c1 to c6, whose meaning is set by the group. Child
 * rows keep their TextViews in a holder stored as the view's tag, so recycled rows skip
 * findViewById.
 */
package com.BelveDex.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.BelveDex.R;
import com.BelveDex.model.Match.MatchTeam.BattingEntry;
import com.BelveDex.model.Match.MatchTeam.BowlingEntry;

import java.util.ArrayList;

public class ScorecardAdapter extends BaseExpandableListAdapter
{
	static final int BATTING = 0;
	static final int BOWLING = 1;

	LayoutInflater inflater;
	ArrayList<BattingEntry> batting;
	ArrayList<BowlingEntry> bowling;

	public ScorecardAdapter(Context context, ArrayList<BattingEntry> batting, ArrayList<BowlingEntry> bowling)
	{
		this.inflater = LayoutInflater.from(context);
		this.batting = batting;
		this.bowling = bowling;
	}

	@Override
	public int getGroupCount()
	{
		// Always two groups, even when a list is empty: that group still shows its header and
		// expands to no rows.
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Any position other than BATTING counts as bowling; both lists must be non-null, since
		// size is called on them.
		if (groupPosition == BATTING)
			return batting.size();
		return bowling.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		if (groupPosition == BATTING)
			return "Batting";
		return "Bowling";
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		if (groupPosition == BATTING)
			return batting.get(childPosition);
		return bowling.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are just positions, so both groups have a child 0; hasStableIds returning false
		// tells the list not to rely on them across changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		// Group headers are recycled too: a passed-in view is only given the new title.
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent)
	{
		ScorecardViewHolder holder;
		if (convertView == null)
		{
			holder = new ScorecardViewHolder();
			convertView = inflater.inflate(R.layout.scorecard_custom, parent, false);
			holder.playerText = (TextView) convertView.findViewById(R.id.text_player);
			holder.c1Text = (TextView) convertView.findViewById(R.id.text_c1);
			holder.c2Text = (TextView) convertView.findViewById(R.id.text_c2);
			holder.c3Text = (TextView) convertView.findViewById(R.id.text_c3);
			holder.c4Text = (TextView) convertView.findViewById(R.id.text_c4);
			holder.c5Text = (TextView) convertView.findViewById(R.id.text_c5);
			holder.c6Text = (TextView) convertView.findViewById(R.id.text_c6);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ScorecardViewHolder) convertView.getTag();
		}

		if (groupPosition == BATTING)
		{
			// Batting columns: c1 dismissal, c2 runs, c3 balls, c4 fours, c5 sixes, c6 strike
			// rate. This order, not the field order in BattingEntry, decides what each column
			// shows.
			BattingEntry entry = batting.get(childPosition);
			holder.playerText.setText(entry.player);
			holder.c1Text.setText(entry.dismissal);
			holder.c2Text.setText(entry.runs);
			holder.c3Text.setText(entry.balls);
			holder.c4Text.setText(entry.fours);
			holder.c5Text.setText(entry.sixes);
			holder.c6Text.setText(entry.strikeRate);
		}
		else
		{
			// Bowling columns: c1 overs, c2 maidens, c3 runs, c4 wickets, c5 no balls, c6 wides.
			// All seven views are set in both branches, so a recycled batting row shows no
			// leftover text as a bowling row.
			BowlingEntry entry = bowling.get(childPosition);
			holder.playerText.setText(entry.player);
			holder.c1Text.setText(entry.overs);
			holder.c2Text.setText(entry.maidens);
			holder.c3Text.setText(entry.runs);
			holder.c4Text.setText(entry.wickets);
			holder.c5Text.setText(entry.noBalls);
			holder.c6Text.setText(entry.wides);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Child rows take no selection, so tapping one selects nothing.
		return false;
	}

	static class ScorecardViewHolder
	{
		TextView playerText;
		TextView c1Text;
		TextView c2Text;
		TextView c3Text;
		TextView c4Text;
		TextView c5Text;
		TextView c6Text;
	}
}
