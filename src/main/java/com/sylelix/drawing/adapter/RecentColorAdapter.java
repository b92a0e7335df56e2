/*
 * Displays recently used colors as swatches in a ten-column staggered grid with 3dp gaps. Each
 * list entry is a string parsed as a decimal int color when its row is bound. Tapping a swatch
 * passes the stored string, unparsed, to the OnColorSelect callback if one is set.
 */
package com.sylelix.drawing.adapter;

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
import com.sylelix.drawing.utils.LogUtil;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.LinkedList;

public class RecentColorAdapter extends DelegateAdapter.Adapter {
    private Context context;
    /**
     * Held by reference, so the host can change the list and then call notify to refresh the
     * swatches.
     */
    private LinkedList<String> list;
    private final Gson gson;

    public RecentColorAdapter(Context context, LinkedList<String> colorList) {
        this.context = context;
        gson = new Gson();
        this.list = colorList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Ten columns with a 3dp gap converted to pixels for the device density.
        return new StaggeredGridLayoutHelper(10, DensityUtil.dp2px(context, 3));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recent_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        try {
            // Integer.parseInt expects a signed decimal ARGB value. For example, "-65536" is
            // 0xFFFF0000, which is opaque red. A string such as "#FF0000" throws, the error is
            // logged, and the recycled swatch keeps its previous background.
            viewHolder.color.setBackgroundColor(Integer.parseInt(list.get(position)));
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onColorSelect != null) {
                    // Reads the list at tap time using the position captured at bind, so it
                    // returns whatever entry that index holds when the tap happens.
                    onColorSelect.onColor(list.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no swatches.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View color;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.view_color);
        }

    }


    /**
     * Taps are ignored while this is null.
     */
    private OnColorSelect onColorSelect;

    public void setOnColorSelect(OnColorSelect onColorSelect) {
        this.onColorSelect = onColorSelect;
    }

    public interface OnColorSelect {
        /**
         * Receives the string exactly as stored in the list, the same value that the bind step
         * parses with Integer.parseInt.
         */
        void onColor(String colorHex);
    }
}
