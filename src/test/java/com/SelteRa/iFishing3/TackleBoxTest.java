/*
 * Tests for the in-game tackle box on the practice screen. In the lures, lines and rods menus,
 * picking an owned item makes it current. Picking an unowned item only moves the selection, and
 * each menu's Back returns to InGameTackleMenu. The last test checks that no strike happens while
 * the box is open. setUp opens the box before every test. The helpers read the fragment in
 * InGameLayout, a view inside a grid cell, a cell's check bitmap and a view's text.
 */
package com.SelteRa.iFishing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.RewindingMediaExtractor.class)
public class TackleBoxTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets its own Device.
	 */
	Device d = new Device();

	@Before
	public void setUp() throws Exception {
		d.Start(true);
		d.Tap("TackleBoxButton");
		// Runs the looper and draws one frame so the renderer sees the box open before any
		// assertion.
		d.Frame();
	}

	Object Menu() {
		return d.run.getFragmentManager().findFragmentById(R.id.InGameLayout);
	}

	View Cell(int position, int id) {
		GridView grid = (GridView) d.run.findViewById(R.id.grid_view);
		// getChildAt indexes the visible children only, hence the subtraction; a cell scrolled off
		// screen gives null and the lookup throws.
		return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(id);
	}

	Object Check(int position) {
		// For an unowned line the tests expect this bitmap to be null, not the drawable.
		return ((BitmapDrawable) ((ImageView) Cell(position, R.id.check)).getDrawable()).getBitmap();
	}

	String Text(int id) {
		return ((TextView) d.run.findViewById(id)).getText().toString();
	}

	@Test
	public void luresMenuShowsCountsAndMakesOwnedLuresCurrent() {
		// Two of lure 3 are owned before the menu opens, so its cell shows 2 and the unowned lure
		// 4 shows 0.
		Run.MyShip.LuresPurchased[3] = 2;
		assertTrue(d.run.renderer.TackleBoxOpen);
		assertEquals(View.GONE, d.run.findViewById(R.id.CastButton).getVisibility());
		assertTrue(d.Tap("LuresButton"));
		d.Frame();
		assertTrue(Menu() instanceof InGameLuresMenu);
		assertEquals("Action: Sinks Luck: 30%", Text(R.id.LureAction));
		assertEquals("2", ((TextView) Cell(3, R.id.icon_text)).getText().toString());
		assertEquals("0", ((TextView) Cell(4, R.id.icon_text)).getText().toString());

		d.Pick(3);
		assertEquals(3, Run.MyShip.CurrentLure);
		// Making lure 3 current changes the luck shown from 30% to 38%.
		assertEquals("Action: Sinks Luck: 38%", Text(R.id.LureAction));
		assertEquals("Attracts: Bass, Walleye", Text(R.id.LureAttracts));

		d.Pick(4);
		assertEquals(4, Run.LureSelection);
		assertEquals(3, Run.MyShip.CurrentLure);
		// An unowned pick sets LureSelection only, and the description keeps showing the current
		// lure.
		assertEquals("Action: Sinks Luck: 38%", Text(R.id.LureAction));

		d.Tap("LuresBack");
		assertTrue(Menu() instanceof InGameTackleMenu);
	}

	@Test
	public void linesMenuMakesOwnedLinesCurrent() {
		Run.MyShip.LinesPurchased[2] = 1;
		d.Tap("LinesButton");
		d.Frame();
		assertNotNull(Check(2));
		assertNull(Check(1));

		d.Pick(2);
		assertEquals(2, Run.MyShip.CurrentLine);
		assertTrue(((ImageView) d.run.findViewById(R.id.CurrentLine)).getDrawable() instanceof BitmapDrawable);
		d.Pick(1);
		assertEquals(1, Run.LineSelection);
		assertEquals(2, Run.MyShip.CurrentLine);

		d.Tap("LinesBack");
		assertTrue(Menu() instanceof InGameTackleMenu);
	}

	@Test
	public void rodsMenuMakesOwnedRodsCurrentAndDescribesThem() {
		Run.MyShip.RodPurchased[2] = 1;
		d.Tap("RodsButton");
		d.Frame();

		d.Pick(2);
		assertEquals(2, Run.MyShip.CurrentRod);
		// RodDesc describes the current rod and stays on rod 2 after the unowned rod 3 is picked.
		assertEquals(Run.RodDesc[2], Text(R.id.RodDesc));
		d.Pick(3);
		assertEquals(3, Run.RodSelection);
		assertEquals(2, Run.MyShip.CurrentRod);
		assertEquals(Run.RodDesc[2], Text(R.id.RodDesc));

		d.Tap("RodsBack");
		assertTrue(Menu() instanceof InGameTackleMenu);
	}

	@Test
	public void noStrikeWhileTheTackleBoxIsOpenAndStrikesResumeAfter() {
		MyRenderer r = d.run.renderer;
		Run.RANDOM = new Random() {
			@Override
			public int nextInt(int bound) {
				// Calls with bound 32000 always return 0, while any other bound stays random; the
				// later strike relies on this.
				return bound == 32000 ? 0 : super.nextInt(bound);
			}
		};
		// This lure and fish state makes the second Logic_Strike hook a fish, so the first one
		// fails only because the box is open.
		r.LureInWater = true;
		r.TimeInWater = 3;
		r.LureDepth = 10;
		r.FishPosition[0] = 640;
		r.FishPosition[1] = 120;

		r.Logic_Strike();
		assertFalse(r.FishOn);

		// Closing from the store's Back empties InGameLayout, clears TackleBoxOpen and shows the
		// cast button again.
		d.Tap("TackleStoreBack");
		assertNull(Menu());
		assertFalse(r.TackleBoxOpen);
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.CastButton).getVisibility());
		r.Logic_Strike();
		assertTrue(r.FishOn);
	}
}
