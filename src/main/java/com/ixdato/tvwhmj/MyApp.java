package com.ixdato.tvwhmj;

import android.app.Application;
import android.os.Handler;

/**
 * The application; it keeps the hall's handler so other parts can post to it.
 */
public final class MyApp extends Application {
	private Handler handler;

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public Handler getHandler() {
		return handler;
	}
}
