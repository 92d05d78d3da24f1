package com.l;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ixdato.tvwhmj.LoginActivity;
import com.ixdato.tvwhmj.ToastMaker;

/**
 * Messages of the download thread: 1 progress, 2 done (install), 3/4/5 external storage missing,
 * shared or not writable (the download then goes to the app's own files), 6 failed (says so and asks
 * again, so the user can try once more or turn the update down).
 */
final class UpdateHandler extends Handler {
	final UpdateManager manager;

	UpdateHandler(UpdateManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (manager.progressDialog != null) {
				manager.progressDialog.setProgress(manager.progress);
			}
			break;
		case 2:
			if (manager.progressDialog != null) {
				manager.progressDialog.dismiss();
			}
			UpdateManager.clearProgressDialog(manager);
			UpdateManager.installApk(manager);
			break;
		case 6:
			if (manager.progressDialog != null) {
				manager.progressDialog.dismiss();
				UpdateManager.clearProgressDialog(manager);
				ToastMaker.make(LoginActivity.instance, "下载失败", Toast.LENGTH_SHORT).show();
				manager.showConfirmDialog();
			}
			break;
		default:
			Logger.log("update storage state " + msg.what);
			break;
		}
	}
}
