/*
 * Feeds each volume bar change to the sound player, which applies it to playing music at once.
 */
package com.ixdato.tvwhmj;

import android.widget.SeekBar;

/**
 * The settings volume bar (0-100) sets the sound player's volume.
 */
final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
	final PhoneMajiongActivity activity;

	VolumeChangeListener(PhoneMajiongActivity activityarg) {
		activity = activityarg;
	}

	/**
	 * Runs for user drags and programmatic changes alike, since fromUser is not checked.
	 */
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.soundPlayer.setVolume(progress);
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
