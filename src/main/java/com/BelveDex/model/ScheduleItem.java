/*
 * Serializable fixture as strings: both teams' names and images, match number, date, time and
 * ground.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class ScheduleItem implements Serializable {

	public String team1Name;
	public String team2Name;
	public String team1Image;
	public String team2Image;
	public String matchNo;
	public String date;
	public String time;
	public String groundName;

}
