package com.ixdato.tvwhmj;

import com.game.PlayerState;

/**
 * The state of a table that the activity and the match hall read: a hand is being played, keys go
 * to the table, the match has started / been entered, and the four seats (0 = own seat).
 */
public final class RoomState {
	public boolean playing;
	public boolean keyEnabled;
	public boolean matchStarted;
	public boolean matchEntered;
	public final PlayerState[] players = new PlayerState[4];

	public RoomState() {
		for (int i = 0; i < 4; i++) {
			players[i] = new PlayerState();
		}
	}
}
