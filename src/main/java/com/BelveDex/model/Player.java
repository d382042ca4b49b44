package com.BelveDex.model;

import java.io.Serializable;

public class Player implements Serializable {
	
	public String name;
	public String country;
	public String role;
	public String team;
	public String age;

}
