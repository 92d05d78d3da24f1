package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Confirm of the match's system notice (case 417, arg1 2): the match view goes back to the hall.
 */
final class SystemNoticeConfirmListener implements DialogInterface.OnClickListener {
  final MainHandler handler;

  SystemNoticeConfirmListener(MainHandler handlerarg) {
    super();
    handler = handlerarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    MatchQuitConfirmListener.leaveToHall(handler.activity);
  }
}
