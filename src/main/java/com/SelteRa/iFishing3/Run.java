/*
 * Runs the whole game in one activity. onCreate builds the shared ship, save, sound engine and
 * fish table; after that each screen is a setContentView whose buttons are wired through OnClick.
 * StartFishing attaches MyRenderer, the controls and the accelerometer, and StopFishing undoes all
 * of that and saves, so it must run before any other screen replaces the fishing one. The static
 * fields are the state that the renderer, the menus and the adapters read and write. A tournament
 * goes through StartTournament, then UpdateAnglers and SortScores as time passes, then
 * SimulateTournament and EndFishing, which moves CurrentTournament on.
 */
package com.SelteRa.iFishing3;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.SelteRa.iFishing3.Common.FishType;
import com.SelteRa.iFishing3.Common.Sounds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's one activity. It shows the main menu, the fishing screen around MyRenderer (with
 * the in-game tackle box over it) and the tournament results, and holds the state that the
 * renderer, the menus and the grid adapters share.
 */
public class Run extends Activity implements AccelerometerListener {

	/**
	 * Set first in onCreate, because SaveGame.Prefs opens the preferences file through it.
	 */
	public static Context context;
	public static Craft MyShip;
	public static SoundManager SoundEngine;
	public static SaveGame MySaveGame;
	public static FishInfo[] FishDatabase;

	/**
	 * The next four tables are in grid order. LureAction says what MyRenderer.LureInfo_fReeling
	 * and LureInfo_fNotReeling do with the lure, LureAttracts what MyRenderer.LureAttraction's
	 * bits say, and LureFishSize caps the size of the fish a lure brings (0..1).
	 */
	public static String[] LureAction = { "Sinks", "Sinks", "Sinks", "Sinks", "Sinks",
			"Sinks", "Sinks", "Sinks", "Sinks", "Sinks", "Sinks", "Sinks", "Sinks", "Sinks",
			"Sinks", "Sinks", "Sinks", "Sinks", "Sinks", "Sinks", "Sinks", "Sinks",
			"Dives to 20 ft", "Dives to 6 ft", "Suspends", "Dives to 7 ft", "Sinks to 20 ft",
			"Dives to 7 ft", "Sinks", "Sinks", "Sinks", "Sinks", "Rises", "Rises", "Rises",
			"Dives to 1 ft" };

	public static String[] LureAttracts = { "Bass, Walleye", "Bass, Walleye", "Bass, Walleye",
			"Bass, Walleye", "Walleye", "Walleye", "Smallmouth", "Smallmouth",
			"Smallmouth, Walleye", "Smallmouth, Walleye", "Largemouth", "Largemouth", "Walleye",
			"Largemouth", "Bass", "Walleye, Musky, Pike", "Largemouth, Musky, Pike",
			"Largemouth, Musky, Pike", "Largemouth, Musky, Pike", "Largemouth, Musky, Pike",
			"Largemouth, Musky, Pike", "Bass, Walleye", "Bass, Walleye", "Bass, Musky, Pike",
			"Bass, Musky, Pike", "Bass", "Bass, Walleye", "Bass, Musky, Pike", "Pike", "Pike",
			"Pike", "Pike", "Musky, Pike", "Musky, Pike", "Musky, Pike", "Musky, Pike" };

	/**
	 * Each of the three lure tables has 36 entries, so a lure index must stay in 0..35.
	 */
	public static float[] LureFishSize = { 0.30f, 0.32f, 0.35f, 0.38f, 0.40f, 0.42f, 0.40f,
			0.42f, 0.45f, 0.48f, 0.45f, 0.48f, 0.50f, 0.50f, 0.52f, 0.60f, 0.62f, 0.64f, 0.66f,
			0.68f, 0.70f, 0.55f, 0.58f, 0.72f, 0.74f, 0.55f, 0.60f, 0.76f, 0.70f, 0.72f, 0.75f,
			0.78f, 0.80f, 0.85f, 0.90f, 0.95f };

	/**
	 * Ten descriptions, one for each rod index 0..9.
	 */
	public static String[] RodDesc = { "Black: 5'6\" ultralight, for panfish",
			"Blue: 6' light, for perch and crappie", "Green: 6'6\" medium light, for bass",
			"Yellow: 6'6\" medium, for bass and walleye", "Purple: 7' medium, for walleye",
			"Red: 7' medium heavy, for pike", "Brown: 7' heavy, for catfish and carp",
			"Orange: 7'6\" heavy, for pike and musky", "Pink: 8' extra heavy, for musky",
			"Cyan: 8'6\" extra heavy, for trophy musky" };

