/*
 * Shows one cricket player's profile and career statistics on a screen with two tabs, batting and
 * bowling. onCreateView binds every label and sets batting as the selected tab. It then reads the
 * player id from the fragment arguments and fills the screen at once from XML cached in Prefs
 * under the key PLAYER_PROFILE + playerId, before starting a YqlRequestTask for the same profile.
 * loadPlayerStats parses that cached XML into PlayerStatsRecord objects, one for personal details
 * and one per MatchStats entry, and copies them onto the Test, ODI and T20 labels. The view fields
 * are state shared between the two methods: onCreateView assigns them and loadPlayerStats writes
 * text into them, so loadPlayerStats can only show data after the views are bound.
 */
package com.BelveDex;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.ButtonCustomArial;
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.PlayerStatsRecord;
import com.BelveDex.model.Prefs;
import com.BelveDex.network.YqlRequestTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TeamPlayerDetailFragment extends Fragment {

	ImageView playerImage;
	TextView firstNameText;
	TextView lastNameText;
	TextView dobText;
	TextView allRounderText;

	// Batting Layout views
	ScrollView battingScroll;
	/**
	 * Parent view of the batting labels below; each statistic has a Test, ODI and T20 label, which
	 * loadPlayerStats fills by match type.
	 */
	View battingLayout;
	TextView testMatchesText;
	TextView odiMatchesText;
	TextView t20MatchesText;
	TextView testInningsText;
	TextView odiInningsText;
	TextView t20InningsText;
	TextView testRunsText;
	TextView odiRunsText;
	TextView t20RunsText;
	TextView testAverageText;
	TextView odiAverageText;
	TextView t20AverageText;
	TextView testHighestText;
	TextView odiHighestText;
	TextView t20HighestText;
	TextView testStrikeRateText;
	TextView odiStrikeRateText;
	TextView t20StrikeRateText;
	TextView testHundredsText;
	TextView odiHundredsText;
	TextView t20HundredsText;
	TextView testFiftiesText;
	TextView odiFiftiesText;
	TextView t20FiftiesText;

	// Bowling layout Views
	ScrollView bowlingScroll;
	/**
	 * Parent view of the bowling labels below, laid out like the batting ones: one Test, ODI and
	 * T20 label per statistic.
	 */
	View bowlingLayout;
	TextView bowlTestMatchesText;
	TextView bowlOdiMatchesText;
	TextView bowlT20MatchesText;
	TextView bowlTestInningsText;
	TextView bowlOdiInningsText;
	TextView bowlT20InningsText;
	TextView bowlTestWicketsText;
	TextView bowlOdiWicketsText;
	TextView bowlT20WicketsText;
	TextView bowlTestHighestWicketText;
	TextView bowlOdiHighestWicketText;
	TextView bowlT20HighestWicketText;
	TextView bowlTestAverageText;
	TextView bowlOdiAverageText;
	TextView bowlT20AverageText;
	TextView bowlTestEconomyRateText;
	TextView bowlOdiEconomyRateText;
	TextView bowlT20EconomyRateText;
	TextView bowlTestFiveWicketsText;
	TextView bowlOdiFiveWicketsText;
	TextView bowlT20FiveWicketsText;
	TextView bowlTestTenWicketsText;
	TextView bowlOdiTenWicketsText;
	TextView bowlT20TenWicketsText;

	// Buttons
	ButtonCustomArial battingButton;
	/**
	 * Tab buttons. The selected tab is drawn with R.color.background as its fill and white text,
	 * and the other tab is drawn inverted.
	 */
	ButtonCustomArial bowlingButton;

	/**
	 * Universal Image Loader singleton. onCreateView initialises it before loadPlayerStats calls
	 * displayImage on it.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Numeric player id parsed from the arguments. It stays 0 when the fragment has no arguments,
	 * and it is added to PLAYER_PROFILE to form the cache key.
	 */
	int playerId = 0;
	/**
	 * The same id as text, appended unchanged to the request URL; it stays empty when no arguments
	 * were given.
	 */
	String playerIdText = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.team_player_detail_fragment,
				container, false);
		// Banner ad loaded with a default request that has no targeting set.
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// Must come before loadPlayerStats below, which displays the player image through this
		// loader.
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
		playerImage = (ImageView) rootView.findViewById(R.id.ivPlayer);
		firstNameText = (TextView) rootView.findViewById(R.id.tvFname);
		lastNameText = (TextView) rootView.findViewById(R.id.tvLname);
		dobText = (TextView) rootView.findViewById(R.id.tvDob);
		allRounderText = (TextView) rootView.findViewById(R.id.tvAllRounder);
		// Button
		battingButton = (ButtonCustomArial) rootView
				.findViewById(R.id.btnBatting);
		bowlingButton = (ButtonCustomArial) rootView
				.findViewById(R.id.btnBowling);

		// Layout
		battingScroll = (ScrollView) rootView.findViewById(R.id.scrollBatting);
		bowlingScroll = (ScrollView) rootView.findViewById(R.id.scrollBowling);

		// Initial tab state matches the batting click handler: batting filled with the background
		// colour and white text, bowling inverted, and only the batting scroll visible.
		battingButton.setBackgroundColor(getActivity().getResources().getColor(
				R.color.background));
		battingButton.setTextColor(Color.WHITE);
		bowlingButton.setBackgroundColor(Color.WHITE);
		bowlingButton.setTextColor(getActivity().getResources()
				.getColor(R.color.background));
		battingScroll.setVisibility(View.VISIBLE);
		bowlingScroll.setVisibility(View.GONE);

		// batting and bowling layouts
		battingLayout = rootView.findViewById(R.id.layoutBatting);
		bowlingLayout = rootView.findViewById(R.id.layoutBowling);

		// batting tab with view
		testMatchesText = (TextView) battingLayout
				.findViewById(R.id.tstmatches);
		odiMatchesText = (TextView) battingLayout.findViewById(R.id.odimatches);
		t20MatchesText = (TextView) battingLayout.findViewById(R.id.t20matches);
		testRunsText = (TextView) battingLayout.findViewById(R.id.tstruns);
		odiRunsText = (TextView) battingLayout.findViewById(R.id.odiruns);
		t20RunsText = (TextView) battingLayout.findViewById(R.id.t20runs);
		testHighestText = (TextView) battingLayout
				.findViewById(R.id.tsthighest);
		odiHighestText = (TextView) battingLayout.findViewById(R.id.odihighest);
		t20HighestText = (TextView) battingLayout.findViewById(R.id.t20highest);
		testAverageText = (TextView) battingLayout
				.findViewById(R.id.tstaverage);
		odiAverageText = (TextView) battingLayout.findViewById(R.id.odiaverage);
		t20AverageText = (TextView) battingLayout.findViewById(R.id.t20average);
		testInningsText = (TextView) battingLayout.findViewById(R.id.tstinning);
		odiInningsText = (TextView) battingLayout.findViewById(R.id.odiinning);
		t20InningsText = (TextView) battingLayout.findViewById(R.id.t20innings);
		testStrikeRateText = (TextView) battingLayout
				.findViewById(R.id.tststrikerate);
		odiStrikeRateText = (TextView) battingLayout
				.findViewById(R.id.odistrikerate);
		t20StrikeRateText = (TextView) battingLayout
				.findViewById(R.id.t20strikerate);
		testHundredsText = (TextView) battingLayout
				.findViewById(R.id.tsthundreds);
		odiHundredsText = (TextView) battingLayout
				.findViewById(R.id.odihundreds);
		t20HundredsText = (TextView) battingLayout
				.findViewById(R.id.t20hundreds);
		testFiftiesText = (TextView) battingLayout.findViewById(R.id.tstfifties);
		odiFiftiesText = (TextView) battingLayout.findViewById(R.id.odififties);
		t20FiftiesText = (TextView) battingLayout
				.findViewById(R.id.t20fifties);

		// bowling tab with view
		bowlTestMatchesText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_tstmatches);
		bowlOdiMatchesText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_odimatches);
		bowlT20MatchesText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20matches);
		bowlTestWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_tstwicket);
		bowlOdiWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_odiwicket);
		bowlT20WicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20wicket);
		bowlTestHighestWicketText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_tsthighestwicket);
		bowlOdiHighestWicketText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_odihighestwicket);
		bowlT20HighestWicketText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20highestwicket);
		bowlTestAverageText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_tstaverage);
		bowlOdiAverageText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_odiaverage);
		bowlT20AverageText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20average);
		bowlTestInningsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_tstinning);
		bowlOdiInningsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_odiinning);
		bowlT20InningsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20innings);
		bowlTestEconomyRateText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_test_economyrate);
		bowlOdiEconomyRateText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_odieconomyrate);
		bowlT20EconomyRateText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20economyrate);
		bowlTestFiveWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_tstfivewickets);
		bowlOdiFiveWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_odifivewickets);
		bowlT20FiveWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20fivewickets);
		bowlTestTenWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_tsttenwickets);
		bowlOdiTenWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_oditenwickets);
		bowlT20TenWicketsText = (TextView) bowlingLayout
				.findViewById(R.id.bowl_t20tenwickets);

		// The id arrives as a string argument named "playerId". For example, "1234" gives
		// playerText "1234" and playerId 1234. A missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException, and no view is returned.
		Bundle bundle = getArguments();
		if (bundle != null) {
			playerIdText = bundle.getString("playerId");
			playerId = Integer.parseInt(playerIdText);
		}
		// Selecting batting gives it the filled style, gives bowling the outline style, and swaps
		// which scroll view is visible. GONE, unlike INVISIBLE, also frees the hidden tab's space.
		battingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				battingButton.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.background));
				battingButton.setTextColor(Color.WHITE);
				bowlingButton.setBackgroundColor(Color.WHITE);
				bowlingButton.setTextColor(getActivity()
						.getResources().getColor(R.color.background));
				battingScroll.setVisibility(View.VISIBLE);
				bowlingScroll.setVisibility(View.GONE);
			}
		});
		// Mirror of the batting handler, with the roles of the two buttons and scroll views
		// reversed.
		bowlingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bowlingButton.setBackgroundColor(getActivity()
						.getResources().getColor(R.color.background));
				bowlingButton.setTextColor(Color.WHITE);
				battingButton.setBackgroundColor(Color.WHITE);
				battingButton.setTextColor(getActivity()
						.getResources().getColor(R.color.background));
				battingScroll.setVisibility(View.GONE);
				bowlingScroll.setVisibility(View.VISIBLE);
			}
		});
		// Fills the labels from any cached profile before the network request starts, so a player
		// seen before appears at once. The key is the integer sum of PLAYER_PROFILE and playerId,
		// not a string concatenation; loadPlayerStats turns it into the preference name with
		// String.valueOf.
		loadPlayerStats(AppConstants.PLAYER_PROFILE + playerId);

		// Reads the same preference name that loadPlayerStats reads. An empty string means nothing
		// is cached yet, and that case decides the boolean passed to YqlRequestTask.
		String savedValue = Prefs.getPref(
				String.valueOf(AppConstants.PLAYER_PROFILE + playerId),
				"", getActivity());
		if (savedValue.equals("")) {
            // Both branches send an identical YQL URL with playerIdText appended as the player_id
            // filter. They differ only in the third constructor argument, true when the cache was
            // empty and false otherwise.
            new YqlRequestTask(AppConstants.PLAYER_PROFILE, TeamPlayerDetailFragment.this,
					true, playerId)
                    .execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.player.profile%20where%20player_id="
							+ playerIdText
							+ "&diagnostics=true&env=store%3A%2F%2FYQL_ENV_STORE_KEY");

		} else {
            new YqlRequestTask(AppConstants.PLAYER_PROFILE, TeamPlayerDetailFragment.this,
					false, playerId)
                    .execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.player.profile%20where%20player_id="
							+ playerIdText
							+ "&diagnostics=true&env=store%3A%2F%2FYQL_ENV_STORE_KEY");
		}
		// The back image removes the fragment tagged "TeamPlayerDetailFragment" with slide
		// animations and then pops the back stack. This relies on the fragment having been added
		// under that exact tag.
		rootView.findViewById(R.id.iv_iamge).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				fragmentTransaction
						.remove(getFragmentManager().findFragmentByTag("TeamPlayerDetailFragment"));
				fragmentTransaction.commit();
				getFragmentManager().popBackStack();
			}
		});
		return rootView;
	}

	/**
	 * Parses the XML cached under String.valueOf(key), builds one personal record plus one record
	 * per match format, and writes them to the labels. A null document skips all work. Any
	 * exception outside the per-record loop, such as a missing element or a short date, is
	 * swallowed by the final catch, so the labels keep whatever text they had.
	 */
	public void loadPlayerStats(int key) {
		Document document = null;
		try {
			document = YqlRequestTask.parseXml(Prefs.getPref(
					String.valueOf(key), "", getActivity()));
			if (document != null) {
				ArrayList<PlayerStatsRecord> playerStatsRecords = new ArrayList<PlayerStatsRecord>();
				// Walks results, then PlayerProfile, then PersonalDetails, taking only the first
				// match at each level with item(0). If a tag is absent, item(0) gives null and the
				// next call throws into the outer catch.
				NodeList resultList = document.getElementsByTagName("results");
				Element resultsElement = (Element) resultList.item(0);
				resultList = resultsElement.getElementsByTagName("PlayerProfile");
				Element profileElement = (Element) resultList.item(0);
				resultList = profileElement.getElementsByTagName("PersonalDetails");
				resultsElement = (Element) resultList.item(0);
				// The personal record is always added first, so index 0 of the list holds the
				// name, date of birth, image and role, and later indexes hold per-format
				// statistics.
				PlayerStatsRecord record = new PlayerStatsRecord();
				record.firstName =
                        YqlRequestTask.getTagValue(resultsElement, "FirstName");
				record.lastName =
                        YqlRequestTask.getTagValue(resultsElement, "LastName");
				record.dateOfBirth =
                        YqlRequestTask.getTagValue(resultsElement, "DateOfBirth");
				record.imageName =
                        YqlRequestTask.getTagValue(resultsElement, "PlayerLargeImgName");
				// Searched from profileElement, because resultsElement still points at
				// PersonalDetails. After the reassignment resultsElement is CareerDetails, so the
				// MatchStats search below is scoped to it.
				resultList = profileElement.getElementsByTagName("CareerDetails");
				resultsElement = (Element) resultList.item(0);
				record.role =
                        YqlRequestTask.getTagValue(resultsElement, "Role");
				playerStatsRecords.add(record);

				// One record per MatchStats element, in document order. Its mtype attribute later
				// decides whether the record fills the Test, ODI or T20 labels.
				resultList = resultsElement.getElementsByTagName("MatchStats");
				for (int j = 0; j < resultList.getLength(); j++) {
					record = new PlayerStatsRecord();
					resultsElement = (Element) resultList.item(j);
					// Per the DOM standard, getAttribute returns an empty string rather than null
					// when the attribute is missing, and an empty mtype matches none of the
					// branches below.
					record.matchType = resultsElement.getAttribute("mtype");
					NodeList secondList = resultsElement
							.getElementsByTagName("Batting");
					// Only the first Batting element inside this MatchStats is read. If none
					// exists, battingElement is null and the outer catch ends the whole method.
					Element battingElement = (Element) secondList.item(0);
					record.battingValue = battingElement.getAttribute("value");
					record.matches =
                            YqlRequestTask.getTagValue(battingElement, "Matches");
					record.innings =
                            YqlRequestTask.getTagValue(battingElement, "Innings");
					record.runs =
                            YqlRequestTask.getTagValue(battingElement, "Runs");
					record.average =
                            YqlRequestTask.getTagValue(battingElement, "Average");
					record.strikeRate =
                            YqlRequestTask.getTagValue(battingElement, "StrikeRate");
					record.hundreds =
                            YqlRequestTask.getTagValue(battingElement, "Hundreds");
					record.fifties =
                            YqlRequestTask.getTagValue(battingElement, "Fifties");
					record.runsScored =
                            YqlRequestTask.getTagValue(battingElement, "RunsScored");

					// Only the first Bowling element is read; its fields fill the bowling tab for
					// the same format as the batting values above.
					secondList = resultsElement.getElementsByTagName("Bowling");
					Element bowlingElement = (Element) secondList.item(0);
					if (secondList != null || !secondList.equals("")) {
						record.bowlingMatches =
                                YqlRequestTask.getTagValue(bowlingElement, "Matches");
						record.bowlingInnings =
                                YqlRequestTask.getTagValue(bowlingElement, "Innings");
						record.wickets =
                                YqlRequestTask.getTagValue(bowlingElement, "Wickets");
						record.bowlingAverage =
                                YqlRequestTask.getTagValue(bowlingElement, "Average");
						record.economyRate =
                                YqlRequestTask.getTagValue(bowlingElement, "EconomyRate");
						record.fiveWickets =
                                YqlRequestTask.getTagValue(bowlingElement, "FiveWickets");
						record.tenWickets =
                                YqlRequestTask.getTagValue(bowlingElement, "TenWickets");
						record.wicketsTaken =
                                YqlRequestTask.getTagValue(bowlingElement, "WicketsTaken");
					}
					playerStatsRecords.add(record);
				}

				// isTest and isODI record which formats have already been shown. A later format
				// uses them to decide whether to keep the earlier columns or reset them to "-".
				PlayerStatsRecord currentRecord = null;
				boolean isTest = false;
				boolean isODI = false;

				if (playerStatsRecords != null) {
					// Date
					String originalFormat = playerStatsRecords.get(0).dateOfBirth.substring(0, 10);
					String toBeNormalFormat = originalFormat.replace("-", "/");
					DateFormat originalDateFormat = new SimpleDateFormat(
							"yyyy/MM/dd", Locale.getDefault());
					Date date = null;
					try {
						date = originalDateFormat.parse(toBeNormalFormat);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					DateFormat targetDateFormat = new SimpleDateFormat(
							"MMM dd, yyyy", Locale.getDefault());
					String formatedDate = targetDateFormat.format(date);

					// The image name is passed to the loader as the image URI as it stands; no
					// base address is added.
					String url = playerStatsRecords.get(0).imageName.toString();
					imageLoader.displayImage(url, playerImage,
							ImageUtils.getDisplayOptions());
					firstNameText.setText(playerStatsRecords.get(0).firstName.toString());
					lastNameText.setText(playerStatsRecords.get(0).lastName.toString());
					dobText.setText(formatedDate);
					allRounderText.setText(playerStatsRecords.get(0).role.toString());
					// Index 0 is the personal record, which is never given a matchType here, so it
					// either matches no branch or throws into the catch below. Only MatchStats
					// records fill statistic columns.
					for (int c = 0; c < playerStatsRecords.size(); c++) {
						try {
							currentRecord = playerStatsRecords.get(c);
							// A Test record fills the Test labels on both tabs and resets every
							// ODI and T20 label to "-". The layout therefore stays consistent only
							// when Test comes before the other formats. With order Test, ODI, T20
							// all three columns end up filled. With order T20, Test, the Test
							// branch would overwrite the T20 values with "-".
							if (currentRecord.matchType
									.equalsIgnoreCase("Test")) {
								// An empty value is shown as "-". A null field throws
								// NullPointerException, which the catch below reports, leaving
								// this record's remaining labels unchanged.
								testMatchesText
										.setText(currentRecord.matches
												.equals("") ? "-"
												: currentRecord.matches);
								testRunsText.setText(currentRecord.runs
										.equals("") ? "-" : currentRecord.runs);
								testInningsText
										.setText(currentRecord.innings
												.equals("") ? "-"
												: currentRecord.innings);
								testHighestText
										.setText(currentRecord.runsScored
												.equals("") ? "-"
												: currentRecord.runsScored);
								testAverageText
										.setText(currentRecord.average
												.equals("") ? "-"
												: currentRecord.average);
								testStrikeRateText
										.setText(currentRecord.strikeRate
												.equals("") ? "-"
												: currentRecord.strikeRate);
								testHundredsText
										.setText(currentRecord.hundreds
												.equals("") ? "-"
												: currentRecord.hundreds);
								testFiftiesText
										.setText(currentRecord.fifties
												.equals("") ? "-"
												: currentRecord.fifties);
								odiMatchesText.setText("-");
								t20MatchesText.setText("-");
								odiRunsText.setText("-");
								t20RunsText.setText("-");
								odiInningsText.setText("-");
								t20InningsText.setText("-");
								odiHighestText.setText("-");
								t20HighestText.setText("-");
								odiAverageText.setText("-");
								t20AverageText.setText("-");
								odiStrikeRateText.setText("-");
								t20StrikeRateText.setText("-");
								odiHundredsText.setText("-");
								t20HundredsText.setText("-");
								odiFiftiesText.setText("-");
								t20FiftiesText.setText("-");

								// The bowling values of the Test record go to the bowling tab's
								// Test column; wicketsTaken feeds the highest-wicket label.
								bowlTestMatchesText
										.setText(currentRecord.bowlingMatches
												.equals("") ? "-"
												: currentRecord.bowlingMatches);
								bowlTestInningsText
										.setText(currentRecord.bowlingInnings
												.equals("") ? "-"
												: currentRecord.bowlingInnings);
								bowlTestWicketsText
										.setText(currentRecord.wickets
												.equals("") ? "-"
												: currentRecord.wickets);
								bowlTestHighestWicketText
										.setText(currentRecord.wicketsTaken
												.equals("") ? "-"
												: currentRecord.wicketsTaken);
								bowlTestAverageText
										.setText(currentRecord.bowlingAverage
												.equals("") ? "-"
												: currentRecord.bowlingAverage);
								bowlTestEconomyRateText
										.setText(currentRecord.economyRate
												.equals("") ? "-"
												: currentRecord.economyRate);
								bowlTestFiveWicketsText
										.setText(currentRecord.fiveWickets
												.equals("") ? "-"
												: currentRecord.fiveWickets);
								bowlTestTenWicketsText
										.setText(currentRecord.tenWickets
												.equals("") ? "-"
												: currentRecord.tenWickets);
								bowlOdiMatchesText.setText("-");
								bowlT20MatchesText.setText("-");
								bowlOdiInningsText.setText("-");
								bowlT20InningsText.setText("-");
								bowlOdiWicketsText.setText("-");
								bowlT20WicketsText.setText("-");
								bowlOdiHighestWicketText.setText("-");
								bowlT20HighestWicketText.setText("-");
								bowlOdiAverageText.setText("-");
								bowlT20AverageText.setText("-");
								bowlOdiEconomyRateText.setText("-");
								bowlT20EconomyRateText.setText("-");
								bowlOdiFiveWicketsText.setText("-");
								bowlT20TenWicketsText.setText("-");
								bowlT20FiveWicketsText.setText("-");
								bowlOdiTenWicketsText.setText("-");
								// Set after the Test labels are filled, so a following ODI or T20
								// record keeps those Test values instead of resetting them.
								isTest = true;
							}// End of Test Match
							else if (currentRecord.matchType
									.equalsIgnoreCase("ODI")) {

								// A Test record was already shown, so only the ODI labels change
								// and the Test column set earlier is kept.
								if (isTest) {
									odiMatchesText
											.setText(currentRecord.matches
													.equals("") ? "-"
													: currentRecord.matches);
									odiRunsText.setText(currentRecord.runs
											.equals("") ? "-"
											: currentRecord.runs);
									odiInningsText
											.setText(currentRecord.innings
													.equals("") ? "-"
													: currentRecord.innings);
									odiHighestText
											.setText(currentRecord.runsScored
													.equals("") ? "-"
													: currentRecord.runsScored);
									odiAverageText
											.setText(currentRecord.average
													.equals("") ? "-"
													: currentRecord.average);
									odiStrikeRateText
											.setText(currentRecord.strikeRate
													.equals("") ? "-"
													: currentRecord.strikeRate);
									odiHundredsText
											.setText(currentRecord.hundreds
													.equals("") ? "-"
													: currentRecord.hundreds);
									odiFiftiesText
											.setText(currentRecord.fifties
													.equals("") ? "-"
													: currentRecord.fifties);

									// ODI bowling statistics for the bowling tab, using the same
									// empty-to-dash rule as the batting labels.
									bowlOdiMatchesText
											.setText(currentRecord.bowlingMatches
													.equals("") ? "-"
													: currentRecord.bowlingMatches);
									bowlOdiInningsText
											.setText(currentRecord.bowlingInnings
													.equals("") ? "-"
													: currentRecord.bowlingInnings);
									bowlOdiWicketsText
											.setText(currentRecord.wickets
													.equals("") ? "-"
													: currentRecord.wickets);
									bowlOdiHighestWicketText
											.setText(currentRecord.wicketsTaken
													.equals("") ? "-"
													: currentRecord.wicketsTaken);
									bowlOdiAverageText
											.setText(currentRecord.bowlingAverage
													.equals("") ? "-"
													: currentRecord.bowlingAverage);
									bowlOdiEconomyRateText
											.setText(currentRecord.economyRate
													.equals("") ? "-"
													: currentRecord.economyRate);
									bowlOdiFiveWicketsText
											.setText(currentRecord.fiveWickets
													.equals("") ? "-"
													: currentRecord.fiveWickets);
									bowlOdiTenWicketsText
											.setText(currentRecord.tenWickets
													.equals("") ? "-"
													: currentRecord.tenWickets);

								} else {
									// No Test record came first, so besides filling ODI this
									// branch resets every Test and T20 label on both tabs to "-".
									// For example, a player with only ODI and T20 records ends
									// with Test columns of "-".
									odiMatchesText
											.setText(currentRecord.matches
													.equals("") ? "-"
													: currentRecord.matches);
									odiRunsText.setText(currentRecord.runs
											.equals("") ? "-"
											: currentRecord.runs);
									odiInningsText
											.setText(currentRecord.innings
													.equals("") ? "-"
													: currentRecord.innings);
									odiHighestText
											.setText(currentRecord.runsScored
													.equals("") ? "-"
													: currentRecord.runsScored);
									odiAverageText
											.setText(currentRecord.average
													.equals("") ? "-"
													: currentRecord.average);
									odiStrikeRateText
											.setText(currentRecord.strikeRate
													.equals("") ? "-"
													: currentRecord.strikeRate);
									odiHundredsText
											.setText(currentRecord.hundreds
													.equals("") ? "-"
													: currentRecord.hundreds);
									odiFiftiesText
											.setText(currentRecord.fifties
													.equals("") ? "-"
													: currentRecord.fifties);

									// Batting Test and T20 labels are reset here; the matching
									// bowling resets follow the ODI bowling values.
									testMatchesText.setText("-");
									t20MatchesText.setText("-");
									testRunsText.setText("-");
									t20RunsText.setText("-");
									testInningsText.setText("-");
									t20InningsText.setText("-");
									testHighestText.setText("-");
									t20HighestText.setText("-");
									testAverageText.setText("-");
									t20AverageText.setText("-");
									testStrikeRateText.setText("-");
									t20StrikeRateText.setText("-");
									testHundredsText.setText("-");
									t20HundredsText.setText("-");
									testFiftiesText.setText("-");
									t20FiftiesText.setText("-");

									bowlOdiMatchesText
											.setText(currentRecord.bowlingMatches
													.equals("") ? "-"
													: currentRecord.bowlingMatches);
									bowlOdiInningsText
											.setText(currentRecord.bowlingInnings
													.equals("") ? "-"
													: currentRecord.bowlingInnings);
									bowlOdiWicketsText
											.setText(currentRecord.wickets
													.equals("") ? "-"
													: currentRecord.wickets);
									bowlOdiHighestWicketText
											.setText(currentRecord.wicketsTaken
													.equals("") ? "-"
													: currentRecord.wicketsTaken);
									bowlOdiAverageText
											.setText(currentRecord.bowlingAverage
													.equals("") ? "-"
													: currentRecord.bowlingAverage);
									bowlOdiEconomyRateText
											.setText(currentRecord.economyRate
													.equals("") ? "-"
													: currentRecord.economyRate);
									bowlOdiFiveWicketsText
											.setText(currentRecord.fiveWickets
													.equals("") ? "-"
													: currentRecord.fiveWickets);
									bowlOdiTenWicketsText
											.setText(currentRecord.tenWickets
													.equals("") ? "-"
													: currentRecord.tenWickets);

									bowlTestMatchesText.setText("-");
									bowlT20MatchesText.setText("-");
									bowlTestInningsText.setText("-");
									bowlT20InningsText.setText("-");
									bowlTestWicketsText.setText("-");
									bowlT20WicketsText.setText("-");
									bowlTestHighestWicketText.setText("-");
									bowlT20HighestWicketText.setText("-");
									bowlTestAverageText.setText("-");
									bowlT20AverageText.setText("-");
									bowlTestEconomyRateText.setText("-");
									bowlT20EconomyRateText.setText("-");
									bowlTestFiveWicketsText.setText("-");
									bowlT20FiveWicketsText.setText("-");
									bowlTestTenWicketsText.setText("-");
									bowlT20TenWicketsText.setText("-");
								}
								// Set in both branches, so a following T20 record leaves the ODI
								// column as it is.
								isODI = true;
							}// End Of ODI Match
							else if (currentRecord.matchType
									.equalsIgnoreCase("T20")) {
								// When an earlier Test or ODI record was shown, only the T20
								// labels change; the columns already filled are kept.
								if (isODI || isTest) {
									t20MatchesText.setText(currentRecord.matches
											.equals("") ? "-"
											: currentRecord.matches);
									t20RunsText.setText(currentRecord.runs
											.equals("") ? "-"
											: currentRecord.runs);
									t20InningsText
											.setText(currentRecord.innings
													.equals("") ? "-"
													: currentRecord.innings);
									t20HighestText
											.setText(currentRecord.runsScored
													.equals("") ? "-"
													: currentRecord.runsScored);
									t20AverageText
											.setText(currentRecord.average
													.equals("") ? "-"
													: currentRecord.average);
									t20StrikeRateText
											.setText(currentRecord.strikeRate
													.equals("") ? "-"
													: currentRecord.strikeRate);
									t20HundredsText
											.setText(currentRecord.hundreds
													.equals("") ? "-"
													: currentRecord.hundreds);
									t20FiftiesText
											.setText(currentRecord.fifties
													.equals("") ? "-"
													: currentRecord.fifties);

									// T20 bowling values for the bowling tab, using the same
									// empty-to-dash rule.
									bowlT20MatchesText
											.setText(currentRecord.bowlingMatches
													.equals("") ? "-"
													: currentRecord.bowlingMatches);
									bowlT20InningsText
											.setText(currentRecord.bowlingInnings
													.equals("") ? "-"
													: currentRecord.bowlingInnings);
									bowlT20WicketsText
											.setText(currentRecord.wickets
													.equals("") ? "-"
													: currentRecord.wickets);
									bowlT20HighestWicketText
											.setText(currentRecord.wicketsTaken
													.equals("") ? "-"
													: currentRecord.wicketsTaken);
									bowlT20AverageText
											.setText(currentRecord.bowlingAverage
													.equals("") ? "-"
													: currentRecord.bowlingAverage);
									bowlT20EconomyRateText
											.setText(currentRecord.economyRate
													.equals("") ? "-"
													: currentRecord.economyRate);
									bowlT20FiveWicketsText
											.setText(currentRecord.fiveWickets
													.equals("") ? "-"
													: currentRecord.fiveWickets);
									bowlT20TenWicketsText
											.setText(currentRecord.tenWickets
													.equals("") ? "-"
													: currentRecord.tenWickets);

								} else {
									// No earlier format was seen, so each statistic sets Test and
									// ODI to "-" and fills T20. A player with only T20 records
									// shows dashes in the other two columns.
									testMatchesText.setText("-");
									odiMatchesText.setText("-");
									t20MatchesText.setText(currentRecord.matches
											.equals("") ? "-"
											: currentRecord.matches);
									testRunsText.setText("-");
									odiRunsText.setText("-");
									t20RunsText.setText(currentRecord.runs
											.equals("") ? "-"
											: currentRecord.runs);
									testInningsText.setText("-");
									odiInningsText.setText("-");
									t20InningsText
											.setText(currentRecord.innings
													.equals("") ? "-"
													: currentRecord.innings);
									testHighestText.setText("-");
									odiHighestText.setText("-");
									t20HighestText
											.setText(currentRecord.runsScored
													.equals("") ? "-"
													: currentRecord.runsScored);
									testAverageText.setText("-");
									odiAverageText.setText("-");
									t20AverageText
											.setText(currentRecord.average
													.equals("") ? "-"
													: currentRecord.average);
									testStrikeRateText.setText("-");
									odiStrikeRateText.setText("-");
									t20StrikeRateText
											.setText(currentRecord.strikeRate
													.equals("") ? "-"
													: currentRecord.strikeRate);
									testHundredsText.setText("-");
									odiHundredsText.setText("-");
									t20HundredsText
											.setText(currentRecord.hundreds
													.equals("") ? "-"
													: currentRecord.hundreds);
									testFiftiesText.setText("-");
									odiFiftiesText.setText("-");
									t20FiftiesText
											.setText(currentRecord.fifties
													.equals("") ? "-"
													: currentRecord.fifties);

									bowlT20MatchesText
											.setText(currentRecord.bowlingMatches
													.equals("") ? "-"
													: currentRecord.bowlingMatches);
									bowlT20InningsText
											.setText(currentRecord.bowlingInnings
													.equals("") ? "-"
													: currentRecord.bowlingInnings);
									bowlT20WicketsText
											.setText(currentRecord.wickets
													.equals("") ? "-"
													: currentRecord.wickets);
									bowlT20HighestWicketText
											.setText(currentRecord.wicketsTaken
													.equals("") ? "-"
													: currentRecord.wicketsTaken);
									bowlT20AverageText
											.setText(currentRecord.bowlingAverage
													.equals("") ? "-"
													: currentRecord.bowlingAverage);
									bowlT20EconomyRateText
											.setText(currentRecord.economyRate
													.equals("") ? "-"
													: currentRecord.economyRate);
									bowlT20FiveWicketsText
											.setText(currentRecord.fiveWickets
													.equals("") ? "-"
													: currentRecord.fiveWickets);
									bowlT20TenWicketsText
											.setText(currentRecord.tenWickets
													.equals("") ? "-"
													: currentRecord.tenWickets);

									// Bowling resets for the T20-only case, so the bowling tab
									// matches the batting tab's dashed Test and ODI columns.
									bowlTestMatchesText.setText("-");
									bowlOdiMatchesText.setText("-");
									bowlTestInningsText.setText("-");
									bowlOdiInningsText.setText("-");
									bowlTestWicketsText.setText("-");
									bowlOdiWicketsText.setText("-");
									bowlTestHighestWicketText.setText("-");
									bowlOdiHighestWicketText.setText("-");
									bowlTestAverageText.setText("-");
									bowlOdiAverageText.setText("-");
									bowlTestEconomyRateText.setText("-");
									bowlOdiEconomyRateText.setText("-");
									bowlTestFiveWicketsText.setText("-");
									bowlOdiTenWicketsText.setText("-");
									bowlOdiFiveWicketsText.setText("-");
									bowlTestTenWicketsText.setText("-");

								}
							}// End Of T20

						} catch (IndexOutOfBoundsException e) {
							// These catches are inside the loop, so a record that throws part-way
							// only stops its own label updates, and the loop moves on to the next
							// record.
							e.printStackTrace();
						} catch (NullPointerException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
