package com.priledor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * An expanding circle over a hand tile (86 x 128) that matches the last discard.
 */
public final class Ripple {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int radius = 10;

	public Ripple() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4.0f);
		paint.setColor(Color.YELLOW);
	}

	public final void update() {
		radius = radius >= 70 ? 10 : radius + 4;
	}

	public final void draw(Canvas canvas, short x, short y) {
		paint.setAlpha(255 - radius * 3);
		canvas.drawCircle(x + 43, y + 64, radius, paint);
	}
}
