package com.l;

import android.content.DialogInterface;

/**
 * 取消 on the update question: closes it and lets the screen behind go on.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	CancelClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (manager.callback != null) {
			manager.callback.onUpdateCancelled();
		}
	}
}
