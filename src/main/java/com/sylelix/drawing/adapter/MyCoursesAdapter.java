/*
 * Binds a user's watch-history entries into single-lane cards inside a vlayout DelegateAdapter.
 * Each card loads a rounded cover image and shows the last watched time, the product name, the
 * video count and the series name. A tap is reported to ReportMgr and then passed to an optional
 * IClickItem with the position captured at bind time. The list given to the constructor is held by
 * reference, so the owner's changes to it show only after the usual RecyclerView notify calls.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.course.GetWatchListBean;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.vv.vv_commonlibrary.utils.SPUtil;

import java.util.List;

public class MyCoursesAdapter extends DelegateAdapter.Adapter {
    private Context context;
    private List<GetWatchListBean.ListBean> mDataList;

    public MyCoursesAdapter(Context context, List<GetWatchListBean.ListBean> mDataList){
        this.context = context;
        this.mDataList = mDataList;

    }

    /**
     * One lane, so the cards stack in a single column, with the qb_px_12 dimension as the gap
     * between them.
     */
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        float padding_left = context.getResources().getDimension(R.dimen.qb_px_12);
        return new StaggeredGridLayoutHelper(1, (int)padding_left);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyCoursesAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_courses, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final GetWatchListBean.ListBean listBean = mDataList.get(position);
        // The qb_px_4 dimension is used as the corner radius of the cover image, not as padding.
        float padding_left = context.getResources().getDimension(R.dimen.qb_px_4);
        String img = listBean.getIcon_url();
        GlideUtil.loadCornerImage(context, img, viewHolder.iv_cover, (int)padding_left, true);
        int watch_second = listBean.getWatch_second();
        // The language falls back to "ch" when nothing is stored, so isChinese is true unless
        // another language code has been saved.
        String lang = SPUtil.getString(MyApp.getContext(), "current_language", "ch");
        boolean isChinese = TextUtils.equals(lang, "ch");

        // The watch time is stored in seconds and converted to milliseconds for Utils.formatTime,
        // so 90 seconds becomes 90000.
        viewHolder.tv_last_time.setText(context.getString(R.string.course_last_see) + " " + Utils.formatTime(watch_second*1000, isChinese));
        viewHolder.tv_title.setText(listBean.getProduct_name());
        // The video count sits between two string resources (prefix, count, suffix).
        // getSeries_info() must be non-null for every item, or binding throws.
        viewHolder.tv_series_state.setText(context.getResources().getString(R.string.course_total_1) +listBean.getSeries_info().getVideo_count()+context.getResources().getString(R.string.course_total_2));
        viewHolder.tv_content.setText(listBean.getSeries_info().getSeries_name());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap is neither reported nor forwarded.
                if (iClickItem == null){
                    return;
                }
                ReportMgr.inst().reportObject("app_profile_my_lessones_continue");
                iClickItem.clickItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setClickItem(IClickItem clickItem) {
        this.iClickItem = clickItem;
    }

    /**
     * A public field, so it can be set directly or through setClickItem.
     */
    public IClickItem iClickItem;

    public interface IClickItem {
        void clickItem(int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_series_state;
        TextView tv_title;
        TextView tv_content;
        TextView tv_last_time;

        public ViewHolder(View view) {
            super(view);
            iv_cover = view.findViewById(R.id.iv_cover);
            tv_series_state = view.findViewById(R.id.tv_series_state);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_last_time = view.findViewById(R.id.tv_last_time);
        }
    }
}
