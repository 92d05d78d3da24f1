package com.game;

import android.content.Context;
import android.graphics.Canvas;

import app.mahjong.ByteUtil;
import com.ixdato.tvwhmj.R;
import com.l.EffectManager;

/**
 * One tile of a hand. value 0 is a hidden tile (drawn with backRes). top is the tile's y; a focused
 * tile of the own hand sits ConstVar.focusOffset higher.
 */
public final class Tile {
	private static final int[] faces = new int[0x40];

	public int x;
	public short top;
	public short width = 86, height = 128;
	public boolean focused;
	public boolean visible;
	public int value;
	public int resId;
	public int backRes = R.drawable.tile_back;

	/** Drawable of tile value v ("tile_XX", two lower-case hex digits); tile_back for 0. */
	public static int faceRes(Context context, int v) {
		if (v <= 0 || v >= faces.length) {
			return R.drawable.tile_back;
		}
		if (faces[v] == 0) {
			faces[v] = ByteUtil.getDrawableId(context, String.format("tile_%02x", v));
		}
		return faces[v];
	}

	public final void setValue(Context context, int v) {
		value = v;
		resId = v == 0 ? 0 : faceRes(context, v);
	}

	public final int getValue() {
		return value;
	}

	public final void draw(Canvas canvas) {
		EffectManager.getInstance().draw(value == 0 ? backRes : resId, x, top, width, height, canvas);
	}
}
