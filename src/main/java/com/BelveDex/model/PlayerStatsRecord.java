/*
 * Serializable player record, all strings: profile fields, then batting figures for one match
 * type, then bowling figures.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class PlayerStatsRecord implements Serializable {

	public String firstName;
	public String lastName;
	public String dateOfBirth;
	public String imageName;
	public String role;

	public String matchType;
	public String battingValue;
	public String matches;
	public String innings;
	public String runs;
	public String average;
	public String strikeRate;
	public String hundreds;
	public String fifties;
	public String runsScored;

	/**
	 * Bowling figures keep their own match and innings counts, apart from the batting ones above.
	 */
	public String bowlingMatches;
	public String bowlingInnings;
	public String wickets;
	public String bowlingAverage;
	public String economyRate;
	public String fiveWickets;
	public String tenWickets;
	public String wicketsTaken;

}
