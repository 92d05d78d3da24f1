package com.priledor;

/**
 * Whether background music and sound effects are on; shared by every screen.
 */
public final class SoundConfig {
	public static boolean musicOn = true;
	public static boolean effectOn = true;
}
