/*
 * Cancels the running download, clears the manager's progress dialog, then tells the callback so
 * the screen behind goes on.
 */
package com.l;

import android.content.DialogInterface;

/**
 * 取消 on the progress dialog: stops the download.
 */
final class ProgressCancelListener implements DialogInterface.OnClickListener {
	final UpdateManager manager;

	ProgressCancelListener(UpdateManager manager) {
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
		UpdateManager.cancelDownload(manager);
		UpdateManager.clearProgressDialog(manager);
		dialog.dismiss();
		// The callback is optional; without one, only the download stops.
		if (manager.callback != null) {
			manager.callback.onUpdateCancelled();
		}
	}
}
