/*
 * Binds a list of ChallengeInfo beans into challenge cards in one column for a vlayout
 * DelegateAdapter. Each card shows a cover, title, date range, and view, player and collection
 * counts. Tapping a card raises its local view count, opens ChallengeDetailActivity with the
 * challenge id and notifies the optional clickListener. Tapping the collect icon flips the bean's
 * collection state, calls the ProductPresenter (which uses this adapter as its view) and updates
 * the count. All edits are made on the beans in mDataList, so a rebound row shows the edited
 * values.
 */
package com.sylelix.drawing.adapter;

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
import com.sylelix.drawing.activity.ChallengeDetailActivity;
import com.sylelix.drawing.bean.challenge.ChallengeInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

public class ChallengeAdapter extends DelegateAdapter.Adapter  implements ProductContract.View {
    private RxAppCompatActivity mContext;
    private List<ChallengeInfo> mDataList;
    private ProductPresenter productPres;
    public ChallengeAdapter(RxAppCompatActivity context, List<ChallengeInfo> list) {
        this.mContext = context;
        this.mDataList = list;
        // The presenter is created once, with this adapter as its view, so collect and uncollect
        // calls from every row go through it.
        productPres = new ProductPresenter(this);
    }
    /**
     * Starts as true, so the participation click report is sent only after setVisitor(false).
     */
    private boolean isVisitor = true;
    public void setVisitor(boolean value){
        isVisitor = value;
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // With one span the staggered grid puts the cards in a single column, with the qb_px_20
        // dimension as the gap.
        return new StaggeredGridLayoutHelper(1, (int)(mContext.getResources().getDimension(R.dimen.qb_px_20)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_challenge, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ChallengeInfo bean = mDataList.get(position);
        int radius = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);
        GlideUtil.loadCornerImage(mContext, bean.getCh_cover_url(), viewHolder.iv_cover, radius, true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view count is raised on the bean before the detail page opens; for example,
                // 41 becomes 42, and the label is set to 42 from a task posted on the label 50 ms
                // later.
                int ch_pageview_times = bean.getCh_pageview_times();
                bean.setCh_pageview_times(++ch_pageview_times);
                viewHolder.look_num.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewHolder.look_num.setText(String.valueOf(bean.getCh_pageview_times()));
                    }
                }, 50);

                // An exception from building the intent, starting the activity or the listener is
                // logged, and the visitor report below still runs.
                try {
                    Intent intent = new Intent(mContext, ChallengeDetailActivity.class);
                    int ch_id = bean.getCh_id();
                    intent.putExtra("ch_id", ch_id);
                    mContext.startActivity(intent);
                    // The listener gets the challenge id only if startActivity returned without
                    // throwing.
                    if(clickListener != null){
                        clickListener.success(ch_id);
                    }
                }catch (Exception e){
                    LogUtil.e(e.toString());
                }
                if(!isVisitor) {
                    ReportMgr.inst().reportObject("app_profile_my_participation_click");
                }
            }
        });

        viewHolder.tv_title.setText(bean.getCh_title());
        String ch_start_time = bean.getCh_start_time();
        // Only the text before the first space is shown; without a space the whole start time
        // string is used.
        int i = ch_start_time.indexOf(" ");
        String start_time = ch_start_time;
        if(i != -1) {
            start_time = ch_start_time.substring(0, i);
        }
        // The end time is cut at its first space in the same way as the start time.
        String ch_end_time = bean.getCh_end_time();
        int j = ch_end_time.indexOf(" ");
        String end_time = ch_end_time;
        if(j != -1) {
            end_time = ch_end_time.substring(0, j);
        }
        viewHolder.tv_time.setText(start_time + "——" + end_time);
        viewHolder.look_num.setText(String.valueOf(bean.getCh_pageview_times()));
        viewHolder.join_num.setText(String.valueOf(bean.getCh_player_count()));
        viewHolder.collect_num.setText(String.valueOf(bean.getCh_collection_times()));

        int enroll = bean.getEnroll();
        // INVISIBLE rather than GONE keeps the badge's space, so the card layout is the same
        // whether or not enroll is 1.
        viewHolder.cv_enroll.setVisibility(enroll == 1 ? View.VISIBLE : View.INVISIBLE);

        int state = bean.getCollection_state();
        // The icon is set from the bean on every bind, so a recycled holder does not keep the
        // previous row's icon.
        viewHolder.updateCollectImg(state);
        viewHolder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ch_id = bean.getCh_id();
                // State and count are read from the bean at tap time, not at bind time, so
                // repeated taps keep toggling.
                int state = bean.getCollection_state();
                int ch_collection_times = bean.getCh_collection_times();
                // State 0 collects and any other value uncollects; the bean and the count change
                // at once, without waiting for the presenter. For example, a count of 5 becomes 6
                // on collect and goes back to 5 on uncollect.
                if(state == 0) {
                    bean.setCollection_state(1);
                    productPres.collectProduct(mContext, ch_id, 8);
                    ch_collection_times++;
                    bean.setCh_collection_times(ch_collection_times);
                    ReportMgr.inst().reportObject("app_challenge_collection", "ch_id", ch_id);
                }else{
                    bean.setCollection_state(0);
                    productPres.unCollectProduct(mContext, ch_id, 8);
                    // This check stops the count from going below zero, so an uncollect at 0
                    // leaves it at 0.
                    if(ch_collection_times >= 1){
                        ch_collection_times--;
                    }
                    bean.setCh_collection_times(ch_collection_times);
                    ReportMgr.inst().reportObject("app_challenge_uncollection", "ch_id", ch_id);
                }
                viewHolder.updateCollectImg(bean.getCollection_state());
                viewHolder.collect_num.setText(String.valueOf(bean.getCh_collection_times()));
            }
        });
    }

    @Override
    public void onError(String action, Throwable e) {

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_time;
        TextView look_num;
        TextView join_num;
        ImageView iv_collect;
        TextView collect_num;
        View cv_enroll;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            look_num = itemView.findViewById(R.id.look_num);
            join_num = itemView.findViewById(R.id.join_num);
            iv_collect = itemView.findViewById(R.id.iv_collect);
            collect_num = itemView.findViewById(R.id.collect_num);
            cv_enroll = itemView.findViewById(R.id.cv_enroll);
        }

        /**
         * Only state 1 shows the collected icon; every other value shows the uncollected one.
         */
        public void updateCollectImg(int state) {
            int resId = state == 1 ? R.drawable.collect_icon1 : R.drawable.collect_icon0;
            iv_collect.setImageResource(resId);
        }
    }

    /**
     * Optional; while it is null, a card tap only opens the detail page and reports.
     */
    public RBConstants.ICallBack<Integer> clickListener;
    public void setClickListener(RBConstants.ICallBack<Integer> listener) {
        clickListener = listener;
    }
}
