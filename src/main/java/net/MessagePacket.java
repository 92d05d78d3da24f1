package net;

/**
 * One match-server frame: a 12-byte big-endian header (target, length, index, cmd, three reserved
 * bytes, value) and the body in data. length is the total including the header; senders start it
 * at 12 and add each body field they write. app.mahjong.ByteUtil.toBytes serialises it.
 */
public class MessagePacket {
    public short target = -1, length, index, cmd, value;
    public byte reserved1, reserved2, reserved3;
    public byte[] data = new byte[512];
}
