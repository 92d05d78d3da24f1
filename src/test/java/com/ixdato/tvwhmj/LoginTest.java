/*
 * Exercises LoginActivity: the empty-password check, remembered credentials, the try-play button,
 * and the self-update. In the self-update, standIns.http offers a newer version, its file is
 * downloaded under sdcard, and the install intent is captured in driver.outside. standIns is
 * static and shared across tests. So every test that changes the offered version or range support
 * puts the setting back in a finally block, and later launches see version 1 with no update
 * offered.
 */
package com.ixdato.tvwhmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

/** The launcher's login and the self-update. */
public class LoginTest extends AppTestBase {

	@Test
	public void anEmptyPasswordIsRefusedAndARememberedLoginIsFilledInNextTime() throws Exception {
		driver.launch();
		type("login_name", "remember1");
		click("login_button");
		// With only a name typed, the toast appears and LoginActivity stays current.
		assertEquals("用户名和密码不能为空", Driver.latestToast());
		assertTrue(driver.current() instanceof LoginActivity);

		type("login_pwd", "pw123");
		// Remember is checked before login; a relaunch with a new Driver fills in both fields.
		click("login_remember");
		click("login_button");
		// accountText can still be null while the hall is being built, hence the null check before
		// reading it.
		assertTrue(driver.pumpUntil(() -> driver.current() instanceof PhoneMajiongActivity
				&& "remember1".equals(((PhoneMajiongActivity) driver.current()).accountText == null ? null
						: ((PhoneMajiongActivity) driver.current()).accountText.getText().toString()), 15000));
		driver.close();

		driver = new Driver();
		driver.launch();
		assertEquals("remember1", text("login_name"));
		assertEquals("pw123", text("login_pwd"));
	}

	@Test
	public void tryPlayLogsInWithoutTypingAndSitsAtTheOnlyKaikoufanRoom() throws Exception {
		driver.launch();
		click("login_try");
		assertTrue(driver.pumpUntil(() -> driver.current() instanceof PhoneMajiongActivity
				&& ((PhoneMajiongActivity) driver.current()).gameClient != null, 15000));
		PhoneMajiongActivity activity = (PhoneMajiongActivity) driver.current();
		assertEquals(60, activity.gameState);
		assertEquals(com.common.GameType.GAMEKAIKOUFAN, app.mahjong.ConstVar.gameType);
	}

	/** Has the HTTP stand-in offer version 2 with a 150000-byte update file, and returns the file. */
	private static byte[] offerVersion2() {
		// Each byte is i * 7, so a misplaced or missing range changes the content; 150000 bytes
		// spans many reads.
		byte[] file = new byte[150000];
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) (i * 7);
		}
		standIns.http.setUpdateFile(file);
		standIns.http.setLatestVersion("2");
		return file;
	}

	@Test
	public void aNewerVersionIsDownloadedWholeAndHandedToTheInstaller() throws Exception {
		byte[] file = offerVersion2();
		// the external-storage download resumes a partial file of an earlier run: start clean
		for (File old : new File("sdcard").listFiles() == null ? new File[0] : new File("sdcard").listFiles()) {
			old.delete();
		}
		try {
			driver.launch();
			assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("软件版本更新"), 10000));
			assertTrue(driver.pressDialogButton("下载"));
			assertTrue(driver.pumpUntil(() -> !driver.outside.isEmpty(), 15000));
			Intent install = driver.outside.get(0);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The file name must begin with the fixed prefix and end with the offered version,
			// 2.apk.
			assertTrue(apk.getName(), apk.getName().startsWith("cyberix_tvjl_tjmj_") && apk.getName().endsWith("2.apk"));
			assertTrue(java.util.Arrays.equals(file, Files.readAllBytes(apk.toPath())));
			apk.delete();
		} finally {
			standIns.http.setLatestVersion("1");
		}
	}

	@Test
	public void aFailedDownloadAsksAgainAndAFileSentWholeReplacesThePartOnDiskOnTheNextStart() throws Exception {
		byte[] file = offerVersion2();
		File partial = new File("sdcard", "cyberix_tvjl_tjmj_2.apk");
		partial.getParentFile().mkdirs();
		// longer than the file on the server, which refuses the range (416)
		Files.write(partial.toPath(), new byte[file.length + 1]);
		try {
			driver.launch();
			assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("是否下载"), 10000));
			assertTrue(driver.pressDialogButton("下载"));
			// The refused range ends in the failure toast, and the dialog is offered again; the
			// second download replaces the whole file.
			assertTrue(driver.pumpUntil(() -> "下载失败".equals(Driver.latestToast()), 15000));
			assertTrue(Driver.dialogText(), Driver.dialogText().contains("是否下载"));
			assertTrue(driver.pressDialogButton("下载"));
			assertTrue(driver.pumpUntil(() -> !driver.outside.isEmpty(), 15000));
			assertArrayEquals(file, Files.readAllBytes(partial.toPath()));

			// next start: the first part of the file, and a server that answers every range with the whole file
			driver.close();
			// Only the first 1000 bytes stay; with setRanges(false) the server sends all 150000
			// whatever range is asked, so appending would leave 151000 bytes instead of the file.
			Files.write(partial.toPath(), java.util.Arrays.copyOf(file, 1000));
			standIns.http.setRanges(false);
			driver = new Driver();
			driver.launch();
			assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null && Driver.dialogText().contains("是否下载"), 10000));
			assertTrue(driver.pressDialogButton("下载"));
			assertTrue(driver.pumpUntil(() -> !driver.outside.isEmpty(), 15000));
			// The install intent points at the same file that was partly on disk.
			assertEquals(partial.getAbsoluteFile(), new File(driver.outside.get(0).getData().getPath()).getAbsoluteFile());
			assertArrayEquals(file, Files.readAllBytes(partial.toPath()));
		} finally {
			standIns.http.setLatestVersion("1");
			standIns.http.setRanges(true);
			partial.delete();
		}
	}

	@Test
	public void cancellingTheUpdateLeavesTheLoginGoingAndNoNewerVersionAsksNothing() throws Exception {
		// Version 3 is offered; cancelling closes the dialog and nothing is handed to the
		// installer.
		standIns.http.setLatestVersion("3");
		try {
			driver.launch();
			assertTrue(driver.pumpUntil(() -> Driver.dialogText() != null, 10000));
			assertTrue(driver.pressDialogButton("取消"));
			assertNull(Driver.topDialog());
			assertTrue(driver.outside.isEmpty());
		} finally {
			standIns.http.setLatestVersion("1");
		}
		driver.close();
		driver = new Driver();
		driver.launch();
		// The 1500 ms pump gives the version check time to run; with version 1 no dialog appears
		// and login proceeds.
		driver.pump(1500);
		assertNull(Driver.topDialog());
		type("login_name", "nocheck1");
		type("login_pwd", "pw");
		click("login_button");
		assertTrue(driver.pumpUntil(() -> driver.current() instanceof PhoneMajiongActivity, 5000));
	}
}
