/*
 * Serializable holder of three public string fields with no behaviour.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class Contact implements Serializable {
	
	public String title;
	public String videoUrl;
	public String thumbnailUrl;

}
