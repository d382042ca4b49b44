/*
 * Serializable holder of three public string fields with no behaviour.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class Notice implements Serializable {
	
	public String title;
	public String body;
	public String url;
	
}
