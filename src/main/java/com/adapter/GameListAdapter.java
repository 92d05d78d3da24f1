/*
 * Feeds the hall grid five fixed images. A position is both the array index and the item id, so
 * the order of IMAGES decides which game each cell stands for.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdato.tvwhmj.R;

/**
 * The hall's game grid, in the order onItemClick reads it: 0 开口番 (红中发财杠), 1 口口番, 2 七皮四赖,
 * 3 不封顶, 4 竞技场.
 */
public final class GameListAdapter extends BaseAdapter {
	private static final int[] IMAGES = { R.drawable.game_kaikoufan, R.drawable.game_koukoufan,
			R.drawable.game_qpsl, R.drawable.game_bufengding, R.drawable.game_jingjichang };
	private final Context context;

	public GameListAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return IMAGES.length;
	}

	public Object getItem(int position) {
		return IMAGES[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled cell is reused as it is, with only its image replaced, because every cell shares
	 * one layout.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = View.inflate(context, R.layout.game_item, null);
		}
		((ImageView) item.findViewById(R.id.game_item_image)).setImageResource(IMAGES[position]);
		return item;
	}
}
