/*
 * Both methods feed one MD5 digest, and the 16-byte result becomes 32 lower-case hex characters,
 * two per byte.
 */
package com.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lower-case hex, of a string or of a file; null or an unreadable file gives "".
 */
public final class HashUtil {
	public static String md5(String text) {
		if (text == null) {
			return "";
		}
		MessageDigest digest = newDigest();
		// getBytes() uses the platform default charset, so non-ASCII text is hashed as that
		// charset's bytes.
		digest.update(text.getBytes());
		return hex(digest.digest());
	}

	public static String fileMd5(String path) {
		if (path == null) {
			return "";
		}
		MessageDigest digest = newDigest();
		byte[] buffer = new byte[4096];
		try (InputStream in = new FileInputStream(path)) {
			int n;
			// read returns -1 at end of file, which ends the loop; an open or read error returns
			// "" rather than a partial hash.
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		} catch (IOException e) {
			return "";
		}
		return hex(digest.digest());
	}

	private static MessageDigest newDigest() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
