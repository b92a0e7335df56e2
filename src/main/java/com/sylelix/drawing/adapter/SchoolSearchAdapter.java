/*
 * Lays out school search results as a three-column staggered vlayout section. Each cell shows the
 * item's cover image with rounded top corners and its product name. A tap opens the school detail
 * screen once the login check passes.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sylelix.drawing.activity.SchoolDetailActivity;
import com.sylelix.drawing.bean.DrawingSquareBean;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.GlideUtil;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.List;

public class SchoolSearchAdapter extends DelegateAdapter.Adapter {

    /**
     * May be null, and getItemCount then reports zero rows.
     */
    private List<DrawingSquareBean.ListBean> mDataList;
    private Context context;


    public SchoolSearchAdapter(Context context, List<DrawingSquareBean.ListBean> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three lanes, with the 12 dp gap converted to pixels for the current screen density.
        return new StaggeredGridLayoutHelper(3,
                DensityUtil.dp2px(context, 12f));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_school, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        DrawingSquareBean.ListBean data = mDataList.get(i);
        // The 4 dp corner radius is converted to pixels before loading.
        GlideUtil.loadTopRoundImage(context, data.getIconUrl(), holder.ivDrawing, DensityUtil.dp2px(context, 4f), true);
        holder.tvContent.setText(data.getProductName());
        // A new listener is set on each bind, so a recycled cell opens the product it now shows
        // and not the previous one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLogin is called with true as its second argument, and the detail screen opens
                // only when it returns true.
                if (AccountManager.getInstance().isLogin(context, true)) {
                    // The product id is sent as a String extra: id 27 becomes "27", so the detail
                    // screen must read it as a string.
                    context.startActivity(new Intent(context, SchoolDetailActivity.class).putExtra("productId", String.valueOf(data.getProductId())));
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Holds each cell's image and name views, looked up once per inflated cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivDrawing;
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            tvContent = itemView.findViewById(R.id.tv_contain);
        }
    }

    int[] images = {R.drawable.mask1, R.drawable.mask1, R.drawable.mask1, R.drawable.mask1, R.drawable.mask1, R.drawable.mask1};

}
