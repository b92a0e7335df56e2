/*
 * Shows the user's products in a three-column staggered grid, each with its drawing, name, update
 * time and a claim button. The button's label and the action it reports depend on the product
 * type. On each bind, ViewHolder.checkClaimState sets the holder's claimState and productId. The
 * button listener, set once per holder, sends the current values to claimListener. The decision
 * uses the list from setOCSimpleList, checked through isOCMainImage, and the ts value from setTs
 * for remaining days, so both should be set before rows bind.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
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
import com.sylelix.drawing.bean.claim.ClaimInfo;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClaimGalleryAdapter extends DelegateAdapter.Adapter {
    private Context mContext;
    private List<GetProductListBean.ProductBean> mDataList;
    public HashMap<Integer, ClaimInfo> claimInfoMap = new HashMap<>();
    /**
     * setOCSimpleList replaces this list reference; a null list makes isOCMainImage return false.
     */
    List<GetProductListBean.OCSimple> oc_simple_list = new ArrayList<>();
    /**
     * The reference time passed to Utils.calculateRemainingDays; it is zero until setTs is called.
     */
    private int ts;

    public ClaimGalleryAdapter(Context context, List<GetProductListBean.ProductBean> list) {
        this.mContext = context;
        this.mDataList = list;
    }

    public void setTs(int value) {
        this.ts = value;
    }

    public void setOCSimpleList(List<GetProductListBean.OCSimple> list) {
        oc_simple_list = list;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new StaggeredGridLayoutHelper(3, (int) (mContext.getResources().getDimension(R.dimen.qb_px_16)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_claim_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GetProductListBean.ProductBean item = mDataList.get(position);

        float radius = mContext.getResources().getDimension(R.dimen.qb_px_16);
        GlideUtil.loadImage(mContext, item.getIcon_url(), viewHolder.iv_drawing, true);
        viewHolder.tv_title.setText(item.getProduct_name());
        viewHolder.tv_time.setText(item.getUpdate_time());
        // Resets and recomputes the holder's claim fields for this item, so the button listener
        // set in the constructor reports this row.
        viewHolder.checkClaimState(item);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_drawing;
        TextView tv_title;
        TextView tv_time;
        CustomView cv_claim;
        TextView tv_state;
        CustomView cv_mask;
        TextView tv_end;
        /**
         * Left at -1 for rows with no claim action, set to 0 for type 2 rows that can be set, and
         * set to 1 for type 15 rows.
         */
        int claimState = -1;
        int productId = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_drawing = itemView.findViewById(R.id.iv_drawing);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_time = itemView.findViewById(R.id.tv_time);
            cv_claim = itemView.findViewById(R.id.cv_claim);
            tv_state = itemView.findViewById(R.id.tv_state);
            cv_mask = itemView.findViewById(R.id.cv_mask);
            tv_end = itemView.findViewById(R.id.tv_end);

            // Set once per holder; it reads claimState and productId when tapped, so it reports
            // the row the holder was last bound to.
            cv_claim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!Utils.canClick()){
                        return;
                    }
                    if (claimListener != null) {
                        claimListener.onSelect(claimState, productId);
                    }
                }
            });
        }

        public void checkClaimState(GetProductListBean.ProductBean bean) {
            // State, mask, visibility and alpha are reset first, because a recycled holder may
            // still carry another row's values.
            claimState = -1;
            cv_mask.setVisibility(View.INVISIBLE);

            int product_id = bean.getProduct_id();
            productId = product_id;

            int product_type = bean.getProduct_type();
            int channel = bean.getCatalog();
            cv_claim.setVisibility(View.VISIBLE);
            cv_claim.setAlpha(1f);
            // For type 2, catalog 2 or an OC main image gets a dimmed label with state -1, catalog
            // 3 gets a different dimmed label with state -1, and any other catalog gets state 0.
            // Type 15 gets state 1 and the mask. Any other type hides the button.
            if (product_type == 2) {
                if (channel == 2 || isOCMainImage(product_id, oc_simple_list)) {
                    tv_state.setText("已关联");
                    cv_claim.setAlpha(0.62f);
                } else if (channel == 3) {
                    tv_state.setText("不可认领");
                    cv_claim.setAlpha(0.62f);
                } else {
                    this.claimState = 0;
                    tv_state.setText("设为可流转");
                }
            } else if (product_type == 15) {
                this.claimState = 1;
                tv_state.setText("管理认领");
                cv_mask.setVisibility(View.VISIBLE);

                String endtime = bean.getEnd_time();
                int day = Utils.calculateRemainingDays(ts, endtime);

                // For example, 3 remaining days shows the count in tv_end. Zero or a negative
                // result switches both labels to their overdue texts, while claimState stays 1.
                if (day > 0) {
                    tv_end.setText("认领中 剩" + day + "天");
                } else {
                    tv_end.setText("已超时");
                    tv_state.setText("立刻处理");
                }
            } else {
                cv_claim.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Scans the OC list in order and skips entries without oc_info. It returns true on the first
     * entry whose product id equals pid, and false for a null or empty list or when nothing
     * matches.
     */
    public boolean isOCMainImage(int pid, List<GetProductListBean.OCSimple> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (GetProductListBean.OCSimple item : list) {
            GetProductListBean.OCSimpleInfo oc_info = item.getOc_info();
            if (oc_info == null) {
                continue;
            }
            if (pid == oc_info.getProduct_id()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives claimState and productId; while it is null, claim taps are ignored.
     */
    RBConstants.ISelect<Integer, Integer> claimListener;
    public void setClaimListener(RBConstants.ISelect<Integer, Integer> listener) {
        claimListener = listener;
    }
}
