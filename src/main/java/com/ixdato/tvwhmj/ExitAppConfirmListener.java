package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Confirm of "确认退出游戏？" in the hall: message 201 quits and closes the app.
 */
final class ExitAppConfirmListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;

	ExitAppConfirmListener(PhoneMajiongActivity activityarg) {
		activity = activityarg;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		PhoneMajiongActivity.handler.sendEmptyMessage(201);
	}
}
