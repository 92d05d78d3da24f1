package com.l;

/**
 * The download thread's work: to external storage when it is mounted (resuming a partial file),
 * else into the app's own files.
 */
final class DownloadRunnable implements Runnable {
	final UpdateManager manager;

	DownloadRunnable(UpdateManager manager) {
		this.manager = manager;
	}

	public void run() {
		manager.cancelled = false;
		if (UpdateManager.prepareSdCardPath(manager)) {
			manager.onSdCard = true;
			UpdateManager.saveDir = manager.sdPathInfo.dir;
			UpdateManager.resumeDownloadToSdCard(manager);
		} else {
			manager.onSdCard = false;
			UpdateManager.downloadToAppFiles(manager);
		}
	}
}
