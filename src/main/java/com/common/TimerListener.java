package com.common;

/**
 * Called by com.l.WaitTimer: a one-shot wait that ran out, and the looping heartbeat.
 */
public interface TimerListener {
	void doEventStep(byte step);

	void sendHeartbeat();
}
