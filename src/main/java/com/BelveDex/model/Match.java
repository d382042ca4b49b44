/*
 * Serializable model of one match: its id and its teams, each team with its score as strings and
 * lists of players, batting entries and bowling entries.
 */
package com.BelveDex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Match implements Serializable {

	public String matchId;
	public ArrayList<MatchTeam> teams;

	/**
	 * An inner class, not static: each MatchTeam holds a hidden reference to its Match, needs one
	 * in order to be created, and writes that Match too when serialized. The entry classes below
	 * likewise hold their MatchTeam.
	 */
	public class MatchTeam implements Serializable {

		public String id;
		public String name;
		public String imageUrl;
		public String runs;
		public String overs;
		public String wickets;
		public String runRate;

		public ArrayList<PlayerName> players;
		public ArrayList<BattingEntry> batting;
		public ArrayList<BowlingEntry> bowling;

		public class PlayerName implements Serializable {
			public String playerId;
			public String name;
		}

		public class BattingEntry implements Serializable {
			public String player;
			public String dismissal;
			public String runs;
			public String balls;
			public String strikeRate;
			public String fours;
			public String sixes;
		}

		public class BowlingEntry implements Serializable {
			public String player;
			public String overs;
			public String maidens;
			public String runs;
			public String wickets;
			public String strikeRate;
			public String noBalls;
			public String wides;
		}

	}

}
