package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Cancel of dialog 425: nothing is sent, the "applying" wait dialog closes.
 */
final class ApplyRemindCancelListener implements DialogInterface.OnClickListener {
  final MainHandler handler;

  ApplyRemindCancelListener(MainHandler handlerarg) {
    super();
    handler = handlerarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    handler.activity.dayMatchClient.closeWaitDialog();
  }
}
