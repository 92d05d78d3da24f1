package com.ixdato.tvwhmj;

import com.protocol.MessageBuilder;

/**
 * After a paid purchase, asks the game server every three seconds whether the coins have arrived,
 * until its 854 answer clears queryFinished or queryTimeout passes.
 */
final class RechargeQueryThread extends Thread {
	final PhoneMajiongActivity activity;

	RechargeQueryThread(PhoneMajiongActivity activityarg) {
		activity = activityarg;
	}

	public final void run() {
		activity.queryFinished = true;
		while (activity.running && activity.queryFinished
				&& System.currentTimeMillis() - activity.rechargeStartTime < activity.queryTimeout) {
			activity.sendMessageBytes(MessageBuilder.buildRechargeQuery(activity.player.token));
			try {
				sleep(3000L);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
