/*
 * Saves and restores Run.MyShip as named keys in a private SharedPreferences file. writeGame puts
 * every field and commits; readGame reads them back, and the arrays travel as comma lists through
 * Join and Split. A file without the CurrentLure key counts as a new player. Both methods work on
 * whatever Craft Run.MyShip holds at the time of the call, and both need Run.context to be set
 * first.
 */
package com.SelteRa.iFishing3;

import android.content.Context;
import android.content.SharedPreferences;

import com.SelteRa.iFishing3.Common.FishType;

/**
 * Keeps Run.MyShip in the shared preferences file "savegame". A player with no save owns lure 0,
 * line 0 and rod 0, all current, and has no tournament target.
 */
public class SaveGame {

	SharedPreferences Prefs() {
		// The file is opened on every call, through the context that onCreate sets.
		return Run.context.getSharedPreferences("savegame", Context.MODE_PRIVATE);
	}

	public void writeGame() {
		Craft s = Run.MyShip;

		// commit writes before it returns, so a save made in onPause is complete before the
		// activity goes.
		Prefs().edit()
				.putInt("CurrentLake", s.CurrentLake)
				.putInt("Cash", s.Cash)
				.putInt("CurrentLure", s.CurrentLure)
				.putInt("CurrentSeason", s.CurrentSeason)
				.putInt("CurrentTournament", s.CurrentTournament)
				.putInt("TournamentInProgress", s.TournamentInProgress)
				.putString("LuresPurchased", Join(s.LuresPurchased))
				.putString("RodPurchased", Join(s.RodPurchased))
				.putString("LinesPurchased", Join(s.LinesPurchased))
				.putInt("CurrentLine", s.CurrentLine)
				.putInt("CurrentRod", s.CurrentRod)
				.putString("RecordFish", Join(s.RecordFish))
				.putInt("LiveWellFishType", s.LiveWellFishType.ordinal())
				.putFloat("Stat_TimeLeft", s.Stat_TimeLeft)
				.putFloat("TotalWeight", s.TotalWeight)
				.commit();
	}

	public void readGame() {
		Craft s = Run.MyShip;
		SharedPreferences p = Prefs();

		// writeGame always writes CurrentLure, so its absence marks a player who has never saved.
		if (!p.contains("CurrentLure")) {
			s.LuresPurchased[0] = 1;
			s.LinesPurchased[0] = 1;
			s.RodPurchased[0] = 1;
			s.LiveWellFishType = FishType.kNumFish;
			return;
		}

		s.CurrentLake = p.getInt("CurrentLake", 0);
		s.Cash = p.getInt("Cash", 0);
		s.CurrentLure = p.getInt("CurrentLure", 0);
		s.CurrentSeason = p.getInt("CurrentSeason", 0);
		s.CurrentTournament = p.getInt("CurrentTournament", 0);
		s.TournamentInProgress = p.getInt("TournamentInProgress", 0);
		// A missing key reads as "", which leaves the array as it is.
		Split(p.getString("LuresPurchased", ""), s.LuresPurchased, null);
		Split(p.getString("RodPurchased", ""), s.RodPurchased, null);
		Split(p.getString("LinesPurchased", ""), s.LinesPurchased, null);
		s.CurrentLine = p.getInt("CurrentLine", 0);
		s.CurrentRod = p.getInt("CurrentRod", 0);
		Split(p.getString("RecordFish", ""), null, s.RecordFish);
		// The species is stored as its ordinal, and kNumFish (no target) is the default.
		s.LiveWellFishType = FishType.values()[p.getInt("LiveWellFishType", FishType.kNumFish.ordinal())];
		s.Stat_TimeLeft = p.getFloat("Stat_TimeLeft", 0);
		s.TotalWeight = p.getFloat("TotalWeight", 0);
	}

	/**
	 * Each value is followed by a comma. For example, {1, 0, 3} becomes "1,0,3,".
	 */
	static String Join(int[] values) {
		StringBuilder b = new StringBuilder();
		for (int v : values)
			b.append(v).append(',');
		return b.toString();
	}

	/**
	 * Floats use Java's default text form, so 12.5 becomes "12.5,".
	 */
	static String Join(float[] values) {
		StringBuilder b = new StringBuilder();
		for (float v : values)
			b.append(v).append(',');
		return b.toString();
	}

	// Fills whichever array is given from a comma list; missing entries stay as they are
	static void Split(String text, int[] ints, float[] floats) {
		// split drops the trailing empty piece. Entries past the array's length are ignored, and a
		// piece that is not a number throws NumberFormatException.
		String[] parts = text.split(",");
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].isEmpty())
				continue;
			if (ints != null && i < ints.length)
				ints[i] = Integer.parseInt(parts[i]);
			if (floats != null && i < floats.length)
				floats[i] = Float.parseFloat(parts[i]);
		}
	}
}
