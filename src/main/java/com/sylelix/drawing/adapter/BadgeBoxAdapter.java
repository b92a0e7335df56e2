/*
 * Shows UserItem badges in a six-lane staggered grid inside a vlayout DelegateAdapter. Each cell
 * has an icon, a name, a status label (worn, owned or not owned) and a new-badge marker taken from
 * BadgeManager. getBadgeStatus derives the status from is_used and item_count. lastBoundStatuses
 * caches that status by position, so updateSingleBadgeStatus and updateBadgeStatuses can notify
 * only the rows whose status changed. The adapter holds its own list, but the UserItem objects in
 * it are shared and updated in place. A click either records mSelectedPos and calls
 * OnBadgeClickListener, or, with selection off, asks the listener and may show mSelectionHint as a
 * toast.
 */
package com.sylelix.drawing.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.BadgeManager;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章箱适配器
 * 用于展示用户徽章列表，支持状态显示和选中高亮功能
 * 
 * <p><b>功能特性:</b>
 * <ul>
 * <li>支持徽章状态显示（已佩戴/已获得/未获得）</li>
 * <li>支持选中高亮效果</li>
 * <li>支持优化的局部更新机制</li>
 * </ul>
 * 
 * <p><b>选中逻辑说明:</b>
 * <ul>
 * <li><b>mSelectedPos:</b> 记录用户当前点击选择的微章位置
 * <ul>
 * <li>默认-1表示无选中，避免与有效位置0冲突</li>
 * <li>仅在mEnableSelection=true时有效</li>
 * </ul>
 * </li>
 * </ul>
 * 
 */
public class BadgeBoxAdapter extends DelegateAdapter.Adapter<BadgeBoxAdapter.ViewHolder> {

    // 徽章状态常量
    private static final int STATUS_WORN = 0;      // 已佩戴

    /**
     * Order matters in getBadgeStatus: is_used equal to 1 wins over any item count.
     */
    private static final int STATUS_OWNED = 1;     // 已获得
    private static final int STATUS_UNOWNED = 2;   // 未获得

    // 颜色常量
    private static final int COLOR_WORN = Color.parseColor("#575757");      // 已佩戴-灰色
    private static final int COLOR_NORMAL = Color.parseColor("#666666");     // 未获得-灰色
    private static final int COLOR_SELECTED = Color.parseColor("#EB803B");   // 选中-橙色
    /**
     * The activity used for inflating, reading dimensions, loading images through GlideUtil and
     * showing toasts.
     */
    private final RxAppCompatActivity context;
    private OnBadgeClickListener mListener;
    private List<UserItem> mBadgeList = new ArrayList<>();
    // 记录上次绑定时的状态是否变化的标志 防止闪动
    private int[] lastBoundStatuses;
    private int mSelectedPos = -1; // 选中位置，默认无选中
    private boolean mEnableSelection = true; // 是否开启选中功能
    /**
     * Shown only when selection is disabled, a listener is set and it returns false.
     */
    private String mSelectionHint = ""; // 选中限制提示语
    private boolean dataChanged = false;

    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param list 徽章列表
     */
    public BadgeBoxAdapter(RxAppCompatActivity context, List<UserItem> list) {
        this.context = context;
        setBadgeList(list);
    }

    /**
     * 设置徽章列表
     * 
     * @param list 徽章列表
     */
    public void setBadgeList(List<UserItem> list) {
        // A null list becomes an empty one, and a non-null list is copied, so later changes by the
        // caller do not reach the adapter.
        if (list == null) {
            mBadgeList = new ArrayList<>();
        } else {
            mBadgeList = new ArrayList<>(list);
        }
        // 初始化状态记录数组
        lastBoundStatuses = new int[mBadgeList.size()];
        for (int i = 0; i < mBadgeList.size(); i++) {
            lastBoundStatuses[i] = getBadgeStatus(mBadgeList.get(i));
        }
        notifyDataSetChanged();
    }


