/*
 * Fetches one URL off the main thread and hands the answer to the screen that started the task.
 * Each constructor sets exactly one fragment field. onPostExecute picks the first non-null field
 * in a fixed order and stores the answer in Prefs under the key requestType + id. When the store
 * call returns true, it asks that fragment to reload from the cache. News and photo answers arrive
 * as RSS and are turned into a JSON array in doInBackground before they are stored. When
 * showDialog is set, a full-screen popup is shown from onPreExecute until the answer arrives or
 * the user taps it.
 */
package com.BelveDex.network;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.BelveDex.LiveScoreFragment;
import com.BelveDex.NewsFragment;
import com.BelveDex.PastMatchesFragment;
import com.BelveDex.PhotoFragment;
import com.BelveDex.R;
import com.BelveDex.ScheduleFragment;
import com.BelveDex.TeamPlayerDetailFragment;
import com.BelveDex.TeamPlayerFragment;
import com.BelveDex.TeamsFragment;
import com.BelveDex.VideoFragment;
import com.BelveDex.model.Prefs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class YqlRequestTask extends AsyncTask<String, Void, String> {

	int requestType;
	/**
	 * Added to requestType to form the Prefs key. Only the two player constructors set it; the
	 * others leave it at 0.
	 */
	int id = 0;
	boolean showDialog = false;
	LayoutInflater inflater;
	/**
	 * The loading popup. It is non-null only while shown, and dismissDialog clears it.
	 */
	private PopupWindow dialog;

	LiveScoreFragment liveScoreFragment;
	ScheduleFragment scheduleFragment;
	PastMatchesFragment pastMatchesFragment;
	TeamsFragment teamsFragment;
	TeamPlayerFragment teamPlayerFragment;
	TeamPlayerDetailFragment playerDetailFragment;
	NewsFragment newsFragment;
	PhotoFragment photoFragment;
	VideoFragment videoFragment;

	public YqlRequestTask(int requestType, LiveScoreFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.liveScoreFragment = listFragment;
		this.showDialog = showDialog;
		// The fragment must be attached at construction, because its activity supplies the
		// inflater for the popup.
		inflater = (LayoutInflater) liveScoreFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, ScheduleFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.scheduleFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) scheduleFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, PastMatchesFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.pastMatchesFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) pastMatchesFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, TeamsFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.teamsFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) teamsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, TeamPlayerFragment listFragment, boolean showDialog, int id) {
		this.requestType = requestType;
		this.teamPlayerFragment = listFragment;
		this.showDialog = showDialog;
		this.id = id;
		inflater = (LayoutInflater) teamPlayerFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, TeamPlayerDetailFragment detailFragment, boolean showDialog, int id) {
		this.requestType = requestType;
		this.playerDetailFragment = detailFragment;
		this.showDialog = showDialog;
		this.id = id;
		inflater = (LayoutInflater) playerDetailFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, NewsFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.newsFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) newsFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, PhotoFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.photoFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) photoFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public YqlRequestTask(int requestType, VideoFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.videoFragment = listFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) videoFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onPreExecute() {

		if (showDialog) {
			View view = inflater.inflate(R.layout.dialog_progress, null);
			// MATCH_PARENT on both sides makes the popup cover the screen, so a tap anywhere on it
			// dismisses it. The request keeps running, and its answer is still stored.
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
	protected String doInBackground(String... urls) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(urls[0].replace(" ", "%20")).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Collects the whole body in memory in 4096-byte chunks and decodes it as UTF-8 once,
			// so a multi-byte character split across two chunks stays whole.
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			String body = new String(out.toByteArray(), "UTF-8");
			// Only the news and photo screens get the RSS conversion. Every other answer, the
			// video one included, is stored as received.
			if (newsFragment != null || photoFragment != null)
				return rssToJson(body);
			return body;
		} catch (Exception e) {
			return null;
		} finally {
			// Runs after success and failure alike, so the connection is always released.
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String response) {
		// The popup closes first, even when the request failed.
		dismissDialog();
		if (response == null)
			return;

		try {
			// The key is an arithmetic sum: requestType 7 with id 12 gives "19". The player
			// screens reload with the same sum, so they read what was stored here.
			String key = String.valueOf(requestType + id);
			if (liveScoreFragment != null) {
				// only stored: LiveScoreFragment.showEmptyState reads it
				if (liveScoreFragment.getActivity() != null)
					Prefs.setPref(key, response, liveScoreFragment.getActivity());
			} else if (scheduleFragment != null) {
				// A null activity means the fragment was detached while the request ran, and then
				// nothing is stored or redrawn. The reload runs only when the store call returns
				// true.
				if (scheduleFragment.getActivity() != null
						&& Prefs.setPref(key, response, scheduleFragment.getActivity()))
					scheduleFragment.loadMatches(requestType);
			} else if (pastMatchesFragment != null) {
				if (pastMatchesFragment.getActivity() != null
						&& Prefs.setPref(key, response, pastMatchesFragment.getActivity()))
					pastMatchesFragment.loadMatches(requestType);
			} else if (teamsFragment != null) {
				if (teamsFragment.getActivity() != null
						&& Prefs.setPref(key, response, teamsFragment.getActivity()))
					teamsFragment.loadTeams(requestType);
			} else if (teamPlayerFragment != null) {
				if (teamPlayerFragment.getActivity() != null
						&& Prefs.setPref(key, response, teamPlayerFragment.getActivity()))
					teamPlayerFragment.loadPlayers(requestType + id);
			} else if (playerDetailFragment != null) {
				if (playerDetailFragment.getActivity() != null
						&& Prefs.setPref(key, response, playerDetailFragment.getActivity()))
					playerDetailFragment.loadPlayerStats(requestType + id);
			} else if (newsFragment != null) {
				// The three RSS-related screens store through setRssPref rather than setPref.
				if (newsFragment.getActivity() != null
						&& Prefs.setRssPref(key, response, newsFragment.getActivity()))
					newsFragment.loadNews(requestType);
			} else if (photoFragment != null) {
				if (photoFragment.getActivity() != null
						&& Prefs.setRssPref(key, response, photoFragment.getActivity()))
					photoFragment.loadPhotos(requestType);
			} else if (videoFragment != null) {
				if (videoFragment.getActivity() != null
						&& Prefs.setRssPref(key, response, videoFragment.getActivity()))
					videoFragment.loadVideos(requestType);
			}
		} catch (Exception e) {

		}
	}

	// the news RSS as a JSON array of {title, description, image}, as NewsFragment and PhotoFragment read it
	private static String rssToJson(String rss) throws Exception {
		// Each item element becomes one object. A missing title or description becomes "", and a
		// missing enclosure gives "" for image, so an item with only a title yields {title,
		// description:"", image:""}. A body that does not parse returns null.
		Document document = parseXml(rss);
		if (document == null)
			return null;
		JSONArray array = new JSONArray();
		// getElementsByTagName searches the whole document, so items are found at any depth.
		NodeList items = document.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			JSONObject object = new JSONObject();
			object.put("title", getTagValue(item, "title"));
			object.put("description", getTagValue(item, "description"));
			object.put("image", getTagAttribute(item, "enclosure", "url"));
			array.put(object);
		}
		return array.toString();
	}

	/**
	 * Null, empty or unparsable text gives null instead of an exception. The default factory is
	 * not namespace-aware.
	 */
	public static Document parseXml(String xml) {
		if (xml == null || xml.equals(""))
			return null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getTagValue(Element element, String tag) {
		return getValueAt(element, tag, 0);
	}

	/**
	 * Returns the text of the index-th descendant named tag. It returns "" when the element is
	 * null, when the index lies outside 0 to count-1, or when the text is null. Descendants at any
	 * depth count, in document order, so a nested element with the same name can take one of the
	 * indices.
	 */
	public static String getValueAt(Element element, String tag, int index) {
		if (element == null)
			return "";
		NodeList list = element.getElementsByTagName(tag);
		if (index < 0 || index >= list.getLength())
			return "";
		String value = list.item(index).getTextContent();
		return value == null ? "" : value;
	}

	/**
	 * Reads the attribute from the first descendant named tag, or returns "" when there is none.
	 * getAttribute itself returns "" for an absent attribute.
	 */
	public static String getTagAttribute(Element element, String tag, String attribute) {
		if (element == null)
			return "";
		NodeList list = element.getElementsByTagName(tag);
		if (list.getLength() == 0)
			return "";
		return ((Element) list.item(0)).getAttribute(attribute);
	}

	/**
	 * Can be called more than once: after the first call the field is null and later calls do
	 * nothing. The field is cleared even if dismiss throws.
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
