/*
 * Holds a picture's position, an optional size and a vertical offset, and hands all drawing to
 * EffectManager by resource id. Measured sizes come from ResourceAdapter's bitmap unless an
 * explicit size is set.
 */
package com.priledor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.adapter.ResourceAdapter;
import com.l.EffectManager;

/**
 * A picture at a position. width/height 0 draw it at its natural size; resId 0 draws nothing.
 */
public class Sprite {
	public int x, y, offsetY;
	public int width, height;
	public int resId;
	public int frameIndex;
	public boolean visible = true;

	public Sprite(short x, short y, int resId) {
		this.x = x;
		this.y = y;
		this.resId = resId;
	}

	/**
	 * A width above zero wins; otherwise this is the bitmap's width, or 0 when ResourceAdapter has
	 * no bitmap for resId. getHeight works the same way.
	 */
	public final short getWidth() {
		if (width > 0) {
			return (short) width;
		}
		Bitmap bitmap = ResourceAdapter.getInstance().getBitmap(resId);
		return bitmap == null ? 0 : (short) bitmap.getWidth();
	}

	public final short getHeight() {
		if (height > 0) {
			return (short) height;
		}
		Bitmap bitmap = ResourceAdapter.getInstance().getBitmap(resId);
		return bitmap == null ? 0 : (short) bitmap.getHeight();
	}

	/**
	 * Only this overload adds offsetY to y.
	 */
	public void draw(Canvas canvas) {
		draw(canvas, x, y + offsetY, (short) width, (short) height);
	}

	public final void draw(Canvas canvas, float x, float y) {
		draw(canvas, x, y, (short) width, (short) height);
	}

	public final void draw(Canvas canvas, float x, float y, short w, short h) {
		EffectManager.getInstance().draw(resId, x, y, w, h, canvas);
	}
}
