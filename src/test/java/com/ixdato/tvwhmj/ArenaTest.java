package com.ixdato.tvwhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import app.daymatch.DayMatchHall;
import app.mahjong.ConstVar;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.xml.sax.SAXException;
import stub.HttpStub;
import update.ConfigLoader;

/** The day-match lobby against the match and HTTP stand-ins. */
public class ArenaTest extends AppTestBase {
	/**
	 * Set by enterArena, which every UI test calls before touching them.
	 */
	private PhoneMajiongActivity hall;
	private DayMatchHall arena;

	@Before
	public void noAutomaticStart() {
		standIns.match.setStartDelaySeconds(-1);
	}

	/** Logs in, waits for the arena's own login and its match list, opens the 竞技场 grid. */
	private void enterArena(String name) throws Exception {
		hall = logIn(name, "pw");
		arena = hall.dayMatchClient;
		// Both conditions must hold together: the arena client reports loggedIn and its adapter
		// has exactly two matches, since the tests open entries 0 and 1.
		assertTrue(driver.pumpUntil(() -> arena.loggedIn && arena.matchAdapter.getCount() == 2, 15000));
		click("hall_jj");
		assertTrue(visible(hall.gridDayMatch));
		assertFalse(visible(hall.gridParentList));
	}

	private void openMatch() {
		// Opens the first match with no item view and position and id 0, then waits until the hall
		// popup shows that match's award text.
		hall.gridDayMatch.performItemClick(null, 0, 0);
		assertTrue(driver.pumpUntil(() -> arena.getHallPopup().isShowing()
				&& text("daymatch_hall_awardtext").contains("10000金币"), 5000));
	}

