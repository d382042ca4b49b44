/*
 * Serializable holder of five public string fields with no behaviour.
 */
package com.BelveDex.model;

import java.io.Serializable;

public class Player implements Serializable {
	
	public String name;
	public String detail;
	public String role;
	public String imageUrl;
	public String address;

}
