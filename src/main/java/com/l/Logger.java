package com.l;

import android.util.Log;

/**
 * The client's one logger.
 */
public final class Logger {
	public static void log(String text) {
		Log.d("tvwhmj", text);
	}
}
