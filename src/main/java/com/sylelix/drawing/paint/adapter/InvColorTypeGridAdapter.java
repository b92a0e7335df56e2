/*
 * Shows InvColorType items in the item_pen layout as an icon with a check mark taken from the
 * item's selected flag.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.InvColorType;

import java.util.List;

public class InvColorTypeGridAdapter extends CommonAdapter<InvColorType> {
    public InvColorTypeGridAdapter(Context context, List datas) {
        // Reuses item_pen like the Area, HuaPen and Faiybag grids; only iv_pic and check_view are
        // bound, so other views such as iv_vip stay as the layout defines them.
        super(context, datas, R.layout.item_pen);
    }

    @Override
    protected void convert(ViewHolder holder, InvColorType colorType) {
        holder.setBackgroundResource(R.id.iv_pic, colorType.getIconResId());

        if (colorType.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }
    }
}
