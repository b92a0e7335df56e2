/*
 * Shows background choices in a three-column staggered grid, each card with a cover, a title and a
 * free or VIP tag, and keeps one selected card in selectedPosition. A tap reports an analytics
 * event, then either selects the background (when it is free or the account is VIP) or opens a
 * purchase dialog. Selection redraws the check overlay directly on the RecyclerView's attached
 * children instead of notifying the adapter. It then posts an EventBus message so other components
 * can react, and getSelectedBgBean lets callers read the chosen item.
 */
package com.sylelix.drawing.adapter;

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
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetBgListBean;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyBgAdapter extends DelegateAdapter.Adapter {
    private List<GetBgListBean.ListBean> mDataList;
    private RxAppCompatActivity context;
    /**
     * -1 means nothing is selected; any other value indexes mDataList.
     */
    private int selectedPosition = -1;
    /**
     * Lets a tap reach the other on-screen rows and clear their overlays without a rebind.
     */
    private RecyclerView recyclerView;
    public boolean isPay = false;

    public MyBgAdapter(RxAppCompatActivity context, RecyclerView recyclerView, List<GetBgListBean.ListBean> mDataList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.mDataList = mDataList;
    }

    /**
     * Returns null while selectedPosition is -1.
     */
    public GetBgListBean.ListBean getSelectedBgBean() {
        if (selectedPosition >= 0) {
            return mDataList.get(selectedPosition);
        } else {
            return null;
        }
    }

    /**
     * Out-of-range positions are ignored, and nothing is redrawn here; the overlay appears on the
     * next bind of that row.
     */
    public void setSelectedBg(int position) {
        if (position < 0 || position >= mDataList.size())
            return;
        selectedPosition = position;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three columns, with the qb_px_12 dimension as the gap.
        return new StaggeredGridLayoutHelper(3, (int) context.getResources().getDimension(R.dimen.qb_px_12));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_my_bgs, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = ((ViewHolder) holder);
        GetBgListBean.ListBean bgBean = mDataList.get(position);

        String userIcon = bgBean.getIcon_url();
        int cornerRadius = (int) context.getResources().getDimension(R.dimen.qb_px_12);
        GlideUtil.loadCornerImage(context, userIcon, viewHolder.iv_cover, cornerRadius, true);
        String title = bgBean.getDescription();
        // A vip value of 0 marks a free background; any other value shows the VIP tag. INVISIBLE
        // rather than GONE keeps the hidden tag's space in the layout.
        boolean isFree = bgBean.getVip() == 0;
        if (isFree) {
            viewHolder.cl_vip.setVisibility(View.INVISIBLE);
            viewHolder.tv_free.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cl_vip.setVisibility(View.VISIBLE);
            viewHolder.tv_free.setVisibility(View.INVISIBLE);
        }
        viewHolder.tv_title.setText(title);

        // Rebinding restores the overlay from selectedPosition, which covers rows that were off
        // screen when the selection changed.
        if (position == selectedPosition) {
            viewHolder.updateBgStyle(true);
        } else {
            viewHolder.updateBgStyle(false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than bind time, so the current account status decides
                // whether a VIP background can be selected.
                boolean isVip = AccountManager.getInstance().isVip();
                //”isVIP“（boolean值，表示已是VIP该参数填true，不是则填false）
                if (isFree) {
                    ReportMgr.inst().reportObject("app_profile_edit_background_selected_free", "isVip", isVip);
                } else {
                    ReportMgr.inst().reportObject("app_profile_edit_background_selected_vip", "isVip", isVip);
                }
                if (isFree || isVip) {
                    // The binding position is read at tap time, since the position this row was
                    // bound with may be stale after list changes.
                    selectedPosition = holder.getBindingAdapterPosition();
                    // Only attached children are cleared; detached rows get the right state from
                    // selectedPosition when they are rebound.
                    for (int i = 0; i < recyclerView.getChildCount(); i++) {
                        View childView = recyclerView.getChildAt(i);
                        ViewHolder childHolder = (ViewHolder) recyclerView.getChildViewHolder(childView);
                        childHolder.updateBgStyle(false);
                    }
                    viewHolder.updateBgStyle(true);
                    // Posted after selectedPosition is stored, so a receiver calling
                    // getSelectedBgBean sees the new item.
                    EventBus.getDefault().post(new EventMessage(21));
                } else {
                    DialogManager.showBuyBgDialog(bgBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_free;
        ImageView iv_cover;
        View cl_vip;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_free = itemView.findViewById(R.id.tv_free);
            cl_vip = itemView.findViewById(R.id.cl_vip);
            iv_cover = itemView.findViewById(R.id.iv_cover);
        }

        public void updateBgStyle(boolean isSelected) {
            // Both views are looked up on every call rather than kept in the holder.
            ImageView ivSelect = itemView.findViewById(R.id.iv_select);
            TextView tvSelect = itemView.findViewById(R.id.tv_select);
            if (!isSelected) {
                ivSelect.setVisibility(View.INVISIBLE);
                tvSelect.setVisibility(View.INVISIBLE);
            } else {
                float cornerRadius = context.getResources().getDimension(R.dimen.qb_px_12);
                float strokeWidth = context.getResources().getDimension(R.dimen.qb_px_3);
                // Each selection builds a fresh drawable, with the same corner radius as the cover
                // image and a stroke as wide as the qb_px_3 dimension.
                tvSelect.setBackground(new GradientDrawableBuilder().setFillColor("#7A000000").setStroke((int) strokeWidth, "#FFFD9552")
                        .setCornerRadius(cornerRadius, cornerRadius, cornerRadius, cornerRadius).build());
                ivSelect.setVisibility(View.VISIBLE);
                tvSelect.setVisibility(View.VISIBLE);
            }
        }
    }
}
