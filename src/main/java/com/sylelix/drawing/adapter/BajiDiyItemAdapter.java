/*
 * Feeds a three-column staggered vlayout section with BajiInfo badges, each drawn into a BajiView
 * by BusinessUtil.showBajiView on a background chosen by pay type. A set of used badge ids,
 * supplied through setUsedBadgeIds, marks matching cells as dimmed and untappable. Replacing
 * either the list or the set redraws all cells. Tapping an available cell plays a short
 * shrink-and-restore animation and only then reports the badge to the listener.
 */
package com.sylelix.drawing.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.widget.BajiView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 巴迹主板DelegateAdapter - 使用StaggeredGridLayoutHelper
 * 跟随item的高度进行变化
 */
public class BajiDiyItemAdapter extends DelegateAdapter.Adapter<BajiDiyItemAdapter.ViewHolder> {

    private RxAppCompatActivity context;
    private List<BajiInfo> mBadgeList;
    private RecyclerView recyclerView;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts empty so isBadgeUsed works before setUsedBadgeIds is called.
     */
    private Set<Integer> usedBadgeIds = new HashSet<>(); // 记录已使用的巴迹ID
    public BajiDiyItemAdapter(RxAppCompatActivity context, RecyclerView recyclerView, List<BajiInfo> badgeList) {
        this.context = context;
        this.recyclerView = recyclerView;
        // A null list becomes an empty one so getItemCount and the bounds check in
        // onBindViewHolder never read null.
        mBadgeList = badgeList != null ? badgeList : new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a notify call.
     */
    public List<BajiInfo> getBadgeList() {
        return this.mBadgeList;
    }
    public void setBadgeList(List<BajiInfo> badgeList) {
        mBadgeList =  badgeList!=null? badgeList :new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * 设置已使用的巴迹ID列表
     */
    public void setUsedBadgeIds(Set<Integer> usedIds) {
        // The caller's set is kept by reference; it must not be null because isBadgeUsed calls
        // contains on it for every bound non-null item.
        this.usedBadgeIds = usedIds;
        notifyDataSetChanged();
    }
    
    /**
     * 检查巴迹是否已被使用
     */
    public boolean isBadgeUsed(int badgeId) {
        return usedBadgeIds.contains(badgeId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // 固定3列布局
        float spacing = context.getResources().getDimension(R.dimen.qb_px_12);
        // Three columns, with a gap of 1 passed directly.
        return new StaggeredGridLayoutHelper(3, 1); // 间距
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_baji_diy, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 确保 position 在有效范围内
        if (position < 0 || position >= mBadgeList.size()) {
            return;
        }
        
        BajiInfo badgeItem = mBadgeList.get(position);
        BusinessUtil.showBajiView(holder.badge_view, badgeItem);
        // Pay type 2 gets the bg1 background and the laminating layer; any other type, or a null
        // item, gets bg0 without it. Both branches set values because holders are recycled.
        if (badgeItem!=null && badgeItem.getBadge_pay_type() == 2){
            holder.itemContainer.setBackgroundResource(R.drawable.baji_diy_item_bg1);
            holder.badge_view.setShowLaminating(true);
        } else {
            holder.itemContainer.setBackgroundResource(R.drawable.baji_diy_item_bg0);
            holder.badge_view.setShowLaminating(false);
        }
        
        // 检查是否已被使用
        if (badgeItem != null && isBadgeUsed(badgeItem.getBadge_id())) {
            holder.disabledOverlay.setVisibility(View.VISIBLE);
            holder.itemView.setAlpha(0.5f);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else {
            holder.disabledOverlay.setVisibility(View.GONE);
            holder.itemView.setAlpha(1.0f);
            holder.itemView.setClickable(true);
            
            // 设置点击事件（带动画）
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 简单的短按动画后回调
                    try {
                        // Cancelling first restarts the press animation on rapid taps;
                        // ViewPropertyAnimator does not run the end action of a cancelled
                        // animation, so only the last tap's callback fires.
                        v.animate().cancel();
                        // Shrinks to 92% over 100 ms and grows back over 120 ms; the listener is
                        // called only after both finish, about 220 ms after the tap, with the item
                        // captured at bind time.
                        v.animate().scaleX(0.92f).scaleY(0.92f).setDuration(100).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                v.animate().scaleX(1f).scaleY(1f).setDuration(120).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mOnItemClickListener != null) {
                                            try {
                                                mOnItemClickListener.onItemClick(badgeItem);
                                            } catch (Throwable ignored) {}
                                        }
                                    }
                                }).start();
                            }
                        }).start();
                    } catch (Throwable e) {
                        // If starting the animation throws, the callback is made at once instead;
                        // exceptions from the listener are swallowed in both paths.
                        if (mOnItemClickListener != null) {
                            try {
                                mOnItemClickListener.onItemClick(badgeItem);
                            } catch (Throwable ignored) {}
                        }
                    }
                }
            });
        }
    }
    

    @Override
    public int getItemCount() {
        return mBadgeList.size();
    }

    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(BajiInfo badgeInfo);
    }

    /**
     * ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        BajiView badge_view;
        View disabledOverlay;

        View itemContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            badge_view = itemView.findViewById(R.id.badge_view);
            disabledOverlay = itemView.findViewById(R.id.disabledOverlay);
            itemContainer = itemView.findViewById(R.id.itemContainer);
        }
    }

}
