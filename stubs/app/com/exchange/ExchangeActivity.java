package com.exchange;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the operator's exchange service screen (not rebuilt): it only shows who came.
 */
public final class ExchangeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("兑换 (兑换服务替身): " + getIntent().getStringExtra("uname"));
		setContentView(text);
	}
}
