/*
 * Shows drawing school products in a three-column staggered vlayout grid, with each cell giving a
 * top-rounded image and the product name. A tap by a logged-in user logs the Umeng event
 * "Class_lessonlist" and opens SchoolDetailActivity for that product. The list comes from the
 * constructor unchanged, and a null list shows no items.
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
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.List;

public class DrawingSchoolAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private List<DrawingSquareBean.ListBean> mDataList;

    public DrawingSchoolAdapter(Context context, List<DrawingSquareBean.ListBean> data) {
        this.context = context;
        this.mDataList = data;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns with a 12dp gap, converted to pixels for the screen density.
        return new StaggeredGridLayoutHelper(3, DensityUtil.dp2px(context, 12));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drawing_school, parent, false));
    }

    int[] images = new int[]{R.drawable.mask1, R.drawable.mask1, R.drawable.mask1, R.drawable.mask1, R.drawable.mask1, R.drawable.mask1};

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        DrawingSquareBean.ListBean listBean = mDataList.get(position);
        // Only the top corners are rounded, by 4dp converted to pixels.
        GlideUtil.loadTopRoundImage(context, listBean.getIconUrl(), viewHolder.ivDrawing, DensityUtil.dp2px(context, 4),true);
        viewHolder.tvContent.setText(listBean.getProductName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().isLogin(context,true)) {
                    MobclickAgent.onEvent(context, "Class_lessonlist");
                    // The product id is sent as a String extra, so the receiving screen has to
                    // read it as a string rather than an int.
                    context.startActivity(new Intent(context, SchoolDetailActivity.class).putExtra("productId", String.valueOf(listBean.getProductId())));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDrawing;
        TextView tvContent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            // The name view's resource id is tv_contain, bound here to tvContent.
            tvContent = itemView.findViewById(R.id.tv_contain);
        }
    }
}
