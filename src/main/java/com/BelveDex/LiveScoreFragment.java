/*
 * Shows a swipeable pager of live cricket matches that refreshes itself, with a news/photo tab
 * area below it. On creation it starts a YQL request for past matches, opens the news tab, and
 * builds a Handler-driven runnable that reloads the live scorecard; onResume starts that loop and
 * onPause stops it. When live matches arrive they go through showMatches into a LiveScoreAdapter.
 * When there are none, showEmptyState falls back to loadSchedule, which parses cached past-match
 * JSON into MatchSummary pages. Whichever of those two paths ran last sets the pager's adapter,
 * page indicator and tap handler, and a tap opens the matching detail fragment.
 */
package com.BelveDex;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.BaseUrlHolder;
import com.BelveDex.Util.LiveScoreAdapter;
import com.BelveDex.Util.PageIndicator;
import com.BelveDex.Util.ScheduleAdapter;
import com.BelveDex.model.Match;
import com.BelveDex.model.MatchSummary;
import com.BelveDex.model.Prefs;
import com.BelveDex.network.ScorecardLoader;
import com.BelveDex.network.YqlRequestTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both data paths share viewPager. The adapter field is non-null only while live matches are
 * shown, which is how showMatches tells a first load from a refresh.
 */
public class LiveScoreFragment extends Fragment
{
  ProgressBar progressBar;
  ViewPager viewPager;
  TextView statusText;
  ImageLoader imageLoader = ImageLoader.getInstance();
  LiveScoreAdapter adapter;
  LinearLayout matchPageIndicator;
  LinearLayout livePageIndicator;
  /**
   * Holds the current live matches. Each showMatches call replaces it with a new list, so the tap
   * and page listeners index the same list the adapter shows.
   */
  ArrayList<Match> matches = new ArrayList<Match>();
  /**
   * Posted by onResume and startRefresh, and removed by onPause and by a tap on a live match. It
   * re-posts itself, so each post starts a chain that runs until it is removed.
   */
  Runnable refreshRunnable;
  Handler handler;
  TextView newsTab;
  TextView photoTab;
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.live_score_fragment, container, false);
    this.newsTab = ((TextView)v.findViewById(R.id.text_news));
    this.statusText = ((TextView)v.findViewById(R.id.text_match_status));
    this.photoTab = ((TextView)v.findViewById(R.id.text_photo));
    this.matchPageIndicator = ((LinearLayout)v.findViewById(R.id.view_page_indicator));
    this.livePageIndicator = ((LinearLayout)v.findViewById(R.id.view_page_indicator_live));
    this.progressBar = ((ProgressBar)v.findViewById(R.id.progress_bar));
    
    this.newsTab.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        new NewsTask().execute();
      }
    });
    this.photoTab.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        new PhotoTask().execute();
      }
    });
    // Starts the past-match request in the background, with this fragment handed to the task.
    YqlRequestTask pastMatchesTask = new YqlRequestTask(AppConstants.PAST_MATCHES, this, false);
    String uri = "http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.past_matches&diagnostics=true&env=store%3A%2F%2F0TxIGQMQbObzvU4Apia0V0&format=json";
    
    pastMatchesTask.execute(uri);
    
    // Opens the news tab at start-up by running the same listener a user tap would, so NewsTask
    // places NewsFragment into the tab container.
    this.newsTab.performClick();
    
    this.viewPager = ((ViewPager)v.findViewById(R.id.live_score_list));
    
    // Created once per view and captured by the runnable, so every refresh reuses the same loader.
    final ScorecardLoader scorecardLoader = new ScorecardLoader(AppConstants.SCORECARD_LIST, this, false);
    this.handler = new Handler();
    // Reloads the live scorecard and reschedules itself every 15 seconds
    this.refreshRunnable = new Runnable()
    {
      public void run()
      {
        scorecardLoader.loadScorecard("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.scorecard.live&diagnostics=true&env=store://0TxIGQMQbObzvU4Apia0V0&format=json");
        
        LiveScoreFragment.this.handler.postDelayed(this, 15000L);
      }
    };
    return v;
  }
  
  /**
   * Starts the refresh chain almost at once (1 ms delay) on the main-thread Handler. It only works
   * after onCreateView, because handler is null before that.
   */
  public void startRefresh()
  {
    this.handler.postDelayed(this.refreshRunnable, 1L);
  }
  
  /**
   * Restarts periodic refresh when the fragment comes back. The null check covers a resume before
   * onCreateView has created the handler.
   */
  public void onResume()
  {
    if (this.handler != null) {
      this.handler.postDelayed(this.refreshRunnable, 1L);
    }
    super.onResume();
  }
  
  /**
   * Stops the refresh chain so no scorecard request starts while the fragment is paused.
   * removeCallbacks drops the pending post that the runnable would otherwise keep renewing.
   */
  public void onPause()
  {
    if (this.handler != null) {
      this.handler.removeCallbacks(this.refreshRunnable);
    }
    super.onPause();
  }
  
  /**
   * Shows live matches; type is not read here. On the first call (adapter null, for example right
   * after loadSchedule cleared it) the pager starts on page 0. On later calls a new adapter is
   * still installed, but the user's page is kept, or reset to 0 when the list shrank past it: page
   * 4 with 3 new matches gives 4 >= 3, so page 0.
   */
  public void showMatches(int type, ArrayList<Match> matches)
  {
    this.matches = new ArrayList<Match>(matches);
    if (this.matches != null) {
      if (this.adapter == null)
      {
        this.adapter = new LiveScoreAdapter(getActivity(), R.layout.livescore_custom, this.matches);
        this.viewPager.setAdapter(this.adapter);
        
        PageIndicator.drawIndicator(getActivity(), this.livePageIndicator, 0, this.matches.size());
      }
      else
      {
        // Read before setAdapter, because installing a new adapter moves the pager back to its
        // first page.
        int currentPosition = this.viewPager.getCurrentItem();
        this.adapter = new LiveScoreAdapter(getActivity(), R.layout.livescore_custom, this.matches);
        this.viewPager.setAdapter(this.adapter);
        if (currentPosition >= this.matches.size()) {
          currentPosition = 0;
        }
        PageIndicator.drawIndicator(getActivity(), this.livePageIndicator, currentPosition, this.matches.size());
        
        this.viewPager.setCurrentItem(currentPosition);
      }
    }
    // Replaces any listener left by loadSchedule, so the dots track the live indicator and the
    // live match count.
    this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
    {
      public void onPageSelected(int position)
      {
        PageIndicator.drawIndicator(LiveScoreFragment.this.getActivity(), LiveScoreFragment.this.livePageIndicator, LiveScoreFragment.this.viewPager.getCurrentItem(), LiveScoreFragment.this.matches.size());
      }
      
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
      
      public void onPageScrollStateChanged(int state) {}
    });
    // A confirmed single tap (not a swipe or double tap) stops auto-refresh. It then opens
    // LiveScoreDetailFragment for the page on screen, passing that Match under "data" and adding
    // the switch to the back stack.
    class MatchGestureListener
      extends GestureDetector.SimpleOnGestureListener
    {
      public boolean onSingleTapConfirmed(MotionEvent e)
      {
        if (LiveScoreFragment.this.handler != null) {
          LiveScoreFragment.this.handler.removeCallbacks(LiveScoreFragment.this.refreshRunnable);
        }
        Bundle b = new Bundle();
        b.putSerializable("data", LiveScoreFragment.this.matches.get(LiveScoreFragment.this.viewPager.getCurrentItem()));
        LiveScoreDetailFragment f = new LiveScoreDetailFragment();
        f.setArguments(b);
        FragmentTransaction transaction = LiveScoreFragment.this.getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
        transaction.replace(R.id.container_main, f, "LiveScoreDetailFragment");
        transaction.addToBackStack(null);
        transaction.commit();
        
        return false;
      }
    }
    final GestureDetector detector = new GestureDetector(getActivity(), new MatchGestureListener());
    // The detector only watches the events. Returning false leaves the ViewPager to handle them,
    // so swiping still works alongside tap detection.
    this.viewPager.setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        detector.onTouchEvent(event);
        return false;
      }
    });
    // Live data is on screen, so the empty-state text is hidden and the live dots are shown.
    this.statusText.setVisibility(View.GONE);
    this.livePageIndicator.setVisibility(View.VISIBLE);
  }
  
  /**
   * Acts only when the pager has no adapter at all, meaning no live or schedule data has been
   * shown yet. The pager then falls back to cached past matches, and the status text replaces the
   * live dots.
   */
  public void showEmptyState()
  {
    if (this.viewPager.getAdapter() == null)
    {
      loadSchedule(AppConstants.PAST_MATCHES);
      this.statusText.setVisibility(View.VISIBLE);
      this.livePageIndicator.setVisibility(View.GONE);
    }
  }
  
  public void setLoading(boolean flag)
  {
    if (flag) {
      this.progressBar.setVisibility(View.VISIBLE);
    } else {
      this.progressBar.setVisibility(View.GONE);
    }
  }
  
  /**
   * Fills the pager from JSON cached in Prefs under String.valueOf(type), read at
   * query.results.Match. When Match is an array, items that fail to parse are skipped. Any other
   * failure, including a missing or unreadable cache, leaves the pager as it was, because the
   * outer catch swallows it.
   */
  public void loadSchedule(int type)
  {
    try
    {
      final ArrayList<MatchSummary> matchList = new ArrayList<MatchSummary>();
      try
      {
        JSONObject json = new JSONObject(Prefs.getPref(String.valueOf(type), "", getActivity()));
        JSONArray jsonArray = json.getJSONObject("query").getJSONObject("results").getJSONArray("Match");
        for (int i = 0; i < jsonArray.length(); i++) {
          JSONObject matchObj = jsonArray.getJSONObject(i);
          try
          {
            matchList.add(parseMatch(matchObj));
          }
          catch (JSONException e) {}
        }
      }
      catch (Exception e)
      {
        // "Match" holds a single object instead of an array
        JSONObject json = new JSONObject(Prefs.getPref(String.valueOf(type), "", getActivity()));
        JSONObject matchObj = json.getJSONObject("query").getJSONObject("results").getJSONObject("Match");
        matchList.add(parseMatch(matchObj));
      }
      // Clearing adapter marks schedule mode, so the next showMatches builds its adapter as a
      // first load starting at page 0.
      this.adapter = null;
      this.viewPager.setAdapter(new ScheduleAdapter(getActivity(), R.layout.schedule_custom, matchList));
      
      // Schedule pages use their own indicator row, separate from the live one.
      PageIndicator.drawIndicator(getActivity(), this.matchPageIndicator, 0, matchList.size());
      this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
      {
        public void onPageSelected(int position)
        {
          PageIndicator.drawIndicator(LiveScoreFragment.this.getActivity(), LiveScoreFragment.this.matchPageIndicator, LiveScoreFragment.this.viewPager.getCurrentItem(), matchList.size());
        }
        
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        
        public void onPageScrollStateChanged(int state) {}
      });
      // A tap on a schedule page opens MatchDetailFragment with only that match's id under
      // "MatchId". Unlike the live path, refresh is not stopped here.
      class ScheduleGestureListener
        extends GestureDetector.SimpleOnGestureListener
      {
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
          Bundle b = new Bundle();
          b.putString("MatchId", matchList.get(LiveScoreFragment.this.viewPager.getCurrentItem()).matchId);
          MatchDetailFragment f = new MatchDetailFragment();
          f.setArguments(b);
          FragmentTransaction transaction = LiveScoreFragment.this.getFragmentManager().beginTransaction();
          transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
          transaction.replace(R.id.container_main, f, "PreviousMatchDetailFragment");
          transaction.addToBackStack(null);
          transaction.commit();
          
          return false;
        }
      }
      final GestureDetector detector = new GestureDetector(getActivity(), new ScheduleGestureListener());
      this.viewPager.setOnTouchListener(new View.OnTouchListener()
      {
        public boolean onTouch(View v, MotionEvent event)
        {
          detector.onTouchEvent(event);
          return false;
        }
      });
    }
    catch (Exception e) {}
  }
  
  /**
   * Builds one MatchSummary from a match object; any missing key throws JSONException. The first
   * Team entry fills team1 and every later entry fills team2. Image URLs join the base URL with
   * the team id: teamid "5" gives base + "/pastupcomingimages/cy_5.png".
   */
  private MatchSummary parseMatch(JSONObject matchObj)
    throws JSONException
  {
    MatchSummary matchSummary = new MatchSummary();
    matchSummary.matchId = matchObj.getString("matchid");
    matchSummary.venue = matchObj.getJSONObject("Venue").getString("content");
    
    matchSummary.matchNo = matchObj.getString("MatchNo");
    JSONArray teamsArray = matchObj.getJSONArray("Team");
    for (int j = 0; j < teamsArray.length(); j++)
    {
      JSONObject teamObject = teamsArray.getJSONObject(j);
      if (j == 0)
      {
        matchSummary.team1Image = (new BaseUrlHolder(getActivity().getResources().getString(R.string.ad_unit_id_s)).baseUrl + "/pastupcomingimages/cy_" + teamObject.getString("teamid") + ".png");
        
        matchSummary.team1Name = teamObject.getString("Team");
        matchSummary.team1Id = teamObject.getString("teamid");
      }
      else
      {
        matchSummary.team2Image = (new BaseUrlHolder(getActivity().getResources().getString(R.string.ad_unit_id_s)).baseUrl + "/pastupcomingimages/cy_" + teamObject.getString("teamid") + ".png");
        
        matchSummary.team2Name = teamObject.getString("Team");
        matchSummary.team2Id = teamObject.getString("teamid");
      }
    }
    matchSummary.timeSpan = matchObj.getString("MatchTimeSpan");
    
    JSONObject matchResultObj = matchObj.getJSONObject("Result");
    
    JSONArray matchResultTeamObject = matchResultObj.getJSONArray("Team");
    String matchWon = null;
    // Looks for the first Result team whose matchwon is "yes". The winner is team1 if that entry's
    // id equals team1Id, otherwise team2, and the loop stops there. Example: winning id equals
    // team1Id, by "6", how "wickets" gives team1Name + " won by 6 wickets".
    for (int i = 0; i < matchResultTeamObject.length(); i++)
    {
      JSONObject resultObj = matchResultTeamObject.getJSONObject(i);
      if (i == 0)
      {
        matchWon = resultObj.getString("matchwon");
        if ((matchWon != null) && (matchWon.equals("yes")))
        {
          if (resultObj.getString("id").equals(matchSummary.team1Id))
          {
            matchSummary.result = (matchSummary.team1Name + " won by " + matchResultObj.getString("by") + " " + matchResultObj.getString("how"));
          }
          else
          {
            matchSummary.result = (matchSummary.team2Name + " won by " + matchResultObj.getString("by") + " " + matchResultObj.getString("how"));
          }
          break;
        }
      }
      else
      {
        matchWon = resultObj.getString("matchwon");
        if ((matchWon != null) && (matchWon.equals("yes")))
        {
          if (resultObj.getString("id").equals(matchSummary.team1Id))
          {
            matchSummary.result = (matchSummary.team1Name + " won by " + matchResultObj.getString("by") + " " + matchResultObj.getString("how"));
          }
          else
          {
            matchSummary.result = (matchSummary.team2Name + " won by " + matchResultObj.getString("by") + " " + matchResultObj.getString("how"));
          }
          break;
        }
      }
    }
    // With no winner found, the result falls back to the "how" text alone: how "drawn" gives
    // "Match drawn".
    if ((matchSummary.result == null) || (matchSummary.result.equals(""))) {
      matchSummary.result = ("Match " + matchResultObj.getString("how"));
    }
    return matchSummary;
  }
  
  /**
   * Switches the lower tab area to photos, showing the progress bar in between. The background
   * step only requests a garbage collection; the fragment swap and tab recolouring run in
   * onPostExecute on the UI thread. The swap is not added to the back stack.
   */
  public class PhotoTask
    extends AsyncTask<Void, Void, Void>
  {
    protected void onPreExecute()
    {
      super.onPreExecute();
      LiveScoreFragment.this.setLoading(true);
    }
    
    protected Void doInBackground(Void... params)
    {
      System.gc();
      return null;
    }
    
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      PhotoFragment photoFragment = new PhotoFragment();
      FragmentTransaction transaction = LiveScoreFragment.this.getFragmentManager().beginTransaction();
      transaction.replace(R.id.realtabcontent, photoFragment, "PhotoFragment");
      transaction.commit();
      // The tab colours are inverted so the photo tab takes the background colour, marking it as
      // selected. NewsTask applies the mirror image.
      LiveScoreFragment.this.newsTab.setTextColor(LiveScoreFragment.this.getResources().getColor(R.color.background));
      LiveScoreFragment.this.newsTab.setBackgroundColor(LiveScoreFragment.this.getResources().getColor(android.R.color.white));
      LiveScoreFragment.this.photoTab.setTextColor(LiveScoreFragment.this.getResources().getColor(android.R.color.white));
      LiveScoreFragment.this.photoTab.setBackgroundColor(LiveScoreFragment.this.getResources().getColor(R.color.background));
      LiveScoreFragment.this.setLoading(false);
    }
  }
  
  /**
   * Same flow as PhotoTask, but shows NewsFragment and passes from_score so it lays out as a
   * single-column list.
   */
  public class NewsTask
    extends AsyncTask<Void, Void, Void>
  {
    protected void onPreExecute()
    {
      super.onPreExecute();
      LiveScoreFragment.this.setLoading(true);
    }
    
    protected Void doInBackground(Void... params)
    {
      System.gc();
      return null;
    }
    
    protected void onPostExecute(Void result)
    {
      super.onPostExecute(result);
      NewsFragment newsFragment = new NewsFragment();
      Bundle b = new Bundle();
      b.putBoolean("from_score", true);
      newsFragment.setArguments(b);
      FragmentTransaction transaction = LiveScoreFragment.this.getFragmentManager().beginTransaction();
      transaction.replace(R.id.realtabcontent, newsFragment, "NewsDetailFragment");
      transaction.commit();
      LiveScoreFragment.this.newsTab.setTextColor(LiveScoreFragment.this.getResources().getColor(android.R.color.white));
      LiveScoreFragment.this.newsTab.setBackgroundColor(LiveScoreFragment.this.getResources().getColor(R.color.background));
      LiveScoreFragment.this.photoTab.setTextColor(LiveScoreFragment.this.getResources().getColor(R.color.background));
      LiveScoreFragment.this.photoTab.setBackgroundColor(LiveScoreFragment.this.getResources().getColor(android.R.color.white));
      LiveScoreFragment.this.setLoading(false);
    }
  }
}
