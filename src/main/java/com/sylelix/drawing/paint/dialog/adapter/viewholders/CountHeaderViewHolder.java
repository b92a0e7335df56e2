/*
 * Holds a list's header row, whose title TextView ButterKnife.bind assigns in the constructor;
 * each render call replaces the header text with the given string.
 */
package com.sylelix.drawing.paint.dialog.adapter.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelix.drawing.R;

public class CountHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView textView;

    public CountHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void render(String text) {
        textView.setText(text);
    }
}
