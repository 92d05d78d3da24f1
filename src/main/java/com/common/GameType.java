package com.common;

/**
 * Game ids of the hall's room games, as the server sends them in the room list and sit-down.
 */
public final class GameType {
	public static final int GAMEKOUKOUFAN = 1;
	public static final int GAMEKAIKOUFAN = 2;
	public static final int GAME7PI4LAI = 3;
	public static final int GAMEKOUKOUFANBUFENGDING = 30;
}
