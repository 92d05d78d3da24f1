package com.usershop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the operator's billing screen (not rebuilt). It always answers unpaid (result 1);
 * only a test's own call, answerPaid(true), makes it answer paid (result 0).
 */
public final class PayHallActivity extends Activity {
	private static boolean paid;

	/** For tests only. */
	public static void answerPaid(boolean value) {
		paid = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("商城 (计费服务替身): " + getIntent().getStringExtra("uname"));
		setContentView(text);
		Intent result = new Intent();
		result.putExtra("result", paid ? 0 : 1);
		setResult(RESULT_OK, result);
		finish();
	}
}
