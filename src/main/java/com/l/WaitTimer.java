package com.l;

import com.common.TimerListener;

/**
 * Two timers in one: start() waits `seconds` and then reports `eventStep` to the listener (the
 * activity's request timeouts; cancel()/stop() call it off), and startLoop() sends a heartbeat every
 * `interval` seconds while `running`.
 */
public final class WaitTimer {
	public int eventStep;
	public int seconds;
	/** seconds between two heartbeats of the loop */
	public int interval = 10;
	public boolean running = true;
	private TimerListener listener;
	private int generation;

	public void setListener(TimerListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		final int mine = ++generation;
		final int step = eventStep;
		final long wait = seconds * 1000L;
		new Thread() {
			public void run() {
				try {
					sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
				if (isCurrent(mine) && running && listener != null) {
					listener.doEventStep((byte) step);
				}
			}
		}.start();
	}

	private synchronized boolean isCurrent(int mine) {
		return mine == generation;
	}

	public synchronized void cancel() {
		generation++;
	}

	public void stop() {
		cancel();
	}

	public void startLoop() {
		new Thread() {
			public void run() {
				while (running) {
					try {
						sleep(interval * 1000L);
					} catch (InterruptedException e) {
						return;
					}
					if (running && listener != null) {
						listener.sendHeartbeat();
					}
				}
			}
		}.start();
	}
}
