package com.SelteRa.iFishing3;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sign-in game service's leaderboards, which are not rebuilt here: it only
 * records each score handed to it, as "board score", in the order they came.
 */
public class Leaderboard {
	public static final List<String> Submitted = new ArrayList<String>();

	public static void SubmitScore(String board, long score) {
		Submitted.add(board + " " + score);
	}
}