	public static int LureSelection, LineSelection, RodSelection;
	public static int CurrentLocation;
	/**
	 * Paused is set and cleared only by the pause and resume buttons, StartFishing and
	 * StopFishing. CastButtonVisible follows whichever Show or Hide method ran last.
	 */
	public static boolean PlayMotoring, ShowingGameControls, CastButtonVisible, Paused,
			TournamentEnded, PlayingDrag;
	public static boolean KidsMode = false;
	public static boolean VibrateEnabled = true;
	public static float MusicVolume = 1f;
	/**
	 * TurnReel sets ReelSpeed in 0..1 and resets AdjustedReelMove to 0.1 each time it takes a new
	 * speed.
	 */
	public static float ReelSpeed, AdjustedReelMove;
	/**
	 * StartFishing resets screenshot to 0 and SharePicture sets it to 2. GameMode is 0 for
	 * practice and 1 for a tournament, and CurrentRank is written by SortScores.
	 */
	public static int screenshot, GameMode, CurrentRank;
	/**
	 * A value of -1 means no stream is playing, and StopFishing and StopDrag call stop only when
	 * the value is something else.
	 */
	public static int ReelingStream = -1;
	public static int DragStream = -1;
	/**
	 * The field is public and not final, so it can be replaced; FishingTest puts a DivingFish
	 * here.
	 */
	public static Random RANDOM = new Random();
	/**
	 * Written by onAccelerationChanged in units of g.
	 */
	public static float[] _accelerometer = new float[3];
	public static float[] _GameAccelerometer = new float[3];

	// Tournament: seven computer anglers, and the record species that the targets cycle through
	static final String[] AnglerNames = { "Bill", "Carl", "Dale", "Earl", "Hank", "Lou", "Russ" };
	/**
	 * Index-aligned with AnglerNames. StartTournament replaces it with a zeroed array, so weights
	 * do not carry over between tournaments.
	 */
	static float[] AnglerWeights = new float[AnglerNames.length];
	/**
	 * Chosen by CurrentTournament modulo 5. For example, tournament 6 gives 6 % 5 = 1, which is
	 * Pike.
	 */
	static final FishType[] TournamentFish = { FishType.kFish_Muskellunge, FishType.kFish_Pike,
			FishType.kFish_Walleye, FishType.kFish_LargemouthBass, FishType.kFish_SmallmouthBass };
	/**
	 * Five minutes, in seconds.
	 */
	static final float kTournamentTime = 5 * 60f;

	/**
	 * This is null whenever the fishing screen is not showing; onResume checks it before listening
	 * to the sensor.
	 */
	MyRenderer renderer;
	/**
	 * A null player means its track is not playing. PlayTrack and StopTrack depend on this.
	 */
	MediaPlayer AmbientPlayer, MotoringPlayer;
	SensorManager Sensors;
	/**
	 * ReelAngle is the finger's last angle in radians. ReelTurned counts the radians turned since
	 * ReelTime, which is an event time in milliseconds.
	 */
	float ReelAngle, ReelTurned;
	long ReelTime;

