/*
 * Caches a header row's title TextView, found once by the given id, so render only sets its text.
 */
package com.sylelix.drawing.paint.view.sectionedrecyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderViewHolder extends RecyclerView.ViewHolder{

    protected TextView titleText = null;

    public HeaderViewHolder(View itemView, int titleTextId) {
        super(itemView);

        this.titleText = itemView.findViewById(titleTextId);
    }

    public void render(String sectionTitle) {
        // If titleTextId is absent from itemView, titleText is null and this throws.
        this.titleText.setText(sectionTitle);
    }

}
