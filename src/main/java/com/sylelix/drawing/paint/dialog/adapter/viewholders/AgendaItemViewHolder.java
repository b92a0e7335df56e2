/*
 * Holds one agenda row's title TextView, which ButterKnife.bind assigns in the constructor through
 * the matching _ViewBinding class; render writes the given string into it.
 */
package com.sylelix.drawing.paint.dialog.adapter.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelix.drawing.R;

public class AgendaItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.title)
    TextView textView;

    public AgendaItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void render(String text) {
        textView.setText(text);
    }
}
