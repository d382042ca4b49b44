package com.BelveDex.model;

import java.io.Serializable;

public class Contact implements Serializable {
	
	public String email;
	public String address;
	public String phone;

}
