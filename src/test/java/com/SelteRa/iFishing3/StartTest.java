package com.SelteRa.iFishing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.RewindingMediaExtractor.class)
public class StartTest {

	@Test
	public void practiceOpensTheFishingScreenOverALoopingLakeMovie() throws Exception {
		Device d = new Device();
		d.Start(false);
		assertNotNull(d.run.findViewById(R.id.CareerButton));

		assertTrue(d.Tap("PracticeButton"));
		for (int i = 0; i < 150; i++)
			d.Frame();

		assertEquals(0, Run.GameMode);
		assertNotNull(MyRenderer.Mygl);
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.CastButton).getVisibility());
		assertTrue(Run.ShowingGameControls);
		assertTrue("frames decoded", d.framesShown > 60);
		assertTrue("the lake movie looped", d.moviesOpened >= 2);
		assertTrue(MyRenderer.mMediaPlayer.looping);
		assertTrue(d.run.AmbientPlayer.isPlaying());
	}
}
