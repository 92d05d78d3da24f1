package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Confirm of dialog 426 (the arena could not reconnect): back to the login screen.
 */
final class ReconnectFailListener implements DialogInterface.OnClickListener {
  final MainHandler handler;

  ReconnectFailListener(MainHandler handlerarg) {
    super();
    handler = handlerarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    handler.activity.finish();
  }
}
