/*
 * Builds a toast without showing it; callers must call show(), as UpdateHandler does.
 */
package com.ixdato.tvwhmj;

import android.content.Context;
import android.widget.Toast;

/**
 * The client's toasts.
 */
public final class ToastMaker {
	public static Toast make(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
