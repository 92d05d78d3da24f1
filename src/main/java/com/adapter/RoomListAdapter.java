/*
 * Shows the rooms list it was given as a grid. The list is kept as the same object, so count and
 * items follow whatever the list holds when the grid asks.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.ixdato.tvwhmj.R;
import com.priledor.RoomInfo;

/**
 * The room grid of one game: name, base coin and minimum coins of each room.
 */
public final class RoomListAdapter extends BaseAdapter {
	private final Context context;
	private final List<RoomInfo> rooms;

	public RoomListAdapter(Context context, List<RoomInfo> rooms) {
		this.context = context;
		this.rooms = rooms;
	}

	public int getCount() {
		return rooms.size();
	}

	public Object getItem(int position) {
		return rooms.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row gets all three texts rewritten, so nothing from its previous room remains.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = convertView;
		if (item == null) {
			item = View.inflate(context, R.layout.room_item, null);
		}
		RoomInfo room = rooms.get(position);
		((TextView) item.findViewById(R.id.room_item_name)).setText(room.name);
		((TextView) item.findViewById(R.id.room_item_base)).setText("底分:" + room.baseCoin);
		((TextView) item.findViewById(R.id.room_item_min)).setText("下限:" + room.minCoin);
		return item;
	}
}
