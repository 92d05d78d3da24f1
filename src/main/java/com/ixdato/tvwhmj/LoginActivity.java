/*
 * On create it fills the fields from the stored uInfo values and starts the version check on a
 * background thread. A login click checks the fields, and a try click makes a guest name; both go
 * through startGame. The check posts the current versionCode, reads the version= and url= lines,
 * and shows the update dialog on the main thread when the server version is higher. Cancelling
 * that dialog gives focus back to the login button.
 */
package com.ixdato.tvwhmj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import app.mahjong.ByteUtil;
import com.config.ConfigStore;
import com.l.Logger;
import com.l.UpdateCallback;
import com.l.UpdateManager;

/**
 * The launcher: name, password, remember box, login and try-play. It starts PhoneMajiongActivity with
 * the extras that activity reads, and on start asks the version check whether a newer file exists.
 */
public final class LoginActivity extends Activity implements View.OnClickListener, UpdateCallback {
	/**
	 * Set in onCreate, so it holds the most recently created instance.
	 */
	public static LoginActivity instance;
	EditText nameEdit;
	EditText pwdEdit;
	CheckBox rememberBox;
	Button loginButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		instance = this;
		nameEdit = (EditText) findViewById(R.id.login_name);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		rememberBox = (CheckBox) findViewById(R.id.login_remember);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
		findViewById(R.id.login_try).setOnClickListener(this);
		// PhoneMajiongActivity saves the name under "lastname" and the flagged password under the name
		ConfigStore store = new ConfigStore(getApplicationContext());
		String last = store.read("lastname", "uInfo");
		nameEdit.setText(last);
		String saved = last.length() == 0 ? "" : store.read(last, "uInfo");
		// A saved value longer than one character is a flag character followed by the password;
		// substring(1) drops the flag, and the box is ticked.
		if (saved.trim().length() > 1) {
			pwdEdit.setText(saved.substring(1));
			rememberBox.setChecked(true);
		}
		// The network call runs off the main thread; its result reaches the UI only through
		// runOnUiThread.
		new Thread() {
			public void run() {
				checkVersion();
			}
		}.start();
	}

	void checkVersion() {
		try {
			int current = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			Map<String, String> params = new HashMap<>();
			params.put("version", Integer.toString(current));
			// version check address; -Dversion.check.url points it elsewhere
			String checkUrl = System.getProperty("version.check.url", "http://update.server.example/tvwhmj/version");
			InputStream in = ByteUtil.postForm(checkUrl, params, "UTF-8");
			if (in == null) {
				return;
			}
			String version = null;
			String url = null;
			// Other lines are ignored, and if a key repeats, its last value wins.
			for (String line : ByteUtil.readStreamAsString(in).split("\n")) {
				if (line.startsWith("version=")) {
					version = line.substring(8).trim();
				} else if (line.startsWith("url=")) {
					url = line.substring(4).trim();
				}
			}
			// If either key is missing, no dialog is shown; a non-numeric version throws
			// NumberFormatException, which is logged below. Example: current 5 and version=7 show
			// the dialog.
			if (version != null && url != null && Integer.parseInt(version) > current) {
				final String apkUrl = url;
				final String newVersion = version;
				runOnUiThread(new Runnable() {
					public void run() {
						UpdateManager manager = new UpdateManager(LoginActivity.this, apkUrl, newVersion);
						manager.setCallback(LoginActivity.this);
						manager.showUpdateDialog();
					}
				});
			}
		} catch (PackageManager.NameNotFoundException | NumberFormatException e) {
			Logger.log("checkVersion err:" + e.toString());
		}
	}

	@Override
	public void onUpdateCancelled() {
		loginButton.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_try) {
			// 试玩账号: 服务器把新名字当作注册
			startGame("guest" + (System.currentTimeMillis() % 1000000), "888888", true);
			return;
		}
		String name = nameEdit.getText().toString().trim();
		String pwd = pwdEdit.getText().toString();
		// Only the name is trimmed, so a password made of spaces passes this check.
		if (name.length() == 0 || pwd.length() == 0) {
			ToastMaker.make(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		startGame(name, pwd, false);
	}

	/**
	 * Both buttons end here, and remember is read from the box even for a guest.
	 */
	private void startGame(String name, String pwd, boolean tryGame) {
		boolean remember = rememberBox.isChecked();
		Intent intent = new Intent(this, PhoneMajiongActivity.class);
		intent.putExtra("username", name);
		// one leading flag character, stripped by PhoneMajiongActivity
		intent.putExtra("userpwd", (remember ? "1" : "0") + pwd);
		intent.putExtra("rember", remember);
		if (tryGame) {
			intent.putExtra("try", true);
			intent.putExtra("tryaccount", '1');
		}
		startActivity(intent);
	}
}
