/*
 * Shows ProjectColor items in the item_color layout as a swatch filled with the item's color, with
 * a check view shown only for items whose selected flag is true.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;
import android.view.View;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.adapter.base.CommonAdapter;
import com.sylelix.drawing.paint.adapter.base.ViewHolder;
import com.sylelix.drawing.paint.model.ProjectColor;

import java.util.List;

public class ColorGridAdapter extends CommonAdapter<ProjectColor> {
    public ColorGridAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_color);
    }

    @Override
    protected void convert(ViewHolder holder, ProjectColor projectColor) {
        holder.setBackgroundColor(R.id.iv_color, projectColor.getColor());
        // GONE rather than INVISIBLE takes the check view out of layout, so an unselected swatch
        // reserves no space for it.
        if (projectColor.isSelected()) {
            holder.setVisibility(R.id.check_color, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.check_color, View.GONE);
        }

    }
}
