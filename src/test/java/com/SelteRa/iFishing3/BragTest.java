/*
 * Robolectric tests of landing a fish. Land forces a hooked fish of a given species and weight
 * into the renderer and calls Logic_CatchFish. One test follows the Brag button to the share
 * chooser and its picture, and the other checks leaderboard submissions and the stored record
 * weight.
 */
package com.SelteRa.iFishing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.SelteRa.iFishing3.Common.FishType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.RewindingMediaExtractor.class)
public class BragTest {
	Device d = new Device();

	@Before
	public void setUp() throws Exception {
		d.Start(true);
		// Cleared before each test so that each test's submissions start at index 0.
		Leaderboard.Submitted.clear();
	}

	/**
	 * The renderer lands a hooked fish of that species and weight.
	 */
	void Land(FishType type, float weight) {
		MyRenderer r = d.run.renderer;
		r.LureInWater = true;
		r.FishOn = true;
		MyRenderer.FishSpecies = type;
		r.FishWeight = weight;
		r.FishPosition[1] = -1;
		r.Logic_CatchFish();
	}

	@Test
	public void bragSharesAPictureOfTheCatchWithItsText() {
		Land(FishType.kFish_Walleye, 3.5f);
		// The frame after the tap is what produces the chooser that the following lines read.
		d.Frame();
		assertTrue(d.Tap("BragButton"));
		d.Frame();

		Intent chooser = shadowOf(d.run).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/png", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I caught a   3.50 lb Walleye"));
		Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap b = BitmapFactory.decodeFile(picture.getPath());
		assertNotNull(b);
		// SharePicture sizes the picture by MyRenderer.ScreenWidth, which is 1280 in this setup.
		assertEquals(1280, b.getWidth());

		// After 30 frames the screenshot state is back to 0 and the catch buttons are still
		// showing.
		for (int i = 0; i < 30; i++)
			d.Frame();
		assertEquals(0, Run.screenshot);
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.KeepButton).getVisibility());
	}

	@Test
	public void landingARecordSpeciesReportsItsScoreAndKeepsTheHeavierRecord() {
		Land(FishType.kFish_Pike, 12.5f);
		// The score is the weight in thousandths of a pound, so 12.5 lb gives 12500. RecordFish[1]
		// holds the Pike record.
		assertEquals("Pike 12500", Leaderboard.Submitted.get(0));
		assertEquals(12.5f, Run.MyShip.RecordFish[1], 0);

		d.Tap("KeepButton");
		Land(FishType.kFish_Pike, 8f);
		// A lighter Pike is still submitted, but the 12.5 lb record stays.
		assertEquals("Pike 8000", Leaderboard.Submitted.get(1));
		assertEquals(12.5f, Run.MyShip.RecordFish[1], 0);

		d.Tap("KeepButton");
		Land(FishType.kFish_Bluegill, 1f);
		// Bluegill is not one of the record species, so nothing more is submitted.
		assertEquals(2, Leaderboard.Submitted.size());
	}
}
