/*
 * Inflates loading_dialog in the MyDialog style, writes the message into its text view and keeps
 * the image's background animation.
 */
package com.ixdato.tvwhmj;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Wait dialog: the loginwait animation beside a message.
 */
public final class LoadingDialog extends Dialog {
	private final AnimationDrawable animation;

	public LoadingDialog(Activity activity, String message) {
		super(activity, R.style.MyDialog);
		setContentView(R.layout.loading_dialog);
		((TextView) findViewById(R.id.loading_text)).setText(message);
		animation = (AnimationDrawable) ((ImageView) findViewById(R.id.loading_image)).getBackground();
	}

	@Override
	public void show() {
		super.show();
		// The animation starts only once the dialog is up, and again on each show call.
		animation.start();
	}
}
