package com.SelteRa.iFishing3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;
import android.os.Build;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { Device.RewindingMediaExtractor.class, StartTest.FrameCounter.class })
public class StartTest {

	/**
	 * The decoder counts the frames that it renders to the movie's surface.
	 */
	@Implements(MediaCodec.class)
	public static class FrameCounter extends ShadowMediaCodec {
		/**
		 * Static, so it keeps its value across decoders and tests until it is set back to 0.
		 */
		static int rendered;

		@Implementation
		protected void releaseOutputBuffer(int index, boolean render) {
			// Only a buffer released for rendering that still holds bytes counts, so empty buffers
			// add nothing.
			if (render && getBuffers(false)[index].hasRemaining())
				rendered++;
			// Passes the release on so the shadow codec's own buffer handling still runs.
			super.releaseOutputBuffer(index, render);
		}
	}

	@Test
	public void practiceOpensTheFishingScreenOverALoopingLakeMovie() throws Exception {
		Device d = new Device();
		d.Start(false);
		assertNotNull(d.run.findViewById(R.id.CareerButton));

		assertTrue(d.Tap("PracticeButton"));
		// Each Frame advances the main looper by the real milliseconds elapsed, at least 1, then
		// draws once.
		for (int i = 0; i < 150; i++)
			d.Frame();

		assertEquals(0, Run.GameMode);
		assertNotNull(MyRenderer.Mygl);
		assertEquals(View.VISIBLE, d.run.findViewById(R.id.CastButton).getVisibility());
		assertTrue(Run.ShowingGameControls);
		// Device.Frame counts a frame whenever MyMediaPlayer.updateSurface has risen since the
		// previous frame.
		assertTrue("frames decoded", d.framesShown > 60);
		// moviesOpened rises each time mMediaPlayer.decoder becomes a different object, so 2 means
		// a second decoder replaced the first.
		assertTrue("the lake movie looped", d.moviesOpened >= 2);
		assertTrue(MyRenderer.mMediaPlayer.looping);
		assertTrue(d.run.AmbientPlayer.isPlaying());

		// one whole loop shows each of the lake movie's 60 frames, the last ones in the decoder too
		MediaCodec decoder = MyRenderer.mMediaPlayer.decoder;
		// Runs until the current decoder is swapped out, so counting starts exactly at a loop
		// boundary.
		while (MyRenderer.mMediaPlayer.decoder == decoder)
			d.Frame();
		FrameCounter.rendered = 0;
		decoder = MyRenderer.mMediaPlayer.decoder;
		while (MyRenderer.mMediaPlayer.decoder == decoder)
			d.Frame();
		// Device builds each lake entry from 60 KiB, and the 1 KiB codec buffers make each KiB one
		// frame, so one loop renders 60.
		assertEquals(60, FrameCounter.rendered);
	}

	@Test
	public void withoutTheExpansionFileTheLakeHasNoMovie() throws Exception {
		Device d = new Device();
		d.PowerOn();
		// PowerOn has already copied the expansion file in, so it is deleted here, before Launch,
		// for the game to find none.
		for (File obb : d.context.getObbDir().listFiles())
			obb.delete();
		d.Launch();
		d.Tap("PracticeButton");
		d.Wait(0.2f);
		assertNull(MyRenderer.mMediaPlayer);
		assertTrue(Run.ShowingGameControls);

		// and so on an older phone, which plays it with MediaPlayer
		int sdk = Build.VERSION.SDK_INT;
		// The SDK level is static for the whole JVM, so the finally block restores it for later
		// tests.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
		try {
			// Pausing, exiting and choosing practice again builds a new renderer under the lowered
			// SDK level.
			d.Tap("PauseButton");
			d.Tap("ExitButton");
			d.Tap("PracticeButton");
			d.Wait(0.2f);
			assertNull(d.run.renderer.mOldMediaPlayer);
			assertEquals(View.VISIBLE, d.run.findViewById(R.id.CastButton).getVisibility());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void aLongDiskImageIsSampledToFitTheLargestTexture() throws Exception {
		File png = File.createTempFile("long", ".png");
		ImageIO.write(new BufferedImage(3000, 200, BufferedImage.TYPE_INT_ARGB), "png", png);
		Texture2D t = new Texture2D();
		t.loadDiskTexture(GLStandIn.Create(), null, png.getPath());

		assertTrue(t._maxS <= 1 && t._maxT <= 1);
		// The expected sizes are the image's two sides exchanged.
		assertEquals(200, t._width);
		assertEquals(3000, t._height);
	}
}
