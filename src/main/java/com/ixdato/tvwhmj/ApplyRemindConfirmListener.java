package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Confirm of dialog 425 (already applied elsewhere): withdraw the other matches and apply.
 */
final class ApplyRemindConfirmListener implements DialogInterface.OnClickListener {
  final MainHandler handler;

  ApplyRemindConfirmListener(MainHandler handlerarg) {
    super();
    handler = handlerarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    handler.activity.dayMatchClient.doApplyOrExit();
  }
}
