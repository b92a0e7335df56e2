/*
 * Shows Area items in the item_pen layout as an icon plus a check mark that follows each item's
 * selected flag.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.Area;

import java.util.List;

public class AreaGridAdapter extends CommonAdapter<Area> {
    public AreaGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_pen);
    }

    @Override
    protected void convert(ViewHolder holder, Area area) {
        // The icon is applied as the background resource of iv_pic, not as its image content.
        holder.setBackgroundResource(R.id.iv_pic, area.getIconResId());

        if (area.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }
    }
}
