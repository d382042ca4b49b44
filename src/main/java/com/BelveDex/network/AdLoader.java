/*
 * Fetches a path appended to a base URL and saves the body text in the Prefs store under the
 * request type's number. Only when that text changed does it ask the fragment for that type to
 * reload. Each constructor binds one fragment and takes a layout inflater from its activity.
 * requestType then decides which fragment field onSuccess reads, so the two must agree. When
 * showDialog is set, a full-screen progress popup covers the request and is closed by a tap or by
 * any finishing callback.
 */
package com.BelveDex.network;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.BelveDex.HistoryFragment;
import com.BelveDex.InningsFragment;
import com.BelveDex.PointTableFragment;
import com.BelveDex.R;
import com.BelveDex.ScheduleFragment2;
import com.BelveDex.StatisticsFragment;
import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.BaseUrlHolder;
import com.BelveDex.model.Prefs;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class AdLoader {

	int requestType;
	boolean showDialog = false;
	HistoryFragment historyFragment;
	LayoutInflater inflater;
	ScheduleFragment2 scheduleFragment;
	StatisticsFragment statisticsFragment;
	PointTableFragment pointTableFragment;
	private PopupWindow dialog;
	InningsFragment inningsFragment;

	/**
	 * Binds no fragment or inflater and leaves showDialog false, so onStart shows nothing. For any
	 * handled type, onSuccess would hit a null fragment and end in its catch block.
	 */
	public AdLoader(int requestType) {
		this.requestType = requestType;
	}

	public AdLoader(int requestType, PointTableFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.pointTableFragment = listFragment;
		this.showDialog = showDialog;
		// The fragment must be attached to an activity here, because getActivity() is dereferenced
		// at once.
		inflater = (LayoutInflater) pointTableFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AdLoader(int requestType, ScheduleFragment2 listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.scheduleFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) scheduleFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AdLoader(int requestType, StatisticsFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.statisticsFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) statisticsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AdLoader(int requestType, InningsFragment inningsFragment, boolean showDialog) {
		this.requestType = requestType;
		this.inningsFragment = inningsFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) inningsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AdLoader(int requestType, HistoryFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.historyFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) historyFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void load(String url) {

		System.out.println(url);

		final BaseUrlHolder baseUrl = new BaseUrlHolder("ca-app-pub-0000000000000000/0000000000");
		// Only spaces are escaped: a path "team list" is appended to baseUrl as "team%20list".
		String fullUrl = baseUrl.baseUrl + url.replace(" ", "%20");

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(fullUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

				// The popup fills the screen; tapping it only closes the popup, and the request
				// carries on.
				if (showDialog) {
					View view = inflater.inflate(R.layout.dialog_progress, null);
					dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog();
						}
					});
				}

			}

			@Override
			public void onFinish() {
				dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				try {
					if (requestType == AppConstants.SCHEDULE) {
						// The body is decoded as UTF-8 and saved under the type's decimal string.
						// setPref returns true only for non-null text that differs from the stored
						// copy, so an unchanged response triggers no reload.
						if (Prefs.setPref(String.valueOf(requestType), new String(response, "UTF-8"), scheduleFragment.getActivity()))
							scheduleFragment.loadSchedule(requestType);
					} else if (requestType == AppConstants.statistics && statisticsFragment.getActivity() != null) {
						// Only the statistics branch checks that the fragment is still attached.
						// It re-wires the click listeners only for a request that showed the
						// dialog.
						if (Prefs.setPref(String.valueOf(requestType), new String(response, "UTF-8"),
								statisticsFragment.getActivity()))
							if (showDialog)
								statisticsFragment.setClickListeners();
					} else if (requestType == AppConstants.POINT_TABLE_TYPE) {
						if (Prefs.setPref(String.valueOf(requestType), new String(response, "UTF-8"), pointTableFragment.getActivity()))
							pointTableFragment.loadPointTable(requestType);
					} else if (requestType == AppConstants.INNINGS) {
						if (Prefs.setPref(String.valueOf(requestType), new String(response, "UTF-8"),
								inningsFragment.getActivity()))
							inningsFragment.loadInnings(requestType);
					} else if (requestType == AppConstants.HISTORY_ID) {
						if (Prefs.setPref(String.valueOf(requestType), new String(response, "UTF-8"), historyFragment.getActivity()))
							historyFragment.loadHistory(requestType);
					}
				} catch (Exception e) {

				} finally {
					// Dismissal also runs in onFinish; that second call finds the reference
					// cleared and does nothing.
					dismissDialog();
				}

			}
		});
	}

	/**
	 * Clears the reference even when dismiss throws, so repeated calls from the callbacks and the
	 * tap listener have no effect after the first.
	 */
	public void dismissDialog() {
		try {
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
			}
			this.dialog = null;
		} catch (Exception e) {
			this.dialog = null;
		}
	}
}
