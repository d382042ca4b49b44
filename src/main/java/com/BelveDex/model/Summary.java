package com.BelveDex.model;

import java.io.Serializable;

public class Summary implements Serializable {
	
	public String home;
	public String away;
	public String score;

}
