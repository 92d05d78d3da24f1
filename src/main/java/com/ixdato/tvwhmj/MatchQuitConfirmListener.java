package com.ixdato.tvwhmj;

import android.content.DialogInterface;

import app.daymatch.DayMatchHall;
import protocol.PacketBuilder;

/**
 * Confirm of "quit the running match": the player forfeits (10-5 give-up) and goes back to the
 * hall. Also holds the two steps the other match dialogs share.
 */
final class MatchQuitConfirmListener implements DialogInterface.OnClickListener {
  final PhoneMajiongActivity activity;

  MatchQuitConfirmListener(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    giveUpAndLeave(activity);
  }

  /** Sends 10-5 for the current match (forfeit, or withdraw before the start), then leaves. */
  static void giveUpAndLeave(PhoneMajiongActivity activity) {
    DayMatchHall dmc = activity.dayMatchClient;
    dmc.sendWithRetry(PacketBuilder.build(dmc.player.token, dmc.gameId, dmc.matchId, dmc.matchIndex));
    leaveToHall(activity);
  }

  /** Closes the match view and rebuilds the hall (message 2) with the hall music. */
  static void leaveToHall(PhoneMajiongActivity activity) {
    DayMatchHall dmc = activity.dayMatchClient;
    // State first, so the arena reader stops forwarding to the view before it goes.
    dmc.clientState = 10;
    dmc.inGame = false;
    if (dmc.gameView != null) {
      dmc.gameView.release();
      dmc.gameView = null;
    }
    PhoneMajiongActivity.handler.sendEmptyMessage(2);
    activity.soundPlayer.play(R.raw.hall, true);
  }
}
