package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Confirm of dialog 416 (the match was cancelled): an open match view goes back to the hall and
 * the match list is refreshed.
 */
final class MatchCancelConfirmListener implements DialogInterface.OnClickListener {
  final MainHandler handler;

  MatchCancelConfirmListener(MainHandler handlerarg) {
    super();
    handler = handlerarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    if (handler.activity.dayMatchClient.gameView != null) {
      MatchQuitConfirmListener.leaveToHall(handler.activity);
    }
    PhoneMajiongActivity.handler.sendEmptyMessage(424);
  }
}