	private int background(String id) {
		// Reads, through the Robolectric shadow, which drawable resource the view's background was
		// created from, so the apply button's state can be checked by its image.
		return shadowOf(driver.find(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theArenaLogsInByItselfAndItsButtonShowsTheMatchGrid() throws Exception {
		enterArena("arena1");
		View cell = arena.matchAdapter.getView(0, null, hall.gridDayMatch);
		StringBuilder texts = new StringBuilder();
		Driver.texts(cell, texts);
		assertTrue(texts.toString(), texts.toString().startsWith("每日红中赛\n比赛时间："));
		assertTrue(texts.toString(), texts.toString().contains("报名人数："));
	}

	@Test
	public void beforeTheArenaLoginTheButtonWaitsAndTimesOut() throws Exception {
		// The socket is bound on a free port but never accepts or writes, so the arena login
		// pointed at it gets no answer; try-with-resources closes it when the test ends.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("server.match.host.example", "127.0.0.1:" + silent.getLocalPort());
			hall = logIn("arena2", "pw");
			click("hall_jj");
			assertTrue(Driver.dialogText().contains("正在登陆竞技场大厅,请稍后..."));
			// After the timeout toast, topDialog returning null shows the waiting dialog has been
			// dismissed.
			assertTrue(driver.pumpUntil(() -> "登陆竞技场超时,请重新尝试。。".equals(Driver.latestToast()), 13000));
			assertEquals(null, Driver.topDialog());
		}
	}

	@Test
	public void aMatchShowsAwardsConditionsAndFeeRowsAndTheRulesPopupOpensAndCloses() throws Exception {
		enterArena("arena3");
		openMatch();
		assertEquals("金币不少于1000", text("daymatch_tiaojian_text"));
		assertTrue(text("daymatch_hall_awardnum").contains("2-3"));
		ListView fees = (ListView) driver.find("daymatch_check_list");
		assertEquals(2, fees.getAdapter().getCount());
		// Clicks the state control of the second fee row; the assertions then expect row 0 at "0"
		// and row 1 at "1" in the static match configs.
		fees.getChildAt(1).findViewById(R.id.daymatch_detail_feiyong_state).performClick();
		driver.pump(200);
		assertEquals("0", ConstVar.matchConfigs.get(0).conditionItems.get(0).state);
		assertEquals("1", ConstVar.matchConfigs.get(0).conditionItems.get(1).state);
		click("daymatch_close");
		assertFalse(arena.getHallPopup().isShowing());

		// The rules popup is opened by calling the activity method directly, not through a click.
		hall.showMatchRule();
		driver.pump(100);
		assertTrue(arena.getRulePopup().isShowing());
		click("dmtwo_close");
		assertFalse(arena.getRulePopup().isShowing());
	}

	@Test
	public void applyAndWithdrawChangeTheButtonAndTheCountAndARefusalShowsTheReason() throws Exception {
		enterArena("arena4");
		openMatch();
		String before = text("daymatch_pnum_text");
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()), 5000));
		int applied = background("daymatch_apply");
		assertTrue(applied == R.drawable.daymatch_outmatch || applied == R.drawable.daymatch_outmatch_select);
		// The count text ends in 人 and is stripped before parsing; applying must raise it by one,
		// e.g. 12人 becomes 13人.
		assertEquals(Integer.parseInt(before.replace("人", "")) + 1, Integer.parseInt(text("daymatch_pnum_text").replace("人", "")));
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "退赛成功".equals(Driver.latestToast()), 5000));
		assertEquals(before, text("daymatch_pnum_text"));

		standIns.match.setApplyRefusal("金币不足,无法报名");
		try {
			click("daymatch_apply");
			assertTrue(driver.pumpUntil(() -> "金币不足,无法报名".equals(Driver.latestToast()), 5000));
			int refused = background("daymatch_apply");
			assertTrue(refused == R.drawable.daymatch_apply || refused == R.drawable.daymatch_apply_select);
		} finally {
			standIns.match.setApplyRefusal(null);
		}
	}

	@Test
	public void applyingWhileAppliedElsewhereAsksFirstAndMovesTheApplication() throws Exception {
		enterArena("arena7");
		openMatch();
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()), 5000));
		click("daymatch_close");
		hall.gridDayMatch.performItemClick(null, 1, 1);
		assertTrue(driver.pumpUntil(() -> text("daymatch_title").startsWith("每周发财赛"), 5000));
		click("daymatch_apply");
		// Applying to the second match while the first is held must first ask for confirmation; 确认
		// then moves the application.
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("您已经报名其他1场比赛"), 5000));
		driver.pressDialogButton("确认");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()) && Driver.topDialog() == null, 5000));
		assertEquals(19000, standIns.game.coins("arena7"));
		int button = background("daymatch_apply");
		assertTrue(button == R.drawable.daymatch_outmatch || button == R.drawable.daymatch_outmatch_select);
	}

	@Test
	public void theStartNoticeAsksWithItsCountdownCancelGivesUpAndACancelledMatchSaysWhy() throws Exception {
		enterArena("arena5");
		openMatch();
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()), 5000));
		click("daymatch_close");
		standIns.match.startNotice(30);
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("是否开始比赛"), 5000));
		assertTrue(Driver.dialogText(), Driver.dialogText().contains("00:00:30"));
		driver.pressDialogButton("取消");
		assertTrue(driver.pumpUntil(() -> standIns.game.coins("arena5") == 20000, 5000));
		assertEquals(10, arena.clientState);

		openMatch();
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()), 5000));
		click("daymatch_close");
		// Set before the second notice so that this notice ends in a cancellation with its reason.
		standIns.match.setCancelNextMatch(true);
		standIns.match.startNotice(30);
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("比赛取消"), 5000));
		assertTrue(Driver.dialogText().contains("取消原因:人数不足"));
		driver.pressDialogButton("确定");
	}

	@Test
	public void aLostArenaConnectionReconnectsAndReattaches() throws Exception {
		enterArena("arena6");
		// Kept so the identity check after reconnecting proves the same ConnectionThread object
		// was reused.
		net.ConnectionThread first = arena.connection;
		standIns.match.dropConnections();
		// Two waits in order: first reconnecting must turn true, then within 15 s it must turn
		// false with the socket connected again.
		assertTrue(driver.pumpUntil(() -> arena.connection.reconnecting, 5000));
		assertTrue(driver.pumpUntil(() -> !arena.connection.reconnecting && arena.connection.isConnected(), 15000));
		assertTrue(first == arena.connection);
		openMatch();
		click("daymatch_apply");
		assertTrue(driver.pumpUntil(() -> "报名成功".equals(Driver.latestToast()), 5000));
	}

	@Test
	public void theConfigLoaderReadsTheStandInFileAndKeepsTheOldOneWhenBroken() throws Exception {
		File good = File.createTempFile("datax", ".xml");
		File broken = File.createTempFile("datax", ".xml");
		byte[] xml = HttpStub.CONFIG_XML.getBytes(StandardCharsets.UTF_8);
		try (FileOutputStream out = new FileOutputStream(good)) {
			out.write(xml);
		}
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write(Arrays.copyOf(xml, xml.length / 2));
		}
		// Parsing fills static ConstVar fields that the assertions below read.
		ConfigLoader.parse(good.getPath());
		assertEquals(1042, ConstVar.gameIds[0]);
		assertEquals("每日红中赛", ConstVar.matchConfigs.get(0).title);
		assertEquals("64", ConstVar.matchConfigs.get(0).maxPeople);
		assertEquals(2, ConstVar.matchConfigs.get(0).conditionItems.size());
		assertEquals("报名费 1000金币", ConstVar.matchConfigs.get(0).conditionItems.get(0).content);
		assertNotNull(ConstVar.matchConfigs.get(0).explainText);
		try {
			ConfigLoader.parse(broken.getPath());
			throw new AssertionError("a broken file parsed");
		} catch (SAXException expected) {
			// The data from the good file is still in place after the failed parse.
			assertEquals("每日红中赛", ConstVar.matchConfigs.get(0).title);
		}
		good.delete();
		broken.delete();
	}
}
