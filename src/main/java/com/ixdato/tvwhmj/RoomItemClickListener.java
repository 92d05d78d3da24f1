/*
 * Turns a tap in the room grid into a sit-down request: the game type picks which room list the
 * position indexes, a wait dialog opens, the request is sent, and the wait timer is armed to
 * report step 10 after 15 seconds unless cancel() or stop() calls it off first.
 */
package com.ixdato.tvwhmj;

import android.view.View;
import android.widget.AdapterView;

import app.mahjong.ConstVar;
import com.common.GameType;
import com.data.RoomList;
import com.priledor.RoomInfo;
import com.protocol.MessageBuilder;

/**
 * A room picked in the room grid: sit down there (838, or 857 with room matching) and wait as
 * enterGame does.
 */
final class RoomItemClickListener implements AdapterView.OnItemClickListener {
	final PhoneMajiongActivity activity;

	RoomItemClickListener(PhoneMajiongActivity activityarg) {
		activity = activityarg;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RoomList list;
		if (ConstVar.gameType == GameType.GAMEKOUKOUFAN) {
			list = activity.hallRoomList;
		} else if (ConstVar.gameType == GameType.GAME7PI4LAI) {
			list = activity.qpslRoomList;
		} else if (ConstVar.gameType == GameType.GAMEKOUKOUFANBUFENGDING) {
			list = activity.bufengRoomList;
		} else {
			// Any other game type, including ones not listed here, uses kkRoomList.
			list = activity.kkRoomList;
		}
		RoomInfo room = list.rooms.get(position);
		activity.showWaitDialog("正在进入游戏中,请稍等...");
		// Room matching mode 1 sends 857; any other mode sends 838.
		short cmd = (short) (1 == ConstVar.roomMatchMode ? 857 : 838);
		activity.sendMessageBytes(MessageBuilder.buildSitDown(cmd, room.id, ConstVar.gameType));
		activity.waitTimer.eventStep = 10;
		activity.waitTimer.seconds = 15;
		activity.waitTimer.start();
	}
}
