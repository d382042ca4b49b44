/*
 * Serializable match details as strings: start date, venue, number, time span, and both teams'
 * names and images.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class MatchInfo implements Serializable {

	public String startDate;
	public String venue;
	public String matchNo;
	public String team1Image;
	public String team2Image;
	public String team1Name;
	public String team2Name;
	public String timeSpan;

}