    /**
     * 设置徽章列表并保持选中状态
     * 用于刷新数据时保持当前选中的徽章状态
     * 
     * @param newList 新的徽章列表
     * @param currentItem 未使用
     */
    public void setBadgeListWithState(List<UserItem> newList, Parcelable currentItem) {
        // A null or empty list empties the adapter and returns before the selection lookup.
        if (newList == null || newList.isEmpty()) {
            this.mBadgeList.clear();
            notifyDataSetChanged();
            return;
        }
        
        // 保存当前选中的徽章ID
        UserItem currentSelectedItem = null;
        // Keeps the selected item object before clearing, because mSelectedPos indexes the old
        // list.
        if (mSelectedPos >= 0 && mSelectedPos < mBadgeList.size()) {
            currentSelectedItem = this.mBadgeList.get(mSelectedPos);
        }
        
        // 更新数据
        this.mBadgeList.clear();
        this.mBadgeList.addAll(newList);
        
        // 初始化状态记录数组
        lastBoundStatuses = new int[mBadgeList.size()];
        for (int i = 0; i < mBadgeList.size(); i++) {
            lastBoundStatuses[i] = getBadgeStatus(mBadgeList.get(i));
        }
        
        // 恢复选中位置
        if (currentSelectedItem != null) {
            // For example, if the badge with inst id 17 was at position 3 and sits at position 0
            // in the new list, mSelectedPos becomes 0. When nothing was selected, mSelectedPos is
            // left untouched.
            mSelectedPos = -1;
            for (int i = 0; i < mBadgeList.size(); i++) {
                // Matches on item_inst_id only. If nothing matches, the selection is cleared.
                if (mBadgeList.get(i).getItem_inst_id() == currentSelectedItem.getItem_inst_id()) {
                    mSelectedPos = i;
                    break;
                }
            }
        }
        
        notifyDataSetChanged();
    }

    /**
     * 更新指定位置的徽章状态，使用状态变化检测避免闪动
     * @param item 徽章数据
     * @param position 指定位置
     */
    public void updateSingleBadgeStatus(UserItem item, int position) {
        // Ignores null items, out-of-range positions and empty slots.
        if (item == null || position < 0 || position >= mBadgeList.size()) {
            return;
        }
        UserItem serverItem = mBadgeList.get(position);
        if (serverItem == null) {
            return;
        }
        // Compares both the cached status and the raw fields, so a count change that keeps the
        // status still updates the stored item. For example, a count of 2 becoming 3 stays owned
        // but still triggers a rebind, while 0 becoming 1 moves the status from 2 to 1.
        int oldStatus = lastBoundStatuses[position];
        int newStatus = getBadgeStatus(item);
        if (oldStatus != newStatus ||  serverItem.getIs_used()!= item.getIs_used() || serverItem.getItem_count() !=item.getItem_count()) {
            serverItem.setIs_used(item.getIs_used());
            serverItem.setItem_count(item.getItem_count());
            // The inst id is copied only when positive and properties only when non-null, so a
            // partial incoming item does not wipe values already held.
            if (item.getItem_inst_id() > 0) {
                serverItem.setItem_inst_id(item.getItem_inst_id());
            }
            if (item.getItem_properties() != null){
                serverItem.setItem_properties(item.getItem_properties());
            }
            lastBoundStatuses[position] = newStatus;
            //局部更新，避免图片闪烁
            notifyItemChanged(position);
            LogUtil.d("状态变化更新位置: " + position + ", 旧状态: " + oldStatus + ", 新状态: " + newStatus);
        }
    }

    /**
     * 增量更新徽章状态，使用状态变化检测避免闪动
     * 只刷新有状态变化的项目，提高性能
     * 
     * @param newItems 新的徽章数据（服务器返回的最新状态）
     */
    public void updateBadgeStatuses(List<UserItem> newItems) {
        // Null or empty input changes nothing.
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        
        // 记录需要更新的位置
        List<Integer> updatePositions = new ArrayList<>();
        
        // 比较新旧数据，只刷新状态有变化的项目
        for (UserItem newItem : newItems) {

            if (newItem == null) continue;
            
            // 在当前列表中查找匹配项
            for (int i = 0; i < mBadgeList.size(); i++) {
                UserItem currentItem = mBadgeList.get(i);
                if (currentItem == null) continue;
                
                // 使用ID进行匹配（比对象引用更可靠）
                if (isBadgeMatch(currentItem, newItem)) {
                    int oldStatus = lastBoundStatuses[i];
                    int newStatus = getBadgeStatus(newItem);

                    // 更新数据
                    currentItem.setIs_used(newItem.getIs_used());
                    currentItem.setItem_count(newItem.getItem_count());

                    // 更新状态记录
                    lastBoundStatuses[i] = newStatus;

                    // 检查状态是否有变化
                    if (oldStatus != newStatus) {
                        updatePositions.add(i);
                    }
                    break; // 找到匹配项后退出内层循环
                }
            }
        }
        
        // 只更新有状态变化的位置
        if (!updatePositions.isEmpty()) {
            // 逐个更新有变化的位置
            for (Integer position : updatePositions) {
                notifyItemChanged(position);
            }
            LogUtil.d("批量更新位置: " + updatePositions);
        }
    }

