/*
 * Holds one detail row's text view and state button, which DayMatchDetailAdapter.getView fills and
 * the row's listeners then use.
 */
package daymatch;

import android.widget.ImageButton;
import android.widget.TextView;

public final class DetailViewHolder {
    public TextView contentView;
    public ImageButton stateButton;
    final DayMatchDetailAdapter adapter;

    public DetailViewHolder(DayMatchDetailAdapter adapter) {
        this.adapter = adapter;
    }
}
