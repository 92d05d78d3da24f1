package com.priledor;

/**
 * One room of a room list (836): name, id, base coin and the minimum coins to sit down.
 */
public final class RoomInfo {
	public String name;
	public int id;
	public int baseCoin;
	public int minCoin;
}
