/*
 * Shows claimable products in a three-column staggered grid inside a vlayout DelegateAdapter, with
 * each cell giving the product cover, title, creator nickname, avatar, badges and the time left on
 * the claim. Creator details come from userInfoMap, which setUserInfo fills. onBindViewHolder
 * looks up each product's create_user_id there, so creator fields only appear for users added
 * before the row binds. Tapping a row opens SquareDetailActivity with the product id and a
 * showType of 2 when the claim's source user is the logged-in account, otherwise 1. Rows missing
 * product or claim info are blanked and given no click action.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.claim.ClaimInfo;
import com.sylelix.drawing.bean.claim.GetClaimableProductListBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.UserAvatarView;

import java.util.HashMap;
import java.util.List;

public class ClaimZoneAdapter extends DelegateAdapter.Adapter {
    private Context mContext;
    /**
     * The constructor stores the caller's list without copying it, so later changes to it show
     * once the adapter is notified; getItemCount reads its size directly, so it must not be null.
     */
    private List<GetClaimableProductListBean.ListBean> mDataList;
    /**
     * Keys are the user id in string form, so id 42 is stored under "42"; a repeated id replaces
     * the earlier entry.
     */
    public HashMap<String, UserInfo> userInfoMap = new HashMap<>();

    public ClaimZoneAdapter(Context context, List<GetClaimableProductListBean.ListBean> listBeans) {
        this.mContext = context;
        this.mDataList = listBeans;
    }

    /**
     * Adds to the map without clearing earlier entries and ignores a null list; it does not notify
     * the adapter, so rows already on screen keep their old creator text until they are bound
     * again.
     */
    public void setUserInfo(List<UserInfo> userInfos) {
        if (userInfos != null) {
            for (UserInfo userInfo : userInfos) {
                userInfoMap.put(userInfo.getUserId() + "", userInfo);
            }
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // getDimension returns pixels as a float, and the cast below truncates it to whole pixels
        // for the gap.
        float gridMargin = mContext.getResources().getDimension(R.dimen.qb_px_12);
        return new StaggeredGridLayoutHelper(3, (int) gridMargin);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_claim_zone, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GetClaimableProductListBean.ListBean listBean = mDataList.get(position);
        ProductInfo productInfo = listBean.getProduct_info();
        ClaimInfo claimInfo = listBean.getClaim_info();
        // A row missing either product or claim info clears the holder so nothing from a
        // previous row remains.
        if (productInfo != null && claimInfo != null) {
            GlideUtil.loadImage(mContext, productInfo.getIcon_url(), viewHolder.iv_cover, true);
            viewHolder.tv_title.setText(productInfo.getProduct_name());
            // The key is built the same way as in setUserInfo, so an int id finds the string key
            // stored for it.
            UserInfo userInfo = userInfoMap.get(productInfo.getCreate_user_id() + "");
            // For an unknown creator the nickname is cleared, and the avatar and badges
            // below are still passed the null userInfo.
            if (userInfo != null) {
                viewHolder.tv_nick.setText(userInfo.getUserNickName());
            } else {
                viewHolder.tv_nick.setText("");
            }
            viewHolder.cl_avatar.updateUserInfo(userInfo, true);
            viewHolder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));
            String endTimeStr = claimInfo.getEnd_time();

            // Remaining time is measured from the server time rather than the device clock, and
            // the text is fixed at bind time; it only changes when the row binds again.
            String remainingTime = Utils.calculateRemainingTime(BusinessUtil.getServerTime(), endTimeStr);
            viewHolder.tv_end.setText(remainingTime);
            // These are copied into locals so the click listener uses this bind's values; isMy is
            // decided now, so a later account change is not reflected until the row rebinds.
            int src_user_id = claimInfo.getSrc_user_id();
            int productId = productInfo.getProduct_id();
            boolean isMy = src_user_id == AccountManager.getInstance().getUserId();
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A source user id of zero or below leaves the row clickable but makes the tap
                    // do nothing.
                    if (src_user_id > 0) {
                        mContext.startActivity(new Intent(mContext, SquareDetailActivity.class).putExtra("productId", productId).putExtra("showType", isMy ? 2 : 1));
                    }
                }
            });

        } else {
            viewHolder.iv_cover.setImageDrawable(null);
            viewHolder.tv_title.setText("");
            viewHolder.tv_nick.setText("");
            viewHolder.tv_end.setText("");
            viewHolder.cl_avatar.updateUserInfo(null, true);
            viewHolder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(null));
            // The listener is removed so a recycled holder cannot still open the product it showed
            // before.
            viewHolder.itemView.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_nick;
        TextView tv_end;
        UserAvatarView cl_avatar;
        BadgeLineView bv_badge_list;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            cl_avatar = itemView.findViewById(R.id.cl_avatar);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_nick = itemView.findViewById(R.id.tv_nick);
            tv_end = itemView.findViewById(R.id.tv_end);
            bv_badge_list = itemView.findViewById(R.id.bv_badge_list);

        }
    }
}
