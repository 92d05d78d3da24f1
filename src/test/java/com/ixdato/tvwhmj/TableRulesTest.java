/*
 * Tests MahjongTableView alone under Robolectric, with no server. A RecordingListener captures the
 * frames the view would send. Tests feed hand-built payloads through decode, press D-pad keys
 * through handleKey, and inspect the resulting state. deal and offer build the deal and option
 * payloads that several tests share, and draw renders onto a bitmap the size of the layout. The
 * cases cover focus moves among hand, buttons, chi row and gang panel; which keys send discard,
 * claim and select frames; and how seat, draw, meld, autoplay and settle payloads change the
 * table.
 */
package com.ixdato.tvwhmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import app.mahjong.ByteUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The table's rules without a server: KeyHandler's focus moves and the decoding of each instruction. */
@RunWith(RobolectricTestRunner.class)
public class TableRulesTest {
	/**
	 * Fourteen tiles in dealt order; index 12 is the tile focused after a deal and the one OK
	 * discards in the second test.
	 */
	private static final int[] HAND = { 0x01, 0x02, 0x03, 0x05, 0x05, 0x12, 0x13, 0x15, 0x15, 0x15, 0x22, 0x23, 0x31, 0x37 };
	private MahjongTableView view;
	private RecordingListener listener;

	@Before
	public void table() {
		view = new MahjongTableView(RuntimeEnvironment.getApplication());
		listener = new RecordingListener();
		view.setListener(listener);
		// Lays the view out at the same 1920x1080 size that draw() renders onto.
		view.layout(0, 0, 1920, 1080);
	}

