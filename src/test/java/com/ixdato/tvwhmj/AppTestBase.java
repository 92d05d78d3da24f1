package com.ixdato.tvwhmj;

import android.view.View;
import android.widget.TextView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.StandIns;

/** Runs the app against the stand-in servers on free ports of 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static StandIns standIns;
	protected Driver driver;

	@BeforeClass
	public static void startStandIns() throws IOException {
		standIns = StandIns.start(0, 0, 0);
	}

	@AfterClass
	public static void stopStandIns() {
		standIns.stop();
	}

	@Before
	public void prepare() {
		StandIns.systemProperties();
		Driver.prepareDevice();
		standIns.game.setBotDelayMs(20);
		standIns.match.setBotDelayMs(20);
		driver = new Driver();
	}

	@After
	public void closeApp() {
		driver.close();
	}

	protected String text(String id) {
		return ((TextView) driver.find(id)).getText().toString();
	}

	protected void type(String id, String value) {
		((TextView) driver.find(id)).setText(value);
	}

	protected void click(String id) {
		driver.find(id).performClick();
		driver.pump(50);
	}

	/** From the login screen, logs in and waits for the hall (the player's name on it). */
	protected PhoneMajiongActivity logIn(String name, String password) throws Exception {
		driver.launch();
		type("login_name", name);
		type("login_pwd", password);
		click("login_button");
		boolean hall = driver.pumpUntil(() -> driver.current() instanceof PhoneMajiongActivity
				&& ((PhoneMajiongActivity) driver.current()).accountText != null
				&& name.equals(((PhoneMajiongActivity) driver.current()).accountText.getText().toString()), 15000);
		if (!hall) {
			throw new AssertionError("no hall for " + name + "; dialog: " + Driver.dialogText());
		}
		return (PhoneMajiongActivity) driver.current();
	}

	/** A stacked wall: the four seats' 13 tiles (the human first), his 14th, then the draws in order. */
	protected static List<Integer> deck(int[][] hands, int fourteenth, int... draws) {
		List<Integer> deck = new ArrayList<>();
		for (int[] hand : hands) {
			for (int t : hand) {
				deck.add(t);
			}
		}
		deck.add(fourteenth);
		for (int t : draws) {
			deck.add(t);
		}
		return deck;
	}

	/** Index of the focused option button (0 吃 .. 4 过), or -1. */
	protected static int focusedButton(MahjongTableView view) {
		for (int i = 0; i < view.game.buttons.size(); i++) {
			if (view.game.buttons.get(i).focused) {
				return i;
			}
		}
		return -1;
	}

	protected static boolean visible(View v) {
		return v != null && v.getVisibility() == View.VISIBLE;
	}
}
