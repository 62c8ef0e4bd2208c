package com.SelteRa.iFishing3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the phone, on Robolectric (the Android host here). It describes the device (an
 * accelerometer, a video decoder, the expansion file's movie tracks, music that plays), launches
 * Run, plays the GL thread with GLStandIn, and turns typed lines into what a player does:
 * tap VIEW_ID, pick GRID_POSITION, tilt X Y Z (m/s^2), reel TURNS_PER_SECOND, wait SECONDS,
 * shot FILE.png, quit. After each line it prints what the screen shows. The tests use it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi", shadows = Device.RewindingMediaExtractor.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device {

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("device.script", args[0]);
		Result result = new JUnitCore().run(Device.class);
		for (Failure f : result.getFailures())
			System.err.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Movies loop: seekTo(0) on this device's extractor goes back to the first sample.
	 */
	@Implements(MediaExtractor.class)
	public static class RewindingMediaExtractor extends ShadowMediaExtractor {
		/**
		 * seekTo ignores timeUs and mode and puts every track back at its first sample, unlike
		 * Android's MediaExtractor, which seeks the selected tracks to a sync sample near timeUs.
		 */
		@Implementation
		protected void seekTo(long timeUs, int mode) throws Exception {
			// The read positions are private to ShadowMediaExtractor, so they are reached by
			// reflection.
			Field read = ShadowMediaExtractor.class.getDeclaredField("trackSampleReadPositions");
			read.setAccessible(true);
			int[] positions = (int[]) read.get(this);
			Arrays.fill(positions, 0);
		}
	}

	static final File SAVES = new File("saves");
	static final File OBB = new File("obb");

	public Context context;
	public ActivityController<Run> controller;
	public Run run;
	public final GL11 GL = GLStandIn.Create();
	public Sensor accelerometer;
	float[] held;
	MyRenderer surface;
	long lastFrame = System.nanoTime();
	float frameSeconds;
	float reelTurns;
	float fingerAngle;
	long fingerDown = -1;
	int moviesOpened, framesShown, lastFrames;
	Object lastDecoder;
	int leaderboardSeen;

	@Test
	public void play() throws Exception {
		PowerOn();
		File saved = new File(SAVES, "savegame.xml");
		File prefs = new File(context.getDataDir(), "shared_prefs/savegame.xml");
		if (saved.exists()) {
			prefs.getParentFile().mkdirs();
			Files.copy(saved.toPath(), prefs.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Launch();
		System.out.println("start: " + Status());

		String script = System.getProperty("device.script");
		BufferedReader in = new BufferedReader(script != null ? new FileReader(script)
				: new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.equals("quit"))
				break;
			String said = Do(line);
			System.out.println("> " + line + (said.isEmpty() ? "" : " (" + said + ")"));
			System.out.println(Status());
			KeepSave(prefs, saved);
		}
		controller.pause().stop().destroy();
		KeepSave(prefs, saved);
	}

	void KeepSave(File prefs, File saved) throws IOException {
		if (prefs.exists()) {
			SAVES.mkdirs();
			Files.copy(prefs.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/**
	 * Describes the phone to Robolectric before the app starts.
	 */
	public void PowerOn() throws IOException {
		context = RuntimeEnvironment.getApplication();
		// A mounted SD card holds the OBB folder and the cache that a bragged picture goes to
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
		// A 1 KiB input buffer makes each KiB of a movie one sample, one frame
		ShadowMediaCodec.addDecoder("video/avc",
				new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
		// Every source reports a duration of 60000 ms, unlike a real player, which reads it from
		// the file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		DataSource.setFileDescriptorTransform((fd, offset) -> "movie@" + offset);

		String[] movies = new MyRenderer(context, null).MovieNames;
		String name = "main.2." + context.getPackageName() + ".obb";
		File mine = new File(OBB, name);
		if (!mine.exists())
			MakeExpansionFile(mine, movies);
		context.getObbDir().mkdirs();
		Files.copy(mine.toPath(), new File(context.getObbDir(), name).toPath(),
				StandardCopyOption.REPLACE_EXISTING);

		ZipResourceFile zip = APKExpansionSupport.getAPKExpansionZipFile(context, 2, 1);
		for (String movie : movies) {
			AssetFileDescriptor afd = zip.getAssetFileDescriptor(movie);
			if (afd == null)
				continue;
			byte[] samples = new byte[(int) afd.getLength()];
			try (DataInputStream s = new DataInputStream(afd.createInputStream())) {
				s.readFully(samples);
			}
			ShadowMediaExtractor.addTrack(DataSource.toDataSource("movie@" + afd.getStartOffset()),
					MediaFormat.createVideoFormat("video/avc", 1280, 720), samples);
		}
	}

	/**
	 * A stand-in expansion file: each movie entry's bytes are its samples, a second of frames
	 * for a lake, three for the motoring movie. Entries are stored, as media files in it must be.
	 */
	void MakeExpansionFile(File file, String[] movies) throws IOException {
		file.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < movies.length; i++) {
				byte[] data = new byte[(i == 17 ? 180 : 60) * 1024];
				for (int b = 0; b < data.length; b++)
					data[b] = (byte) (b * (i + 1));
				ZipEntry e = new ZipEntry(movies[i]);
				CRC32 crc = new CRC32();
				crc.update(data);
				e.setMethod(ZipEntry.STORED);
				e.setSize(data.length);
				e.setCrc(crc.getValue());
				zip.putNextEntry(e);
				zip.write(data);
				zip.closeEntry();
			}
		}
	}

	public void Launch() {
		controller = Robolectric.buildActivity(Run.class).setup();
		run = controller.get();
	}

	/**
	 * A test's start: the phone is on, the game is up, and with practice the fishing screen too.
	 */
	public void Start(boolean practice) throws IOException {
		PowerOn();
		Launch();
		if (practice) {
			Tap("PracticeButton");
			Frame();
		}
	}

	/**
	 * One frame: the device's clock catches up with the real time that the renderer's own clock
	 * (System.nanoTime) saw pass, the main looper runs, then the GL thread draws. A new renderer
	 * view gets its surface first, as GLSurfaceView would give it.
	 */
	public void Frame() {
		long now = System.nanoTime();
		long ms = Math.max(1, (now - lastFrame) / 1000000);
		frameSeconds = ms / 1000f;
		lastFrame = now;
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		Report();
		if (run.renderer != surface) {
			surface = run.renderer;
			moviesOpened = framesShown = 0;
			if (surface != null) {
				surface.onSurfaceCreated(GL, null);
				// The surface is always 1280 by 720, whereas GLSurfaceView passes the size the
				// surface really has.
				surface.onSurfaceChanged(GL, 1280, 720);
			}
		}
		if (surface == null)
			return;
		MoveFinger();
		surface.onDrawFrame(GL);
		if (MyRenderer.mMediaPlayer != null && MyRenderer.mMediaPlayer.decoder != lastDecoder) {
			lastDecoder = MyRenderer.mMediaPlayer.decoder;
			moviesOpened++;
		}
		if (MyMediaPlayer.updateSurface > lastFrames)
			framesShown++;
		lastFrames = MyMediaPlayer.updateSurface;
	}

	public void Wait(float seconds) {
		Wait(seconds, false);
	}

	boolean Nibbling() {
		return surface != null && surface.FishOn && !MyRenderer.HookSet && !surface.ShowingCatch;
	}

	/**
	 * Lets time pass; a player who waits for a strike looks up when one comes.
	 */
	boolean Wait(float seconds, boolean untilStrike) {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		while (System.nanoTime() < end) {
			boolean nibbling = Nibbling();
			Frame();
			if (untilStrike && !nibbling && Nibbling())
				return true;
		}
		return false;
	}

	/**
	 * The finger on ReelHandle: it turns reelTurns times a second, and lifts when that is 0.
	 */
	void MoveFinger() {
		View reel = run.findViewById(R.id.ReelHandle);
		if (reel == null || (reelTurns == 0 && fingerDown < 0))
			return;
		long now = SystemClock.uptimeMillis();
		int action = MotionEvent.ACTION_MOVE;
		if (reelTurns == 0) {
			action = MotionEvent.ACTION_UP;
		} else if (fingerDown < 0) {
			fingerDown = now;
			action = MotionEvent.ACTION_DOWN;
		}
		fingerAngle += 2 * Math.PI * reelTurns * frameSeconds;
		float r = 40;
		MotionEvent e = MotionEvent.obtain(fingerDown, now, action,
				reel.getWidth() / 2f + r * (float) Math.cos(fingerAngle),
				reel.getHeight() / 2f + r * (float) Math.sin(fingerAngle), 0);
		reel.dispatchTouchEvent(e);
		e.recycle();
		if (action == MotionEvent.ACTION_UP)
			fingerDown = -1;
	}

	/**
	 * Holds the phone so: from now on the accelerometer reads X Y Z.
	 */
	public void Tilt(float x, float y, float z) {
		held = new float[] { x, y, z };
		Report();
	}

	/**
	 * The accelerometer streams the held reading, frame by frame, to whatever listener is registered.
	 */
	void Report() {
		if (held == null)
			return;
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
						.setValues(held.clone()).setTimestamp(SystemClock.elapsedRealtimeNanos())
						.build());
	}

	/**
	 * Taps the view with that id name as a finger would; a view not on screen can't be tapped.
	 */
	public boolean Tap(String idName) {
		View v = run.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
		if (v == null || !v.isShown())
			return false;
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	public boolean Pick(int position) {
		GridView grid = (GridView) run.findViewById(R.id.grid_view);
		if (grid == null || position >= grid.getCount())
			return false;
		grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	String Do(String line) throws IOException {
		String[] w = line.split("\\s+");
		switch (w[0]) {
		case "tap":
			if (!Tap(w[1]))
				return w[1] + " is not on screen";
			Frame();
			return "";
		case "pick":
			if (!Pick(Integer.parseInt(w[1])))
				return "no such item";
			Frame();
			return "";
		case "tilt":
			Tilt(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]));
			Frame();
			return "";
		case "reel":
			reelTurns = Float.parseFloat(w[1]);
			Frame();
			return "";
		case "wait":
			return Wait(Float.parseFloat(w[1]), true) ? "stopped early: a fish strikes" : "";
		case "shot":
			Shot(new File(w[1]));
			return "saved " + w[1];
		default:
			return "lines are: tap ID, pick N, tilt X Y Z, reel TURNS, wait SECONDS, shot FILE, quit";
		}
	}

	/**
	 * Draws the window as the phone shows it at its next frame, after the pending layout pass.
	 */
	public void Shot(File file) throws IOException {
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
		View root = run.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	String Text(int id) {
		return ((TextView) run.findViewById(id)).getText().toString();
	}

	/**
	 * One line of what the player sees and hears now, and what happened since the last line.
	 */
	public String Status() {
		StringBuilder s = new StringBuilder();
		android.app.Fragment menu = run.getFragmentManager().findFragmentById(R.id.InGameLayout);
		if (run.findViewById(R.id.PracticeButton) != null)
			s.append("main menu");
		else if (run.findViewById(R.id.ResultsTitle) != null) {
			s.append("results: ").append(Text(R.id.ResultsTitle));
			for (int id : new int[] { R.id.Result1, R.id.Result2, R.id.Result3, R.id.Result4,
					R.id.Result5, R.id.Result6, R.id.Result7, R.id.Result8 })
				s.append(" | ").append(Text(id));
		} else if (menu != null) {
			s.append(menu.getClass().getSimpleName());
			if (menu instanceof InGameLuresMenu)
				s.append(": ").append(Text(R.id.LureAction)).append(" / ").append(Text(R.id.LureAttracts))
						.append(" current lure ").append(Run.MyShip.CurrentLure + 1);
			if (menu instanceof InGameLinesMenu)
				s.append(": current line ").append(Run.MyShip.CurrentLine + 1);
			if (menu instanceof InGameRodsMenu)
				s.append(": ").append(Text(R.id.RodDesc)).append(" current rod ").append(Run.MyShip.CurrentRod + 1);
		} else if (surface != null)
			FishingStatus(s);

		List<String> sounds = new ArrayList<String>();
		ShadowSoundPool pool = shadowOf(Run.SoundEngine.Pool);
		for (int res : SoundManager.SoundFiles)
			if (res != 0 && pool.wasResourcePlayed(res)
					&& !sounds.contains(context.getResources().getResourceEntryName(res)))
				sounds.add(context.getResources().getResourceEntryName(res));
		pool.clearPlayed();
		s.append(" | sounds ").append(sounds);
		if (run.AmbientPlayer != null)
			s.append(" music newlake");
		if (run.MotoringPlayer != null)
			s.append(" music motoringsound");

		while (leaderboardSeen < Leaderboard.Submitted.size())
			s.append(" | leaderboard got ").append(Leaderboard.Submitted.get(leaderboardSeen++));

		Intent started = shadowOf(run).getNextStartedActivity();
		if (started != null) {
			Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
			s.append(" | started ").append(started.getAction());
			if (inner != null)
				s.append(" of ").append(inner.getAction()).append(" ").append(inner.getType())
						.append(" \"").append(inner.getStringExtra(Intent.EXTRA_TEXT)).append("\" ")
						.append((Object) inner.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		return s.toString();
	}

	void FishingStatus(StringBuilder s) {
		MyRenderer r = surface;
		s.append(Run.Paused ? "fishing, paused" : "fishing");
		s.append(" | controls");
		for (int id : new int[] { R.id.CastButton, R.id.TackleBoxButton, R.id.PauseButton, R.id.ReelHandle,
				R.id.KeepButton, R.id.ReleaseButton, R.id.BragButton, R.id.ResumeButton, R.id.ExitButton })
			if (run.findViewById(id).isShown())
				s.append(' ').append(context.getResources().getResourceEntryName(id));
		s.append(" | movie ").append(Run.PlayMotoring ? "motoring" : "lake " + (Run.CurrentLocation + 1))
				.append(", ").append(framesShown).append(" frames, opened ").append(moviesOpened).append(" times");
		if (!Run.ShowingGameControls)
			return;
		if (r.ShowingCatch) {
			s.append(" | catch: ").append(r.FishName[MyRenderer.FishSpecies.ordinal()]).append(' ')
					.append(r.FishWeightString);
			return;
		}
		s.append(" | line out ").append(r.LineOutString.trim());
		if (!r.FishOn && r.LureInWater)
			s.append(", depth ").append(r.LureDepthString.trim());
		s.append(", total ").append(r.TotalWeightString.trim());
		if (Run.GameMode == 1)
			s.append(", time ").append(r.TimeLeftString).append(", rank #").append(Run.CurrentRank + 1);
		if (r.FishOn)
			s.append(MyRenderer.HookSet ? " | FISH ON, hook set, tension " : " | STRIKE! tension ")
					.append((int) MyRenderer.LineTension);
	}
}
