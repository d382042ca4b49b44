/*
 * Serializable holder of six public string fields, with no methods or checks.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class Match2 implements Serializable {

	public String name;
	public String teamId;
	public String testRank;
	public String flagUrl;
	public String t20Rank;
	public String odiRank;

}
