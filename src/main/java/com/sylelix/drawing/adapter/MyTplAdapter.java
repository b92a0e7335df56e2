/*
 * Feeds a vlayout DelegateAdapter section that shows the user's collected templates in a
 * three-column staggered grid. Each row takes the template info from the collection entry at its
 * position. That info supplies the rounded cover image, the title, and either a free label or a
 * pair of VIP views. Tapping a row opens the template detail screen for that template id. The list
 * is held by reference as passed in, so callers that change it must notify the adapter themselves.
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
import com.sylelix.drawing.activity.TemplateDetailActivity;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.bean.template.TemplateInfo;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;

import java.util.List;

public class MyTplAdapter extends DelegateAdapter.Adapter {
    private Context mContext;
    private List<GetProductListBean.CollectionBean> mDataList;

    public MyTplAdapter(Context mContext, List<GetProductListBean.CollectionBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three spans. The same qb_px_12 dimension is used as the gap here and as the image corner
        // radius in onBindViewHolder.
        return new StaggeredGridLayoutHelper(3, (int) mContext.getResources().getDimension(R.dimen.qb_px_12));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyTplAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_tpl, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Assumes getTemplate_info() is non-null for every entry. The value is captured by the
        // click listener below, so each rebind replaces the listener with one bound to the new
        // row's template.
        TemplateInfo templateInfo = mDataList.get(position).getTemplate_info();

        int radius = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);
        GlideUtil.loadCornerImage(mContext, templateInfo.getTpl_image_url(), viewHolder.iv_drawing, radius, true);
        viewHolder.tv_title.setText(templateInfo.getTpl_title());
        // Only a value of exactly 1 shows the VIP icon and text; any other value, including 0,
        // shows the free label. Both branches set all three views because holders are recycled and
        // would otherwise keep the previous row's visibility.
        if (templateInfo.getTpl_vip() == 1) {
            viewHolder.tv_free.setVisibility(View.GONE);
            viewHolder.iv_vip.setVisibility(View.VISIBLE);
            viewHolder.tv_vip.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_free.setVisibility(View.VISIBLE);
            viewHolder.iv_vip.setVisibility(View.GONE);
            viewHolder.tv_vip.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Ids of zero or below make the tap do nothing, rather than opening the detail
                    // screen without a valid template.
                    if (templateInfo.getTpl_id() <= 0) {
                        return;
                    }
                    // 跳转模板详情
                    Intent intent = new Intent(mContext, TemplateDetailActivity.class);
                    intent.putExtra("tpl_id", templateInfo.getTpl_id());
                    // These two extras are fixed: catalog 1 and productId 0 are sent for every
                    // row, whatever the collection entry holds.
                    intent.putExtra("drawing_catalog", 1);
                    intent.putExtra("productId", 0);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    LogUtil.e(e.toString());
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

        ImageView iv_vip;
        ImageView iv_drawing;
        TextView tv_title;
        TextView tv_free;
        TextView tv_vip;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_drawing = (ImageView) itemView.findViewById(R.id.iv_drawing);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_free = (TextView) itemView.findViewById(R.id.tv_free);
            tv_vip = (TextView) itemView.findViewById(R.id.tv_vip);
            iv_vip = (ImageView) itemView.findViewById(R.id.iv_vip);
        }
    }
}
