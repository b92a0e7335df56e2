/*
 * Shows WordDirect items in the item_word_dir layout as an icon with a check mark matching each
 * item's selected flag; unlike the item_word_style grids, no name is shown.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.WordDirect;

import java.util.List;

/**
 * 笔触方向
 */
public class WordDirectGridAdapter  extends CommonAdapter<WordDirect> {
    public WordDirectGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_word_dir);
    }

    @Override
    protected void convert(ViewHolder holder, WordDirect wordDirect) {
        holder.setBackgroundResource(R.id.iv_pic, wordDirect.getIconResId());

        if (wordDirect.isSelected()) {
            // ic_tool_checked marks a selected direction and ic_tool_check every other one.
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }
    }
}
