/*
 * Each call opens the named private preferences file and stores string values only.
 */
package com.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small key/value settings kept in SharedPreferences files (the login keeps "uInfo").
 */
public final class ConfigStore {
	private final Context context;

	public ConfigStore(Context context) {
		this.context = context;
	}

	public void save(String key, String value, String file) {
		// commit() writes the value synchronously, before returning.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public String read(String key, String file) {
		SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		// A missing key reads as the empty string.
		return prefs.getString(key, "");
	}
}
