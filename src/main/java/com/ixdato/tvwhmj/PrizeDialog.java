package com.ixdato.tvwhmj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Result of a finished match (case 417, arg1 0/1). 确定 leaves the match view to the hall.
 */
final class PrizeDialog extends AlertDialog {
  final PhoneMajiongActivity activity;

  PrizeDialog(Context context, PhoneMajiongActivity activityarg, String text) {
    super(context);
    activity = activityarg;
    setTitle("比赛结果");
    setMessage(text);
    setCancelable(false);
    setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialoginterface, int i) {
        MatchQuitConfirmListener.leaveToHall(activity);
      }
    });
  }
}
