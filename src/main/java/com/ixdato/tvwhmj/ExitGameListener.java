/*
 * Confirm handler that leaves a game table. It sends a quit packet with the seat-0 player's id,
 * releases and drops the table view, asks the main handler (what 2) to rebuild the hall, then
 * loops the hall music.
 */
package com.ixdato.tvwhmj;

import android.content.DialogInterface;

import com.protocol.MessageBuilder;
import com.l.Logger;

final class ExitGameListener implements DialogInterface.OnClickListener {
  final PhoneMajiongActivity activity;

  ExitGameListener(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    byte buffer[] = MessageBuilder.buildQuit(activity.gameClient.table.players[0].userId);
    activity.sendMessageBytes(buffer);
    Logger.log((new StringBuilder("退出游戏到大厅2222!")).toString());

    activity.gameClient.release();
    // With gameClient null, MainHandler case 1 builds a new table view the next time a table is
    // shown.
    activity.gameClient = null;
    PhoneMajiongActivity.handler.sendEmptyMessage(2);

    activity.soundPlayer.play(R.raw.hall, true);
  }
}
