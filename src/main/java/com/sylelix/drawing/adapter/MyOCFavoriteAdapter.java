/*
 * Binds a list of favourite collection entries into a three-column staggered grid of OC cards.
 * Each entry's OCInfo supplies the OC id, product id, status and owner id. The status sets the
 * card label and decides what a click does, and the product id picks the cover icon from a map
 * that setProduct_list fills. Binding only reads that map, so icons appear only for products
 * passed in before the row is bound. Clicks open the profile screen, or show a toast, and report
 * an event unless the viewer is a visitor.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.OCProfileActivity;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOCFavoriteAdapter extends DelegateAdapter.Adapter {

    /**
     * Held by reference, not copied; a null list yields zero items in getItemCount.
     */
    private List<GetProductListBean.CollectionBean> mDataList;
    /**
     * When true, clicks skip the analytics report entirely.
     */
    private boolean isVisitor;
    private Context mContext;

    public MyOCFavoriteAdapter(Context context, List<GetProductListBean.CollectionBean> mDataList, boolean isVisitor) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.isVisitor = isVisitor;
    }

    /**
     * Keyed by the product id as a string; a repeated id overwrites the earlier entry, and entries
     * are never removed, so repeated calls accumulate.
     */
    private Map<String, ProductInfo> product_map = new HashMap<>();

    /**
     * The list must be non-null, since the for-each loop dereferences it.
     */
    public void setProduct_list(ArrayList<ProductInfo> product_list) {
        for (ProductInfo productInfo : product_list) {
            product_map.put(productInfo.getProduct_id() + "", productInfo);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // The dimension is truncated to whole pixels and used as the gap between grid cells.
        int qb_px_12 = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);
        return new StaggeredGridLayoutHelper(3, qb_px_12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_oc_favorite, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        // Assumes every collection entry carries a non-null OCInfo.
        OCInfo ocInfo = mDataList.get(position).getOc_info();

        // Reused below as the corner radius of the cover image.
        int qb_px_12 = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);

        int oc_id = ocInfo.getOc_id();
        int product_id = ocInfo.getProduct_id();
        int oc_status = ocInfo.getOc_status();
        int oc_user_id = ocInfo.getOc_user_id();

        mHolder.updateStatus(oc_status);

        // The listener captures this bind's values and is replaced on every rebind, so a recycled
        // holder never acts on a previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("httpm oc_status:" + oc_status + " oc_id:" + oc_id + " product_id:" + product_id);
                // Any status other than 2 only shows a toast, whatever the oc_id is.
                if (oc_status == 2) {//已发布
                    if (oc_id > 0) {
                        mContext.startActivity(new Intent(mContext, OCProfileActivity.class).putExtra("oc_id", oc_id));
                    } else {
                        CustomToast.showToast("oc_id 不存在");
                    }
                } else {
                    CustomToast.showToast("该OC修改中~");
                }

                //上报数据
                if (!isVisitor) {
                    // Compares the logged-in user id with the OC owner; for example, user 7
                    // viewing an OC owned by 7 reports "是".
                    boolean isMine = AccountManager.getInstance().getUserId() == oc_user_id;
                    ReportMgr.inst().reportObject("app_profile_my_oc_click", "isMine", isMine ? "是" : "否");
                }
            }
        });

        // Cleared first so a recycled holder does not keep the previous item's icon when this item
        // has no product, no map entry or an empty URL.
        mHolder.iv_drawing.setImageDrawable(null);
        if (product_id > 0) {
            // The key is built the same way as in setProduct_list, so product 42 looks up "42".
            ProductInfo productInfo = product_map.get(product_id + "");
            if (productInfo != null && !TextUtils.isEmpty(productInfo.getIcon_url())) {
                GlideUtil.loadCornerImage(mContext, productInfo.getIcon_url(), mHolder.iv_drawing, qb_px_12, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_drawing;
        TextView tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_drawing = itemView.findViewById(R.id.iv_drawing);
            tv_status = itemView.findViewById(R.id.tv_status);
        }

        public void updateStatus(int oc_status) {
            // Status values outside 0 to 5 match no case, leaving empty text that clears any
            // earlier label.
            String text = "";

            switch (oc_status) {
                case 0:
                    text = "草稿";
                    break;
                case 1:
                    text = "审核中";
                    break;
                case 2:
                    text = "已发布";
                    break;
                case 3:
                    text = "被隐藏";
                    break;
                case 4:
                    text = "被锁定";
                    break;
                case 5:
                    text = "已删除";
                    break;
            }

            tv_status.setText(text);
        }
    }
}
