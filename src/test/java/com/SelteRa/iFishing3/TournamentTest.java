package com.SelteRa.iFishing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.SelteRa.iFishing3.Common.FishType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.RewindingMediaExtractor.class)
public class TournamentTest {
	Device d = new Device();

	@Before
	public void setUp() throws Exception {
		d.Start(false);
	}

	int TimesUp() {
		return shadowOf(Run.SoundEngine.Pool).getResourcePlaybacks(R.raw.timesup).size();
	}

	@Test
	public void careerPlaysATournamentToItsFinalStandings() {
		d.Tap("CareerButton");
		d.Frame();
		assertEquals(1, Run.GameMode);
		assertEquals(FishType.kFish_Muskellunge, Run.MyShip.LiveWellFishType);
		assertTrue(Run.PlayMotoring);
		assertEquals(View.GONE, d.run.findViewById(R.id.CastButton).getVisibility());
		assertNotNull(d.run.MotoringPlayer);

		// The 1000-frame cap makes a movie that never ends fail the assertion instead of hanging;
		// the extra frame lets the screen catch up after the flag clears.
		for (int i = 0; i < 1000 && Run.PlayMotoring; i++)
			d.Frame();
		d.Frame();
		assertFalse(Run.PlayMotoring);
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.CastButton).getVisibility());
		assertNotNull(d.run.AmbientPlayer);
		assertTrue(MyRenderer.mMediaPlayer.looping);

		float clock = Run.MyShip.Stat_TimeLeft;
		// Wait runs frames for half a second of real time, which should lower the tournament
		// clock.
		d.Wait(0.5f);
		assertTrue(Run.MyShip.Stat_TimeLeft < clock);

		// Set low enough that the test expects the tournament to end within the next half-second
		// wait.
		Run.MyShip.Stat_TimeLeft = 1.2f;
		MyRenderer r = d.run.renderer;
		d.Wait(0.5f);
		assertNotNull(d.run.findViewById(R.id.ResultsTitle));
		assertTrue(Run.TournamentEnded);
		assertEquals(1, TimesUp());
		StringBuilder standings = new StringBuilder();
		for (int id : new int[] { R.id.Result1, R.id.Result2, R.id.Result3, R.id.Result4, R.id.Result5,
				R.id.Result6, R.id.Result7, R.id.Result8 })
			standings.append(((TextView) d.run.findViewById(id)).getText()).append('\n');
		assertTrue(standings.toString(), standings.toString().contains("You"));
		assertTrue(standings.toString().startsWith("1. "));
		// Ending the tournament advances CurrentTournament from 0 to 1.
		assertEquals(1, Run.MyShip.CurrentTournament);

		// the end runs once, however many frames the GL thread still draws
		r.onDrawFrame(d.GL);
		r.onDrawFrame(d.GL);
		assertEquals(1, TimesUp());
		assertEquals(1, Run.MyShip.CurrentTournament);

		d.Tap("ResultsBack");
		d.Tap("CareerButton");
		assertEquals(FishType.kFish_Pike, Run.MyShip.LiveWellFishType);
		assertEquals(1, Run.CurrentLocation);
		// The new tournament starts with the total weight back at exactly 0.
		assertEquals(0, Run.MyShip.TotalWeight, 0);
	}

	@Test
	public void sortScoresRanksThePlayerByWeight() {
		// With 10 lb, only 12 and 15 beat the player, so the zero-based rank is 2; with 20 lb,
		// nobody does, giving 0.
		Run.AnglerWeights = new float[] { 12f, 3f, 9f, 0f, 1f, 15f, 2f };
		Run.MyShip.TotalWeight = 10f;
		Run.SortScores();
		assertEquals(2, Run.CurrentRank);
		Run.MyShip.TotalWeight = 20f;
		Run.SortScores();
		assertEquals(0, Run.CurrentRank);
	}

	@Test
	public void anglersCatchFishAsGameTimePasses() {
		// Rivals start at 0, and each one-second update must never lower any weight.
		Run.AnglerWeights = new float[Run.AnglerNames.length];
		Run.MyShip.TotalWeight = 0.1f;
		float[] before = Run.AnglerWeights.clone();
		for (int second = 0; second < 300; second++) {
			Run.UpdateAnglers(1f);
			for (int i = 0; i < before.length; i++)
				assertTrue(Run.AnglerWeights[i] >= before[i]);
			before = Run.AnglerWeights.clone();
		}
		for (float w : Run.AnglerWeights)
			assertTrue(w > 0);
		// A rank equal to the number of anglers puts the player's 0.1 lb behind every rival.
		assertEquals(Run.AnglerNames.length, Run.CurrentRank);
	}
}
