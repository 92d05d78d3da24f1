package com.ixdato.tvwhmj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part under Robolectric, shared by the runner and the tests: launches the launcher
 * activity, follows the activities it starts (and hands results back), pumps the main looper while
 * the app's own threads and the stand-in servers work in real time, and finds views, dialogs and
 * popups on top.
 */
public final class Driver {
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Deque<Integer> requestCodes = new ArrayDeque<>();
	/** intents for other apps (no component), e.g. the installer */
	public final List<Intent> outside = new ArrayList<>();

	/** Device facts this host stands in for: phone permission, mounted external storage. */
	public static void prepareDevice() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(cls, launch).setup());
		requestCodes.push(-1);
		return current();
	}

	/** Ends every activity still open (a test's clean-up), so its threads and sockets stop. */
	public void close() {
		while (!stack.isEmpty()) {
			ActivityController<? extends Activity> c = stack.pop();
			if (c.get() instanceof PhoneMajiongActivity) {
				((PhoneMajiongActivity) c.get()).exitApp = false;
			}
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				System.out.println("[driver] close: " + e);
			}
		}
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	/** True once every activity has finished: the app has closed (follow() drops all but the last). */
	public boolean closed() {
		return current() == null || current().isFinishing();
	}

	/** Starts what the current activity started and drops finished ones, returning results. */
	public void follow() {
		for (int guard = 0; guard < 10 && !stack.isEmpty(); guard++) {
			Activity top = current();
			ShadowActivity shadow = shadowOf(top);
			Intent next = shadow.getNextStartedActivity();
			ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
			if (next != null && next.getComponent() != null) {
				try {
					Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
					stack.push(Robolectric.buildActivity(cls, next).setup());
					requestCodes.push(forResult != null ? forResult.requestCode : -1);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
				continue;
			}
			if (next != null) {
				outside.add(next);
				continue;
			}
			if (top.isFinishing() && stack.size() > 1) {
				ActivityController<? extends Activity> done = stack.pop();
				int requestCode = requestCodes.pop();
				if (requestCode >= 0) {
					ShadowActivity finished = shadowOf(done.get());
					shadowOf(current()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
				}
				continue;
			}
			return;
		}
	}

	/** Runs the main looper for about `ms` real milliseconds, following started activities. */
	public void pump(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			follow();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		frame();
	}

	/** Draws the screen once, as the device's display would after the last changes. */
	public void frame() {
		Activity a = current();
		View root = a == null ? null : a.getWindow().getDecorView();
		shadowOf(Looper.getMainLooper()).idle();
		if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** Pumps until the condition holds; false after `ms`. */
	public boolean pumpUntil(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			pump(20);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	/** Root views of every window on screen, bottom first (activity, popups, dialogs). */
	@SuppressWarnings("unchecked")
	public static List<View> windows() {
		try {
			Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
			views.setAccessible(true);
			return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean shown(View root) {
		return root.getVisibility() == View.VISIBLE && root.isAttachedToWindow();
	}

	public static Dialog topDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The view with this id name in the topmost window that has one. */
	public View find(String idName) {
		Activity a = current();
		int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
		List<View> roots = windows();
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = shown(roots.get(i)) ? roots.get(i).findViewById(id) : null;
			if (v != null) {
				return v;
			}
		}
		View v = id == 0 ? null : a.findViewById(id);
		if (v == null) {
			throw new IllegalArgumentException("no view with id " + idName);
		}
		return v;
	}

	/** The topmost popup window's root view, or null. */
	public static View topPopup() {
		View top = null;
		for (View root : windows()) {
			if (shown(root) && root.getClass().getName().contains("PopupDecorView")) {
				top = root;
			}
		}
		return top;
	}

	/**
	 * Key down and up to the window on top (dialog, focusable popup, else the activity); a D-pad key
	 * nobody used moves the focus as the window's root would.
	 */
	public boolean key(int code) {
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, code);
		KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, code);
		Dialog dialog = topDialog();
		View popup = topPopup();
		View root;
		boolean handled;
		if (dialog != null) {
			root = dialog.getWindow().getDecorView();
			handled = dialog.dispatchKeyEvent(down);
			dialog.dispatchKeyEvent(up);
		} else if (popup != null) {
			root = popup;
			handled = popup.dispatchKeyEvent(down);
			popup.dispatchKeyEvent(up);
		} else {
			root = current().getWindow().getDecorView();
			handled = current().dispatchKeyEvent(down);
			current().dispatchKeyEvent(up);
		}
		if (!handled) {
			int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
					: code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
					: code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
					: code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
			View focused = root.findFocus();
			View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
			if (next != null) {
				next.requestFocus(direction);
			}
		}
		pump(50);
		return handled;
	}

	/** Presses the button of the dialog on top whose text is `label`. */
	public boolean pressDialogButton(String label) {
		Dialog dialog = topDialog();
		if (dialog == null) {
			return false;
		}
		if (dialog instanceof AlertDialog) {
			for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
				Button b = ((AlertDialog) dialog).getButton(which);
				if (b != null && b.getVisibility() == View.VISIBLE && label.contentEquals(b.getText())) {
					b.performClick();
					pump(50);
					return true;
				}
			}
		}
		View button = findText(dialog.getWindow().getDecorView(), label);
		if (button != null) {
			button.performClick();
			pump(50);
			return true;
		}
		return false;
	}

	private static View findText(View v, String label) {
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = findText(g.getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every shown text of the dialog on top (title, message and buttons), or null. */
	public static String dialogText() {
		Dialog dialog = topDialog();
		if (dialog == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		texts(dialog.getWindow().getDecorView(), sb);
		return sb.toString().trim();
	}

	/** Every shown text under a view, one per line. */
	public static void texts(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			TextView t = (TextView) v;
			// a password field shows dots, as on the screen
			sb.append(t.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod
					? t.getText().toString().replaceAll(".", "•") : t.getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
