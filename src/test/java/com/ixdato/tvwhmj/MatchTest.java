/*
 * Plays day matches end to end through DayMatchHall and its GameView, against standIns.match and
 * standIns.game. Before each test, automatic start is turned off, so every test triggers
 * startNotice itself. After each test, two hands per match and scores of 1000 and 100 are
 * restored. The helpers build on one another: apply logs in, waits for two matches to be listed
 * and signs up; acceptAndPlay sends the notice and waits for a 14-tile deal; reachReviveOffer uses
 * both. setNextDeck fixes every deal, so the outcome of each hand is known in advance.
 */
package com.ixdato.tvwhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import app.daymatch.DayMatchHall;
import game.GameView;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A day match from the start notice to the prize, against the match stand-in. */
public class MatchTest extends AppTestBase {
	/**
	 * SEAT2 and SEAT3 are used in every deck; READY and JUNK serve as either the human's or seat
	 * 1's hand.
	 */
	private static final int[] SEAT2 = { 0x17, 0x18, 0x19, 0x26, 0x27, 0x28, 0x29, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07 };
	private static final int[] SEAT3 = { 0x08, 0x09, 0x11, 0x12, 0x13, 0x14, 0x16, 0x17, 0x18, 0x19, 0x26, 0x27, 0x28 };
	private static final int[] READY = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x11, 0x12, 0x13, 0x37 };
	private static final int[] JUNK = { 0x02, 0x05, 0x08, 0x12, 0x15, 0x18, 0x22, 0x25, 0x28, 0x32, 0x33, 0x34, 0x35 };

	private PhoneMajiongActivity hall;
	private DayMatchHall arena;
	private GameView view;

	/** Human 13 tiles, seat 1's 13, the fixed seats 2 and 3, the human's 14th, then the draws. */
	private static List<Integer> deck(int[] own, int[] seat1, int fourteenth, int... draws) {
		// Hands go in seat order: the human, seat 1, SEAT2, SEAT3.
		return deck(new int[][] { own, seat1, SEAT2, SEAT3 }, fourteenth, draws);
	}

	@Before
	public void noAutomaticStart() {
		// A delay of -1 keeps the match from starting until startNotice is called.
		standIns.match.setStartDelaySeconds(-1);
	}

	@After
	public void matchDefaults() {
		standIns.match.setHandsPerMatch(2);
		standIns.match.setScores(1000, 100);
	}

	/** Logs in, applies for the match and gets its start notice. */
	private void apply(String name) throws Exception {
		hall = logIn(name, "pw");
		arena = hall.dayMatchClient;
		// Both the arena login and a list of exactly two matches are needed before the match hall
		// is opened.
		assertTrue(driver.pumpUntil(() -> arena.loggedIn && arena.matchAdapter.getCount() == 2, 15000));
		click("hall_jj");
		hall.gridDayMatch.performItemClick(null, 0, 0);
		// The pause lets the chosen match's details show before apply is clicked.
		driver.pump(300);
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()), 5000));
		click("daymatch_close");
	}

	/** Accepts the start notice and waits until the match has dealt. */
	private void acceptAndPlay(int countdown) {
		standIns.match.startNotice(countdown);
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("是否开始比赛"), 5000));
		driver.pressDialogButton("确定");
		assertNotNull(arena.gameView);
		view = arena.gameView;
		// The wait grows with the countdown: 4 gives 4 * 1000 + 10000 = 14000 ms.
		assertTrue(driver.pumpUntil(() -> view.table.matchStarted && view.stage == MahjongTableView.STAGE_PLAY
				&& view.game.hands[0].count == 14, countdown * 1000L + 10000));
	}

	/** Plays a hand in which seat 1 draws 东 and wins, so the player drops below zero and is offered a revive. */
	private void reachReviveOffer(String name) throws Exception {
		int[] selfDraw = { 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x11, 0x12, 0x13, 0x31 };
		// With a starting score of 50 and a base of 100, one lost hand takes the player below
		// zero.
		standIns.match.setScores(50, 100);
		standIns.match.setNextDeck(deck(JUNK, selfDraw, 0x36, 0x31, 0x29, 0x19, 0x29));
		apply(name);
		acceptAndPlay(4);
		// Centre discards the 14th tile, which lets seat 1 draw and win.
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("是否复活"), 10000));
	}

	@Test
	public void anAcceptedNoticeShowsTheMatchTableThatCountsDownStartsAndPlays() throws Exception {
		standIns.match.setNextDeck(deck(JUNK, READY, 0x36, 0x29, 0x19, 0x29, 0x19)); // nothing to claim
		apply("match1");
		standIns.match.startNotice(4);
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null, 5000));
		driver.pressDialogButton("确定");
		view = arena.gameView;
		assertNotNull(view);
		assertFalse(view.table.matchStarted);
		assertTrue(driver.pumpUntil(() -> view.table.matchStarted && view.game.hands[0].count == 14, 15000));
		// The match server gives seat 1 this name.
		assertEquals("选手A", view.players[1].name);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// The human's discard must be followed by at least one from seat 3.
		assertTrue(driver.pumpUntil(() -> view.players[0].discardCount == 1 && view.players[3].discardCount >= 1, 10000));
	}

	@Test
	public void theRulesPopupShowsBaseScoreEntrantsRankingAndTimeLeftAndBackClosesIt() throws Exception {
		apply("match2");
		acceptAndPlay(4);
		driver.key(KeyEvent.KEYCODE_PROG_RED);
		assertTrue(arena.getRulePopup().isShowing());
		assertEquals("当前底分:100", text("dmtwo_difen"));
		assertTrue(text("dmtwo_pnum").startsWith("参赛人数:"));
		assertTrue(text("dmtwo_name").contains("match2"));
		assertTrue(text("dmtwo_jifen").contains("1000"));
		assertTrue(text("dmtwo_time"), text("dmtwo_time").startsWith("比赛倒计时:00:"));
		driver.key(KeyEvent.KEYCODE_BACK);
		assertFalse(arena.getRulePopup().isShowing());
	}

	@Test
	public void eachRoundEndsWithItsResultAnd继续DealsTheNext() throws Exception {
		standIns.match.setNextDeck(deck(READY, JUNK, 0x31, 0x37, 0x29, 0x19, 0x29));
		apply("match3");
		acceptAndPlay(4);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 东 goes; seat 1 throws 白
		assertTrue(driver.pumpUntil(() -> focusedButton(view) == 3, 10000));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 胡
		assertTrue(driver.pumpUntil(() -> view.stage == MahjongTableView.STAGE_SETTLED, 5000));
		// result is private, so it is read through reflection.
		java.lang.reflect.Field field = GameView.class.getDeclaredField("result");
		field.setAccessible(true);
		ui.scoring.ResultPainter result = (ui.scoring.ResultPainter) field.get(view);
		assertTrue(result.seats[0].isWinner);
		assertTrue(result.seats[0].score > 0);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER); // 继续
		assertTrue(driver.pumpUntil(() -> view.stage == MahjongTableView.STAGE_PLAY && view.game.hands[0].count == 14, 10000));
	}

	@Test
	public void aReviveOfferCountsDownAndOkRevivesAtTheServer() throws Exception {
		reachReviveOffer("match4");
		// The balance is taken before reviving; a revive must cost exactly 1000 at the game
		// server.
		long coins = standIns.game.coins("match4");
		assertTrue(Driver.dialogText().contains("很遗憾您被淘汰了,是否复活?"));
		String first = Driver.dialogText();
		// More than a second passes, so the countdown text must have changed.
		driver.pump(1200);
		assertFalse(first.equals(Driver.dialogText())); // the countdown moves
		// The first OK shows the cost, and the second confirms it.
		click("imgOk");
		assertTrue(Driver.dialogText().contains("复活需要1000金币"));
		click("imgOk");
		assertTrue(driver.pumpUntil(() -> standIns.game.coins("match4") == coins - 1000, 5000));
	}

	@Test
	public void givingUpTheReviveEndsTheMatchWithItsNotice() throws Exception {
		reachReviveOffer("match5");
		// Cancel, then OK, gives up; the elimination notice follows, and confirming it returns to
		// the hall.
		click("imgCancel");
		click("imgOk");
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("很遗憾您被淘汰了\n"), 5000));
		driver.pressDialogButton("确认");
		assertTrue(driver.pumpUntil(() -> arena.gameView == null && visible(hall.gridParentList), 5000));
	}

	@Test
	public void theLastRoundEndsWithThePrizeDialogAndTheHall() throws Exception {
		// One hand per match, so the first win ends the match.
		standIns.match.setHandsPerMatch(1);
		standIns.match.setNextDeck(deck(READY, JUNK, 0x31, 0x37, 0x29, 0x19, 0x29));
		apply("match6");
		acceptAndPlay(4);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> focusedButton(view) == 3, 10000));
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("亲爱的match6您在[每日红中赛]中获得了第1名"), 10000));
		driver.pressDialogButton("确定");
		// The label then shows 20000 - 1000 + 10000 = 29000.
		assertTrue(driver.pumpUntil(() -> arena.gameView == null && visible(hall.gridParentList), 5000));
		// the hall's coins: 20000 at the start, less the fee, plus the first place's 10000
		assertTrue(driver.pumpUntil(() -> "29000".equals(text("textMoney")), 5000));
	}

	@Test
	public void backAsksToForfeitDuringTheMatchAndToLeaveWithARefundBeforeIt() throws Exception {
		apply("match7");
		long applied = standIns.game.coins("match7");
		// A countdown of 8 leaves time to press back before the start; leaving then refunds the
		// 1000 fee.
		standIns.match.startNotice(8);
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null, 5000));
		driver.pressDialogButton("确定");
		view = arena.gameView;
		driver.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Driver.dialogText().contains("比赛还未开始,是否确认退出比赛?退出将会退还"));
		driver.pressDialogButton("确认");
		assertTrue(driver.pumpUntil(() -> standIns.game.coins("match7") == applied + 1000, 5000));
		assertTrue(driver.pumpUntil(() -> arena.gameView == null && visible(hall.gridParentList), 5000));

		// Signing up again needs no new login, since the hall is still logged in.
		hall.gridDayMatch.performItemClick(null, 0, 0);
		driver.pump(300);
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()), 5000));
		click("daymatch_close");
		acceptAndPlay(4);
		// Back during play asks to forfeit; confirming returns to the hall with no dialog left.
		driver.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Driver.dialogText().contains("您正在比赛中,是否确认退出比赛?退出将视为您弃权"));
		driver.pressDialogButton("确认");
		assertTrue(driver.pumpUntil(() -> arena.gameView == null && visible(hall.gridParentList), 5000));
		assertNull(Driver.topDialog());
	}
}
