package com.l;

import android.util.Log;

/**
 * The client's one logger; app.mahjong.DebugLog is the same logger under the match code's name.
 */
public class Logger {
	public static void log(String text) {
		Log.d("tvwhmj", text);
	}
}
