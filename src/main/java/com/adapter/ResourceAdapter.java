package com.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

import app.mahjong.ByteUtil;
import com.priledor.MahjongTableLayout;

/**
 * Holds the table layout that registered last and the resources its bitmaps come from. Every
 * table picture (sprites, tiles, buttons, effects) is decoded once and then taken from the cache.
 */
public final class ResourceAdapter {
	private static ResourceAdapter instance;

	public MahjongTableLayout layout;
	private Resources resources;
	private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();

	public static synchronized ResourceAdapter getInstance() {
		if (instance == null) {
			instance = new ResourceAdapter();
		}
		return instance;
	}

	public final void register(MahjongTableLayout layout, Context context) {
		this.layout = layout;
		this.resources = context.getResources();
	}

	/** Returns null for id 0 or while no layout has registered. */
	public final synchronized Bitmap getBitmap(int resId) {
		if (resId == 0 || resources == null) {
			return null;
		}
		Bitmap bitmap = bitmaps.get(resId);
		if (bitmap == null) {
			bitmap = ByteUtil.decodeRawBitmap(resources, resId);
			if (bitmap != null) {
				bitmaps.put(resId, bitmap);
			}
		}
		return bitmap;
	}
}
