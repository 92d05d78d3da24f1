/*
 * Runs on the looper of the thread that built the owner: message 1 refreshes the dialog's seconds,
 * message 2 dismisses it.
 */
package r.relive;

import android.os.Handler;
import android.os.Message;

import com.l.Logger;

final class ReliveHandler extends Handler {

	final ReliveBlock owner;

	ReliveHandler(ReliveBlock component) {
		owner = component;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("in inithandler in ReliveBlock opt_time =" + owner.countdown);
			if (owner.dialog == null) {
				Logger.log("dialog为空");
			} else {
				owner.dialog.setTimeText(owner.countdown);
			}

			break;
		case 2:
			owner.dismissDialog();
			break;

		}
	}
}
