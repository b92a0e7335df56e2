/*
 * Shows SoftMode items in the item_word_style layout as an icon, a check mark that follows the
 * selected flag, and the mode's name.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.SoftMode;

import java.util.List;

/**
 * 画笔模式
 */
public class SoftModeGridAdapter extends CommonAdapter<SoftMode> {
    public SoftModeGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_word_style);
    }

    @Override
    protected void convert(ViewHolder holder, SoftMode softMode) {
        holder.setBackgroundResource(R.id.iv_pic, softMode.getIconResId());

        if (softMode.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }

        // tv_name is set on every bind, so a reused item view never shows another entry's name.
        holder.setText(R.id.tv_name, softMode.getName());
    }
}
