/*
 * Turns a list of maps with "content" and "state" entries into list rows, each made of a text line
 * and a state button. getView inflates a row or reuses a recycled one, builds a new
 * DetailViewHolder on every call, and sizes the row's views by multiplying dimension resources by
 * the ConstVar scale factors. It then sets the text and picks the button background from the
 * state. Each button gets a DetailFocusListener, which swaps in highlighted backgrounds, and a
 * DetailClickListener, which passes the row position to the listener set through setListener.
 */
package daymatch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.mahjong.ConstVar;
import com.l.Logger;
import com.ixdato.tvwhmj.R;

import java.util.List;
import java.util.Map;

public final class DayMatchDetailAdapter extends BaseAdapter {
    /**
     * Raw list whose elements are cast to Map when read; DetailFocusListener reads it through
     * package access.
     */
    List items;
    /**
     * DetailClickListener reads this field without a null check, so it must be set before any row
     * is clicked.
     */
    ItemClickListener listener;
    private Context context;
    private Bitmap frameBitmap;
    private Bitmap scaledFrameBitmap;
    private int itemHeight;
    private int itemWidth;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public DayMatchDetailAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        // Pixel dimension times the scale factor, truncated to int; for example a 200 px dimension
        // at widthScale 1.5 gives 300.
        itemWidth = (int) (ConstVar.widthScale * this.context.getResources().getDimension(R.dimen.gzk_width));
        itemHeight = (int) (ConstVar.heightScale * this.context.getResources().getDimension(R.dimen.gzk_height));
        frameBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.kuang);
        // The frame drawable is resized to the scaled item size, with filtering turned on.
        scaledFrameBitmap = Bitmap.createScaledBitmap(frameBitmap, itemWidth, itemHeight, true);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position gives null here and an id of 0 below, so callers must look rows up in
        // items themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call and replaces the tag even on recycled views, so the
        // child views are looked up again each time.
        DetailViewHolder holder = new DetailViewHolder(this);
        View listItemView = convertView;
        if (listItemView == null) {
            listItemView = RelativeLayout.inflate(context, R.layout.daymatch_hall_checklist, null);
            if (items != null && items.size() > 0) {
                holder.stateButton = (ImageButton) listItemView.findViewById(R.id.daymatch_detail_feiyong_state);
                holder.contentView = (TextView) listItemView.findViewById(R.id.daymatch_detail_feiyong_content);
            }
            listItemView.setTag(holder);
        } else {
            if (items != null && items.size() > 0) {
                holder.stateButton = (ImageButton) listItemView.findViewById(R.id.daymatch_detail_feiyong_state);
                holder.contentView = (TextView) listItemView.findViewById(R.id.daymatch_detail_feiyong_content);
            }
            listItemView.setTag(holder);
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.stateButton.getLayoutParams();
        int stateLeft = (int) (ConstVar.widthScale * context.getResources().getDimension(R.dimen.dmdetail_feiyong_state_left));
        int stateTop = (int) (ConstVar.heightScale * context.getResources().getDimension(R.dimen.dmdetail_feiyong_state_top));
        // Width and height are scaled separately, by the width factor and the height factor.
        params.width = (int) (ConstVar.widthScale * context.getResources().getDimension(R.dimen.dmdetail_feiyong_state_width));
        params.height = (int) (ConstVar.heightScale * context.getResources().getDimension(R.dimen.dmdetail_feiyong_state_height));

        RelativeLayout.LayoutParams contentViewParams = (RelativeLayout.LayoutParams) holder.contentView.getLayoutParams();
        contentViewParams.setMargins((int) (ConstVar.widthScale * context.getResources().getDimension(R.dimen.dmdetail_feiyong_content_left)),
                (int) (ConstVar.heightScale * context.getResources().getDimension(R.dimen.dmdetail_feiyong_content_top)), 0, 0);

        Logger.log("feiyong = " + ((Map) items.get(position)).get("content"));
        // Concatenating with "" turns any value into text, so a missing "content" shows as the
        // word null.
        holder.contentView.setText(((Map) items.get(position)).get("content") + "");
        // State is compared as trimmed text; only "1" selects the g background, and a missing
        // "state" key throws on toString.
        if ((((Map) items.get(position)).get("state").toString().trim()).equals("1")) {
            Logger.log("position=" + position + " state" + ((Map) items.get(position)).get("state") + "   进来了111");
            holder.stateButton.setBackgroundResource(R.drawable.g);
            Logger.log("position=" + position + " state" + ((Map) items.get(position)).get("state") + "   进来了222");
        } else {
            holder.stateButton.setBackgroundResource(R.drawable.gzk);
        }

        // Replaces any focus listener a recycled row had, binding this row's position and holder
        // instead.
        holder.stateButton.setOnFocusChangeListener(new DetailFocusListener(this,position,holder));

        // At scale 1 the size is a fixed 40.5 px. Otherwise 40 dp is converted to px with 0.5
        // added and then scaled; density 1.5 at scale 2 gives (60 + 0.5) * 2 = 121 px.
        if (1 == ConstVar.widthScale) {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40.5f * ConstVar.widthScale);
        } else {
            holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConstVar.widthScale * (40 * context.getResources().getDisplayMetrics().density + 0.5f));
        }

        // Set on every bind so a recycled button reports its current position.
        holder.stateButton.setOnClickListener(new DetailClickListener(this,position,holder));


        return listItemView;
    }
}
