package com.ixdato.tvwhmj;

/**
 * Hall requests from the other screens.
 */
public interface HallListener {
	/** asks the hall to offer leaving the table (posts 180) */
	void requestExitGameDialog();
}
