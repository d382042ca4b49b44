/*
 * Serializable match summary as strings; ScheduleAdapter shows every field except the match and
 * team ids.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class MatchSummary implements Serializable {

	public String matchId;
	public String venue;
	public String matchNo;
	public String team1Image;
	public String team2Image;
	public String team1Name;
	public String team2Name;
	public String team1Id;
	public String team2Id;
	public String timeSpan;
	public String result;

}
