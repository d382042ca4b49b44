/*
 * Serializable holder for one ball's number, runs and commentary, each starting as an empty
 * string.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class BallEvent implements Serializable {
	public String number;
	public String runs;
	
	public String commentary;
	
	public BallEvent(){
		number = "";
		runs = "";
		commentary = "";
	}

}
