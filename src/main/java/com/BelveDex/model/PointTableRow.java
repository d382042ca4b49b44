/*
 * One team's points-table line as strings, with net run rate and an image address.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class PointTableRow implements Serializable {

	public String played;
	public String won;
	public String lost;
	public String tie;
	public String points;
	public String nrr;
	public String image;

}
