package com.ixdato.tvwhmj;

import android.view.ViewTreeObserver;

/**
 * Starts the login wait animation once the wait image is about to be drawn.
 */
final class WaitAnimationStarter implements ViewTreeObserver.OnPreDrawListener {
	final PhoneMajiongActivity activity;

	WaitAnimationStarter(PhoneMajiongActivity activityarg) {
		activity = activityarg;
	}

	public final boolean onPreDraw() {
		if (!activity.waitAnimation.isRunning()) {
			activity.waitAnimation.start();
		}
		return true;
	}
}
