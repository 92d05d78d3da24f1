/*
 * Each instance is bound to one detail row and, on a click, passes that row's position to the
 * adapter's ItemClickListener.
 */
package daymatch;

import android.view.View;

import com.l.Logger;

final class DetailClickListener implements View.OnClickListener {
    final DayMatchDetailAdapter adapter;
    private final int position;
    private final DetailViewHolder holder;

    DetailClickListener(DayMatchDetailAdapter adapter, int position, DetailViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Logger.log("点击事件1： " + position);
        // The listener is read at click time, so calling setListener after binding still takes
        // effect.
        adapter.listener.onItemClick(position); //回调接口
        Logger.log("点击事件listItemView.dmHallcheck.hasFocus()" + holder.stateButton.hasFocus());

    }
}
