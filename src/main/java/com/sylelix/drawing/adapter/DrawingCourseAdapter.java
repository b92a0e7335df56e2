/*
 * Lists drawing course series, each row with a rounded cover, the title, a page-view count and a
 * styled background and tag. getItemViewType returns COMMON_TYPE for every position, so each bind
 * goes through commonLayout. A tap by a logged-in user opens CourseDetailActivity with the series
 * id. It then adds one to the bean's page-view count, rebinds that row so the new count shows, and
 * reports an "app_lesson_lesson" event carrying the series id through ReportMgr.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.CourseDetailActivity;
import com.sylelix.drawing.bean.common.BannerBean;
import com.sylelix.drawing.bean.course.GetSeriesListBean;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawingCourseAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<GetSeriesListBean.ListBean> mDataList;
    private List<String> mAdsData = new ArrayList<>();
    private List<BannerBean> bannerBeans = new ArrayList<>();

    public static final int BANNER_TYPE = 0;
    public static final int COMMON_TYPE = 1;
    private int rank = 2;
    public DrawingCourseAdapter.OnCollect onCollect;

    public DrawingCourseAdapter(Context context, List<GetSeriesListBean.ListBean> data) {
        this.context = context;
        this.mDataList = data;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * This class extends RecyclerView.Adapter, which has no such method, so this is not an
     * override; the three-column staggered helper only takes effect if a caller passes it to a
     * layout.
     */
    public LayoutHelper onCreateLayoutHelper() {
        float gridMargin = context.getResources().getDimension(R.dimen.qb_px_12);
        return new StaggeredGridLayoutHelper(3, (int) gridMargin);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrawingCourseAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_drawing_course, parent, false));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Reassigned on every bind, so it only ever refers to the most recently bound holder;
     * commonLayout works from its own local cast.
     */
    ViewHolder viewHolder;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        viewHolder = (DrawingCourseAdapter.ViewHolder) holder;

        // Because getItemViewType always returns COMMON_TYPE, every row takes this branch.
        if (holder.getItemViewType() == COMMON_TYPE) {
            commonLayout(holder, position);
        }
    }


    private void commonLayout(@NonNull RecyclerView.ViewHolder holder, int position) {
        DrawingCourseAdapter.ViewHolder viewHolder = (DrawingCourseAdapter.ViewHolder) holder;
        // A negative position leaves the row unbound and without a click listener.
        if (position >= 0) {
            GetSeriesListBean.ListBean seriesBean = mDataList.get(position);
            // The corner radius is read in pixels and truncated to int for the image loader.
            float radius = context.getResources().getDimension(R.dimen.qb_px_1);
            GlideUtil.loadCornerImage(context, seriesBean.getSeries_url(), viewHolder.iv_cover, (int) radius, true);
            setCourseStyle(viewHolder);
            viewHolder.tv_title.setText(seriesBean.getSeries_name());
            viewHolder.tv_study.setText(seriesBean.getPageview_times() + "");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens unless isLogin reports a logged-in user.
                    if (AccountManager.getInstance().isLogin(context, true)) {
                        Intent intent = new Intent(context, CourseDetailActivity.class);
                        intent.putExtra("seriesId", seriesBean.getSeries_id());
                        context.startActivity(intent);
                        // The view count is raised only in the local bean, and notifyItemChanged
                        // uses the position captured at bind time to redraw the row with the new
                        // number.
                        seriesBean.setPageview_times(seriesBean.getPageview_times() + 1);
                        notifyItemChanged(position);
                        // 上报Lesson
                        Map<String, Object> map = new HashMap<>();
                        map.put("series_id", seriesBean.getSeries_id());
                        ReportMgr.inst().reportObject("app_lesson_lesson", map);
                    }
                }
            });
        }
    }

    /**
     * Builds new drawables on every call: a white card and the cover, both with a uniform qb_px_4
     * corner radius, and an opaque orange tag with qb_px_3 corners and white text.
     */
    public void setCourseStyle(DrawingCourseAdapter.ViewHolder viewHolder) {
        // 设置背景样式
        float radius = context.getResources().getDimension(R.dimen.qb_px_4);
        GradientDrawable teacherIntrBg = new GradientDrawableBuilder()
                .setFillColor("#ffffff")
                .setCornerRadius(radius, radius, radius, radius)
                .build();
        viewHolder.bg.setBackground(teacherIntrBg);

        // 设置图片样式
        GradientDrawable imgStyle = new GradientDrawableBuilder()
                .setCornerRadius(radius, radius, radius, radius)
                .build();
        viewHolder.iv_cover.setBackground(imgStyle);

        // 设置标签样式
        float tagRadius = context.getResources().getDimension(R.dimen.qb_px_3);
        GradientDrawable tagStyle = new GradientDrawableBuilder()
                .setFillColor("#FFFD9552")
                .setCornerRadius(tagRadius, tagRadius, tagRadius, tagRadius)
                .build();
        viewHolder.tv_tag.setBackground(tagStyle);
        viewHolder.tv_tag.setTextColor(context.getColor(R.color.white));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }


    /**
     * Callback taking a flag and the series bean; setOnCollect stores it in the public onCollect
     * field.
     */
    public interface OnCollect {
        void collect(boolean flag, GetSeriesListBean.ListBean listBean);
    }

    public void setOnCollect(DrawingCourseAdapter.OnCollect onCollect) {
        this.onCollect = onCollect;
    }

    @Override
    public int getItemViewType(int position) {
        return COMMON_TYPE;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View bg;
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_study;
        TextView tv_tag;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            bg = itemView.findViewById(R.id.bg);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_study = itemView.findViewById(R.id.tv_study);
            tv_tag = itemView.findViewById(R.id.tv_tag);
        }
    }
}
