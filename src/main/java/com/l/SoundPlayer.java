package com.l;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ixdato.tvwhmj.R;

/**
 * Background music (a looping MediaPlayer on one raw sound) and short game effects (a SoundPool).
 * Music and effects can be switched off separately; the volume runs from 0 to 100.
 */
public final class SoundPlayer {
	private static SoundPlayer instance;
	private final Context context;
	private MediaPlayer music;
	private int musicRes;
	private boolean musicLoop;
	private boolean musicEnabled = true;
	private boolean effectEnabled = true;
	private int volume = 80;
	private SoundPool effects;
	private int effectSound;

	private SoundPlayer(Context context) {
		this.context = context;
	}

	public static synchronized SoundPlayer getInstance(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
		return instance;
	}

	/** Plays a raw sound as the background music (it replaces the one playing). */
	public synchronized void play(int resId, boolean loop) {
		musicRes = resId;
		musicLoop = loop;
		stopMusic();
		if (!musicEnabled) {
			return;
		}
		music = MediaPlayer.create(context, resId);
		if (music == null) {
			Logger.log("SoundPlayer: cannot play " + resId);
			return;
		}
		music.setLooping(loop);
		music.setVolume(volume / 100f, volume / 100f);
		music.start();
	}

	/** Plays game effect `id` (1 and up) when effects are on. */
	public synchronized void playSound(short id) {
		if (!effectEnabled || id <= 0) {
			return;
		}
		if (effects == null) {
			effects = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
			effectSound = effects.load(context, R.raw.effect, 1);
		}
		effects.play(effectSound, volume / 100f, volume / 100f, 1, 0, 1f);
	}

	public synchronized void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			stopMusic();
		} else if (musicRes != 0 && music == null) {
			play(musicRes, musicLoop);
		}
	}

	public synchronized void setEffectEnabled(boolean enabled) {
		effectEnabled = enabled;
	}

	public int getVolume() {
		return volume;
	}

	public synchronized void setVolume(int volume) {
		this.volume = volume;
		if (music != null) {
			music.setVolume(volume / 100f, volume / 100f);
		}
	}

	public synchronized void pause() {
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}

	public synchronized void resume() {
		if (music != null && musicEnabled && !music.isPlaying()) {
			music.start();
		}
	}

	public synchronized void stopMusic() {
		if (music != null) {
			music.stop();
			music.release();
			music = null;
		}
	}

	/** Stops the music and every effect. */
	public synchronized void stop() {
		stopMusic();
		if (effects != null) {
			effects.autoPause();
		}
	}

	public synchronized void release() {
		stopMusic();
		if (effects != null) {
			effects.release();
			effects = null;
		}
		instance = null;
	}
}
