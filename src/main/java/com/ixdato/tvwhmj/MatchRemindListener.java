/*
 * Confirm handler for the match reminder that MainHandler case 410 opens when arg1 is 2. If a
 * table is in play (gameState 60), it leaves it and shows the hall. It then promotes the pending
 * game, match and index ids to current ones and applies the game type and rules. Any old match
 * GameView is released and replaced by a new one shown with game music. Finally it closes the hall
 * popup and clears busy, which was set when the dialog opened.
 */
package com.ixdato.tvwhmj;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

import app.daymatch.DayMatchHall;
import app.mahjong.ConstVar;
import com.l.Logger;
import com.protocol.MessageBuilder;
import game.GameView;

final class MatchRemindListener implements DialogInterface.OnClickListener {
  final MainHandler handler;

  MatchRemindListener(MainHandler handlerarg) {
    super();
    handler = handlerarg;
  }

  public final void onClick(DialogInterface dialoginterface, int i) {
    dialoginterface.dismiss();
    Logger.log((new StringBuilder("clientState = ")).append(handler.activity.gameState).toString());
    //处理比赛提醒，如果是在游戏中，就告诉服务器玩家退出游戏.
    if (handler.activity.gameState == 60) {
      Logger.log((new StringBuilder("退出游戏到大厅1111!")).toString());
      if (handler.activity.gameClient != null) {
        byte buffer[] = MessageBuilder.buildQuit(handler.activity.gameClient.table.players[0].userId);
        handler.activity.sendMessageBytes(buffer);
        handler.activity.gameClient.release();
        handler.activity.gameClient = null;
      }
      handler.activity.showHall();
    }
    // These copies and the gameType update come before setRule, so setRule sees the promoted ids
    // and game type.
    handler.activity.dayMatchClient.gameId = handler.activity.dayMatchClient.pendingGameId;
    handler.activity.dayMatchClient.matchId = handler.activity.dayMatchClient.pendingMatchId;
    handler.activity.dayMatchClient.matchIndex = handler.activity.dayMatchClient.pendingMatchIndex;
    ConstVar.gameType = handler.activity.dayMatchClient.gameId;
    Logger.log((new StringBuilder("case 410 比赛提醒 gameid=")).append(handler.activity.dayMatchClient.gameId).append(" matchindex=").append(handler.activity.dayMatchClient.matchId).append(" matchindex=").append(handler.activity.dayMatchClient.matchIndex).append(" ConstVar.GAMETYPE=").append(ConstVar.gameType).toString());
    handler.activity.dayMatchClient.setRule();
    DayMatchHall.clearStatic();
    // The old view is released before it is replaced. Unlike case 421, a fresh view is always
    // built here, with false as the third argument.
    if (handler.activity.dayMatchClient.gameView != null) {
      handler.activity.dayMatchClient.gameView.release();
      handler.activity.dayMatchClient.gameView = null;
    }
    handler.activity.dayMatchClient.gameView = new GameView(handler.activity, handler.activity.dayMatchClient.countdownStart, false);
    handler.activity.dayMatchClient.gameView.setListener(handler.activity);
    handler.activity.setContentView(handler.activity.dayMatchClient.gameView);
    handler.activity.soundPlayer.play(R.raw.game, true);
    MobclickAgent.onEvent(handler.activity, "jjc");
    if (handler.activity.dayMatchClient.getHallView() != null && handler.activity.dayMatchClient.getHallPopup().isShowing())
      handler.activity.dayMatchClient.getHallPopup().dismiss();
    handler.activity.dayMatchClient.busy = false;
  }
}
