/*
 * Shows courses in a three-column staggered grid, each with a cover and title, and opens the
 * course detail screen on tap, passing both the series id and the product id. The series id comes
 * as a string in the product info and is parsed at tap time. When the grid belongs to another
 * user's profile, the tap also reports an analytics event carrying both ids.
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
import com.sylelix.drawing.activity.CourseDetailActivity;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCourseAdapter extends DelegateAdapter.Adapter {

    private Context context;
    private List<GetProductListBean.CollectionBean> mDataList;
    /**
     * Only the three-argument constructor can set this to true.
     */
    private boolean isVisitor;

    public MyCourseAdapter(Context context, List<GetProductListBean.CollectionBean> mDataList, boolean isVisitor) {
        this.context = context;
        this.mDataList = mDataList;
        this.isVisitor = isVisitor;
    }

    /**
     * The owner's own list, so no visitor report is sent.
     */
    @SuppressWarnings("unchecked")
    public MyCourseAdapter(Context context, List mDataList) {
        // The raw list is passed on unchecked; its elements are cast to CollectionBean only when a
        // row is bound.
        this(context, mDataList, false);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns, with the qb_px_12 dimension as the gap.
        return new StaggeredGridLayoutHelper(3, (int) context.getResources().getDimension(R.dimen.qb_px_12));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_course_my, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        GetProductListBean.CollectionBean listBean = mDataList.get(position);

        int cornerRadius = (int) context.getResources().getDimension(R.dimen.qb_px_12);
        GlideUtil.loadCornerImage(context, listBean.getProduct_info().getIcon_url(), viewHolder.ivDrawing, cornerRadius, true);
        // Cover and title come from the nested product info, not from the collection entry itself.
        viewHolder.tv_title.setText(listBean.getProduct_info().getProduct_name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Parsing comes first: a series string such as "12" gives 12, while one that
                    // is not an integer, e.g. "abc", throws before the screen starts, so no report
                    // is sent.
                    int seriesId = Integer.parseInt(listBean.getProduct_info().getProduct_series());
                    int productId = listBean.getProduct_id();
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("seriesId", seriesId);
                    intent.putExtra("productId", productId);
                    context.startActivity(intent);
                    // The owner's own grid sends no report here.
                    if (isVisitor) {
                        // "series_id"（number型，表示课程系列ID）"product_id": (number型，表示课程系列内课程ID)"
                        Map<String, Object> map = new HashMap<>();
                        map.put("series_id", seriesId);
                        map.put("product_id", productId);
                        ReportMgr.inst().reportObject("app_other_profile_lesson_lesson", map);
                    }
                } catch (Exception e) {
                    // Any exception in the tap, such as a parse error or a failed start, is only
                    // logged, and the tap then has no visible effect.
                    LogUtil.e(e.toString());
                }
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
        TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
