package com.ixdato.tvwhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.util.List;
import org.junit.Test;

/** A hand at the 开口番 table, played with the D-pad against the game stand-in. */
public class TableTest extends AppTestBase {
	/**
	 * The bots' fixed hands, shared by every fixed deck.
	 */
	private static final int[] SEAT1 = { 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x11, 0x12, 0x13, 0x14, 0x16 };
	private static final int[] SEAT2 = { 0x17, 0x18, 0x19, 0x26, 0x27, 0x28, 0x29, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 };
	private static final int[] SEAT3 = { 0x08, 0x09, 0x11, 0x12, 0x13, 0x14, 0x16, 0x17, 0x18, 0x19, 0x26, 0x27, 0x28 };

	/** The human's 13 tiles and the bots' fixed ones, his 14th, then the draws in order. */
	private static List<Integer> deck(int[] own, int fourteenth, int... draws) {
		return deck(new int[][] { own, SEAT1, SEAT2, SEAT3 }, fourteenth, draws);
	}

	private PhoneMajiongActivity hall;
	private MahjongTableView table;

	/** Logs in, quick-begins into the one 开口番 room and waits at the table's 开始/退出. */
	private void sitDown(String name) throws Exception {
		hall = logIn(name, "pw");
		click("quickbegin");
		// The name of the last seat shows the seats frame has arrived.
		assertTrue(driver.pumpUntil(() -> hall.gameClient != null && hall.gameClient.players[3].name != null, 10000));
		table = hall.gameClient;
	}

	private void startHand() {
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// A focused tile shows the deal reached the client.
		assertTrue(driver.pumpUntil(() -> table.stage == MahjongTableView.STAGE_PLAY && focused() >= 0, 10000));
	}

