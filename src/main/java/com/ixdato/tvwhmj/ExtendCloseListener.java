/*
 * Dismisses the activity's extendPopup when clicked; the activity is held only to reach that
 * popup.
 */
package com.ixdato.tvwhmj;

import android.view.View;

/**
 * Close button of the promotion popup.
 */
final class ExtendCloseListener implements View.OnClickListener {
	final PhoneMajiongActivity activity;

	ExtendCloseListener(PhoneMajiongActivity activityarg) {
		activity = activityarg;
	}

	public final void onClick(View view) {
		activity.extendPopup.dismiss();
	}
}
