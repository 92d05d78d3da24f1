package com.ixdato.tvwhmj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hall's safe box against the game-server stand-in. */
public class SafeBoxTest extends AppTestBase {

	@Test
	public void depositAndWithdrawMoveCoinsBothWays() throws Exception {
		PhoneMajiongActivity hall = logIn("safe1", "pw");
		click("safeboxButton");
		// The box total appears only after the server answers, so the test waits for it.
		assertTrue(driver.pumpUntil(() -> "保险箱: 0".equals(text("safebox_safe")), 5000));
		assertEquals("金币: 20000", text("safebox_coin"));

		type("safebox_amount", "5000");
		click("safebox_deposit");
		assertTrue(driver.pumpUntil(() -> "存入成功".equals(text("safebox_message")), 5000));
		assertEquals("金币: 15000", text("safebox_coin"));
		assertEquals("保险箱: 5000", text("safebox_safe"));
		// The hall's own money label also follows the server's coin update.
		assertTrue(driver.pumpUntil(() -> "15000".equals(hall.moneyText.getText().toString()), 3000));

		type("safebox_amount", "2000");
		click("safebox_withdraw");
		assertTrue(driver.pumpUntil(() -> "取出成功".equals(text("safebox_message")), 5000));
		assertEquals("金币: 17000", text("safebox_coin"));
		assertEquals("保险箱: 3000", text("safebox_safe"));
		// The server's account agrees: 20000 - 5000 + 2000 = 17000.
		assertEquals(17000, standIns.game.coins("safe1"));
	}

	@Test
	public void tooLargeAndEmptyAmountsAreRefusedAndChangeNothing() throws Exception {
		logIn("safe2", "pw");
		click("safeboxButton");
		driver.pump(300);
		type("safebox_amount", "");
		click("safebox_deposit");
		// An empty amount is refused at once, with no pumping for a server reply.
		assertEquals("请输入金额", text("safebox_message"));

		type("safebox_amount", "999999");
		click("safebox_deposit");
		assertTrue(driver.pumpUntil(() -> "余额不足".equals(text("safebox_message")), 5000));
		type("safebox_amount", "1");
		click("safebox_withdraw");
		// Withdrawing 1 from an empty box is refused too; the wait also demands that the box still
		// shows 0.
		assertTrue(driver.pumpUntil(() -> "余额不足".equals(text("safebox_message")) && "保险箱: 0".equals(text("safebox_safe")), 5000));
		assertEquals("金币: 20000", text("safebox_coin"));
		assertEquals(20000, standIns.game.coins("safe2"));
	}
}
