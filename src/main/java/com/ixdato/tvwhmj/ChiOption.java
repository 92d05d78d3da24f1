package com.ixdato.tvwhmj;

import com.priledor.Sprite;

/**
 * One chi choice as it is drawn: its frame picture at x/y and the three tiles of the sequence.
 */
public final class ChiOption extends Chi {
	public boolean visible;
	public int x, y;
	public Sprite image;
	public Sprite firstTile, secondTile, thirdTile;
}
