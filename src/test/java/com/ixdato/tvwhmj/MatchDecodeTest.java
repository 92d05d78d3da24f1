package com.ixdato.tvwhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import app.mahjong.ByteUtil;
import game.GameView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The match-only instructions as game.GameView decodes them, without a server. */
@RunWith(RobolectricTestRunner.class)
public class MatchDecodeTest {
	private ActivityController<PhoneMajiongActivity> controller;
	private GameView view;
	private RecordingListener listener;

	@Before
	public void matchView() {
		System.setProperty("server.game.server.example", "127.0.0.1:1");
		Driver.prepareDevice();
		Intent intent = new Intent().putExtra("username", "decode").putExtra("userpwd", "0pw");
		controller = Robolectric.buildActivity(PhoneMajiongActivity.class, intent).setup();
		view = new GameView(controller.get(), 5, true);
		listener = new RecordingListener();
		view.setListener(listener);
	}

	@After
	public void close() {
		view.release();
		controller.get().running = false;
		controller.pause().stop().destroy();
	}

	private void dispatch(int instruction, byte[] data) {
		view.dispatch((short) 1, (short) instruction, data);
		// Callbacks posted to the main looper run here, so the listener's calls list is complete
		// when read.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMatchInstructionsReachTheArenaCallbacks() {
		assertFalse(view.table.matchStarted);
		// Status and round each arrive as a single 4-byte int.
		dispatch(MahjongTableView.S_MATCH_STATUS, ByteUtil.writeInt(new byte[4], 0, 200));
		dispatch(MahjongTableView.S_MATCH_ROUND, ByteUtil.writeInt(new byte[4], 0, 32));
		// Ranking layout: a count byte, then for each entry a 16-byte name and a 4-byte score, so
		// 1 + 2 * 20 = 41 bytes.
		byte[] ranking = new byte[41];
		ranking[0] = 2;
		ByteUtil.writeString(ranking, 1, "甲", 16);
		ByteUtil.writeInt(ranking, 17, 1300);
		ByteUtil.writeString(ranking, 21, "乙", 16);
		ByteUtil.writeInt(ranking, 37, -200);
		dispatch(MahjongTableView.S_MATCH_RANKING, ranking);
		dispatch(MahjongTableView.S_MATCH_LEFT_TIME, ByteUtil.writeInt(new byte[4], 0, 540));
		// Prize layout: a count byte, then per entry three 2-byte fields at 1, 3 and 5 and a
		// 42-byte text at 7, 48 bytes each; the listener reports the second and third fields as
		// 2-3.
		byte[] prizes = new byte[1 + 48];
		prizes[0] = 1;
		prizes[1] = 1;
		prizes[3] = 2;
		prizes[5] = 3;
		ByteUtil.writeString(prizes, 7, "5000金币", 42);
		dispatch(MahjongTableView.S_MATCH_PRIZES, prizes);
		dispatch(MahjongTableView.S_MATCH_START, new byte[0]);
		// Exit layout: a code byte, then 39 bytes of text.
		byte[] exit = new byte[40];
		exit[0] = 2;
		ByteUtil.writeString(exit, 1, "很遗憾您被淘汰了", 39);
		dispatch(MahjongTableView.S_MATCH_EXIT, exit);

		assertEquals("status 200", listener.calls.get(0));
		assertEquals("round 32", listener.calls.get(1));
		assertEquals("ranking 甲=1300 乙=-200", listener.calls.get(2));
		assertEquals("time 540", listener.calls.get(3));
		assertEquals("prizes 2-3:5000金币", listener.calls.get(4));
		assertEquals("exit 2 很遗憾您被淘汰了", listener.calls.get(5));
		assertTrue(view.table.matchStarted);
		// The red key asks the listener for the rules, logged as the seventh call.
		view.handleKey(KeyEvent.KEYCODE_PROG_RED);
		assertEquals("rules", listener.calls.get(6));
	}

	@Test
	public void aRoundResultWaitsFor继续AndAReviveOfferAsksAndAnswers() {
		dispatch(MahjongTableView.S_MATCH_START, new byte[0]);
		byte[] deal = new byte[240];
		deal[0] = 1;
		// deal[1] holds the tile count 14, and the tiles follow from index 2.
		deal[1] = 14;
		for (int i = 0; i < 14; i++) {
			deal[2 + i] = (byte) (i < 9 ? 1 + i : 0x11 + i - 9);
		}
		dispatch(MahjongTableView.S_DEAL, deal);
		byte[] won = new byte[240];
		// Settle layout: ints at 1 and 5, a 16-byte name at 9, then an int at 25.
		won[0] = 1;
		ByteUtil.writeInt(won, 1, 2);
		ByteUtil.writeInt(won, 5, 100);
		ByteUtil.writeString(won, 9, "decode", 16);
		ByteUtil.writeInt(won, 9 + 16, 400);
		dispatch(MahjongTableView.S_SETTLE, won);
		assertEquals(MahjongTableView.STAGE_SETTLED, view.stage);
		// In the settled stage, centre sends C_SELECT, and the test expects 35 as its parameter.
		view.handleKey(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MahjongTableView.C_SELECT, listener.lastInstruction());
		assertEquals(35, ByteUtil.bytesToInt(listener.lastParams(), 0));

		// Revive layout: a 4-byte countdown, here 10, then 60 bytes of text.
		byte[] revive = ByteUtil.writeInt(new byte[64], 0, 10);
		ByteUtil.writeString(revive, 4, "复活需要1000金币", 60);
		dispatch(MahjongTableView.S_MATCH_REVIVE, revive);
		r.relive.ReliveDialog dialog = (r.relive.ReliveDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The first OK shows the cost; the second sends C_REVIVE with 1.
		dialog.findViewById(R.id.imgOk).performClick();
		dialog.findViewById(R.id.imgOk).performClick();
		assertEquals(MahjongTableView.C_REVIVE, listener.lastInstruction());
		assertEquals(1, listener.lastParams()[0]);

		// shown again before any dialog: a new one opens on the counting view
		new r.relive.ReliveBlock(controller.get()).showAgain();
		r.relive.ReliveDialog again = (r.relive.ReliveDialog) ShadowDialog.getLatestDialog();
		assertTrue(again.isShowing());
		assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.realiving).getVisibility());
	}

	@Test
	public void aReviveOfferLeftToRunOutGivesUp() {
		// A countdown of 2 with a 3-second idle lets it run out: C_REVIVE goes with 0, and it is
		// the only thing sent.
		byte[] revive = ByteUtil.writeInt(new byte[64], 0, 2);
		ByteUtil.writeString(revive, 4, "复活需要1000金币", 60);
		dispatch(MahjongTableView.S_MATCH_REVIVE, revive);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		assertEquals(MahjongTableView.C_REVIVE, listener.lastInstruction());
		assertEquals(0, listener.lastParams()[0]);
		assertEquals(1, listener.sent.size());
	}
}
