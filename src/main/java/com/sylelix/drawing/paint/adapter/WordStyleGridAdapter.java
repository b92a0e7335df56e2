/*
 * Shows WordStyle items in the item_word_style layout as an icon, a check mark driven by the
 * selected flag, and the style's name.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.WordStyle;

import java.util.List;

/**
 * 笔触形状
 */
public class WordStyleGridAdapter  extends CommonAdapter<WordStyle> {
    public WordStyleGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_word_style);
    }

    @Override
    protected void convert(ViewHolder holder, WordStyle wordStyle) {
        // As in the other grids here, the icon goes in as the background resource of iv_pic rather
        // than as image content.
        holder.setBackgroundResource(R.id.iv_pic, wordStyle.getIconResId());

        if (wordStyle.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }

        holder.setText(R.id.tv_name, wordStyle.getName());
    }
}
