/*
 * Shows a row of product thumbnails, each tagged with a status badge and a selection border.
 * mProductId chooses which item is tagged as current and mSelectedId chooses which one shows the
 * border. A tap sets mSelectedId, redraws all rows so the old border goes away, and passes the new
 * id to the ICallBack listener. The setters only store ids, so the caller must refresh the list
 * before new values appear.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.widget.CustomView;

import java.util.List;

public class OCHistoryAdapter extends RecyclerView.Adapter<OCHistoryAdapter.ViewHolder> {

    private List<ProductInfo> mDataList;
    private Context mContext;
    /**
     * -1 until set, so no item is labeled current unless a product id is -1.
     */
    public int mProductId = -1;  // 当前作品ID
    public int mSelectedId = -1; // 当前选中的作品ID

    public OCHistoryAdapter(Context context, List<ProductInfo> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Only stores the id; rows already on screen keep their badge until they are bound again.
     */
    public void setProductId(int productId) {
        this.mProductId = productId;
    }

    public void setSelectedId(int selectedId) {
        this.mSelectedId = selectedId;
    }

    public RBConstants.ICallBack<Integer> listener;

    public void setListener(RBConstants.ICallBack<Integer> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_oc_history, parent, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int pos) {
        ProductInfo info_t = mDataList.get(pos);
        int product_id = info_t.getProduct_id();

        // 使用 Glide 加载圆角图片
        int radius = (int) mContext.getResources().getDimension(R.dimen.qb_px_5);
        String iconUrl = info_t.getIcon_url();
        // With no URL, the pending Glide load is cleared and the drawable removed, so a recycled
        // view does not show the image from an earlier row.
        if (!TextUtils.isEmpty(iconUrl)) {
            GlideUtil.loadCornerImage(mContext, iconUrl, holder.ivOcHistory, radius, true);
        } else {
            Glide.with(mContext).clear(holder.ivOcHistory);
            holder.ivOcHistory.setImageDrawable(null);
        }

        // 更新状态标签（当前/历史/草稿）
        holder.updateStatus(info_t);

        // 设置选中状态
        holder.setSelected(product_id == mSelectedId);

        // 设置点击监听
        holder.itemView.setOnClickListener(view -> {
            // The lambda captures this row's product_id, so the tap selects the product that was
            // bound here.
            mSelectedId = product_id;
            // A full refresh is used because the previously selected row, which may be anywhere in
            // the list, must lose its border.
            notifyDataSetChanged();
            if (listener != null) {
                listener.success(mSelectedId);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivOcHistory;
        CustomView cvStatusBadge;
        TextView tvStatusBadge;
        CustomView cvSelectedBorder;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ivOcHistory = itemView.findViewById(R.id.iv_oc_history);
            tvStatusBadge = itemView.findViewById(R.id.tv_status_badge);
            cvStatusBadge = itemView.findViewById(R.id.cv_status_badge);
            cvSelectedBorder = itemView.findViewById(R.id.cv_selected_border);
        }

        /**
         * 更新状态标签
         * 1. 如果 product_id == mProductId，显示"当前"
         * 2. 否则如果 product_type == 14，显示"草稿"
         * 3. 其余显示"历史"
         */
        public void updateStatus(ProductInfo info) {
            int productType = info.getProduct_type();
            info.getProduct_state();
            int productId = info.getProduct_id();

            String statusText = null;

            // 优先检查是否是当前作品
            if (productId == mProductId) {
                statusText = "当前";
            }
            // 如果不是当前作品，检查其他状态
            else if (productType == 14) {
                statusText = "草稿";
            }
            else {
                statusText = "历史";
            }

            tvStatusBadge.setText(statusText);
        }

        public void setSelected(boolean selected) {
            if (selected) {
                // GONE removes the border from the layout, not just from view, when the row is not
                // selected.
                cvSelectedBorder.setVisibility(View.VISIBLE);
            } else {
                cvSelectedBorder.setVisibility(View.GONE);
            }
        }
    }

}
