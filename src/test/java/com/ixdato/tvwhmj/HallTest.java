/*
 * Drives the hall screen of PhoneMajiongActivity against standIns.game, using AppTestBase's
 * helpers logIn, click, type, visible and driver. The tests cover login, the room grid, quick
 * start, sound settings, the rule, promotion, shop and exchange screens, notices and coin updates,
 * leaving, and reconnecting. Each test logs in under its own account name. The coin texts it
 * expects start from the 20000 a fresh account shows. Some tests close driver and assign a new
 * Driver to start the app again within one test.
 */
package com.ixdato.tvwhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import com.priledor.SoundConfig;
import com.usershop.PayHallActivity;
import org.junit.Test;

/** The hall against the game-server stand-in. */
public class HallTest extends AppTestBase {

	@Test
	public void loginShowsNicknameAndCoinsAndAWrongPasswordShowsTheReason() throws Exception {
		PhoneMajiongActivity hall = logIn("hall1", "secret");
		// A fresh account shows 20000, the base for the coin sums in the later tests.
		assertEquals("20000", hall.moneyText.getText().toString());
		driver.close();

		// A new Driver is needed after close before launch can show the login screen again.
		driver = new Driver();
		driver.launch();
		type("login_name", "hall1");
		type("login_pwd", "wrong");
		click("login_button");
		// The reason comes back in a dialog; confirming it returns to LoginActivity instead of
		// opening the hall.
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null, 15000));
		assertTrue(Driver.dialogText(), Driver.dialogText().contains("密码错误"));
		driver.pressDialogButton("确认");
		assertTrue(driver.pumpUntil(() -> driver.current() instanceof LoginActivity, 3000));
	}

	@Test
	public void aGameWithSeveralRoomsShowsTheRoomGridAndARoomSitsDown() throws Exception {
		PhoneMajiongActivity hall = logIn("hall2", "pw");
		// Position 1 of the parent grid is the game with several rooms; the child grid must list 3
		// of them.
		hall.onItemClick(hall.gridParentList, null, 1, 1);
		assertTrue(driver.pumpUntil(() -> visible(hall.gridChildList) && hall.gridChildList.getAdapter().getCount() == 3, 10000));
		assertFalse(visible(hall.gridParentList));
		// Back from the child grid goes back to the parent grid, and the hall stays open.
		driver.key(KeyEvent.KEYCODE_BACK);
		assertTrue(visible(hall.gridParentList));
		assertFalse(visible(hall.gridChildList));

		hall.onItemClick(hall.gridParentList, null, 1, 1);
		// The pump lets the child grid fill before the room at position 2 is clicked.
		driver.pump(200);
		hall.gridChildList.performItemClick(null, 2, 2);
		assertTrue(driver.pumpUntil(() -> hall.gameClient != null, 10000));
		// 60 is also the state LoginTest expects after try-play sits down.
		assertEquals(60, hall.gameState);
		assertEquals(com.common.GameType.GAMEKOUKOUFAN, app.mahjong.ConstVar.gameType);
	}

	@Test
	public void aGameWithOneRoomAndQuickBeginSitDownAtOnce() throws Exception {
		PhoneMajiongActivity hall = logIn("hall3", "pw");
		click("quickbegin");
		assertTrue(driver.pumpUntil(() -> hall.gameClient != null, 10000));
		assertEquals(com.common.GameType.GAMEKAIKOUFAN, app.mahjong.ConstVar.gameType);
	}

	@Test
	public void menuSettingsAndTheHallMusicButtonKeepMusicAndEffectsInStep() throws Exception {
		PhoneMajiongActivity hall = logIn("hall4", "pw");
		// The current values are read first so the assertions hold whichever way the settings
		// start.
		boolean music = SoundConfig.musicOn;
		driver.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(Driver.topPopup());
		click("syssetting_cb_bgmusic");
		assertEquals(!music, SoundConfig.musicOn);
		// The expected hall button drawable is chosen from the value of music before the toggle.
		assertEquals(shadowBackground(hall.musicButton), music ? R.drawable.hall_openmusic : R.drawable.hall_closemusic);
		boolean effects = SoundConfig.effectOn;
		click("syssetting_cb_bgeffect");
		assertEquals(!effects, SoundConfig.effectOn);
		((android.widget.SeekBar) driver.find("syssetting_seekbar_volume")).setProgress(30);
		// The seek bar's progress goes straight to soundPlayer's volume.
		assertEquals(30, hall.soundPlayer.getVolume());
		// A second menu key closes the settings popup.
		driver.key(KeyEvent.KEYCODE_MENU);

		// The hall button toggles music back, and the settings checkbox background follows it.
		hall.musicButton.performClick();
		assertEquals(music, SoundConfig.musicOn);
		assertEquals(shadowBackground(hall.musicCheckBox), music ? R.drawable.setting_bgmusic_press : R.drawable.setting_bgmusic_normal);
	}

	@Test
	public void rulesPromotionShopAndExchangeOpen() throws Exception {
		PhoneMajiongActivity hall = logIn("hall5", "pw");
		click("hall_rule");
		assertTrue(visible(hall.ruleBackground));
		driver.key(KeyEvent.KEYCODE_BACK);
		assertFalse(visible(hall.ruleBackground));

		click("extendButton");
		assertNotNull(Driver.topPopup());
		click("tuiguang_close");
		assertEquals(null, Driver.topPopup());

		click("shangcheng");
		// Before answerPaid(true), a shop click ends with the failure toast.
		assertTrue(driver.pumpUntil(() -> "购买失败".equals(Driver.latestToast()), 5000));

		// The finally block resets answerPaid so later tests see the failure path; after the 3000
		// purchase the label shows 20000 + 3000 = 23000.
		PayHallActivity.answerPaid(true);
		try {
			standIns.game.creditPurchase("hall5", 3000);
			click("shangcheng");
			assertTrue(driver.pumpUntil(() -> "23000".equals(hall.moneyText.getText().toString()), 10000));
		} finally {
			PayHallActivity.answerPaid(false);
		}

		click("duihuanbn");
		assertTrue(driver.pumpUntil(() -> driver.current() instanceof com.exchange.ExchangeActivity, 3000));
	}

	@Test
	public void aSystemNoticeToastsAndCoinUpdatesReachTheLabel() throws Exception {
		PhoneMajiongActivity hall = logIn("hall6", "pw");
		standIns.game.sendNotice("今晚十点停服维护");
		// A notice from the server shows as a toast with its text unchanged.
		assertTrue(driver.pumpUntil(() -> "今晚十点停服维护".equals(Driver.latestToast()), 5000));
		// Relief of 2000 gives 20000 + 2000 = 22000 and also opens a dialog.
		standIns.game.grantRelief("hall6", 2000);
		assertTrue(driver.pumpUntil(() -> "22000".equals(hall.moneyText.getText().toString()), 5000));
		assertTrue(Driver.dialogText().contains("领取低保成功"));
	}

	@Test
	public void backAsksBeforeLeavingAndSwitchAccountCloses() throws Exception {
		PhoneMajiongActivity hall = logIn("hall7", "pw");
		// The first back is cancelled and the hall stays; the second is confirmed and finishes
		// both the hall and LoginActivity.instance.
		driver.key(KeyEvent.KEYCODE_BACK);
		assertTrue(Driver.dialogText().contains("确认退出游戏？"));
		driver.pressDialogButton("取消");
		assertFalse(hall.isFinishing());
		driver.key(KeyEvent.KEYCODE_BACK);
		driver.pressDialogButton("确认");
		assertTrue(driver.pumpUntil(hall::isFinishing, 3000));
		assertTrue(LoginActivity.instance.isFinishing());

		driver.close();
		driver = new Driver();
		PhoneMajiongActivity second = logIn("hall8", "pw");
		// Switching account needs no confirmation: both activities finish at once.
		click("qiehuanzhanghao");
		assertTrue(second.isFinishing());
		assertTrue(LoginActivity.instance.isFinishing());
	}

	@Test
	public void aCutConnectionReconnects() throws Exception {
		PhoneMajiongActivity hall = logIn("hall9", "pw");
		// After the connections drop, a dialog shows first, then a toast on success, and
		// loginState returns to 1.
		standIns.game.dropConnections();
		assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("正在重连"), 10000));
		assertTrue(driver.pumpUntil(() -> "重连成功!".equals(Driver.latestToast()), 15000));
		assertEquals(1, hall.player.loginState);
	}

	/**
	 * Returns the resource id the background drawable was built from, via the Robolectric shadow,
	 * so it can be compared with R.drawable ids.
	 */
	private static int shadowBackground(View v) {
		return org.robolectric.Shadows.shadowOf(v.getBackground()).getCreatedFromResId();
	}
}
