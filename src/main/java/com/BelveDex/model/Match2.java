package com.BelveDex.model;

import java.io.Serializable;

public class Match2 implements Serializable {

	public String title;
	public String matchId;
	public String date;
	public String venue;
	public String result;
	public String status;

}
