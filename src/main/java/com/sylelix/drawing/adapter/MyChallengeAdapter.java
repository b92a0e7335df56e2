/*
 * Shows collection entries in a three-column staggered grid, each with a rounded product cover and
 * the product name, and opens the product detail screen on tap. The list is held by reference, so
 * the caller must notify the adapter after changing it.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.utils.GlideUtil;

import java.util.List;

public class MyChallengeAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private List<GetProductListBean.CollectionBean> mDataList;

    public MyChallengeAdapter(Context context, List<GetProductListBean.CollectionBean> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns, with the qb_px_12 dimension as the gap.
        return new StaggeredGridLayoutHelper(3, (int) context.getResources().getDimension(R.dimen.qb_px_12));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_collect_my, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        GetProductListBean.CollectionBean listBean = mDataList.get(position);

        int cornerRadius = (int) context.getResources().getDimension(R.dimen.qb_px_12);
        // Cover and name come from the nested product info, not from the collection entry itself;
        // the corner radius uses the same dimension as the grid gap.
        GlideUtil.loadCornerImage(context, listBean.getProduct_info().getIcon_url(), viewHolder.ivDrawing, cornerRadius, true);
        viewHolder.tvContent.setText(listBean.getProduct_info().getProduct_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the product id is passed, under the extra key "productId", taken from the
                // entry captured when the row was bound.
                context.startActivity(new Intent(context, SquareDetailActivity.class).putExtra("productId", listBean.getProduct_id()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no items instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDrawing;
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            tvContent = itemView.findViewById(R.id.tv_contain);
        }
    }
}
