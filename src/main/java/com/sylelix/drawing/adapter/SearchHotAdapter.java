/*
 * Shows the hot search keyword ranking as a linear vlayout section, where each row has the rank,
 * the keyword and its formatted count, and the top ranks get a different colour. Row taps hand the
 * keyword and position to an optional OnItemClickListener, which the caller sets with
 * setOnItemClickListener.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.common.KeywordItem;
import com.sylelix.drawing.utils.Utils;

import java.util.List;

public class SearchHotAdapter extends DelegateAdapter.Adapter {

    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private List<KeywordItem> mHotList;
    private Context context;

    private OnItemClickListener mOnItemClickListener;


    public SearchHotAdapter(Context context, List<KeywordItem> mHotList) {
        this.context = context;
        this.mHotList = mHotList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Stacks one row per keyword vertically.
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_hot, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        KeywordItem bean = mHotList.get(position);
        // Captured for the click listener, so it reports the keyword this row was bound with.
        String keyword = bean.getKeyword();
        // Concatenation turns the int rank into text, with a trailing space, instead of letting
        // setText treat it as a resource id.
        holder.tvRank.setText(bean.getRank() + " ");
        holder.tvKeyword.setText(bean.getKeyword());
        // The raw count is turned into display text by Utils.formatWan.
        holder.tvHotCount.setText(Utils.formatWan(bean.getCount()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Skipped silently when no listener is set.
                    mOnItemClickListener.onItemClick(keyword, position);
                }
            }
        });

        // Ranks of 3 or below, including 0 or negative values, get the first colour: rank 3 gets
        // "#EC6555" and rank 4 gets "#B4B7BE". Both branches set a colour, so a recycled row never
        // keeps the colour of its previous rank.
        if (bean.getRank() <= 3) {
            holder.tvRank.setTextColor(Color.parseColor("#EC6555"));
        } else {
            holder.tvRank.setTextColor(Color.parseColor("#B4B7BE"));
        }
    }

    @Override
    public int getItemCount() {
        return mHotList != null ? mHotList.size() : 0;
    }

    /**
     * Can be set or replaced at any time, because rows read the field only when tapped.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvRank;
        TextView tvKeyword;
        TextView tvHotCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.tv_rank);
            tvKeyword = itemView.findViewById(R.id.tv_keyword);
            tvHotCount = itemView.findViewById(R.id.tv_hot_count);
        }
    }

    /**
     * Receives the keyword text and the row position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(String keyword, int position);
    }

}
