/*
 * Turns a list of maps with "title", "time", "applynum" and "state" strings into grid cells.
 * setItems swaps in a new list. getView inflates a cell or reuses a recycled one, builds a new
 * GridViewHolder, and sets the background size, the text margins and the state icon's size and
 * position from dimension resources multiplied by the ConstVar width and height factors. It then
 * fills the three text views, picks text sizes by scale and density, and shows the state icon only
 * when the entry's state is "2".
 */
package daymatch;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdato.tvwhmj.R;
import app.mahjong.ConstVar;
import com.l.Logger;

import java.util.List;
import java.util.Map;

public final class DayMatchGridAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public DayMatchGridAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The previous list is cleared in place before the reference is replaced, so any other code
     * still holding that list object sees it empty. Passing in the list already held clears it
     * before it is stored.
     */
    public void setItems(List list) {
        if (list != null) {
            Logger.log("refresh  list.size()=" + list.size());
        }
        if (this.items != null) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            items = null;
        }
        this.items = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is offered; every position gives null and 0.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder;
        View gridItemView = convertView;
        if (gridItemView == null) {
            Logger.log("convertView为空");
            // A fresh holder is made whether or not the view is recycled, so findViewById runs on
            // every bind.
            holder = new GridViewHolder(this);
            gridItemView = RelativeLayout.inflate(context,
                    R.layout.daymatch_hall_grid_item, null);
            // Views are looked up only when the list has entries; getCount is 0 otherwise.
            if (items != null && items.size() > 0) {
                Logger.log("position listItems.size()=" + items.size());

                holder.image = (ImageView) gridItemView
                        .findViewById(R.id.daymatch_grid_item_bg);
                holder.titleView = (TextView) gridItemView.findViewById(R.id.daymatch_grid_item_title);
                holder.timeView = (TextView) gridItemView.findViewById(R.id.daymatch_grid_item_time);
                holder.numView = (TextView) gridItemView.findViewById(R.id.daymatch_grid_item_num);
                holder.stateView = (ImageView) gridItemView.findViewById(R.id.daymatch_grid_item_state);
                // The icon starts hidden on every bind, so a recycled cell does not keep an icon
                // from an earlier state-2 entry; it is shown again only further down.
                holder.stateView.setVisibility(View.INVISIBLE);
            }
            gridItemView.setTag(holder);
        } else {
            Logger.log("convertView不为空");
            // In this branch convertView and gridItemView refer to the same view.
            holder = new GridViewHolder(this);
            if (items != null && items.size() > 0) {
                Logger.log("position listItems.size()=" + items.size());

                holder.image = (ImageView) convertView
                        .findViewById(R.id.daymatch_grid_item_bg);
                holder.titleView = (TextView) convertView.findViewById(R.id.daymatch_grid_item_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.daymatch_grid_item_time);
                holder.numView = (TextView) convertView.findViewById(R.id.daymatch_grid_item_num);
                holder.stateView = (ImageView) convertView.findViewById(R.id.daymatch_grid_item_state);
                holder.stateView.setVisibility(View.INVISIBLE);
            }
            convertView.setTag(holder);
        }

        // Background parameters are changed in place: width, height and left/top margins are each
        // a dimension times the matching scale factor, truncated to int.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image
                .getLayoutParams();
        int bgLeft = (int) (ConstVar.widthScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_bg_left));
        int bgTop = (int) (ConstVar.heightScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_bg_top));
        layoutParams.width = (int) (ConstVar.widthScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_bg_width));
        layoutParams.height = (int) (ConstVar.heightScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_bg_height));
        layoutParams.setMargins(bgLeft, bgTop, 0, 0);


        RelativeLayout.LayoutParams titleViewParams = (RelativeLayout.LayoutParams) holder.titleView
                .getLayoutParams();

        // The title gets only a scaled top margin; its left margin is zero.
        titleViewParams.setMargins(0, (int) (ConstVar.heightScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_title_top)), 0, 0);

        RelativeLayout.LayoutParams timeViewParams = (RelativeLayout.LayoutParams) holder.timeView
                .getLayoutParams();
        timeViewParams.setMargins((int) (ConstVar.widthScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_time_left)),
                (int) (ConstVar.heightScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_time_top)),0,0);

        RelativeLayout.LayoutParams numViewParams = (RelativeLayout.LayoutParams) holder.numView
                .getLayoutParams();
        // Left and top margins of the apply count scale by width and height respectively.
        numViewParams.setMargins((int) (ConstVar.widthScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_num_left)),
                (int) (ConstVar.heightScale * context
                        .getResources().getDimension(R.dimen.daymatch_griditem_num_top)),0,0);

        RelativeLayout.LayoutParams stateViewParams = (RelativeLayout.LayoutParams) holder.stateView
                .getLayoutParams();
        int stateLeft = (int) (ConstVar.widthScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_state_left));
        int stateTop = (int) (ConstVar.heightScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_state_top));

        stateViewParams.width= (int) (ConstVar.widthScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_state_width));
        stateViewParams.height= (int) (ConstVar.heightScale * context
                .getResources().getDimension(R.dimen.daymatch_griditem_state_height));
        // The state icon is sized and positioned with the same scaling before it may be made
        // visible.
        stateViewParams.setMargins(stateLeft, stateTop, 0, 0);

        // Values are cast to String, so a non-String entry throws ClassCastException.
        holder.titleView.setText((String) (((Map) items.get(position))
                .get("title")));
        holder.timeView.setText((String) (((Map) items.get(position))
                .get("time")));
        holder.numView.setText((String) (((Map) items.get(position))
                .get("applynum")));

        // At scale 1 the text sizes are fixed pixel values. Otherwise each dp size is turned into
        // px with 0.5 added and then scaled; density 2 at scale 1.5 gives a title of (88 + 0.5) *
        // 1.5 = 132.75 px.
        if(1==ConstVar.widthScale){
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 44.5f * ConstVar.widthScale);
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32.5f * ConstVar.widthScale);
            holder.numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.5f * ConstVar.widthScale);
        }else{
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.widthScale*(44*context.getResources().getDisplayMetrics().density+0.5f));
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.widthScale*(32*context.getResources().getDisplayMetrics().density+0.5f));
            holder.numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.widthScale*(35*context.getResources().getDisplayMetrics().density+0.5f));
        }
        Logger.log("标题：" + ((Map) items.get(position))
                .get("title"));
        Logger.log("时间：" + ((Map) items.get(position)).get("time"));
        Logger.log("报名人数：" + ((Map) items.get(position)).get("applynum"));
        Logger.log("position=" + position + " state" + ((Map) items.get(position)).get("state"));
        // compareTo returning 0 means the trimmed state equals "2"; any other state leaves the
        // icon hidden, and a missing state throws.
        if ((((Map) items.get(position)).get("state").toString().trim()).compareTo("2") == 0) {
            Logger.log("position=" + position + " state" + ((Map) items.get(position)).get("state") + "   进来了111");
            holder.stateView.setVisibility(View.VISIBLE);
            Logger.log("position=" + position + " state" + ((Map) items.get(position)).get("state") + "   进来了222");
        }

        return gridItemView;
    }
}
