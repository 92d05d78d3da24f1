package com.ixdato.tvwhmj;

import android.graphics.Canvas;

import com.priledor.Sprite;

/**
 * One meld (chi, peng or gang) on the table: three tiles and, for a gang, a fourth (fourth.visible).
 * PlayerRenderer places the tiles from x/y before each draw.
 */
public final class MeldGroup {
	public Sprite first, second, third, fourth;
	public short x, y;
	public boolean visible;

	public MeldGroup() {
		first = new Sprite((short) 0, (short) 0, 0);
		second = new Sprite((short) 0, (short) 0, 0);
		third = new Sprite((short) 0, (short) 0, 0);
		fourth = new Sprite((short) 0, (short) 0, 0);
		fourth.visible = false;
	}

	/** rotated (the right seat, tiles stacked upwards) draws the tiles from the third to the first. */
	public final void draw(Canvas canvas, boolean rotated) {
		if (rotated) {
			third.draw(canvas);
			second.draw(canvas);
			first.draw(canvas);
		} else {
			first.draw(canvas);
			second.draw(canvas);
			third.draw(canvas);
		}
		if (fourth.visible) {
			fourth.draw(canvas);
		}
	}
}
