/*
 * Holds the server base address and the int codes that tell one kind of request or stored data
 * from another: 1 to 17 for the single kinds, and two far larger bases for keys of one team or one
 * player.
 */
package com.BelveDex.Util;

public class AppConstants
{
	/**
	 * Plain http with a trailing slash, so a script name can follow it directly.
	 */
	public static final String BASE_URL = "http://www.belvedex.com/cricket/";

	public static final int SCHEDULE = 1;
	public static final int PAST_MATCHES = 2;
	public static final int INNINGS = 3;
	public static final int NEWS = 4;
	public static final int PUSH_NOTIFICATION_ID = 5;
	public static final int teamsId = 6;
	public static final int videoRequestType = 7;
	public static final int statistics = 8;
	public static final int POINT_TABLE_TYPE = 9;
	public static final int HISTORY_ID = 10;
	public static final int SCORECARD_LIST = 11;
	public static final int SCORECARD = 12;
	public static final int OVERS = 13;
	public static final int MATCH_DETAIL = 14;
	public static final int COMMENTARY = 15;
	public static final int SCHEDULE_TYPE = 16;
	public static final int RSS_REQUEST_TYPE = 17;

	// keys of one team's or one player's data: the base plus the team or player id
	public static final int teamProfileId = 100000;
	public static final int PLAYER_PROFILE = 10000000;
}
