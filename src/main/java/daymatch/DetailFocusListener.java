/*
 * Each instance is bound to one detail row and switches its state button between normal and
 * highlighted backgrounds as focus changes. It reads that row's "state" from the adapter's list.
 */
package daymatch;

import android.view.View;

import com.l.Logger;
import com.ixdato.tvwhmj.R;

import java.util.Map;

final class DetailFocusListener implements View.OnFocusChangeListener {
    final DayMatchDetailAdapter adapter;
    private final int position;
    private final DetailViewHolder holder;

    DetailFocusListener(DayMatchDetailAdapter adapter, int position, DetailViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.log("listItemView.dmHallcheck: " + hasFocus);
        if (hasFocus) {
            Logger.log("listItemView.if(listItems.get(position).state: " + ((Map) adapter.items.get(position)).get("state"));

            // State is read again from the list on each focus change, so it reflects map edits
            // made since binding. "1" uses the g backgrounds, any other value uses the gzk ones,
            // and the _select variants apply while the row has focus.
            if ((((Map) adapter.items.get(position)).get("state").toString().trim()).equals("1")) {
                holder.stateButton.setBackgroundResource(R.drawable.g_select);
            } else {
                holder.stateButton.setBackgroundResource(R.drawable.gzk_select);
            }
        } else {
            if ((((Map) adapter.items.get(position)).get("state").toString().trim()).equals("1")) {
                holder.stateButton.setBackgroundResource(R.drawable.g);

            } else {
                holder.stateButton.setBackgroundResource(R.drawable.gzk);
            }
        }
    }
}
