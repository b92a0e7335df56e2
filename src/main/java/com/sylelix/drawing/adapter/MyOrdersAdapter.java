/*
 * Renders the user's payment records as a single-column list of rounded white cards showing time,
 * order number, amount and title. Shop id 20001 rows show a badge preview and production status,
 * and open the badge order progress screen on click. Every other shop shows a cover image with no
 * click action. Titles come from the GetPayProductsBean given to setPayProducts, looked up by shop
 * id as a string in either the badge map or the regular item map. updateProduceStatus turns the
 * badge production code into a label or hides the status row.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.BajiOrderProgressActivity;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.common.GetPayInfoBean;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BajiView;

import java.util.List;

public class MyOrdersAdapter extends DelegateAdapter.Adapter {
    /**
     * Held by reference; a null list yields zero items in getItemCount.
     */
    private List<GetPayInfoBean.PayInfo> mDataList;
    private Context context;

    public MyOrdersAdapter(Context context, List<GetPayInfoBean.PayInfo> mDataList) {
        this.context = context;
        this.mDataList = mDataList;
    }

    /**
     * Null until setPayProducts is called; binding before then leaves tv_title untouched, so a
     * recycled card can keep an older title.
     */
    private GetPayProductsBean payProductsBean;

    public void setPayProducts(GetPayProductsBean payProductsBean) {
        this.payProductsBean = payProductsBean;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        int qb_px_12 = (int) context.getResources().getDimension(R.dimen.qb_px_12);
        // One column turns the staggered grid into a vertical list, with the dimension as the gap
        // between cards.
        return new StaggeredGridLayoutHelper(1, qb_px_12);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_orders, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        GetPayInfoBean.PayInfo payInfo = mDataList.get(position);

        float qb_px_8 = context.getResources().getDimension(R.dimen.qb_px_8);
        // A fresh white drawable with four equal corner radii is built on every bind.
        GradientDrawable drawable = new GradientDrawableBuilder()
                .setFillColor("#ffffff")
                .setCornerRadius(qb_px_8, qb_px_8, qb_px_8, qb_px_8)
                .build();
        mHolder.itemView.setBackground(drawable);

        mHolder.tv_time.setText(payInfo.getUpdate_time());
        // Displays the localized label, a colon, and then the order number.
        mHolder.tv_out_trade_no.setText(context.getString(R.string.order_number) + ":" + payInfo.getOut_trade_no());
        mHolder.tv_amount.setText(Utils.formatYuan(payInfo.getAmount()));
        mHolder.tv_price_msg.setText("/ " + context.getString(R.string.wxpay));

        int shop_id = payInfo.getShop_id();
        // The string comparison is equivalent to shop_id == 20001.
        if (("" + shop_id).equals("20001")) {
            mHolder.badge_view.setVisibility(View.VISIBLE);
            mHolder.iv_cover.setVisibility(View.GONE);
            // The status row is hidden and the listener cleared before the badge details are read,
            // so a recycled holder shows neither when badge_info or shop_item_detail is null.
            mHolder.ll_produce_status.setVisibility(View.GONE);
            mHolder.itemView.setOnClickListener(null);

            GetPayInfoBean.ShopItemDetail shop_item_detail = payInfo.getShop_item_detail();
            if (shop_item_detail != null) {
                BajiInfo badge_info = shop_item_detail.getBadge_info();
                if (badge_info != null) {
                    mHolder.badge_view.setBadgeImage(badge_info.getBadge_img_url());
                    mHolder.badge_view.setBaseImageBySku(badge_info.getBadge_base());

                    // 生产状态
                    int badge_produce_status = badge_info.getBadge_produce_status();
                    // The badge id is passed along so status 3 can check whether the shipping time
                    // has expired.
                    updateProduceStatus(mHolder, badge_produce_status, badge_info.getBadge_id());

                    int badgeId = badge_info.getBadge_id();
                    // The click is ignored when Utils.canClick rejects it or when the captured
                    // badge id is zero or negative.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!Utils.canClick()) return;
                            if (badgeId <= 0) return;

                            Intent intent = new Intent(context, BajiOrderProgressActivity.class);
                            intent.putExtra("badge_id", badgeId);
                            context.startActivity(intent);
                        }
                    });
                }
            }

            if (payProductsBean != null) {
                // Assumes getBadge_shop returns a non-null map; a missing key sets an empty title.
                GetPayProductsBean.BadgeItem badgeItem = payProductsBean.getBadge_shop().get(shop_id + "");
                mHolder.tv_title.setText(badgeItem != null ? badgeItem.getItemDesc() : "");
            }
        } else {
            mHolder.badge_view.setVisibility(View.GONE);
            mHolder.iv_cover.setVisibility(View.VISIBLE);

            mHolder.ll_produce_status.setVisibility(View.GONE);
            mHolder.itemView.setOnClickListener(null);

            if (payProductsBean != null) {
                // Non-badge shops look up the regular item map instead, and a missing key also
                // sets an empty title.
                GetPayProductsBean.Item item = payProductsBean.getShopItem().get(shop_id + "");
                mHolder.tv_title.setText(item != null ? item.getItemDesc() : "");
            }
        }
    }

    /**
     * Maps the production code to a label: 0 and 1 share one label, 2 and 4 have their own, and 3
     * shows a label only while BusinessUtil.checkBajiShippedTimeExpired returns false. Any other
     * value, for example 5 or -1, hides the row.
     */
    private void updateProduceStatus(ViewHolder holder, int produce_status, int badge_id) {
        String text = "";
        boolean visible = true;

        switch (produce_status) {
            case 0:
            case 1:
                text = "待生产";
                break;
            case 2:
                text = "生产中";
                break;
            case 3:
                if (BusinessUtil.checkBajiShippedTimeExpired(badge_id)) {
                    visible = false;
                } else {
                    text = "护送中";
                }
                break;
            case 4:
                text = "已完成";
                break;
            default:
                visible = false;
                break;
        }

        // Visibility is set on both branches, because the holder may be recycled from a row whose
        // status row was shown.
        if (visible) {
            holder.ll_produce_status.setVisibility(View.VISIBLE);
            holder.tv_produce_status.setText(text);
        } else {
            holder.ll_produce_status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        BajiView badge_view;
        TextView tv_time, tv_title, tv_amount, tv_out_trade_no, tv_price_msg;

        LinearLayout ll_produce_status;
        TextView tv_produce_status;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            badge_view = itemView.findViewById(R.id.badge_view);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_amount = itemView.findViewById(R.id.tv_amount);
            tv_out_trade_no = itemView.findViewById(R.id.tv_out_trade_no);
            tv_price_msg = itemView.findViewById(R.id.tv_price_msg);

            ll_produce_status = itemView.findViewById(R.id.ll_produce_status);
            tv_produce_status = itemView.findViewById(R.id.tv_produce_status);
        }
    }

    /**
     * Holds the callback passed to setClickItem; it is public, so callers can also read or replace
     * it directly.
     */
    public IClickItem iClickItem;

    public void setClickItem(IClickItem iClickItem) {
        this.iClickItem = iClickItem;
    }

    /**
     * The callback receives an adapter position as its only argument.
     */
    public interface IClickItem {
        void clickItem(int position);
    }
}