    /**
     * 判断两个徽章是否匹配
     * 优先使用item_inst_id进行匹配，如果没有则使用item_id
     * @param item1 徽章1
     * @param item2 徽章2
     * @return true如果匹配，false如果不匹配
     */
    private boolean isBadgeMatch(UserItem item1, UserItem item2) {
        if (item1 == null || item2 == null) return false;
        
        // An inst id is used only when both sides have a positive one. For example, inst ids 0 and
        // 5 fall back to comparing item_id.
        if (item1.getItem_inst_id() > 0 && item2.getItem_inst_id() > 0) {

            return item1.getItem_inst_id() == item2.getItem_inst_id();
        }
        // 使用item_id进行匹配
        return item1.getItem_id() == item2.getItem_id();
    }

    /**
     * 获取徽章状态
     * @param item 徽章数据
     * @return 状态码：0-已佩戴，1-已获得，2-未获得
     */
    private int getBadgeStatus(UserItem item) {
        // A null item counts as not owned.
        if (item == null) return STATUS_UNOWNED;
        
        if (item.getIs_used() == 1) {
            return STATUS_WORN;
        } else if (item.getItem_count() > 0) {
            return STATUS_OWNED;
        } else {
            return STATUS_UNOWNED;
        }
    }

    /**
     * 设置是否开启选中功能
     * @param enableSelection true开启选中功能，false关闭
     */
    public void setEnableSelection(boolean enableSelection) {
        // Acts only on a real change; turning selection off also clears it. Nothing is notified
        // here.
        if (mEnableSelection != enableSelection) {
            mEnableSelection = enableSelection;
            // 如果关闭选中功能，清除当前选中状态
            if (!enableSelection) {
                resetSelectedPos();
            } 
        }
    }

    /**
     * 重置选中状态
     * <p>将选中状态重置为无选中（-1）</p>
     */
    public void resetSelectedPos() {
        // Notifies nothing, so rows already drawn are not rebound by this call.
        mSelectedPos = -1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // 6列瀑布流布局
        return new StaggeredGridLayoutHelper(6, 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_badge_box, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Null entries leave the recycled holder's previous content in place.
        UserItem item = mBadgeList.get(position);
        if (item == null) return;
        LogUtil.d("状态变化结束《=====" + position);
        // 检查徽章是否为新徽章
        if (BadgeManager.getInstance().isNewBadge(item.getItem_id() + "")) {
            holder.cl_new.setVisibility(View.VISIBLE);
        } else {
            holder.cl_new.setVisibility(View.INVISIBLE);
        }

        // 获取徽章状态
        int status = getBadgeStatus(item);
        
        // 判断是否选中
        boolean isSelected = (position == mSelectedPos);
        
        // 获取徽章图标URL
        String iconUrl = item.getItem_icon();
        // Only not-owned badges switch to the gray URL. The colored icon is used only when the
        // properties return a null gray URL; when the properties themselves are missing, the
        // initial value of grayIcon is kept.
        if (status == STATUS_UNOWNED) {
            // 未获得状态使用灰色图标，无属性时为空
            UserItem.ItemProperties properties = item.getItem_properties();
            String grayIcon = "";
            if (properties != null) {
                grayIcon = properties.getGray_icon_url();
            }
            iconUrl = grayIcon != null ? grayIcon : item.getItem_icon();
        }
        
        // 统一使用GlideUtil加载图片
        GlideUtil.loadImage(context, iconUrl, holder.iv_cover, true);

        // 设置文本
        holder.tv_name.setText(item.getItem_name());
        setStatusTextAndColor(holder.tv_status, status, isSelected);

        // 根据状态更新样式
        holder.currentStatus = status;
        // Runs after setStatusTextAndColor and sets the tv_status color again, so its colors are
        // the ones that end up shown.
        holder.updateBgStyle(isSelected);

        // 设置点击事件
        holder.itemView.setOnClickListener(v -> {
            if (!mEnableSelection) {
                // 不支持选中时，通知监听器处理，如果返回false则显示toast
                if (mListener != null) {
                    boolean handled = mListener.onBadgeClick(status, item, position);
                    if (!handled && mSelectionHint != null && !mSelectionHint.isEmpty()) {
                        Toast.makeText(context, mSelectionHint, Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
            
            // 支持选中时，按原逻辑处理
            mSelectedPos = holder.getBindingAdapterPosition();
            if (mListener != null) {
                // 点击后清除新徽章标记
                if (holder.cl_new.getVisibility() == View.VISIBLE) {
                    BadgeManager.getInstance().removeBadge(item.getItem_id()+"");
                    holder.cl_new.setVisibility(View.INVISIBLE);
                }
                mListener.onBadgeClick(status, item, position);
            }
        });

        // 清除长按事件
        holder.itemView.setOnLongClickListener(null);
    }



    /**
     * 根据状态设置文本和颜色
     * 先设置文本内容，再设置颜色
     * @param button 按钮文本视图
     * @param status 状态码（0-已佩戴，1-已获得，2-未获得）
     * @param isSelected 是否选中
     */
    private void setStatusTextAndColor(TextView button, int status, boolean isSelected) {
        // Worn and not-owned labels use the qb_px_10 size in bold, and owned uses qb_px_9 in
        // normal weight. The default branch sets no size or typeface, so those stay as previously
        // bound.
        switch (status) {
            case STATUS_WORN:
                // 已佩戴：设置文本和橙色
                button.setText("已佩戴");
                button.setTextColor(COLOR_SELECTED);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.qb_px_10));
                button.setTypeface(null, Typeface.BOLD);

                break;
            case STATUS_OWNED:
                // 已获得：设置文本和灰色
                button.setText("已获得");
                button.setTextColor(COLOR_NORMAL);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.qb_px_9));
                button.setTypeface(null, Typeface.NORMAL);

                break;
            case STATUS_UNOWNED:
                // 未获得：设置文本和灰色
                button.setText("未获得");
                button.setTextColor(COLOR_WORN);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.qb_px_10));
                button.setTypeface(null, Typeface.BOLD);

                break;
            default:
                // 默认状态：显示"未知"和灰色
                button.setText("未知");
                button.setTextColor(COLOR_NORMAL);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mBadgeList.size();
    }