	private void draw() {
		view.draw(new Canvas(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888)));
	}

	private void key(int code) {
		view.handleKey(code);
	}

	private void deal(int dealerFlag) {
		// Deal payload: byte 0 is the dealer flag, byte 1 the tile count, tiles start at byte 2,
		// and byte 16 is 80.
		byte[] d = new byte[240];
		d[0] = (byte) dealerFlag;
		d[1] = (byte) HAND.length;
		for (int i = 0; i < HAND.length; i++) {
			d[2 + i] = (byte) HAND[i];
		}
		d[16] = 80;
		view.decode(MahjongTableView.S_DEAL, d);
		draw();
	}

	/** Offers the buttons of mask with two chi choices and two gang tiles. */
	private void offer(int mask) {
		// Byte 0 is the button mask, where bit i enables button i (1 吃, 2 碰, 4 杠, 8 胡, 16 过, as
		// the focus checks show). Byte 1 counts chi choices, three tiles each from byte 2. Byte 11
		// counts gangs, with their tiles from byte 12.
		byte[] d = new byte[240];
		d[0] = (byte) mask;
		d[1] = 2;
		d[2] = 0x21; d[3] = 0x22; d[4] = 0x23;
		d[5] = 0x22; d[6] = 0x23; d[7] = 0x24;
		d[11] = 2;
		d[12] = 0x05; d[13] = 0x15;
		view.decode(MahjongTableView.S_OPTIONS, d);
	}

	private int focusedTile() {
		// Index of the focused tile in the own hand (hands[0]), or -1 when none is focused.
		for (int i = 0; i < view.game.hands[0].count; i++) {
			if (view.game.hands[0].tiles.get(i).focused) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void theFocusMovesOverTheButtonsTheChiRowAndTheGangPanel() {
		deal(1);
		// After a 14-tile deal the focus starts on index 12.
		assertEquals(12, focusedTile());
		offer(1 | 2 | 4 | 16);
		assertEquals(0, AppTestBase.focusedButton(view)); // 吃, the first offered; the hand lost its focus
		assertEquals(-1, focusedTile());
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(2, AppTestBase.focusedButton(view));
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // 胡 is not offered: straight to 过
		assertEquals(4, AppTestBase.focusedButton(view));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// DOWN leaves the buttons for the hand, landing on the last tile, 13.
		assertEquals(-1, AppTestBase.focusedButton(view));
		assertEquals(13, focusedTile());
		key(KeyEvent.KEYCODE_DPAD_UP);
		// UP returns to the first offered button, not to 过 where the focus left.
		assertEquals(0, AppTestBase.focusedButton(view));

		key(KeyEvent.KEYCODE_DPAD_CENTER); // 吃 opens the choice row
		assertTrue(view.game.eatEnabled);
		assertTrue(view.game.chis.get(0).focused);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(view.game.chis.get(1).focused);
		assertFalse(view.game.chis.get(0).focused);
		key(KeyEvent.KEYCODE_DPAD_RIGHT); // no third choice
		assertTrue(view.game.chis.get(1).focused);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MahjongTableView.C_CLAIM, listener.lastInstruction());
		// The claim carries the button index plus one (吃 1, 杠 3, 胡 4 below), then the chosen row
		// index, here the second choice, 1.
		assertEquals(1, listener.lastParams()[0]);
		assertEquals(1, listener.lastParams()[1]);

		offer(4 | 16);
		// With only 杠 and 过 offered, the focus lands on 杠, the first of them.
		assertEquals(2, AppTestBase.focusedButton(view));
		key(KeyEvent.KEYCODE_DPAD_CENTER); // 杠 opens the panel; of two gangs the first is not focused
		assertTrue(view.game.gangEnabled);
		// Of the two gang tiles the second is focused first; LEFT moves to the first, so the claim
		// sends choice 0.
		assertTrue(view.game.gangs.items.get(1).focused);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(view.game.gangs.items.get(0).focused);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MahjongTableView.C_CLAIM, listener.lastInstruction());
		assertEquals(3, listener.lastParams()[0]);
		assertEquals(0, listener.lastParams()[1]);

		offer(8 | 16);
		assertEquals(3, AppTestBase.focusedButton(view)); // 胡 is focused first
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(4, listener.lastParams()[0]);
	}

	@Test
	public void okDiscardsOnlyOnItsTurnAndTheSettlementButtonsSendTheirValues() {
		deal(2); // another seat deals: 14 tiles still come in the deal here, so it is a turn to discard
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(MahjongTableView.C_DISCARD, listener.lastInstruction());
		// The discard's first parameter is the focused tile's value, compared as an unsigned byte.
		assertEquals(HAND[12], listener.lastParams()[0] & 0xFF);
		byte[] discard = { 1, (byte) HAND[12] };
		// Echoing the discard back removes it from the hand, leaving 13 tiles.
		view.decode(MahjongTableView.S_DISCARD, discard);
		int sent = listener.sent.size();
		key(KeyEvent.KEYCODE_DPAD_CENTER); // 13 tiles: not this player's discard
		// No new frame was recorded for the second OK.
		assertEquals(sent, listener.sent.size());

		byte[] settle = new byte[240];
		// A settle payload with byte 0 = 1 and the rest zero switches the view to the settled
		// stage.
		settle[0] = 1;
		view.decode(MahjongTableView.S_SETTLE, settle);
		assertEquals(MahjongTableView.STAGE_SETTLED, view.stage);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // 开始 is focused
		assertEquals(MahjongTableView.C_SELECT, listener.lastInstruction());
		// 开始 sends C_SELECT with int value 7, the value GameServerStub's Seat answers by dealing
		// again.
		assertEquals(7, ByteUtil.bytesToInt(listener.lastParams(), 0));
		view.decode(MahjongTableView.S_SETTLE, settle);
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_CENTER); // 退出
		// 退出 reaches the listener as backToHallFromResult.
		assertEquals("hall", listener.calls.get(listener.calls.size() - 1));
	}

	@Test
	public void theInstructionsAreDecodedIntoTheTable() {
		byte[] seats = new byte[240];
		// Byte 0 is the own seat flag. From byte 1 come four 28-byte records, each holding the
		// flag 1<<r, the user id, the gold and a 16-byte name.
		seats[0] = 2;
		String[] names = { "东家", "南家", "西家", "北家" };
		for (int r = 0; r < 4; r++) {
			int off = 1 + r * 28;
			seats[off] = (byte) (1 << r);
			ByteUtil.writeInt(seats, off + 1, 500 + r);
			ByteUtil.writeInt(seats, off + 5, 1000 * (r + 1));
			ByteUtil.writeString(seats, off + 9, names[r], 16);
		}
		view.decode(MahjongTableView.S_SEATS, seats);
		// Players are indexed relative to the own seat: flag 2 (南家) becomes index 0 and the others
		// follow in turn, so 东家 wraps round to index 3.
		assertEquals("南家", view.players[0].name);
		assertEquals(501, view.table.players[0].userId);
		assertEquals("西家", view.players[1].name);
		assertEquals("北家", view.players[2].name);
		assertEquals("东家", view.players[3].name);
		assertEquals(1000, view.players[3].gold);

		deal(1); // seat flag 1 is now the right-hand seat
		// Dealer flag 1 maps to relative seat 3, which gets 14 tiles, like the own hand given 14
		// in the payload; the other seats hold 13.
		assertEquals(14, view.game.hands[0].count);
		assertEquals(14, view.game.hands[3].count);
		assertEquals(13, view.game.hands[1].count);
		// Discard payload: seat flag, then tile. Flag 1 is relative seat 3, whose hand drops to
		// 13.
		view.decode(MahjongTableView.S_DISCARD, new byte[] { 1, 0x29 });
		assertEquals(13, view.game.hands[3].count);
		assertEquals(1, view.players[3].discardCount);
		assertEquals(0x29, view.game.lastTile.getValue());
		// Seat flag 4 is relative seat 1; its draw brings that hand to 14.
		view.decode(MahjongTableView.S_DRAW, new byte[] { 4, 0, 79 });
		assertEquals(14, view.game.hands[1].count);
		// Seat 4 melds three 0x29 tiles, one of them the claimed discard. Its hand drops by two,
		// 14 to 12, and the discard leaves seat 3's river.
		view.decode(MahjongTableView.S_MELD, new byte[] { 4, 2, 3, 0x29, 0x29, 0x29, 0, 2 });
		assertEquals(1, view.players[1].meldCount);
		assertEquals(12, view.game.hands[1].count);
		assertEquals(0, view.players[3].discardCount); // the claimed discard left the table

		// Autoplay payload: seat flag, then on or off. Flag 2 is the own seat; switching on sets
		// autoPlayCount to 2, and switching off returns it to 0.
		view.decode(MahjongTableView.S_AUTOPLAY, new byte[] { 2, 1 });
		assertEquals(1, view.players[0].autoPlay);
		assertEquals(2, view.game.autoPlayCount);
		view.decode(MahjongTableView.S_AUTOPLAY, new byte[] { 2, 0 });
		assertEquals(0, view.game.autoPlayCount);
		offer(2 | 16);
		// S_RESET withdraws the offered buttons together with their focus.
		view.decode(MahjongTableView.S_RESET, new byte[0]);
		assertFalse(view.game.buttonEnabled);
		assertEquals(-1, AppTestBase.focusedButton(view));
		view.decode(MahjongTableView.S_CLEAR_FOCUS, new byte[0]);
		assertEquals(-1, focusedTile());

		byte[] huang = new byte[240];
		view.decode(MahjongTableView.S_SETTLE, huang);
		// An all-zero settle leaves the printer in final mode; the byte 0 = 2 payload below fills
		// the score table instead.
		assertTrue(view.printer.finalMode);
		byte[] won = new byte[240];
		won[0] = 2;
		ByteUtil.writeInt(won, 1, 4);
		// The fan rate is the int at byte 1. Score records are 36 bytes from byte 9, holding the
		// name at +0, the score at +16 and fan bytes from +24; the own record lands in scores[0].
		int off = 9 + 36; // absolute seat 1 = own seat
		ByteUtil.writeString(won, off, "南家", 16);
		ByteUtil.writeInt(won, off + 16, 800);
		won[off + 24] = 2;
		view.decode(MahjongTableView.S_SETTLE, won);
		assertFalse(view.printer.finalMode);
		assertEquals(4, view.printer.fanRate);
		assertEquals("南家", view.printer.scores[0].name);
		assertEquals(800, view.printer.scores[0].score);
		assertArrayEquals(new byte[] { 2 }, new byte[] { view.printer.scores[0].fanInfo[0] });
		// A settlement ends play on the table.
		assertFalse(view.table.playing);
	}
}
