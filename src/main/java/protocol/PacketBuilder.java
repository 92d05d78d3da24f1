package protocol;

import app.mahjong.ByteUtil;
import net.MessagePacket;

/**
 * Builds the arena requests that DayMatchHall does not build by hand. Ints are little-endian
 * (ByteUtil.writeInt), strings GBK in NUL-padded fixed fields.
 */
public final class PacketBuilder {

    private PacketBuilder() {
    }

    private static byte[] pack(int cmd, int value, MessagePacket packet, int bodyLength) {
        packet.target = -1;
        packet.cmd = (short) cmd;
        packet.value = (short) value;
        packet.length = (short) (12 + bodyLength);
        return ByteUtil.toBytes(packet);
    }

    /** 10-1 login: userId[32] userName[32] userPwd[32] imei[64] loginType(1). */
    public static byte[] build(String userId, String userName, String userPwd, String imei, byte loginType) {
        MessagePacket packet = new MessagePacket();
        ByteUtil.writeString(packet.data, 0, userId, 32);
        ByteUtil.writeString(packet.data, 32, userName, 32);
        ByteUtil.writeString(packet.data, 64, userPwd, 32);
        ByteUtil.writeString(packet.data, 96, imei, 64);
        packet.data[160] = loginType;
        return pack(10, 1, packet, 161);
    }

    /** 10-4 apply: token gameId matchId matchIndex applyCost(1). */
    public static byte[] build(int token, int gameId, int matchId, int matchIndex, byte applyCost) {
        MessagePacket packet = new MessagePacket();
        writeIds(packet.data, token, gameId, matchId, matchIndex);
        packet.data[16] = applyCost;
        return pack(10, 4, packet, 17);
    }

    /** 10-5 withdraw / decline the start / give up: token gameId matchId matchIndex. */
    public static byte[] build(int token, int gameId, int matchId, int matchIndex) {
        MessagePacket packet = new MessagePacket();
        writeIds(packet.data, token, gameId, matchId, matchIndex);
        return pack(10, 5, packet, 16);
    }

    /** 1-1 enter the match: userId token matchId matchIndex imei[64]. */
    public static byte[] build(int userId, int token, String imei, int matchId, int matchIndex) {
        MessagePacket packet = new MessagePacket();
        writeIds(packet.data, userId, token, matchId, matchIndex);
        ByteUtil.writeString(packet.data, 16, imei, 64);
        return pack(1, 1, packet, 80);
    }

    private static void writeIds(byte[] data, int a, int b, int c, int d) {
        ByteUtil.writeInt(data, 0, a);
        ByteUtil.writeInt(data, 4, b);
        ByteUtil.writeInt(data, 8, c);
        ByteUtil.writeInt(data, 12, d);
    }
}
