/*
 * Supplies one section of a vlayout DelegateAdapter as a three-column staggered grid, showing each
 * BajiBaseItem's name, image resource and slot state. Data arrives through setDataList, which
 * redraws all cells. Taps are forwarded to the listener only for items whose slot status is 1.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.baji.BajiBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 巴迹底板DelegateAdapter - 使用StaggeredGridLayoutHelper
 */
public class BajiBaseAdapter extends DelegateAdapter.Adapter<BajiBaseAdapter.ViewHolder> {

    private Context mContext;
    private List<BajiBaseItem> mDataList;
    private OnItemClickListener mOnItemClickListener;

    public BajiBaseAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<>();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // 固定3列布局，间距qb_px_5
        int verticalSpace = (int) mContext.getResources().getDimension(R.dimen.qb_px_5);
        // The gap comes from the qb_px_5 dimension, truncated to whole pixels by the int cast.
        return new StaggeredGridLayoutHelper(3, verticalSpace);
    }

    /**
     * Keeps the caller's list itself; getItemCount and onBindViewHolder read it directly, so it
     * must not be null.
     */
    public void setDataList(List<BajiBaseItem> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_baji_base, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BajiBaseItem item = mDataList.get(position);

        // 设置名称
        holder.tvBaseName.setText(item.getName());

        // 设置图片
        holder.ivBaseImage.setImageResource(item.getImageResId());

        // 设置槽位状态
        int slotStatusRes = R.drawable.baji_slot_1; // 默认
        // Selection outranks slot status: a selected item shows slot_2 whatever its status;
        // otherwise status 0 shows slot_0 and any other value keeps the slot_1 default.
        if (item.isSelected()) {
            slotStatusRes = R.drawable.baji_slot_2; // 选中状态
        } else if (item.getSlotStatus() == 0) {
            slotStatusRes = R.drawable.baji_slot_0; // 锁定状态
        }
        holder.ivSlotStatus.setImageResource(slotStatusRes);

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            // A status other than 1 ignores the tap even for a selected item; the position passed
            // is the one captured when the cell was bound.
            if (mOnItemClickListener != null && item.getSlotStatus() == 1) {
                mOnItemClickListener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(BajiBaseItem item, int position);
    }

    /**
     * ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBaseName;
        ImageView ivBaseImage;
        ImageView ivSlotStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBaseName = itemView.findViewById(R.id.tv_base_name);
            ivBaseImage = itemView.findViewById(R.id.iv_base_image);
            ivSlotStatus = itemView.findViewById(R.id.iv_slot_status);
        }
    }
}
