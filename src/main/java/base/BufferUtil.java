package base;

import app.mahjong.ByteUtil;

/**
 * Length of a NUL-terminated field counting its NUL, as the 869 URL reader expects.
 */
public final class BufferUtil {
	public static short stringLength(byte[] data, int offset) {
		return (short) (ByteUtil.stringLength(data, offset, data.length - offset) + 1);
	}
}
