package com.priledor;

/**
 * One seat of the room settlement (QuaroLioPrinter). fanInfo and fanList are the same 12 fan bytes.
 */
public final class PlayerScore {
	public float x, y;
	public short otherY, lineY;
	public String name = "";
	public int score, baseGold;
	public boolean isWinner;
	public byte stateFlag, capType;
	public byte[] fanInfo = new byte[12];
	public byte[] fanList = fanInfo;
}
