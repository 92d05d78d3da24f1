package com.net;

/**
 * Told by GameSocket when its connection drops and when a reconnect has finished.
 */
public interface SocketListener {
	void onReconnect(boolean success);

	void onDisconnected();
}
