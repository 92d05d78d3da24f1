package com.l;

import java.io.File;

/**
 * Where the update is written on external storage (set by UpdateManager.prepareSdCardPath).
 */
final class SdPathInfo {
	final UpdateManager manager;
	String path;
	File dir;

	SdPathInfo(UpdateManager manager) {
		this.manager = manager;
	}
}
