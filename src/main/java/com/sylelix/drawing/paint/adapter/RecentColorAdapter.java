/*
 * Shows recent colors as a ten-column staggered grid in a vlayout DelegateAdapter, each cell a
 * view filled with one stored color. Colors are kept as strings of decimal color integers; binding
 * parses them, and a tap hands the unparsed string to the listener set through setOnColorSelect.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.google.gson.Gson;
import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.tools.DensityUtils;

import java.util.LinkedList;

public class RecentColorAdapter extends DelegateAdapter.Adapter {

    /**
     * Held by reference; a null list gives an empty grid.
     */
    private LinkedList<String> list;
    private final Gson gson;
    private Context context;

    public RecentColorAdapter(Context context, LinkedList<String> list) {
        this.context = context;
        this.gson = new Gson();
        this.list = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Ten columns with a 3 dp gap, converted through DensityUtils.dp2px.
        return new StaggeredGridLayoutHelper(10, DensityUtils.dp2px(context, 3f));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_color, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Each string must be a decimal int: for example "-16777216" parses to 0xFF000000, opaque
        // black, while a string such as "#000000" makes Integer.parseInt throw
        // NumberFormatException.
        viewHolder.color.setBackgroundColor(Integer.parseInt(list.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onColorSelect != null) {
                    // Passes the stored string unchanged, read again from the list at tap time.
                    onColorSelect.onColor(RecentColorAdapter.this.list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public void setOnColorSelect(OnColorSelect onColorSelect) {
        this.onColorSelect = onColorSelect;
    }

    private OnColorSelect onColorSelect;

    public interface OnColorSelect {
        void onColor(String color);
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        View color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.view_color);

        }
    }
}
