package com.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.adapter.ResourceAdapter;

import graphics.Piece;

/**
 * A table button: a graphics.Piece (position, value, normal/focus/disable pictures) with focus
 * and an offered state. getType() is 0 while the button is offered (activate) and 1 otherwise.
 */
public final class Button {
	private final Piece piece;
	public boolean focused;
	private boolean enabled = true;
	private int type = 1;

	public Button(float x, float y, short value, int normalRes, int focusRes, int disableRes) {
		piece = new Piece(x, y, value, normalRes, focusRes, disableRes);
	}

	public static void draw(Canvas canvas, Bitmap image, float x, float y) {
		if (image != null) {
			canvas.drawBitmap(image, x, y, null);
		}
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final int getType() {
		return type;
	}

	public final short getValue() {
		return piece.getType();
	}

	public final float getX() {
		return piece.getX();
	}

	public final float getY() {
		return piece.getY();
	}

	/** The picture of the current state: disabled, focused or normal. */
	public final Bitmap getImage() {
		piece.setKind((byte) (!enabled ? 2 : focused ? 1 : 0));
		return ResourceAdapter.getInstance().getBitmap(piece.getCurrentValue());
	}

	public final void activate() {
		type = 0;
	}

	public final void deactivate() {
		type = 1;
		focused = false;
	}

	public final void select() {
		focused = true;
	}

	public final void release() {
		piece.release();
	}
}
