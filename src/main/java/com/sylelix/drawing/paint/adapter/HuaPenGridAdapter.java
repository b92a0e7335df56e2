/*
 * Shows HuaPen items in the item_pen layout as an icon with a check mark set from the item's
 * selected flag.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.HuaPen;

import java.util.List;

public class HuaPenGridAdapter extends CommonAdapter<HuaPen> {
    public HuaPenGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_pen);
    }

    @Override
    protected void convert(ViewHolder holder, HuaPen huaPen) {
        holder.setBackgroundResource(R.id.iv_pic, huaPen.getIconResId());

        // The checked and unchecked images are both set explicitly, so each bind fully overwrites
        // check_view's previous state.
        if (huaPen.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }
    }
}