	private int focused() {
		// Index of the focused tile in the own hand, or -1.
		GameState.Hand hand = table.game.hands[0];
		for (int i = 0; i < hand.count; i++) {
			if (hand.tiles.get(i).focused) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void sittingDownShowsTheOptionsThenADealtHandWithFocus() throws Exception {
		sitDown("table1");
		// Before a hand the table waits on 开始/退出, with 开始 (the left option) focused.
		assertEquals(MahjongTableView.STAGE_OPTIONS, table.stage);
		assertTrue(table.game.optionLeft.focused);
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(table.game.optionRight.focused);
		assertFalse(table.game.optionLeft.focused);
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(table.game.optionLeft.focused);
		startHand();
		assertEquals("table1", table.players[0].name);
		for (int s = 1; s < 4; s++) {
			assertNotNull(table.players[s].name);
			assertTrue(table.players[s].gold > 0);
		}
		assertEquals(14, table.game.hands[0].count);
		// After a 14-tile deal the focus starts on index 12.
		assertEquals(12, focused());
		assertTrue(hall.gameClient.table.playing);
	}

	@Test
	public void leftAndRightMoveTheFocusOkDiscardsAndTheOthersPlayInTurn() throws Exception {
		int[] own = { 0x01, 0x04, 0x07, 0x11, 0x14, 0x17, 0x21, 0x24, 0x27, 0x31, 0x32, 0x33, 0x34 };
		// The draws go to seats 1, 2 and 3 and then to the player, whose draw 0x36 the last
		// assertion checks.
		standIns.game.setNextDeck(deck(own, 0x35, 0x09, 0x19, 0x29, 0x36, 0x29, 0x19, 0x09));
		sitDown("table2");
		startHand();
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// RIGHT from index 12 reaches the 14th tile, 13, then wraps to 0.
		assertEquals(13, focused());
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, focused());
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(13, focused());
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 中 goes
		assertTrue(driver.pumpUntil(() -> table.players[0].discardCount == 1, 5000));
		assertEquals(13, table.game.hands[0].count);
		// With 中 gone, 0x34 is the last of the 13 tiles.
		assertEquals(0x34, table.game.hands[0].tiles.get(12).getValue());
		// All three bots play a turn before the player's own draw arrives.
		assertTrue(driver.pumpUntil(() -> table.players[1].discardCount == 1 && table.players[2].discardCount == 1
				&& table.players[3].discardCount == 1 && table.game.hands[0].count == 14, 10000));
		assertEquals(0x36, table.game.hands[0].tiles.get(13).getValue()); // his draw
	}

	@Test
	public void offeredPengAndChiAreClaimedWithTheDpadAndTheMeldsShow() throws Exception {
		int[] own = { 0x01, 0x01, 0x15, 0x15, 0x15, 0x22, 0x23, 0x25, 0x31, 0x32, 0x33, 0x34, 0x35 };
		standIns.game.setNextDeck(deck(own, 0x37, 0x01, 0x29, 0x19, 0x24));
		sitDown("table3");
		startHand();
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 中 goes, seat 1 draws and throws 1万
		assertTrue(driver.pumpUntil(() -> table.game.buttonEnabled && focusedButton(table) >= 0, 10000));
		// 碰 is offered at button index 1; RIGHT skips the buttons not offered and lands on 过.
		assertEquals(1, focusedButton(table)); // 碰: the first button offered
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(4, focusedButton(table)); // 过
		driver.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(1, focusedButton(table));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> table.players[0].meldCount == 1, 5000));
		// 13 tiles after the discard, minus the two 1万 used in the peng, leaves 11.
		assertEquals(11, table.game.hands[0].count);

		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // the last tile goes; seat 3 throws 4筒
		// With 0x22, 0x23 and 0x25 in hand, 4筒 allows two chi choices; the test takes the second.
		assertTrue(driver.pumpUntil(() -> table.game.buttonEnabled && focusedButton(table) == 0, 10000));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 吃 opens the choice row
		assertTrue(table.game.eatEnabled);
		assertTrue(table.game.chis.get(0).focused);
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(table.game.chis.get(1).focused);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> table.players[0].meldCount == 2, 5000));
		// The chi takes two of the 10 tiles left after the discard, leaving 8.
		assertEquals(8, table.game.hands[0].count);
		assertFalse(table.game.eatEnabled);
	}

	@Test
	public void aWinSettlesThen开始DealsAgainAnd退出GoesToTheHall() throws Exception {
		int[] own = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x11, 0x12, 0x13, 0x37 };
		// 1–9万, 1–3条 and a single 白 make a hand that wins on seat 1's 白. The same deck is queued
		// again for the second hand.
		List<Integer> winning = deck(own, 0x31, 0x37, 0x29, 0x19, 0x29);
		standIns.game.setNextDeck(winning);
		sitDown("table4");
		startHand();
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 东 goes; seat 1 throws 白
		assertTrue(driver.pumpUntil(() -> focusedButton(table) == 3, 10000)); // 胡 offered and focused
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> table.stage == MahjongTableView.STAGE_SETTLED, 5000));
		assertTrue(table.printer.visible);
		assertEquals("table4", table.printer.scores[0].name);
		// The player's own score record shows a positive gain.
		long won = table.printer.scores[0].score;
		assertTrue(won > 0);
		assertFalse(hall.gameClient.table.playing);

		// Queued again before 开始, so the second hand deals the same winning tiles.
		standIns.game.setNextDeck(winning);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 开始
		assertTrue(driver.pumpUntil(() -> table.stage == MahjongTableView.STAGE_PLAY && table.game.hands[0].count == 14, 10000));
		assertEquals(stub.GameServerStub.START_COINS + won, table.players[0].gold); // the seats come again before the deal
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> focusedButton(table) == 3, 10000));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> table.stage == MahjongTableView.STAGE_SETTLED, 5000));
		driver.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 退出
		// The table client is released and the hall's gameState becomes 50.
		assertTrue(driver.pumpUntil(() -> hall.gameClient == null && hall.gameState == 50, 5000));
		assertTrue(visible(hall.gridParentList));
	}

	@Test
	public void backAsksBeforeLeavingTheTableAndWarnsWhilePlaying() throws Exception {
		sitDown("table5");
		driver.key(KeyEvent.KEYCODE_BACK);
		// The dialog text ends with its button labels in either order; they are stripped before
		// comparing.
		assertEquals("提示\n确认退出游戏到大厅？", Driver.dialogText().replace("\n确认\n取消", "").replace("\n取消\n确认", ""));
		driver.pressDialogButton("取消");
		assertNotNull(hall.gameClient);
		startHand();
		driver.key(KeyEvent.KEYCODE_BACK);
		// During a hand, the confirmation warns that coins will be deducted.
		assertTrue(Driver.dialogText().contains("您正在游戏中,退出会扣除金币"));
		driver.pressDialogButton("确认");
		assertTrue(driver.pumpUntil(() -> hall.gameClient == null && hall.gameState == 50, 5000));
		assertNull(Driver.topDialog());
	}

	@Test
	public void aTurnLeftToRunOutIsPlayedForThePlayerUntilAKeyEndsIt() throws Exception {
		// One-second turns let the player's timer run out quickly; the finally block restores 15.
		standIns.game.setTurnSeconds(1);
		try {
			sitDown("table6");
			startHand();
			assertTrue(driver.pumpUntil(() -> table.players[0].autoPlay == 1, 5000));
			// Once the server switches the player to autoplay, autoPlayCount reads 2.
			assertEquals(2, table.game.autoPlayCount);
			driver.key(KeyEvent.KEYCODE_DPAD_LEFT);
			// Any key clears the count at once; the server's off notice follows later.
			assertEquals(0, table.game.autoPlayCount);
			assertTrue(driver.pumpUntil(() -> table.players[0].autoPlay == 0, 5000));
		} finally {
			standIns.game.setTurnSeconds(15);
		}
	}
}