	/**
	 * Registered by ListenToAccelerometer and unregistered by onPause and StopFishing.
	 */
	final SensorEventListener AccelerometerReader = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			onAccelerationChanged(event.values[0], event.values[1], event.values[2]);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// MyShip must exist before readGame, which fills Run.MyShip in place.
		MyShip = new Craft();
		MySaveGame = new SaveGame();
		MySaveGame.readGame();
		// The sound engine is built before the menu, because every button press plays a sound.
		SoundEngine = new SoundManager(this);
		FishDatabase = MakeFishDatabase();
		Sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		ShowMainMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sensor is re-registered only while the fishing screen is up.
		if (renderer != null)
			ListenToAccelerometer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Sensors.unregisterListener(AccelerometerReader);
		// Saving here keeps progress whenever the activity leaves the foreground, whatever screen
		// is showing.
		MySaveGame.writeGame();
	}

	/**
	 * Weights in lb; ScaleFactor sizes the fish on screen and JumpHeight its leaps.
	 */
	static FishInfo[] MakeFishDatabase() {
		// The rows are in FishType ordinal order, so row i becomes FishDatabase[i].
		float[][] f = {
				// MinWeight, MaxWeight, ScaleFactor, JumpHeight
				{ 0.3f, 2.5f, 0.4f, 0.6f }, // Black Crappie
				{ 0.2f, 2.0f, 0.3f, 0.5f }, // Bluegill
				{ 0.2f, 2.5f, 0.3f, 0.5f }, // Perch
				{ 1.0f, 12.0f, 0.7f, 1.4f }, // Largemouth Bass
				{ 8.0f, 50.0f, 1.2f, 1.0f }, // Muskellunge
				{ 2.0f, 30.0f, 1.0f, 1.0f }, // Pike
				{ 0.8f, 7.0f, 0.6f, 1.6f }, // Smallmouth Bass
				{ 1.0f, 15.0f, 0.8f, 0.6f }, // Walleye
				{ 3.0f, 40.0f, 1.1f, 0.6f }, // Carp
				{ 2.0f, 50.0f, 1.1f, 0.5f }, // Catfish
				{ 0.2f, 2.0f, 0.3f, 0.5f }, // Rock Bass
				{ 1.0f, 20.0f, 0.8f, 0.5f } }; // Sheephead
		FishInfo[] db = new FishInfo[FishType.kNumFish.ordinal()];
		for (int i = 0; i < db.length; i++) {
			db[i] = new FishInfo();
			db[i].MinWeight = f[i][0];
			db[i].MaxWeight = f[i][1];
			db[i].ScaleFactor = f[i][2];
			db[i].JumpHeight = f[i][3];
		}
		return db;
	}

	/**
	 * The id must exist in the layout that is showing now, because v is used without a null check.
	 */
	void OnClick(int id, View.OnClickListener listener) {
		View v = findViewById(id);
		// Only the game's own sounds play on a press
		v.setSoundEffectsEnabled(false);
		v.setOnClickListener(listener);
	}

	void ShowMainMenu() {
		setContentView(R.layout.mainmenu);
		OnClick(R.id.PracticeButton, v -> {
			SoundEngine.playSound(Sounds.kSound_Practice.ordinal());
			// kNumFish stands for no target species, the same value SaveGame gives a new player.
			GameMode = 0;
			CurrentLocation = MyShip.CurrentLake;
			MyShip.LiveWellFishType = FishType.kNumFish;
			PlayMotoring = false;
			StartFishing();
		});
		OnClick(R.id.CareerButton, v -> {
			SoundEngine.playSound(Sounds.kSound_Career.ordinal());
			StartTournament();
		});
	}

	/**
	 * Tournament MyShip.CurrentTournament: its target species and lake, an empty live well, a
	 * full clock and the motoring movie first.
	 */
	void StartTournament() {
		GameMode = 1;
		// For example, tournament 20 gives Muskellunge (20 % 5 = 0) at location 3 (20 % 17).
		MyShip.LiveWellFishType = TournamentFish[MyShip.CurrentTournament % TournamentFish.length];
		CurrentLocation = MyShip.CurrentTournament % 17;
		MyShip.TotalWeight = 0;
		MyShip.Stat_TimeLeft = kTournamentTime;
		TournamentEnded = false;
		PlayMotoring = true;
		AnglerWeights = new float[AnglerNames.length];
		// With every angler at 0 and no weight yet, no angler is ahead, so the rank starts at 0.
		SortScores();
		StartFishing();
	}

	/**
	 * Opens the fishing screen. The GL thread brings the movie and the controls when its surface
	 * is made (MyRenderer.onSurfaceChanged).
	 */
	void StartFishing() {
		// These are cleared so that a pause, a screenshot or a reel speed left from an earlier
		// screen does not carry into this one.
		Paused = false;
		screenshot = 0;
		ReelSpeed = 0;
		setContentView(R.layout.ingame);
		renderer = (MyRenderer) findViewById(R.id.gl);
		// The renderer gets its activity before MyRendererInit runs.
		renderer.MyActivity = this;
		renderer.MyRendererInit(this);
		HideInGameControls();

		OnClick(R.id.CastButton, v -> renderer.Cast());
		OnClick(R.id.KeepButton, v -> renderer.Logic_Keep());
		OnClick(R.id.ReleaseButton, v -> renderer.Logic_Release());
		OnClick(R.id.BragButton, v -> {
			SoundEngine.playSound(Sounds.kSound_Menu.ordinal());
			renderer.Logic_Brag();
		});
		OnClick(R.id.TackleBoxButton, v -> {
			SoundEngine.playSound(Sounds.kSound_Menu.ordinal());
			HideInGameControls();
			// The flag is set before the menu fragment goes over the game. CloseInGameTackleMenu
			// clears it again.
			renderer.TackleBoxOpen = true;
			ShowTackleMenu(new InGameTackleMenu());
		});
		OnClick(R.id.PauseButton, v -> {
			SoundEngine.playSound(Sounds.kSound_Menu.ordinal());
			Paused = true;
			findViewById(R.id.PausePopup).setVisibility(View.VISIBLE);
		});
		OnClick(R.id.ResumeButton, v -> {
			SoundEngine.playSound(Sounds.kSound_Menu.ordinal());
			Paused = false;
			findViewById(R.id.PausePopup).setVisibility(View.GONE);
		});
		OnClick(R.id.ExitButton, v -> {
			SoundEngine.playSound(Sounds.kSound_Menu.ordinal());
			// StopFishing runs first, because it still needs the renderer reference that it then
			// sets to null.
			StopFishing();
			ShowMainMenu();
		});
		// TurnReel always returns true, which keeps the move and up events for the handle coming.
		findViewById(R.id.ReelHandle).setOnTouchListener(this::TurnReel);
		ListenToAccelerometer();
	}

	void ListenToAccelerometer() {
		Sensors.registerListener(AccelerometerReader,
				Sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}

	void StopFishing() {
		// The movie is stopped while the renderer reference is still set.
		renderer.StopMovie();
		renderer = null;
		StopAmbientSounds();
		StopMotoringSounds();
		if (ReelingStream != -1)
			SoundEngine.stop(ReelingStream);
		ReelingStream = -1;
		StopDrag();
		Paused = false;
		Sensors.unregisterListener(AccelerometerReader);
		MySaveGame.writeGame();
	}

	/**
	 * A finger turning the reel handle: a full turn a second is full speed. The speed is taken
	 * afresh each time AdjustedReelMove, which the renderer counts down, has run out.
	 */
	boolean TurnReel(View v, MotionEvent e) {
		// The finger's angle around the centre of the handle, in -π..π.
		float a = (float) Math.atan2(e.getY() - v.getHeight() / 2f, e.getX() - v.getWidth() / 2f);

		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The touch-down angle becomes ReelAngle at the end of this method, so the first move
			// is measured from where the finger landed.
			ReelTurned = 0;
			ReelTime = e.getEventTime();
			break;

		case MotionEvent.ACTION_MOVE:
			// These lines wrap the step across the ±π seam. For example, going from 3.0 to -3.0
			// gives a raw d of -6.0, which becomes +0.28, a small step rather than almost a full
			// turn.
			float d = a - ReelAngle;
			if (d > Math.PI)
				d -= 2 * Math.PI;
			if (d < -Math.PI)
				d += 2 * Math.PI;
			ReelTurned += Math.abs(d);

			// A new speed is taken only after the renderer has used up the last 0.1 move. The time
			// check keeps the division below from dividing by zero.
			if ((AdjustedReelMove <= 0) && (e.getEventTime() > ReelTime)) {
				// The speed is turns per second, capped at 1. For example, 0.5 turn (π rad) in
				// 1000 ms gives 0.5, and 1.5 turns in the same time gives 1.
				ReelSpeed = Math.min(1f, (float) (ReelTurned / (2 * Math.PI)) * 1000f
						/ (e.getEventTime() - ReelTime));
				ReelTurned = 0;
				ReelTime = e.getEventTime();
				AdjustedReelMove = 0.1f;
			}
			// ReelInput is called on every move, whether or not a new speed was taken.
			renderer.ReelInput();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger stops reeling at once.
			ReelSpeed = 0;
			break;
		}

		ReelAngle = a;
		return true;
	}

	public void onShake(float force) {
	}

	/**
	 * Takes the sensor's m/s^2 in units of g with gravity's sign: a phone lying face up reads
	 * z = -1 (rod down), held upright z = 0.
	 */
	public void onAccelerationChanged(float x, float y, float z) {
		_accelerometer[0] = -x / SensorManager.GRAVITY_EARTH;
		_accelerometer[1] = -y / SensorManager.GRAVITY_EARTH;
		_accelerometer[2] = -z / SensorManager.GRAVITY_EARTH;
	}

	/**
	 * Ids missing from the current layout are skipped, so this can be called whatever screen is
	 * showing.
	 */
	void SetVisibility(int visibility, int... ids) {
		for (int id : ids) {
			View v = findViewById(id);
			if (v != null)
				v.setVisibility(visibility);
		}
	}

	public void ShowInGameControls() {
		ShowingGameControls = true;
		ShowCastAndTackleButtons();
		SetVisibility(View.VISIBLE, R.id.PauseButton);
	}

	public void HideInGameControls() {
		ShowingGameControls = false;
		CastButtonVisible = false;
		// All seven in-game controls are hidden, including the reel handle and the pause button.
		SetVisibility(View.GONE, R.id.CastButton, R.id.TackleBoxButton, R.id.PauseButton,
				R.id.ReelHandle, R.id.KeepButton, R.id.ReleaseButton, R.id.BragButton);
	}

	/**
	 * While a catch is shown, cast, tackle and reel give way to keep, release and brag.
	 */
	public void ShowCatchButtons() {
		CastButtonVisible = false;
		SetVisibility(View.GONE, R.id.CastButton, R.id.TackleBoxButton, R.id.ReelHandle);
		SetVisibility(View.VISIBLE, R.id.KeepButton, R.id.ReleaseButton, R.id.BragButton);
	}

	public void ShowCastAndTackleButtons() {
		CastButtonVisible = true;
		SetVisibility(View.VISIBLE, R.id.CastButton, R.id.TackleBoxButton, R.id.ReelHandle);
		SetVisibility(View.GONE, R.id.KeepButton, R.id.ReleaseButton, R.id.BragButton);
	}

	void ShowTackleMenu(Fragment menu) {
		// Replacing into InGameLayout keeps only one tackle menu at a time. Each Close method goes
		// back to the tackle menu by replacing again.
		getFragmentManager().beginTransaction().replace(R.id.InGameLayout, menu).commit();
	}

	public void OpenInGameLuresMenu() {
		ShowTackleMenu(new InGameLuresMenu());
	}

	public void OpenInGameLinesMenu() {
		ShowTackleMenu(new InGameLinesMenu());
	}

	public void OpenInGameRodsMenu() {
		ShowTackleMenu(new InGameRodsMenu());
	}

	public void CloseInGameLuresMenu() {
		ShowTackleMenu(new InGameTackleMenu());
	}

	public void CloseInGameLinesMenu() {
		ShowTackleMenu(new InGameTackleMenu());
	}

	public void CloseInGameRodsMenu() {
		ShowTackleMenu(new InGameTackleMenu());
	}

	public void CloseInGameTackleMenu() {
		// The menu fragment is removed, then the game controls come back.
		getFragmentManager().beginTransaction()
				.remove(getFragmentManager().findFragmentById(R.id.InGameLayout)).commit();
		renderer.TackleBoxOpen = false;
		ShowInGameControls();
	}

	public static void PlayDrag() {
		// The guard keeps repeated calls from starting extra looped streams. DragStream keeps the
		// one stream for StopDrag.
		if (!PlayingDrag) {
			DragStream = SoundEngine.playLoopedSound(Sounds.kSound_Drag.ordinal());
			PlayingDrag = true;
		}
	}

	public static void StopDrag() {
		if (DragStream != -1)
			SoundEngine.stop(DragStream);
		DragStream = -1;
		PlayingDrag = false;
	}

	MediaPlayer PlayTrack(MediaPlayer player, int track) {
		// An existing player is returned untouched, so calling this again does not restart the
		// track. The volume is read from MusicVolume only when the player is created.
		if (player == null) {
			player = MediaPlayer.create(this, track);
			player.setLooping(true);
			player.setVolume(MusicVolume, MusicVolume);
			player.start();
		}
		return player;
	}

	MediaPlayer StopTrack(MediaPlayer player) {
		if (player != null) {
			player.stop();
			player.release();
		}
		// Callers assign this null back to their field, so the field then reads as not playing.
		return null;
	}

	public void PlayAmbientSounds() {
		AmbientPlayer = PlayTrack(AmbientPlayer, R.raw.newlake);
	}

	public void StopAmbientSounds() {
		AmbientPlayer = StopTrack(AmbientPlayer);
	}

	public void PlayMotoringSounds() {
		MotoringPlayer = PlayTrack(MotoringPlayer, R.raw.motoringsound);
	}

	public void StopMotoringSounds() {
		MotoringPlayer = StopTrack(MotoringPlayer);
	}

	public void ReportScore(long score, String board) {
		Leaderboard.SubmitScore(board, score);
	}

	/**
	 * Each angler lands a fish about every 40 seconds of game time.
	 */
	public static void UpdateAnglers(float dTime) {
		for (int i = 0; i < AnglerWeights.length; i++) {
			// On each call, each angler has a chance of dTime/40 to land a fish. For example,
			// dTime = 0.016 s gives 0.0004.
			if (RANDOM.nextFloat() < dTime / 40f) {
				FishInfo Fish = FishDatabase[RANDOM.nextInt(FishType.kNumFish.ordinal())];
				// The product of two uniform draws favours light fish. For example, a Pike (2..30
				// lb) with both draws at 0.5 weighs 2 + 28 × 0.25 = 9 lb.
				AnglerWeights[i] += Fish.MinWeight
						+ (Fish.MaxWeight - Fish.MinWeight) * RANDOM.nextFloat() * RANDOM.nextFloat();
				SortScores();
			}
		}
	}

	/**
	 * CurrentRank is how many anglers have more weight than the player (0 = first).
	 */
	public static void SortScores() {
		CurrentRank = 0;
		// Only strictly heavier anglers count, so a tie leaves the player ahead. For example,
		// angler weights 5, 3 and 8 against the player's 4 give rank 2.
		for (float w : AnglerWeights)
			if (w > MyShip.TotalWeight)
				CurrentRank++;
	}

	public static void SimulateTournament() {
		SortScores();
		TournamentEnded = true;
		SoundEngine.playSound(Sounds.kSound_TimesUp.ordinal());
	}

	/**
	 * The final standings, heaviest first, then the next tournament is saved as the one to come.
	 */
	public void EndFishing() {
		// StopFishing saves and drops the renderer before the results layout replaces the game.
		StopFishing();
		setContentView(R.layout.resultsmenu);

		String[] names = new String[AnglerNames.length + 1];
		float[] weights = new float[names.length];
		System.arraycopy(AnglerNames, 0, names, 0, AnglerNames.length);
		System.arraycopy(AnglerWeights, 0, weights, 0, AnglerWeights.length);
		// The player becomes the eighth entry, after the seven anglers.
		names[AnglerNames.length] = "You";
		weights[AnglerNames.length] = MyShip.TotalWeight;

		// Sorting indices rather than the arrays keeps each name paired with its weight. The
		// comparator runs b before a, so the order is descending. Arrays.sort on objects is
		// stable, so on a tie the earlier entry stays first, which puts an angler ahead of You.
		Integer[] order = new Integer[names.length];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		Arrays.sort(order, (a, b) -> Float.compare(weights[b], weights[a]));

		// Eight rows, one for each entrant in the order computed above.
		int[] results = { R.id.Result1, R.id.Result2, R.id.Result3, R.id.Result4, R.id.Result5,
				R.id.Result6, R.id.Result7, R.id.Result8 };
		for (int place = 0; place < results.length; place++)
			((TextView) findViewById(results[place])).setText(String.format("%d. %-5s %7.2f lbs",
					place + 1, names[order[place]], weights[order[place]]));

		((TextView) findViewById(R.id.ResultsTitle)).setText(
				String.format("Tournament %d results", MyShip.CurrentTournament + 1));
		// The title shows the number counted from 1, then the counter moves to the next tournament
		// and is saved at once.
		MyShip.CurrentTournament++;
		MySaveGame.writeGame();

		OnClick(R.id.ResultsBack, v -> {
			SoundEngine.playSound(Sounds.kSound_Menu.ordinal());
			ShowMainMenu();
		});
	}

	/**
	 * Runs on the GL thread: reads the frame, saves it as a PNG and offers it with the text to
	 * whatever app the player picks.
	 */
	public void SharePicture(String text) {
		screenshot = 2;

		int w = MyRenderer.ScreenWidth;
		int h = MyRenderer.ScreenHeight;
		IntBuffer frame = IntBuffer.allocate(w * h);
		// This needs the GL context, which is why the method runs on the GL thread.
		MyRenderer.Mygl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, frame);

		// GL rows run bottom-up in RGBA byte order; a Bitmap wants top-down ARGB
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int p = frame.get((h - 1 - y) * w + x);
				// The bits under 0xff00ff00 are kept and the other two bytes swap places, so
				// 0xFF0000FF becomes 0xFFFF0000. The & 0xff drops the sign bits that >> 16 copies
				// down.
				pixels[y * w + x] = (p & 0xff00ff00) | ((p << 16) & 0xff0000) | ((p >> 16) & 0xff);
			}

		// The same file is overwritten on every share.
		File picture = new File(getExternalCacheDir(), "catch.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// If the file cannot be written, nothing is shared.
			return;
		}

		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/png");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
		share.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser is started on the UI thread, because startActivity cannot run on the GL
		// thread.
		runOnUiThread(() -> startActivity(Intent.createChooser(share, "Brag")));
	}
}
