package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Confirm of showMessage's alert. Flag 1 marks a message after which the hall cannot go on (login
 * refused, connection lost): the game screen closes and the login screen shows again.
 */
final class MessageConfirmListener implements DialogInterface.OnClickListener {
	final PhoneMajiongActivity activity;
	final byte flag;

	MessageConfirmListener(PhoneMajiongActivity activityarg, byte flagarg) {
		activity = activityarg;
		flag = flagarg;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		if (flag == 1) {
			activity.finish();
		}
	}
}
