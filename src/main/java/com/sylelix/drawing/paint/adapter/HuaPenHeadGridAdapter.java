/*
 * Shows HuaPenHead items in the item_word_style layout as an icon, a check mark following the
 * selected flag, and the item's name.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.HuaPenHead;

import java.util.List;

/**
 * 笔头
 */
public class HuaPenHeadGridAdapter extends CommonAdapter<HuaPenHead> {
    public HuaPenHeadGridAdapter(Context context, List datas) {
        // Shares item_word_style with SoftModeGridAdapter and WordStyleGridAdapter, which bind the
        // same three views.
        super(context, datas, R.layout.item_word_style);
    }

    @Override
    protected void convert(ViewHolder holder, HuaPenHead head) {
        holder.setBackgroundResource(R.id.iv_pic, head.getIconResId());

        if (head.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }

        holder.setText(R.id.tv_name, head.getName());
    }
}
