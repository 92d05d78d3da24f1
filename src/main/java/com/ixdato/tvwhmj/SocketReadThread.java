/*
 * Runs the receive loop on its own thread. It shares netConnection, player and lastMsgTime with
 * the activity, and it also reconnects when the link has gone quiet.
 */
package com.ixdato.tvwhmj;

import com.l.Logger;

/**
 * Polls the socket every 50 ms while activity.running is true and passes each message read to
 * dealMsg.
 */
final class SocketReadThread extends Thread {
  final PhoneMajiongActivity activity;

  SocketReadThread(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void run() {
    byte readBuff[];

    while(activity.running) {
      if (activity.netConnection != null && !activity.netConnection.stopped) {
        // A reconnect needs netCheck == 1 and more than 20000 ms since lastMsgTime. For example,
        // lastMsgTime 10000 and now 30001 give 20001, so it reconnects. netCheck is reset to 0
        // first, so one quiet spell triggers only one reconnect.
        if (activity.player != null && 1 == activity.player.netCheck && System.currentTimeMillis() - activity.lastMsgTime > 20000L) {
          Logger.log("Yes,I found the network wasn't well done!");
          activity.player.netCheck = 0;
          activity.netConnection.reconnect();
        }

        //读取数据
        if (activity.netConnection.hasData() && activity.netConnection.available() > 271) {
          readBuff = activity.netConnection.readMessage();
          activity.dealMsg(readBuff);
        }
      }

      try {
        sleep(50L);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }
}
