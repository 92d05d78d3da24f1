package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Cancel of the match reminder (case 410, sub-case 2): the start is given up. The countdown
 * stops, the decline for the pending match is sent and the arena goes back to the lobby state.
 */
final class MatchRemindCancelListener implements DialogInterface.OnClickListener {
  final MainHandler handler;

  MatchRemindCancelListener(MainHandler handlerarg) {
    super();
    handler = handlerarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    handler.activity.dayMatchClient.startTimer.cancel();
    handler.activity.dayMatchClient.requestMatchState();
    handler.activity.dayMatchClient.clientState = 10;
    handler.activity.dayMatchClient.busy = false;
  }
}