    /**
     * Shares the mListener field with setListener, so whichever is called last takes effect.
     */
    public void setOnBadgeClickListener(OnBadgeClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置徽章点击监听器
     * @param listener 接口
     */
    public void setListener(RBConstants.ISelect<Integer, UserItem> listener) {
        // Wraps the two-argument ISelect callback and drops position. Because it always returns
        // true, the selection hint toast never appears through this listener.
        this.mListener = new OnBadgeClickListener() {
            @Override
            public boolean onBadgeClick(int status, UserItem item, int position) {
                listener.onSelect(status, item);
                return true;
            }
        };
    }

    public interface OnBadgeClickListener {
        /**
         * 点击事件
         * @param status 点击的按钮状态：0-已佩戴、1-已获得、2-未获得
         * @param item 对应的徽章数据
         * @param position 对应的徽章项在列表中的位置
         * @return 是否已处理，如果返回false则显示提示信息
         */
        boolean onBadgeClick(int status, UserItem item, int position);
    }
    public List<UserItem> getBadgeList() {
        // Returns the internal list itself. Changes made through it bypass lastBoundStatuses and
        // send no notify.
        return mBadgeList;
    }

    /**
     * 根据徽章实例ID设置选中位置，ID无效时重置选中状态
     * @param instId 徽章实例ID
     */
    public void setSelectedByInstId(int instId) {
        // Zero or a negative value clears the selection. An id that is not found leaves the
        // earlier selection unchanged, and neither case notifies.
        if (instId <= 0) {
            resetSelectedPos();
            return;
        }
        for (int i = 0; i < mBadgeList.size(); i++) {
            if (mBadgeList.get(i).getItem_inst_id() == instId) {
                mSelectedPos = i;
                break;
            }
        }
    }

    static
    class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout cl_new;
        ImageView iv_bg,iv_cover;

        TextView tv_name,tv_status;
        // 徽章当前状态，用于更新背景样式
        int currentStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_bg = itemView.findViewById(R.id.iv_bg);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            cl_new = itemView.findViewById(R.id.cl_new);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_status = itemView.findViewById(R.id.tv_status);
        }

        /**
         * 根据状态更新背景样式和文字颜色
         *
         * @param isSelected 是否被选中
         */
        public void updateBgStyle(boolean isSelected) {
            int bgResId;

            // The default branch sets only the background and leaves the text colors as they were.
            switch (currentStatus) {

                case STATUS_WORN:
                    bgResId = R.drawable.badge_use_bg;
                    tv_name.setTextColor(Color.BLACK);
                    tv_status.setTextColor(COLOR_SELECTED);
                    break;
                case STATUS_OWNED:
                    bgResId = R.drawable.badge_get_bg;
                    tv_name.setTextColor(Color.BLACK);
                    tv_status.setTextColor(COLOR_WORN);

                    break;
                case STATUS_UNOWNED:
                    bgResId = R.drawable.badge_none_bg;
                    tv_name.setTextColor(Color.WHITE);
                    tv_status.setTextColor(COLOR_NORMAL);
                    break;  
                default:
                    bgResId = R.drawable.badge_none_bg;
                    break;
            }

            // The scale and transparent background are reset on every bind, so a recycled view
            // starts unscaled and transparent.
            iv_bg.setImageResource(bgResId);
            iv_bg.setScaleX(1);
            iv_bg.setScaleY(1);
            itemView.setBackgroundResource(android.R.color.transparent);
        }
    }

}
