/*
 * Shows Faiybag items in the item_fairybag layout of a RecyclerAdapter, binding icon, check mark
 * and VIP badge the same way as FaiybgGridAdapter, and reports taps by position to a listener set
 * through setOnItemClickListener.
 */
package com.sylelix.drawing.paint.adapter;

import android.content.Context;
import android.view.View;

import com.sylelix.drawing.R;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.paint.adapter.base.RecyclerAdapter;
import com.sylelix.drawing.paint.adapter.base.RecyclerViewHolder;
import com.sylelix.drawing.paint.model.Faiybag;

import java.util.List;

public class FaiybgRecyAdapter extends RecyclerAdapter<Faiybag> {

    public FaiybgRecyAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_fairybag);
    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, Faiybag faiybag, int position) {
        holder.setBackgroundResource(R.id.iv_pic, faiybag.getIconResId());

        if (faiybag.isSelected()) {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_checked);
        } else {
            holder.setBackgroundResource(R.id.check_view, R.mipmap.ic_tool_check);
        }


        boolean pro = AccountManager.getInstance().isVip();

        // The badge appears only when the item is VIP and the account is not; every other
        // combination hides it.
        if (faiybag.isVip() && !pro) {
            holder.setVisibility(R.id.iv_vip, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.iv_vip, View.GONE);
        }


        // A new listener is attached on each bind and captures the position passed to this bind;
        // taps do nothing until setOnItemClickListener has been called.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
