package com.stats.core;

import android.util.Log;

/**
 * Stand-in for an outside statistics service (not rebuilt): it logs what would be reported.
 */
public final class StatsAgent {
	private static final StatsAgent INSTANCE = new StatsAgent();

	public static StatsAgent getInstance() {
		return INSTANCE;
	}

	public void setUser(String user) {
		Log.d("StatsAgent", "user " + user);
	}

	public void setCoins(long coins) {
		Log.d("StatsAgent", "coins " + coins);
	}

	public void onEvent(String event) {
		Log.d("StatsAgent", "event " + event);
	}
}
