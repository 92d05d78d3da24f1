package com.data;

/**
 * The logged-in player of a server link: the game server's (PhoneMajiongActivity.player) and the
 * match server's (DayMatchHall.player).
 */
public final class Player {
	public int uid;
	public int token;
	public int loginState;
	public String username;
	public String nickname;
	public long coin;
	public long safeCoin;
	public int grade;
	/** index of the last frame received, sent back when reconnecting */
	public short msgIndex;
	/** 1 (set by each heartbeat): SocketReadThread reconnects after 20 s without a frame */
	public int netCheck;
}
