package com.l;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.adapter.ResourceAdapter;

/**
 * Draws one table picture by resource id, from the ResourceAdapter cache.
 */
public final class EffectManager {
	private static EffectManager instance;
	private final RectF rect = new RectF();

	public static synchronized EffectManager getInstance() {
		if (instance == null) {
			instance = new EffectManager();
		}
		return instance;
	}

	/** w and h 0 draw the picture at its natural size. */
	public final void draw(int resId, float x, float y, short w, short h, Canvas canvas) {
		Bitmap bitmap = ResourceAdapter.getInstance().getBitmap(resId);
		if (bitmap == null) {
			return;
		}
		if (w > 0 && h > 0) {
			rect.set(x, y, x + w, y + h);
			canvas.drawBitmap(bitmap, null, rect, null);
		} else {
			canvas.drawBitmap(bitmap, x, y, null);
		}
	}
}
