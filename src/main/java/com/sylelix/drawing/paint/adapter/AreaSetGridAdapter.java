/*
 * Shows AreaSet items in the item_area_set layout as an icon, a name and a check mark that follows
 * the item's selected flag.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.AreaSet;

import java.util.List;

public class AreaSetGridAdapter extends CommonAdapter<AreaSet> {
    public AreaSetGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_area_set);
    }

    @Override
    protected void convert(ViewHolder holder, AreaSet set) {
        holder.setBackgroundResource(R.id.iv_pic, set.getIconResId());

        // Both branches set check_view, so a holder whose views are reused never keeps the
        // previous item's check mark.
        if (set.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }

        holder.setText(R.id.tv_name, set.getName());
    }
}
