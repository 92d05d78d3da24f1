package com.l;

/**
 * Told when the user turns the update down, so the screen behind goes on.
 */
public interface UpdateCallback {
	void onUpdateCancelled();
}
