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
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Three-column staggered grid of collected OCs. For non-visitors, a red dot marks an OC or its
 * product that changed since the user last opened it, tracked in DataStore "oc_data".
 */
public class MyOCCollectAdapter extends DelegateAdapter.Adapter {

    private List<GetProductListBean.CollectionBean> mDataList;
    private boolean isVisitor;
    private Context mContext;

    public MyOCCollectAdapter(Context context, List<GetProductListBean.CollectionBean> mDataList, boolean isVisitor) {
        this.mContext = context;
        this.mDataList = mDataList;
        this.isVisitor = isVisitor;
    }

    /**
     * Keyed by product_id as a string, so every lookup must use product_id + "".
     */
    private Map<String, ProductInfo> product_map = new HashMap<>();

    /**
     * Adds to the map and never clears it. A duplicate product_id keeps the last entry. There is
     * no refresh here, so images and dots change only on the next bind.
     */
    public void setProduct_list(ArrayList<ProductInfo> product_list) {
        for (ProductInfo productInfo : product_list) {
            product_map.put(productInfo.getProduct_id() + "", productInfo);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Three lanes with qb_px_12 spacing. getDimension returns pixels as a float, and the cast
        // truncates them.
        int qb_px_12 = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);
        return new StaggeredGridLayoutHelper(3, qb_px_12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_oc_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        OCInfo ocInfo = mDataList.get(position).getOc_info();
        // Items without oc_info are not bound at all.
        if (ocInfo == null) {
            return;
        }
        int qb_px_12 = (int) mContext.getResources().getDimension(R.dimen.qb_px_12);

        mHolder.tv_title.setText(ocInfo.getOc_name());

        int oc_id = ocInfo.getOc_id();
        int product_id = ocInfo.getProduct_id();
        int oc_status = ocInfo.getOc_status();
        int oc_user_id = ocInfo.getOc_user_id();

        mHolder.updateStatus(oc_status);

        if (!isVisitor) {
            boolean has_new = false;
            //红点判断
            String oc_update_time = ocInfo.getOc_update_time();
            if (!TextUtils.isEmpty(oc_update_time)) {
                // Stored and server times are compared as plain strings. This matches time order
                // only while both use the same fixed-width "yyyy-MM-dd HH:mm:ss" form.
                String local_strDate = DataStore.getString("oc_data", "oc_" + oc_id, "");
                if (TextUtils.isEmpty(local_strDate)) {
                    // A missing stored value means the OC was never opened, so the dot shows.
                    has_new = true;
                } else {
                    //判断是否是最新版本
                    if (oc_update_time.compareTo(local_strDate) > 0) {
                        has_new = true;
                    }
                }
            }

            // The product can light the dot on its own, but only when product_id > 0 and the
            // product is already in product_map.
            if (product_id > 0) {
                ProductInfo productInfo = product_map.get(product_id + "");
                if (productInfo != null) {
                    String product_update_time = productInfo.getUpdate_time();
                    if (!TextUtils.isEmpty(product_update_time)) {
                        String local_strDate = DataStore.getString("oc_data", "product_" + product_id, "");
                        if (TextUtils.isEmpty(local_strDate)) {
                            has_new = true;
                        } else {
                            //判断是否是最新版本
                            if (product_update_time.compareTo(local_strDate) > 0) {
                                has_new = true;
                            }
                        }
                    }
                }
            }

            // Set in both directions because holders are recycled.
            mHolder.v_red_dot.setVisibility(has_new ? View.VISIBLE : View.GONE);

        } else {
            mHolder.v_red_dot.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("httpm oc_status: " + oc_status + ", oc_id: " + oc_id + ", product_id: " + product_id);
                // Only status 2, labelled "已发布" in updateStatus, opens the profile. Other statuses
                // only show a toast. The report below runs either way.
                if (oc_status == 2) {//已发布
                    if (oc_id > 0) {
                        if (!isVisitor) {
                            //把服务器时间+120s 存到本地
                            String oc_update_time = ocInfo.getOc_update_time();
                            if (!TextUtils.isEmpty(oc_update_time)) {
                                try {
                                    // The stored value is the server time plus 120 s (2 * 60 *
                                    // 1000 = 120000 ms). For example, with server "10:00:00" the
                                    // stored value is "10:02:00", so an update at "10:01:30" won't
                                    // relight the dot.
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date date = simpleDateFormat.parse(oc_update_time);
                                    Date new_date = new Date(date.getTime() + 2 * 60 * 1000);
                                    String new_date_str = simpleDateFormat.format(new_date);
                                    DataStore.putString("oc_data", "oc_" + oc_id, new_date_str);
                                } catch (Exception e) {
                                    // If parsing fails, the raw server string is stored. An equal
                                    // string does not compare greater, so the dot stays off until
                                    // the time changes.
                                    DataStore.putString("oc_data", "oc_" + oc_id, oc_update_time);
                                }
                            }

                            //商品
                            if (product_id > 0) {
                                ProductInfo productInfo = product_map.get(product_id + "");
                                if (productInfo != null) {
                                    String product_update_time = productInfo.getUpdate_time();
                                    if (!TextUtils.isEmpty(product_update_time)) {
                                        // Product times are stored as-is, without the 120 s
                                        // offset.
                                        DataStore.putString("oc_data", "product_" + product_id, product_update_time);
                                    }
                                }
                            }

                            // Hides the dot at once instead of waiting for the next bind.
                            mHolder.v_red_dot.setVisibility(View.GONE);
                        }
                        mContext.startActivity(new Intent(mContext, OCProfileActivity.class).putExtra("oc_id", oc_id));
                    } else {
                        CustomToast.showToast("oc_id 不存在");
                    }
                } else {
                    CustomToast.showToast("该OC修改中~");
                }

                //上报数据
                if (!isVisitor) {
                    // isMine compares the current user id with the OC owner's id. Visitors are
                    // never reported.
                    boolean isMine = AccountManager.getInstance().getUserId() == oc_user_id;
                    ReportMgr.inst().reportObject("app_profile_my_oc_click", "isMine", isMine ? "是" : "否");
                }
            }
        });

        // Images come only from product_map, so nothing loads for a product that setProduct_list
        // hasn't supplied.
        if (product_id > 0) {
            ProductInfo productInfo = product_map.get(product_id + "");
            if (productInfo != null && !TextUtils.isEmpty(productInfo.getIcon_url())) {
                GlideUtil.loadCornerImage(mContext, productInfo.getIcon_url(), mHolder.iv_drawing, qb_px_12, qb_px_12, 0, 0, true);
            }
            if (productInfo != null && !TextUtils.isEmpty(productInfo.getHead_icon_url())) {
                GlideUtil.loadCornerImage(mContext, productInfo.getHead_icon_url(), mHolder.iv_head, qb_px_12, true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View v_red_dot;
        ImageView iv_drawing, iv_head;
        TextView tv_title, tv_status;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_drawing = itemView.findViewById(R.id.iv_drawing);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_status = itemView.findViewById(R.id.tv_status);
            v_red_dot = itemView.findViewById(R.id.v_red_dot);
        }

        /**
         * Maps status codes 0–5 to labels. Any other code leaves the label empty.
         */
        public void updateStatus(int oc_status) {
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
