package com.SelteRa.iFishing3;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the game's sound effects through one SoundPool. Sounds are addressed by
 * Common.Sounds.ordinal(), so SoundFiles lists the raw files in exactly that order.
 */
public class SoundManager {
	/**
	 * One raw file per Common.Sounds entry, in ordinal order. kSound_FishFinder has no file (0),
	 * so playing it does nothing.
	 */
	static final int[] SoundFiles = {
			R.raw.clicks, R.raw.motor, R.raw.boathit, R.raw.luresplash1,
			R.raw.fishjump1, R.raw.fishjump2, R.raw.fishjump3, R.raw.fishjump4, R.raw.fishjump5,
			R.raw.reeling, 0, R.raw.releasefish, R.raw.clicks, R.raw.closespool, R.raw.drag,
			R.raw.practice, R.raw.careermode, R.raw.help, R.raw.options, R.raw.records,
			R.raw.leaderboards, R.raw.gotone, R.raw.theresafish,
			R.raw.gotaway1, R.raw.gotaway2, R.raw.gotaway3, R.raw.brokeline, R.raw.brokeline2,
			R.raw.needtoset, R.raw.setthehook, R.raw.greatfish, R.raw.greatfish2,
			R.raw.itshuge1, R.raw.itshuge2, R.raw.itshuge3, R.raw.letitgo, R.raw.letitgo2, R.raw.letitgo3,
			R.raw.nicebutnot, R.raw.nicefish, R.raw.timesup, R.raw.cast, R.raw.livewell,
			R.raw.spinnerrattle, R.raw.lurerattle, R.raw.coin,
			R.raw.blackcrappie, R.raw.bluegill, R.raw.perch, R.raw.largemouth, R.raw.musky,
			R.raw.pike, R.raw.smallmouth, R.raw.walleye, R.raw.carp, R.raw.catfish,
			R.raw.rockbass, R.raw.sheephead, R.raw.fishcam
	};

	SoundPool Pool;
	int[] SoundIds = new int[SoundFiles.length];

	@SuppressWarnings("deprecation")
	public SoundManager(Context context) {
		// At most 8 effects play at once.
		Pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

		for (int i = 0; i < SoundFiles.length; i++)
			if (SoundFiles[i] != 0)
				SoundIds[i] = Pool.load(context, SoundFiles[i], 1);
	}

	public void playSound(int sound) {
		playSoundVolume(sound, 1f);
	}

	public void playSoundVolume(int sound, float volume) {
		// Priority 1; loop 0 plays once; rate 1 is normal pitch. sound must be below
		// SoundFiles.length.
		Pool.play(SoundIds[sound], volume, volume, 1, 0, 1f);
	}

	/**
	 * Returns the stream id that setPitch and stop take.
	 */
	public int playLoopedSound(int sound) {
		// Loop -1 repeats until stop is called with the returned id.
		return Pool.play(SoundIds[sound], 1f, 1f, 1, -1, 1f);
	}

	public void setPitch(int stream, float rate) {
		Pool.setRate(stream, rate);
	}

	public void stop(int stream) {
		Pool.stop(stream);
	}
}
