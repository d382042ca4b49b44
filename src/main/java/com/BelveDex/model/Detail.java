/*
 * Plain holder of five public string fields, not marked Serializable.
 */
package com.BelveDex.model;

public class Detail {
	
	public String host;
	public String venue;
	public String year;
	public String winner;
	public String runnersUp;

}
