package com.priledor;

/**
 * One 272-byte game-server frame, field by field (ByteUtil.encodePacket writes it, the activity's
 * dealMsg reads it): separator, command, four flag bytes, valueA, valueB, 240 data bytes, valueC,
 * index, checksum, valueD, valueE.
 */
public final class GameMessage {
	public short padding;
	public short cmd;
	public byte version;
	public byte encrypt;
	public byte compress;
	public byte reserved;
	public int valueA;
	public int valueB;
	public byte[] data = new byte[240];
	public int valueC;
	public short index;
	public short checksum;
	public int valueD;
	public int valueE;
}
