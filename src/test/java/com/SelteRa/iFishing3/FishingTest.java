package com.SelteRa.iFishing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
			return super.nextInt(bound);
		}
	}

	@Before
	public void setUp() throws Exception {
		d.PowerOn();
		d.Launch();
		d.Tap("PracticeButton");
		d.Frame();
	}

	@Test
	public void aWholeCatchThroughTheControlsAndTheSensor() throws Exception {
		Run.RANDOM = new DivingFish();
		MyRenderer r = d.run.renderer;
		d.Tilt(0, 0, 9.8f);
		d.Tap("CastButton");
		while (!r.LureInWater)
			d.Frame();
		// let it sink, then bring it into the strike zone
		d.Wait(5f);
		System.out.println("depth " + r.LureDepth + " y " + r.FishPosition[1] + " rodY " + r.RodPosition[1]);
		d.reelTurns = 0.3f;
		while (!r.FishOn)
			d.Frame();
		d.reelTurns = 0;
		System.out.println("struck at rodY " + r.RodPosition[1]);
		d.Tilt(0, 9.8f, 0);
		for (int i = 0; i < 40 && !MyRenderer.HookSet; i++)
			d.Frame();
		System.out.println("rodY " + r.RodPosition[1] + " hook " + MyRenderer.HookSet);
		assertTrue(MyRenderer.HookSet);

		d.reelTurns = 1;
		while (!r.ShowingCatch)
			d.Frame();
		d.reelTurns = 0;
		d.Frame();
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.KeepButton).getVisibility());
		assertFalse(Run.CastButtonVisible);

		float before = Run.MyShip.TotalWeight;
		d.Tap("KeepButton");
		assertEquals(before + r.FishWeight, Run.MyShip.TotalWeight, 0.001f);
		assertTrue(Run.CastButtonVisible);
	}
}
