package com.BelveDex.model;

import java.io.Serializable;

/**
 * Serializable holder; each field is null until assigned.
 */
public class Summary implements Serializable {
	
	public String playerId;
	public String firstName;
	public String lastName;

}
