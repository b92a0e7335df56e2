/*
 * Shows a user's OC entries in a three-column staggered grid, each cell with its product cover, OC
 * name and a status label. Clicking a cell opens the OC profile for statuses 0, 2, 3 and 4, and
 * shows a toast for 1 and 5. Unless the list is shown to a visitor, each click also reports an
 * event saying whether the OC belongs to the signed-in account.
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
import com.sylelix.drawing.activity.OCProfileActivity;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;

import java.util.List;

public class MyOCAdapter extends DelegateAdapter.Adapter {

    private List<OCListBean.OC> mDataList;
    private Context mContext;
    /**
     * When true, clicks are not reported to ReportMgr.
     */
    private boolean isVisitor;

    public MyOCAdapter(Context context, List<OCListBean.OC> mDataList,boolean isVisitor) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.isVisitor = isVisitor;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three lanes, with a gap from the same qb_px_12 dimension that also rounds the cover
        // corners.
        int verticalGap = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);
        return new StaggeredGridLayoutHelper(3, verticalGap);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_oc, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        OCListBean.OC oc = mDataList.get(position);

        OCInfo ocInfo = oc.getOc_info();
        ProductInfo product_info = oc.getProduct_info();

        int cornerRadius = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);
        GlideUtil.loadCornerImage(mContext, product_info.getIcon_url(), viewHolder.ivDrawing, cornerRadius, true);

        viewHolder.tv_title.setText(ocInfo.getOc_name());

        int oc_status = ocInfo.getOc_status();
        viewHolder.updateStatus(oc_status);

        // ocInfo and oc_status are captured at bind time, so each click acts on the status the
        // cell displays.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    LogUtil.d("httpm oc_status:" + oc_status);
                    int oc_user_id = ocInfo.getOc_user_id();
                    int oc_id = ocInfo.getOc_id();
                    // Any status code outside 0–5 does nothing here but still reaches the report
                    // below.
                    switch (oc_status) {
                        case 0:
                        case 2:
                        case 3:
                        case 4:
                            Intent intent = new Intent(mContext, OCProfileActivity.class);
                            intent.putExtra("oc_id", oc_id);
                            mContext.startActivity(intent);
                            break;
                        case 1:
                            CustomToast.showToast("审核中");
                            break;
                        case 5:
                            CustomToast.showToast("已删除");
                            break;
                    }
                    if(!isVisitor) {
                        // Compares the signed-in user id with the OC owner's id; the event
                        // property takes one of two fixed strings chosen by isMine.
                        boolean isMine = AccountManager.getInstance().getUserId() == oc_user_id;
                        ReportMgr.inst().reportObject("app_profile_my_oc_click", "isMine", isMine ? "是" : "否");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mDataList == null)
            return 0;
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivDrawing;
        TextView tv_title;
        TextView tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_status = itemView.findViewById(R.id.tv_status);
        }

        /**
         * Maps status codes 0–5 to the labels that match the click handling; any other code sets
         * an empty label, so a recycled cell does not keep a stale one.
         */
        public void updateStatus(int ocStatus) {
            String status = "";
            switch (ocStatus) {
                case 0:
                    status = "草稿";
                    break;
                case 1:
                    status = "审核中";
                    break;
                case 2:
                    status = "已发布";
                    break;
                case 3:
                    status = "被隐藏";
                    break;
                case 4:
                    status = "被锁定";
                    break;
                case 5:
                    status = "已删除";
                    break;
            }
            tv_status.setText(status);
        }
    }
}
