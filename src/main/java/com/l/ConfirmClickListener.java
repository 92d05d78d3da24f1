package com.l;

import android.content.DialogInterface;

/**
 * 下载: starts the download with its progress dialog.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	ConfirmClickListener(UpdateManager manager) {
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		manager.showOrStartDownload();
	}
}
