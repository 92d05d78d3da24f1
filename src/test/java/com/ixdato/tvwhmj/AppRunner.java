package com.ixdato.tvwhmj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.StandIns;

/**
 * Not a test: the program's start. Robolectric is the app's host here; this runner does the host's
 * part only. It starts the stand-in servers (game 8100, match 9696, HTTP 8180 on 127.0.0.1) and
 * points the app at them, launches the launcher activity, follows the activities it starts, and
 * runs remote-control commands from a file, printing what the screen shows after each, until the
 * app has closed:
 *
 *   mvn -B -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dapp.commands=run/hall.txt
 *
 * -Dstub.latest.version=2 makes the HTTP stand-in offer a newer version, so the login screen asks
 * to update (run/update.txt). Add -Dapp.follow=true to keep reading lines appended to the file until "quit", and
 * -Drobolectric.graphicsMode=NATIVE for screenshots. Commands, one per line ('#' starts a comment):
 * key NAME (DPAD_LEFT, DPAD_CENTER, BACK, MENU ...) | click ID | item ID POSITION (a grid or list
 * entry) | type ID TEXT | text ID |
 * press LABEL (a button of the dialog on top) | wait MS | notice TEXT (the game server's 840) |
 * shot FILE.png | dump | quit
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
	private String lastToast;
	private int outsideShown;

	@Test
	public void run() throws Exception {
		String file = System.getProperty("app.commands");
		if (file == null) {
			throw new IllegalArgumentException("give -Dapp.commands=FILE");
		}
		StandIns standIns = StandIns.start(StandIns.GAME_PORT, StandIns.MATCH_PORT, StandIns.HTTP_PORT);
		standIns.http.setLatestVersion(System.getProperty("stub.latest.version", "1"));
		StandIns.systemProperties();
		Driver.prepareDevice();
		Driver driver = new Driver();
		driver.launch();
		driver.pump(500);
		show(driver);
		boolean follow = Boolean.getBoolean("app.follow");
		long deadline = System.currentTimeMillis() + 1000L * Long.getLong("app.timeout", 1800);
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			while (!driver.closed()) {
				String line = in.readLine();
				if (line == null) {
					if (!follow || System.currentTimeMillis() > deadline) {
						break;
					}
					driver.pump(100);
					continue;
				}
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] w = line.split("\\s+", 2);
				String arg = w.length > 1 ? w[1] : "";
				out("> " + line);
				if (!command(driver, standIns, w[0], arg)) {
					break;
				}
				driver.pump(300);
				if (!driver.closed()) {
					show(driver);
				}
			}
			if (driver.closed()) {
				out("the app has closed");
			}
		} finally {
			standIns.stop();
		}
	}

	private boolean command(Driver driver, StandIns standIns, String name, String arg) throws Exception {
		switch (name) {
		case "key":
			driver.key(KeyEvent.keyCodeFromString("KEYCODE_" + arg.toUpperCase()));
			break;
		case "click":
			out("click " + arg + " -> " + driver.find(arg).performClick());
			break;
		case "item": {
			String[] p = arg.split("\\s+", 2);
			android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) driver.find(p[0]);
			int position = Integer.parseInt(p[1]);
			out("item " + arg + " -> " + list.performItemClick(list.getChildAt(position), position, position));
			break;
		}
		case "type": {
			String[] p = arg.split("\\s+", 2);
			((TextView) driver.find(p[0])).setText(p.length > 1 ? p[1] : "");
			break;
		}
		case "text":
			out(arg + " = " + ((TextView) driver.find(arg)).getText());
			break;
		case "press":
			out("press " + arg + " -> " + driver.pressDialogButton(arg));
			break;
		case "wait":
			driver.pump(Long.parseLong(arg));
			break;
		case "notice":
			standIns.game.sendNotice(arg);
			break;
		case "shot": {
			// every window on screen, bottom first, each at its place (popups and dialogs centred)
			View screen = driver.current().getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			android.graphics.Rect frame = new android.graphics.Rect(0, 0, screen.getWidth(), screen.getHeight());
			for (View root : Driver.windows()) {
				if (root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
					continue;
				}
				android.graphics.Rect place = new android.graphics.Rect();
				android.view.WindowManager.LayoutParams lp = (android.view.WindowManager.LayoutParams) root.getLayoutParams();
				android.view.Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), frame, lp.x, lp.y, place);
				canvas.save();
				canvas.translate(place.left, place.top);
				root.draw(canvas);
				canvas.restore();
			}
			try (OutputStream os = new FileOutputStream(arg)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			}
			out("shot " + arg);
			break;
		}
		case "dump":
			for (View root : Driver.windows()) {
				StringBuilder sb = new StringBuilder();
				Driver.texts(root, sb);
				out(root.getClass().getSimpleName() + ":\n" + sb);
			}
			break;
		case "quit":
			return false;
		default:
			out("unknown command: " + name);
		}
		return true;
	}

	/** What the screen shows: the activity, its texts, the table, a dialog or popup on top, a new toast. */
	private void show(Driver driver) {
		Activity a = driver.current();
		StringBuilder sb = new StringBuilder("screen: " + (a == null ? "none" : a.getClass().getSimpleName()));
		if (a instanceof PhoneMajiongActivity && ((PhoneMajiongActivity) a).gameClient != null) {
			sb.append("\n  table: ").append(TableText.of(((PhoneMajiongActivity) a).gameClient));
		} else if (a instanceof PhoneMajiongActivity && ((PhoneMajiongActivity) a).dayMatchClient != null
				&& ((PhoneMajiongActivity) a).dayMatchClient.gameView != null) {
			sb.append("\n  match: ").append(TableText.of(((PhoneMajiongActivity) a).dayMatchClient.gameView));
		} else if (a != null) {
			StringBuilder texts = new StringBuilder();
			Driver.texts(a.getWindow().getDecorView(), texts);
			sb.append("\n  ").append(texts.toString().trim().replace("\n", " | "));
		}
		View popup = Driver.topPopup();
		if (popup != null) {
			StringBuilder texts = new StringBuilder();
			Driver.texts(popup, texts);
			sb.append("\n  popup: ").append(texts.toString().trim().replace("\n", " | "));
		}
		String dialog = Driver.dialogText();
		if (dialog != null) {
			sb.append("\n  dialog: ").append(dialog.replace("\n", " | "));
		}
		while (outsideShown < driver.outside.size()) {
			sb.append("\n  outside the app: ").append(driver.outside.get(outsideShown++));
		}
		String toast = Driver.latestToast();
		if (toast != null && !toast.equals(lastToast)) {
			sb.append("\n  toast: ").append(toast);
			lastToast = toast;
		}
		out(sb.toString());
	}

	private static void out(String s) {
		System.out.println("[run] " + s);
	}
}
