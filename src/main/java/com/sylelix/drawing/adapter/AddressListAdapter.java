/*
 * Binds a list of UserAddress records to item_address rows. Each row shows either a default tag or
 * a set-default button, and in select mode the chosen row gets a border. Clicks go out through
 * OnItemActionListener. Every click handler reads the holder's current adapter position again, so
 * callbacks get the row's present index rather than the one from bind time. The selection lives in
 * mSelectedPosition, which setSelectedPosition, the select-mode click handler and removeItem keep
 * in step with the list. The list is stored by reference, so removeItem and updateItem change the
 * caller's own list.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.address.UserAddress;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, and may be null, which getItemCount treats as empty.
     */
    private List<UserAddress> mDataList;
    private OnItemActionListener mListener;
    private boolean mIsSelectMode = false; // 是否为选择模式
    /**
     * -1 means no row is selected, so it never collides with a valid index 0.
     */
    private int mSelectedPosition = -1; // 选中的位置

    /**
     * 操作监听器
     */
    public interface OnItemActionListener {
        void onSetDefault(UserAddress address, int position);
        void onEdit(UserAddress address, int position);
        void onDelete(UserAddress address, int position);
        void onItemClick(UserAddress address, int position); // 点击事件
    }

    public AddressListAdapter(Context context, List<UserAddress> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean isSelectMode) {
        // Only flips the flag and notifies nothing, so rows already bound keep their old look
        // until the adapter is refreshed.
        this.mIsSelectMode = isSelectMode;
    }

    /**
     * 设置选中的位置
     */
    public void setSelectedPosition(int position) {
        // Redraws the old row only when it was valid and differs from the new one, and always
        // redraws the new one. For example, going from 2 to 5 rebinds rows 2 and 5, while setting
        // 5 again rebinds only row 5.
        int oldSelected = this.mSelectedPosition;
        this.mSelectedPosition = position;
        if (oldSelected >= 0 && oldSelected != position) {
            notifyItemChanged(oldSelected);
        }
        notifyItemChanged(position);
    }

    /**
     * 设置操作监听器
     */
    public void setOnItemActionListener(OnItemActionListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Assumes position is within the list, which RecyclerView guarantees when the count comes
        // from getItemCount.
        UserAddress address = mDataList.get(position);

        // 设置收货人和手机号
        holder.tvRecipientName.setText(address.getRecipient_name());
        holder.tvPhoneNumber.setText(address.getPhone_number());

        // 设置完整地址
        holder.tvAddress.setText(address.getFull_address());

        // 设置默认标签显示和样式
        if (address.isIs_default()) {
            holder.tvDefaultTag.setVisibility(View.VISIBLE);
            // 默认地址隐藏设为默认按钮
            holder.tvSetDefault.setVisibility(View.GONE);

            // 设置默认标签样式：固定背景颜色 #FFF04A3E，纯代码设置
            float radius = mContext.getResources().getDimension(R.dimen.qb_px_4);
            GradientDrawable drawable = new GradientDrawableBuilder()
                    .setFillColor("#FFF04A3E")
                    .setCornerRadius(radius, radius, radius, radius)
                    .build();
            holder.tvDefaultTag.setBackground(drawable);
        } else {
            holder.tvDefaultTag.setVisibility(View.GONE);
            // 非默认地址显示设为默认按钮
            holder.tvSetDefault.setVisibility(View.VISIBLE);
        }

        // 根据模式设置不同的样式和功能
        if (mIsSelectMode) {
            // 选择模式：显示"选择地址"按钮
            holder.tvSelectAddress.setVisibility(View.VISIBLE);

            // 设置选中状态的边框
            if (position == mSelectedPosition) {
                // The border width is set on both branches, so a recycled holder never keeps a
                // border it had for another position.
                holder.itemContainer.setStrokeWidth(Utils.getPixelSize(2)); // 2dp边框
            } else {
                holder.itemContainer.setStrokeWidth(0); // 无边框
            }

            // 选择模式的点击事件
            holder.itemView.setOnClickListener(v -> {
                // The bound position can be stale after inserts or removals, and NO_POSITION means
                // the holder is being detached, so such clicks are ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    int oldSelected = mSelectedPosition;
                    mSelectedPosition = adapterPosition;

                    // 刷新新旧选中位置
                    notifyItemChanged(oldSelected);
                    notifyItemChanged(mSelectedPosition);

                    if (mListener != null) {
                        mListener.onItemClick(mDataList.get(adapterPosition), adapterPosition);
                    }
                }
            });
        } else {
            // 管理模式：隐藏"选择地址"按钮
            holder.tvSelectAddress.setVisibility(View.GONE);

            // 管理模式无边框
            holder.itemContainer.setStrokeWidth(0);

            // 管理模式的点击事件（空）
            holder.itemView.setOnClickListener(null);
        }

        // 设为默认按钮点击事件
        holder.tvSetDefault.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && mListener != null) {
                mListener.onSetDefault(mDataList.get(adapterPosition), adapterPosition);
            }
        });

        // 隐藏删除按钮
        holder.tvDelete.setVisibility(View.GONE);

        // 编辑按钮点击事件
        holder.tvEdit.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && mListener != null) {
                mListener.onEdit(mDataList.get(adapterPosition), adapterPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 删除指定位置的项
     */
    public void removeItem(int position) {
        // Out-of-range positions are ignored with no change and no notify.
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            // Keeps the selection on the same address after the shift. For example, with row 4
            // selected, removing row 2 moves the selection to 3, while removing row 4 itself
            // clears it to -1.
            if (position == mSelectedPosition) {
                mSelectedPosition = -1;
            } else if (position < mSelectedPosition) {
                mSelectedPosition--;
            }
            notifyItemRemoved(position);
            // Rebinds the rows from position onward, so their stored data and click positions
            // match their new indices.
            notifyItemRangeChanged(position, mDataList.size());
        }
    }

    /**
     * 更新指定位置的项
     */
    public void updateItem(int position, UserAddress address) {
        if (position >= 0 && position < mDataList.size()) {
            // Replaces the element in the shared list, and only that row is rebound.
            mDataList.set(position, address);
            notifyItemChanged(position);
        }
    }

    /**
     * ViewHolder类
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        CustomView itemContainer;
        TextView tvRecipientName;
        TextView tvPhoneNumber;
        TextView tvDefaultTag;
        TextView tvAddress;
        TextView tvSetDefault;
        TextView tvDelete;
        TextView tvSelectAddress; // 选择地址按钮
        TextView tvEdit;
        View divider;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout's root view is itself cast to CustomView, so item_address must have a
            // CustomView at its root or a ClassCastException follows.
            itemContainer = (CustomView) itemView;
            tvRecipientName = itemView.findViewById(R.id.tv_recipient_name);
            tvPhoneNumber = itemView.findViewById(R.id.tv_phone_number);
            tvDefaultTag = itemView.findViewById(R.id.tv_default_tag);
            tvAddress = itemView.findViewById(R.id.tv_address);
            tvSetDefault = itemView.findViewById(R.id.tv_set_default);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            tvEdit = itemView.findViewById(R.id.tv_edit);
            tvSelectAddress = itemView.findViewById(R.id.tv_select_address);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
