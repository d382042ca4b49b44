package com.BelveDex.model;

public class Detail {
	
	public String value;
	public String unit;
	public String label;
	public String note;
	public String extra;

}
