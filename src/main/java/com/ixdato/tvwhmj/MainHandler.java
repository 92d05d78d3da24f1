/*
 * Runs UI work for the game activity, chosen by msg.what. Background threads and listeners post
 * codes here, and each case updates dialogs, views or the activity's day-match client. Codes up to
 * 220 switch between table and hall, fill room lists and show coin, sign-in and connection
 * notices. The 41x and 42x codes drive day-match ranking, reminders, entry and cancellation. Some
 * cases open dialogs whose listeners act through this handler's activity field. Any exception in a
 * case is logged with what and arg1 and swallowed, so the rest of that case is skipped but later
 * messages are still handled.
 */
package com.ixdato.tvwhmj;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import app.daymatch.DayMatchHall;
import app.mahjong.ByteUtil;
import com.l.Logger;
import com.protocol.MessageBuilder;
import award.RankInfo;
import game.GameView;

final class MainHandler extends Handler {
  final PhoneMajiongActivity activity;

  MainHandler(PhoneMajiongActivity activityarg) {
    super();
    activity = activityarg;
  }

  /**
   * Codes that match no case fall to the default branch and do nothing.
   */
  public final void handleMessage(Message msg) {

    try {
      Logger.log("msg.what=" + msg.what);
      switch (msg.what) {
        default:
          break;

        case 1:
          // The cancel, dismiss and closeWaitDialog steps repeated in several cases close the
          // progress dialog before the next screen or toast appears. They run only when a dialog
          // exists.
          if (activity.waitDialog != null) {
            activity.waitDialog.cancel();
            activity.waitDialog.dismiss();
            activity.closeWaitDialog();
          }
          // The existing table view is reused. A new one is built only after gameClient has been
          // set to null, as ExitGameListener and MatchRemindListener do.
          if (activity.gameClient == null) {
            activity.gameClient = new MahjongTableView(activity.getApplicationContext());
            activity.gameClient.setListener(activity);
          }
          activity.setContentView(activity.gameClient);
          break;

        // Returns to the hall and resets game state. If a day-match client exists, it also resets
        // its countdown and marks its table as not playing.
        case 2:
          activity.initHallView();
          activity.showHall();
          activity.refreshHallInfo();
          activity.resetGameState();
          if (activity.dayMatchClient != null) {
            // countdownStart is the value that case 421 and MatchRemindListener pass to a new
            // GameView.
            activity.dayMatchClient.countdownStart = 10;
            if (activity.dayMatchClient.gameView != null) {
              activity.dayMatchClient.gameView.table.playing = false;
            }
          }
          break;

        case 3:
          if (activity.waitDialog != null) {
            activity.waitDialog.cancel();
            activity.waitDialog.dismiss();
            activity.closeWaitDialog();
          }
          // msg.obj must be a String. Any other type throws ClassCastException, which the catch
          // below logs and swallows.
          ByteUtil.showToast(activity, (String) msg.obj, Toast.LENGTH_SHORT, true);
          break;

        case 205:
          ByteUtil.showToast(activity, "获取签到失败", Toast.LENGTH_LONG, true);
          break;

        case 206:
          activity.showWaitDialog("正在领取,请稍候...");
          break;

        case 207:
          ByteUtil.showToast(activity, "正在获取签到信息,请稍候...", Toast.LENGTH_LONG, true);
          break;

        // The exit dialog opens only while gameState is 60; otherwise the message is ignored.
        case 180:
          if (60 == activity.gameState)
            activity.showExitGameDialog();
          break;

        case 160:
          if (activity.waitDialog != null) {
            activity.waitDialog.cancel();
            activity.waitDialog.dismiss();
            activity.closeWaitDialog();
          }
          ByteUtil.showToast(activity, "功能暂未开放", Toast.LENGTH_LONG, true);
          break;
          
        // Quits the whole program. The quit packet is sent only if a player is known. Both this
        // activity and the login activity are finished when the login instance exists, and
        // finishActivity runs in every case.
        case 201: 
          if (activity.player != null) {
              byte[] buffer = MessageBuilder.buildQuit(activity.player.uid);
              activity.sendMessageBytes(buffer);
          }
          
          Logger.log(("退出整个程序!"));
          if (LoginActivity.instance != null) {
              activity.finish();
              LoginActivity.instance.finish();
          }

          Logger.log(("退出整个程序222!"));
          activity.finishActivity();
          break;
          
        case 123:
          activity.showWaitDialog((String) msg.obj);
          break;
          
        case 150:
          // arg1 == 1 gives a toast during play (gameState 60) and an alert otherwise. arg2 == 2
          // is tested only when arg1 is not 1. The coin label is refreshed in every branch, so
          // activity.player must be non-null or the update is lost to the catch.
          if (1 == msg.arg1) {
            if (60 == activity.gameState) {
              ByteUtil.showToast(activity, "系统已经帮您成功领取低保,请返回大厅重新入座!", Toast.LENGTH_LONG, false);
            } else {
              activity.showSystemAlert("领取低保成功!");
            }
          } else if (2 == msg.arg2) {
              activity.showSystemAlert("领取金币成功!");
          }
          
          activity.moneyText.setText(Long.toString(activity.player.coin));
          break;

        // Room lists follow one pattern: a count of exactly 1 enters that room type directly, more
        // than 1 fills the child grid with the list's adapter, and 0 shows a toast. For example, a
        // count of 1 calls enterGame(1), and the break skips the grid setup. A count above 1 with
        // no child grid does nothing.
        case 130:
          activity.closeWaitDialog();
            
          Logger.log((new StringBuilder("roomInfo = ")).append(activity.hallRoomList.count).toString());
          if (1 == activity.hallRoomList.count) {
            activity.enterGame(1);
            break;
          }
          if (activity.hallRoomList.count > 1 && activity.gridChildList != null) {
            activity.hallAdapter.notifyDataSetChanged();
            activity.gridChildList.setAdapter(activity.hallAdapter);
            activity.gridChildList.setOnItemClickListener(new RoomItemClickListener(activity));
            // For a quick-room request, the parent grid and day-match button are hidden and the
            // child grid is shown. backType is set to 2; cases 424 and 428 set it to 3 and 1 for
            // their screens.
            if (activity.quickRoomPending) {
              activity.gridParentList.setVisibility(View.GONE);
              activity.dayMatchButton.setVisibility(View.GONE);
              activity.gridChildList.setVisibility(View.VISIBLE);
              activity.backType = 2;
              activity.hideTitleForHorizontal();
            }
          } else
              if (activity.hallRoomList.count == 0) {
                ByteUtil.showToast(activity, "没有获取到房间信息,请稍后再试", Toast.LENGTH_SHORT, false);
              }
          break;

        // Same flow as case 130, using kkRoomList, kkAdapter and enterGame(0).
        case 131:
          activity.closeWaitDialog();
            
          Logger.log((new StringBuilder("roomInfo_facai = ")).append(activity.kkRoomList.count).toString());
          if (1 == activity.kkRoomList.count) {
            activity.enterGame(0);
            break;
          }
          
          if (activity.kkRoomList.count > 1 && activity.gridChildList != null) {
            activity.kkAdapter.notifyDataSetChanged();
            activity.gridChildList.setAdapter(activity.kkAdapter);
            activity.gridChildList.setOnItemClickListener(new RoomItemClickListener(activity));
            if (activity.quickRoomPending) {
              activity.gridParentList.setVisibility(View.GONE);
              activity.dayMatchButton.setVisibility(View.GONE);
              activity.gridChildList.setVisibility(View.VISIBLE);
              activity.backType = 2;
              activity.hideTitleForHorizontal();
            }
          } else {
              if (activity.kkRoomList.count == 0) {
                  ByteUtil.showToast(activity, "没有获取到房间信息,请稍后再试", Toast.LENGTH_SHORT, false);
              }
          }
          break;

        // Same flow as case 130, using qpslRoomList and enterGame(2). It also swaps the hall logo
        // when the grid is shown.
        case 132:
          activity.closeWaitDialog();
            
          Logger.log((new StringBuilder("roomInfo_74 = ")).append(activity.qpslRoomList.count).toString());
          if (1 == activity.qpslRoomList.count) {
            activity.enterGame(2);
            break;
          }
          if (activity.qpslRoomList.count > 1 && activity.gridChildList != null) {
            activity.qpslAdapter.notifyDataSetChanged();
            activity.gridChildList.setAdapter(activity.qpslAdapter);
            activity.gridChildList.setOnItemClickListener(new RoomItemClickListener(activity));
            activity.gameLogo.setImageResource(R.drawable.hall_logo_qpsl);
            if (activity.quickRoomPending) {
              activity.gridParentList.setVisibility(View.GONE);
              activity.dayMatchButton.setVisibility(View.GONE);
              activity.gridChildList.setVisibility(View.VISIBLE);
              activity.backType = 2;
              activity.hideTitleForHorizontal();
            }
          } else
              if (activity.qpslRoomList.count == 0) {
                  ByteUtil.showToast(activity, "没有获取到房间信息,请稍后再试", Toast.LENGTH_SHORT, false);
              }
          break;

        // Same flow as case 130, using bufengRoomList and enterGame(3), with its own hall logo.
        case 133:
          activity.closeWaitDialog();
          Logger.log((new StringBuilder("roomInfo_bufengding = ")).append(activity.bufengRoomList.count).toString());
          if (1 == activity.bufengRoomList.count) {
            activity.enterGame(3);
            break;
          }
          if (activity.bufengRoomList.count > 1 && activity.gridChildList != null) {
            activity.bufengAdapter.notifyDataSetChanged();
            activity.gridChildList.setAdapter(activity.bufengAdapter);
            activity.gridChildList.setOnItemClickListener(new RoomItemClickListener(activity));
            activity.gameLogo.setImageResource(R.drawable.hall_logo_kkfbfd);
            if (activity.quickRoomPending) {
              activity.gridParentList.setVisibility(View.GONE);
              activity.dayMatchButton.setVisibility(View.GONE);
              activity.gridChildList.setVisibility(View.VISIBLE);
              activity.backType = 2;
              activity.hideTitleForHorizontal();
            }
          } else
              if (activity.bufengRoomList.count == 0) {
                  ByteUtil.showToast(activity, "没有获取到房间信息,请稍后再试", Toast.LENGTH_SHORT, false);
              }
          break;

        case 1000: 
          if (activity.waitDialog != null) {
              activity.waitDialog.cancel();
              activity.waitDialog.dismiss();
              activity.closeWaitDialog();
          }
          activity.showSystemAlert("领取金币失败,请重新登陆领取金币,如果未领取成功,请联系客服!");
          break;
          
        // Passes arg1, arg2 and obj unchanged to the safe-box dialog while one is open; otherwise
        // the message is dropped.
        case 1002: 
            if (activity.safeBoxDialog != null) {
                activity.safeBoxDialog.handleResult(msg.arg1, msg.arg2, msg.obj);
            }
            break;

        // Same as case 3 but with a long toast.
        case 140:
            if (activity.waitDialog != null) {
                activity.waitDialog.cancel();
                activity.waitDialog.dismiss();
                activity.closeWaitDialog();
            }
            ByteUtil.showToast(activity, (String) msg.obj, Toast.LENGTH_LONG, true);
            break;
            
        // Also posted by ConnectThread on connect failure; arg2 is narrowed to a byte for
        // showMessage.
        case 122:
          if (activity.waitDialog != null) {
              activity.waitDialog.cancel();
              activity.waitDialog.dismiss();
              activity.closeWaitDialog();
          }
          activity.showMessage((String) msg.obj, (byte) msg.arg2);
          break;

        // The amount credited comes from activity.serverTime, not from the message, so it must be
        // set before this code is posted. For example, coin 500 with serverTime 200 shows 200 in
        // the alert and 700 on the label.
        case 220:
          if (activity.waitDialog != null) {
              activity.waitDialog.cancel();
              activity.waitDialog.dismiss();
              activity.closeWaitDialog();
          }
            
          activity.showSystemAlert((new StringBuilder("您购买的"))
              .append(activity.serverTime)
              .append("金币已经成功到账").toString());
          activity.player.coin += activity.serverTime;

          activity.moneyText.setText(Long.toString(activity.player.coin));
          break;
          
        /** 以下为处理比赛消息 **/
        case 412:
            // msg.obj must be a RankInfo array, and dayMatchClient must already exist.
            RankInfo[] data = (RankInfo[])msg.obj;
            activity.dayMatchClient.updateSort(data);//比赛排名
            break;
        case 413: // 比赛排名从第一名到第几名的奖品
            List prizes = (List) msg.obj;
            activity.dayMatchClient.updatePrizeList(prizes);
            break;
        case 414: // 比赛底分
            // Unboxing a null msg.obj throws NullPointerException, which the catch swallows.
            int baseScore = (Integer) msg.obj;
            activity.dayMatchClient.updateBaseScore(baseScore);
            break;
        case 415: // 比赛总人数
            int totalNum = (Integer) msg.obj;
            activity.dayMatchClient.updateTotalNum(totalNum);
            break;
        
        case 416:
            // Any open alert is dismissed first so the notice does not stack over it. The new
            // dialog is not stored in alertDialog, so later cases cannot dismiss it.
            if (null != activity.alertDialog && activity.alertDialog.isShowing()) {
                activity.alertDialog.dismiss();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("比赛取消");
            builder.setMessage("取消原因:" + (String) msg.obj);
            builder.setPositiveButton("确定", new MatchCancelConfirmListener(this));
            builder.create().show();
            break;
            
        case 425:
            // arg1 holds the number of other matches already joined. Because the dialog is not
            // cancelable, the user must choose one of the two buttons.
            new AlertDialog.Builder(activity)
            .setTitle("报名提示")
            .setMessage("您已经报名其他" + msg.arg1 + "场比赛，报名本场比赛将会退出其他比赛，是否继续报名？")
            .setNegativeButton("取消", new ApplyRemindCancelListener(this))
            .setPositiveButton("确认", new ApplyRemindConfirmListener(this))
            .setCancelable(false)
            .show();
            break;
         
        case 410: // 比赛的一些消息提醒
            // arg1 selects the reminder kind: 1 updates sign-up state, 2 opens a reminder dialog,
            // 5 reports an error and 7 refreshes prizes. Any other arg1 is only logged.
            Logger.log("case 410-->msg.arg1=" + msg.arg1 + " msg.arg2=" + msg.arg2 + " msg.obj=" + msg.obj);
            switch (msg.arg1) {
            case 1:
                // arg2 1 refreshes the state and 2 refreshes the counts. arg2 3 does both,
                // acknowledges with the player token, closes any alert and queues 424. The obj
                // text is toasted after any of these whenever it is non-blank.
                if (msg.arg2 == 1) {
                    activity.dayMatchClient.updateApplyState();
                } else if (msg.arg2 == 2) {
                    activity.dayMatchClient.updateApplyNums();
                } else if (msg.arg2 == 3) {
                    activity.dayMatchClient.updateApplyState();
                    activity.dayMatchClient.updateApplyNums();
                    byte[] buffer = MessageBuilder.buildAck(activity.player.token);
                    activity.sendMessageBytes(buffer);
                    
                    Logger.log("case 410 arg1=3 关闭对话框");
                    if (null != activity.alertDialog && activity.alertDialog.isShowing()) {
                        activity.alertDialog.dismiss();
                    }
                    // Code 424 is queued, so the list refresh runs only after this message
                    // finishes.
                    PhoneMajiongActivity.handler.sendEmptyMessage(424);
                }
                
                if (msg.obj != null) {
                    String dmStr = (String) msg.obj;
                    if (dmStr != null && !dmStr.trim().equals("")) {
                        Logger.log("case 410处理报名信息: dmStr---> " + dmStr);
                        ToastMaker.make(activity, dmStr, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 2:
                {
                    // Any previous alert is replaced, so only one reminder dialog is held at a
                    // time.
                    if (null != activity.alertDialog) {
                        if (activity.alertDialog.isShowing()) {
                            activity.alertDialog.dismiss();
                        }
                        activity.alertDialog = null;
                    }
                    String remindStr = (String) msg.obj;
                    activity.alertDialog = new AlertDialog.Builder(activity).create();
                    activity.alertDialog.setTitle("比赛提醒");
                    activity.alertDialog.setMessage(remindStr);
                    activity.alertDialog.setButton("确定", new MatchRemindListener(this));
                    activity.alertDialog.setButton2("取消", new MatchRemindCancelListener(this));
                    activity.alertDialog.setCanceledOnTouchOutside(false);
                    activity.alertDialog.setCancelable(false);
                    activity.alertDialog.show();
                    // busy stays true until MatchRemindListener clears it on confirm.
                    activity.dayMatchClient.busy = true;
                }
                break;
            
            case 7:
                if (msg.arg2 == 1) {
                    activity.dayMatchClient.updatePrizeForSelected();
                }
                break;
                
            case 5:
                if (msg.obj != null) {
                    String err = (String) msg.obj;
                    if (err != null && !err.trim().equals("")) {
                        ToastMaker.make(activity, err, Toast.LENGTH_LONG).show();
                    }
                }
                // Error path: it shows the text, closes the wait dialog and stops the waitTimer
                // that ConnectThread armed after login.
                if (activity.waitDialog != null) {
                    activity.waitDialog.cancel();
                    activity.waitDialog.dismiss();
                    activity.closeWaitDialog();
                }
                activity.waitTimer.stop();
                break;
            }
            break;
            
        case 424:
            // The switch to the day-match grid happens only while paused is set. Clearing paused
            // makes later 424 messages only refresh the list.
            activity.dayMatchClient.refreshList();
            if (activity.dayMatchClient.paused) {
                activity.backType = 3;
                activity.gridDayMatch.setVisibility(View.VISIBLE);
                activity.gridParentList.setVisibility(View.INVISIBLE);
                activity.dayMatchButton.setVisibility(View.INVISIBLE);
                activity.dayMatchClient.paused = false;
                activity.gameLogo.setImageResource(R.drawable.hall_logo_jj);
            }
            break;
            
        case 429:
            if (null != activity.dayMatchClient) {
                activity.dayMatchClient.updateFeiYong();
            }
            break;
            
        case 426:
            new AlertDialog.Builder(activity)
            .setTitle("重连失败")
            .setMessage("重连失败，请重新登陆！")
            .setPositiveButton("确认", new ReconnectFailListener(this))
            .setCancelable(false)
            .show();
            break;

        case 421:
            // 进入比赛游戏界面
            if (activity.dayMatchClient != null && activity.dayMatchClient.getHallView() != null && activity.dayMatchClient.getHallPopup().isShowing()) {
                activity.dayMatchClient.getHallPopup().dismiss();//先消除悬浮窗口
            }
            
            // A GameView is built once, with countdownStart and true, and then reused.
            // MatchRemindListener instead always builds a fresh one with false.
            if (activity.dayMatchClient.gameView == null) {
                Logger.log((new StringBuilder("init dmGameView")).toString());
                activity.dayMatchClient.gameView = new GameView(activity, activity.dayMatchClient.countdownStart, true);
                activity.dayMatchClient.gameView.setListener(activity);
            }
            
            activity.setContentView(activity.dayMatchClient.gameView);
            activity.soundPlayer.play(R.raw.game, true);
            MobclickAgent.onEvent(activity, "jjc");
            break;
            
        case 411:
            activity.dayMatchClient.updateLeftTimeText();
            break;

        case 422:
            DayMatchHall.clearStatic();
            break;

        case 423:
            if (activity.alertDialog != null && activity.alertDialog.isShowing()) {
                activity.alertDialog.dismiss();
            }
            break;
            
        case 427:
            // The match adapter and click listener are bound only once the day-match grid exists.
            if (activity.gridDayMatch != null) {
                activity.gridDayMatch.setAdapter(activity.dayMatchClient.matchAdapter);
                activity.gridDayMatch.setOnItemClickListener(new MatchItemClickListener(activity));
            }
            break;
            
        case 428:
            // Returns from the day-match grid to the parent list with backType 1. Whichever of the
            // two hall buttons holds focus is made unfocusable. The two log lines record the
            // switch button's focus before and after.
            if (activity.gridDayMatch != null) {
                activity.gridDayMatch.setVisibility(View.INVISIBLE);
                activity.gridParentList.setVisibility(View.VISIBLE);
                activity.dayMatchButton.setVisibility(View.VISIBLE);
                activity.backType = 1;
                activity.gameLogo.setImageResource(R.drawable.laizigame);
                Logger.log("切换账号聚焦情况1：" + activity.switchAccountButton.hasFocus());
                if (activity.switchAccountButton.hasFocus()) {
                    activity.switchAccountButton.setFocusable(false);
                    activity.switchAccountButton.setFocusableInTouchMode(false);
                }
                if (activity.musicButton.hasFocus()) {
                    activity.musicButton.setFocusable(false);
                    activity.musicButton.setFocusableInTouchMode(false);
                }
                Logger.log("切换账号聚焦情况2：" + activity.switchAccountButton.hasFocus());
            }
            break;
            
        case 417:
            // arg1 0 or 1 builds the prize text from the nickname, match title and msg.obj, shows
            // a PrizeDialog and acknowledges with the player token. arg1 2 shows msg.obj in a
            // notice dialog, and other values do nothing.
            if (msg.arg1 == 0 || msg.arg1 == 1) {//获取奖励
                String msgStr = "亲爱的" 
                              + activity.player.nickname 
                              + "您在[" 
                              + activity.dayMatchClient.getMatchTitle()
                              + "]中获得了第"
                              + (String) msg.obj;
                new PrizeDialog(activity, activity, msgStr).show();
                activity.sendMessageBytes(MessageBuilder.buildAck(activity.player.token));

            } else if (msg.arg1 == 2) {//提示信息
                new AlertDialog.Builder(activity)
                .setTitle("系统提示")
                .setMessage((String) msg.obj)
                .setPositiveButton("确认", new SystemNoticeConfirmListener(this))
                .setCancelable(false)
                .show();
            }

            break;
            
        }//switch
    }//try
    catch (Exception ex) {
      // Both log lines identify the failing message. The exception itself is not rethrown.
      Logger.log((new StringBuilder("Exception PhoneMaJiongActivity initHandler msg what = ")).append(msg.what)
          .append(" msg.arg1 = ").append(msg.arg1).toString());
      Logger.log(("Exception in initHandler err:"+ (new StringBuilder(String.valueOf(ex))).toString()));
      
    }
    
  }
}
