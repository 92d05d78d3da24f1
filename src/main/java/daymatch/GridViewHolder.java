/*
 * Holds one grid cell's background, state icon and three text views, which
 * DayMatchGridAdapter.getView fills and reads while binding a cell.
 */
package daymatch;

import android.widget.ImageView;
import android.widget.TextView;

public final class GridViewHolder {
	public ImageView image;
	public ImageView stateView;
	public TextView titleView;
	public TextView timeView;
	public TextView numView;

	final DayMatchGridAdapter adapter;

	public GridViewHolder(DayMatchGridAdapter adapter) {
		this.adapter = adapter;
	}
}
