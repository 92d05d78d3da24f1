/*
 * Connects to the game server off the UI thread. It builds a fresh GameSocket on the activity and
 * registers the activity as its listener. On success it starts the socket, sends the login packet
 * and arms the wait timer; on failure it posts a message to the main handler instead. The fields
 * it writes (lastMessage, netConnection, lastMsgTime) are read later by SocketReadThread.
 */
package com.ixdato.tvwhmj;

import android.os.Message;

import com.priledor.GameMessage;
import com.protocol.MessageBuilder;
import com.net.GameSocket;

final class ConnectThread extends Thread {
  final PhoneMajiongActivity activity;

  ConnectThread(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void run() {
    activity.lastMessage = new GameMessage();
    activity.netConnection = new GameSocket("game.server.example");
    activity.netConnection.setListener(activity);
    // On failure the message carries the error text, and arg2 = 1 is passed on to showMessage by
    // case 122.
    if (!activity.netConnection.isConnected()) {
      Message message = new Message();
      message.obj = "连接服务器失败,请检查网络重新连接!";
      message.what = 122;
      message.arg2 = 1;
      PhoneMajiongActivity.handler.sendMessage(message);
    } else {
      if (activity.netConnection != null)
        activity.netConnection.start();
      try {
        // An interrupt during this one-second wait skips the login packet and the timer, but
        // control still reaches the lastMsgTime update below.
        sleep(1000L);

        //发送登录信息
        byte buffer[] = MessageBuilder.buildLogin(activity.username, activity.userPassword.substring(1), activity.deviceId);
        activity.sendMessageBytes(buffer);

        // eventStep and seconds are both set before start().
        activity.waitTimer.eventStep = 30;
        activity.waitTimer.seconds = 15;
        activity.waitTimer.start();
      }
      catch (InterruptedException interruptedexception) {
        interruptedexception.printStackTrace();
      }
      // Starts the 20-second quiet window that SocketReadThread measures. It is set only on the
      // connected path.
      activity.lastMsgTime = System.currentTimeMillis();
    }
  }
}
