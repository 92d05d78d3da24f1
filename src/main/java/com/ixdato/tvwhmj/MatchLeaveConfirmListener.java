package com.ixdato.tvwhmj;

import android.content.DialogInterface;

/**
 * Confirm of "leave before the start": withdraw with refund (the same 10-5) and back to the hall.
 */
final class MatchLeaveConfirmListener implements DialogInterface.OnClickListener {
  final PhoneMajiongActivity activity;

  MatchLeaveConfirmListener(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    MatchQuitConfirmListener.giveUpAndLeave(activity);
  }
}
