package com.protocol;

import app.mahjong.ByteUtil;
import app.mahjong.ConstVar;
import com.priledor.GameMessage;

/**
 * The client's requests to the game server, each a 272-byte frame. Fields: login 833 (user, password
 * and device in data); room list and sit-down under the command the caller gives (valueA room,
 * valueB game); config check 869 (valueA token, valueB 1 = no file / 2 = md5 in data); quit 842,
 * leave room 843 and coin refresh 845 (valueA id or token); safe box 850 (valueA 0 query, 1 deposit,
 * 2 withdraw, data amount); recharge query 854 (valueA token).
 */
public final class MessageBuilder {
	private static GameMessage message(int cmd) {
		GameMessage gm = new GameMessage();
		gm.padding = -1;
		gm.cmd = (short) cmd;
		gm.index = (short) (ConstVar.msgIndex % 65535);
		return gm;
	}

	public static byte[] buildLogin(String user, String password, String deviceId) {
		GameMessage gm = message(833);
		ByteUtil.writeString(gm.data, 0, user, 32);
		ByteUtil.writeString(gm.data, 32, password, 32);
		ByteUtil.writeString(gm.data, 64, deviceId, 64);
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildRoomListRequest(short cmd, int gameId) {
		GameMessage gm = message(cmd);
		gm.valueB = gameId;
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildSitDown(short cmd, int roomId, int gameId) {
		GameMessage gm = message(cmd);
		gm.valueA = roomId;
		gm.valueB = gameId;
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildConfigCheck(int token, int type, String md5) {
		GameMessage gm = message(869);
		gm.valueA = token;
		gm.valueB = type;
		ByteUtil.writeString(gm.data, 0, md5, 64);
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildQuit(int id) {
		GameMessage gm = message(842);
		gm.valueA = id;
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildLeaveRoom(int token) {
		GameMessage gm = message(843);
		gm.valueA = token;
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildAck(int token) {
		GameMessage gm = message(845);
		gm.valueA = token;
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildSafeBox(int op, long amount) {
		GameMessage gm = message(850);
		gm.valueA = op;
		ByteUtil.writeLongLittleEndian(gm.data, 0, amount);
		return ByteUtil.encodePacket(gm);
	}

	public static byte[] buildRechargeQuery(int token) {
		GameMessage gm = message(854);
		gm.valueA = token;
		return ByteUtil.encodePacket(gm);
	}
}
