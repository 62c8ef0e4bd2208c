/*
 * Robolectric tests of the fishing logic. One test plays a whole catch through taps, reel turns
 * and tilts. Others put a hooked fish in place with Hooked and call DoFishAI directly to check a
 * broken line, a slack line and a missed strike. A last test checks the save round trip. Frames
 * runs frames until a condition holds, and Played asks the shadow SoundPool whether any of the
 * given sounds were played.
 */
package com.SelteRa.iFishing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.RewindingMediaExtractor.class)
public class FishingTest {
	Device d = new Device();

	/**
	 * Strikes come at the first chance and every fish fight is a dive, so that a whole catch
	 * plays the same way each time.
	 */
	static class DivingFish extends Random {
		@Override
		public int nextInt(int bound) {
			if (bound == 32000)
				return 0;
			if (bound == 6)
				return 2;
			// Any other bound falls through to a real Random, so the rest of the game still
			// varies.
			return super.nextInt(bound);
		}
	}

	@Before
	public void setUp() throws Exception {
		d.Start(true);
	}

	@Test
	public void aWholeCatchThroughTheControlsAndTheSensor() throws Exception {
		Run.RANDOM = new DivingFish();
		MyRenderer r = d.run.renderer;
		// A tilt of (0, 0, 9.8) reads as z = -1, which is face up with the rod down.
		d.Tilt(0, 0, 9.8f);
		d.Tap("CastButton");
		// let it sink, then reel it slowly into the strike zone
		Frames(() -> r.LureDepth >= 9);
		d.reelTurns = 0.3f;
		Frames(() -> r.FishOn);
		d.reelTurns = 0;
		// A tilt of (0, 9.8, 0) reads as the phone held upright, and the next wait expects this to
		// set the hook.
		d.Tilt(0, 9.8f, 0);
		Frames(() -> MyRenderer.HookSet);

		d.reelTurns = 1;
		Frames(() -> r.ShowingCatch);
		d.reelTurns = 0;
		d.Frame();
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.KeepButton).getVisibility());
		assertFalse(Run.CastButtonVisible);

		float before = Run.MyShip.TotalWeight;
		d.Tap("KeepButton");
		// Keeping the fish adds its weight to TotalWeight.
		assertEquals(before + r.FishWeight, Run.MyShip.TotalWeight, 0.001f);
		assertTrue(Run.CastButtonVisible);
	}

	/**
	 * Plays frames until the condition holds, for a minute of game time at most.
	 */
	void Frames(java.util.function.BooleanSupplier until) {
		// If the condition still fails after 6000 frames, the assertTrue after the loop fails the
		// test.
		for (int i = 0; i < 6000 && !until.getAsBoolean(); i++)
			d.Frame();
		assertTrue(until.getAsBoolean());
	}

	/**
	 * A fish on the current lure as the renderer strikes it, hook set and diving.
	 */
	MyRenderer Hooked() {
		MyRenderer r = d.run.renderer;
		r.LureInWater = true;
		r.Logic_FishStrike();
		// The hook and the dive are set directly instead of being played out through frames.
		MyRenderer.HookSet = true;
		MyRenderer.FishAction = Common.FishState.kFishState_Diving;
		r.FishIdleTime = 5;
		return r;
	}

	boolean Played(int... raw) {
		for (int res : raw)
			if (shadowOf(Run.SoundEngine.Pool).wasResourcePlayed(res))
				return true;
		return false;
	}

	@Test
	public void tensionOver100BreaksTheLineCostsTheLureAndSaves() {
		// The player owns lure 5 and is using it, so the test can check that the lure is lost.
		Run.MyShip.LuresPurchased[5] = 1;
		Run.MyShip.CurrentLure = 5;
		MyRenderer r = Hooked();
		MyRenderer.LineTension = 101;
		r.DoFishAI(0.01f);

		assertFalse(r.FishOn);
		assertFalse(r.LureInWater);
		assertTrue(Played(R.raw.brokeline, R.raw.brokeline2));
		assertEquals(0, Run.MyShip.LuresPurchased[5]);
		assertEquals(0, Run.MyShip.CurrentLure);
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.CastButton).getVisibility());
		// A fresh Craft read back from the save shows that the loss was saved.
		Run.MyShip = new Craft();
		Run.MySaveGame.readGame();
		assertEquals(0, Run.MyShip.LuresPurchased[5]);

		// the last lure 0 is never lost
		r = Hooked();
		MyRenderer.LineTension = 101;
		r.DoFishAI(0.01f);
		assertEquals(1, Run.MyShip.LuresPurchased[0]);
		assertEquals(0, Run.MyShip.CurrentLure);
	}

	@Test
	public void slackLineLosesTheFish() {
		MyRenderer r = Hooked();
		MyRenderer.LineTension = 1;
		r.DoFishAI(0.5f);

		assertFalse(r.FishOn);
		assertFalse(r.LureInWater);
		assertTrue(Played(R.raw.gotaway1, R.raw.gotaway2, R.raw.gotaway3));
		assertTrue(Run.CastButtonVisible);
	}

	@Test
	public void aNibbleNotHookedInTimeLeaves() {
		MyRenderer r = d.run.renderer;
		r.LureInWater = true;
		r.Logic_FishStrike();
		// One second after the strike the fish is still on. After the next second it has gone,
		// because the hook was never set.
		r.DoFishAI(1f);
		assertTrue(r.FishOn);
		r.DoFishAI(1f);

		assertFalse(r.FishOn);
		assertFalse(MyRenderer.HookSet);
		assertTrue(Played(R.raw.needtoset, R.raw.setthehook));
	}

	@Test
	public void theGameIsSavedAndReadBack() {
		// These are the no-save defaults that readGame sets.
		assertEquals(1, Run.MyShip.LuresPurchased[0]);
		assertEquals(1, Run.MyShip.LinesPurchased[0]);
		assertEquals(1, Run.MyShip.RodPurchased[0]);
		assertEquals(Common.FishType.kNumFish, Run.MyShip.LiveWellFishType);

		Run.MyShip.LuresPurchased[7] = 3;
		Run.MyShip.RodPurchased[4] = 1;
		Run.MyShip.CurrentLine = 2;
		Run.MyShip.CurrentTournament = 6;
		Run.MyShip.RecordFish[1] = 12.5f;
		Run.MyShip.TotalWeight = 8.25f;
		Run.MyShip.LiveWellFishType = Common.FishType.kFish_Pike;
		// Write, replace the ship with a fresh Craft, then read back, so each assertion below can
		// only pass through the save file.
		Run.MySaveGame.writeGame();
		Run.MyShip = new Craft();
		Run.MySaveGame.readGame();

		assertEquals(3, Run.MyShip.LuresPurchased[7]);
		assertEquals(1, Run.MyShip.RodPurchased[4]);
		assertEquals(2, Run.MyShip.CurrentLine);
		assertEquals(6, Run.MyShip.CurrentTournament);
		assertEquals(12.5f, Run.MyShip.RecordFish[1], 0);
		assertEquals(8.25f, Run.MyShip.TotalWeight, 0);
		assertEquals(Common.FishType.kFish_Pike, Run.MyShip.LiveWellFishType);
	}
}
