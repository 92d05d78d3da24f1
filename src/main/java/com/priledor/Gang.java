package com.priledor;

/**
 * One gang choice of the gang panel: the tile picture, focus and whether it can be chosen.
 */
public final class Gang extends Sprite {
	public boolean focused;
	public boolean selectable;

	public Gang(short x, short y, int resId) {
		super(x, y, resId);
	}
}
