/*
 * Lists the user's owned items as cards in a three-lane staggered vlayout section. Each card is
 * marked unused, equipped or expired, and its expiry label is worked out from server time.
 * setItemCategory chooses the cover size, using the same category codes and sizes as the shop
 * goods cards. A click stores the position in mSelectedPos, clears the highlight on every visible
 * child, highlights the tapped card and reports the state and item to the listener. Binding
 * restores the highlight from mSelectedPos, and resetSelectedPos clears it.
 */
package com.sylelix.drawing.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopUserItemAdapter extends DelegateAdapter.Adapter {
    private RxAppCompatActivity context;
    private RecyclerView recyclerView;

    private int mSelectedPos = -1;
    private int mItemCategory = 5;
    /**
     * The constructor replaces this list with the caller's list by reference. getItemCount treats
     * null as empty.
     */
    List<UserItem> userItemList = new ArrayList<>();
    RBConstants.ISelect<Integer, UserItem> listener;

    public ShopUserItemAdapter(RxAppCompatActivity context, RecyclerView recyclerView, List<UserItem> userItemList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.userItemList = userItemList;
    }

    /**
     * True on the first entry with a matching positive id. Unlike ShopGoodsAdapter.isHasItem, this
     * check ignores expiry.
     */
    public boolean hasItem(int itemId) {
        for (int i = 0; i < userItemList.size(); i++) {
            if (itemId > 0 && userItemList.get(i).getItem_id() == itemId) {
                return true;
            }
        }
        return false;
    }

    public void resetSelectedPos() {
        mSelectedPos = -1;
    }

    public void setItemCategory(int itemCategory) {
        mItemCategory = itemCategory;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        float margin = context.getResources().getDimension(R.dimen.qb_px_12);
        // Three lanes with a gap of 1 between them.
        return new StaggeredGridLayoutHelper(3, 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserItem userItem = userItemList.get(position);
        // The cover style is set before the image loads, so the cover has its category size when
        // the image arrives.
        viewHolder.updateCoverStyle(userItem);
        String url = userItem.getItem_icon();
        GlideUtil.loadImage(context, url, viewHolder.iv_cover, true);
        viewHolder.tv_name.setText(userItem.getItem_name());
        // 状态：0 未使用，1 已装备，2 已过期
        int finalState;
        boolean isEquipped = userItem.isIs_equipped();
        int expiredTs = userItem.getExpired_ts();
        // An item is expired when its timestamp is positive and earlier than server time. Expiry
        // takes precedence, so an expired item that is still marked equipped reports state 2.
        if (expiredTs > 0 && expiredTs < BusinessUtil.getServerTime()) {
            finalState = 2;
        } else {
            finalState = isEquipped ? 1 : 0;
        }

        // Zero or below means permanent. If such an item is VIP-free and the user is not a VIP,
        // the label is replaced with the VIP-expired text.
        if (expiredTs <= 0) {
            viewHolder.tv_end.setText("永久");
            UserItem.ItemProperties itemProperties = userItem.getItem_properties();
            // 过期提示
            if (itemProperties != null && itemProperties.getVip_free() == 1 && !AccountManager.getInstance().isVip()) {
                viewHolder.tv_end.setText("vip已到期");
            }
        } else if (finalState == 2) {
            // Expired items show no remaining-days label. Their status text comes from the switch
            // below.
            viewHolder.tv_end.setText("");
        } else {
            // The timestamp is multiplied by 1000L in long arithmetic. For example, 2,000,000,000
            // becomes 2,000,000,000,000 without the int overflow that multiplying by 1000 would
            // cause.
            int remainingDays = Utils.calculateRemainingDays(BusinessUtil.getServerTime(), Utils.convertTimestamp(expiredTs * 1000L));
            viewHolder.tv_end.setText("剩" + remainingDays + "天");
            LogUtil.d("httpm xxx" + remainingDays);
        }

        // Each of the three possible states sets the status text, so a recycled holder never keeps
        // the previous card's text.
        switch (finalState) {
            case 2:
                viewHolder.tv_price_font.setText("已过期");
                break;
            case 0:
                viewHolder.tv_price_font.setText("未使用");
                break;
            case 1:
                viewHolder.tv_price_font.setText("已装备");
                break;
        }
        // 恢复溢出的item的样式
        if (position == mSelectedPos) {
            viewHolder.updateBgStyle(true);
        } else {
            viewHolder.updateBgStyle(false);
        }
        int tempState = finalState;
        // Unlike the goods cards, there is no VIP check here: any click moves the selection and
        // notifies the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isVip = AccountManager.getInstance().isVip();

                // The current binding position is read, so the index stays valid after items move.
                mSelectedPos = holder.getBindingAdapterPosition();

                // Clears the highlight on every attached child. Children off screen are corrected
                // from mSelectedPos when they are bound again.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View childAt = recyclerView.getChildAt(i);
                    ViewHolder holderT = (ViewHolder) recyclerView.getChildViewHolder(childAt);
                    holderT.updateBgStyle(false);
                }
                // 设置选中的item的样式
                viewHolder.updateBgStyle(true);

                if (listener != null) {
                    listener.onSelect(tempState, userItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no cards.
        return userItemList == null ? 0 : userItemList.size();
    }

    public void setListener(RBConstants.ISelect<Integer, UserItem> listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_name;
        TextView tv_end;
        TextView tv_price;
        ImageView iv_price;
        CustomView cv_mask;
        TextView tv_price_font;
        CardView cdv_outer;
        ImageView iv_like;
        CustomView cv_cover_mask;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_end = itemView.findViewById(R.id.tv_end);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_price = itemView.findViewById(R.id.iv_price);
            cv_mask = itemView.findViewById(R.id.cv_mask);
            tv_price_font = itemView.findViewById(R.id.tv_price_font);
            cdv_outer = itemView.findViewById(R.id.cdv_outer);
            iv_like = itemView.findViewById(R.id.iv_like);
            cv_cover_mask = itemView.findViewById(R.id.cv_cover_mask);
        }

        /**
         * false hides the frame. true builds a new two-colour vertical gradient with all corners
         * rounded to qb_px_16.
         */
        public void updateBgStyle(boolean hasSelected) {
            if (!hasSelected) {
                cdv_outer.setVisibility(View.INVISIBLE);
            } else {
                float cornerSmallRadius = context.getResources().getDimension(R.dimen.qb_px_16);
                float padding = context.getResources().getDimension(R.dimen.qb_px_4);
                GradientDrawable drawable = new GradientDrawableBuilder()
                        .setGradientColor("#FFE85F", "#F9B836", GradientDrawable.Orientation.TOP_BOTTOM)
                        .setCornerRadius(cornerSmallRadius, cornerSmallRadius, cornerSmallRadius, cornerSmallRadius)
                        .build();
                cdv_outer.setBackground(drawable);
                cdv_outer.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The mask is reset first because recycled holders may still show it from category 7. Only
         * category 6 reads the item, loading its like icon, and hides the icon when the item or
         * its properties are null.
         */
        public void updateCoverStyle(UserItem item) {
            ViewGroup.LayoutParams layoutParams = iv_cover.getLayoutParams();
            cv_cover_mask.setVisibility(View.INVISIBLE);
            switch (mItemCategory) {
                case 4:
                    layoutParams.width = Utils.getPixelSize(66);
                    layoutParams.height = Utils.getPixelSize(66);
                    iv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv_like.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    layoutParams.width = Utils.getPixelSize(117);
                    layoutParams.height = Utils.getPixelSize(66);
                    iv_like.setVisibility(View.INVISIBLE);
                    iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 6:
                    layoutParams.width = Utils.getPixelSize(140);
                    layoutParams.height = Utils.getPixelSize(50);
                    iv_cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv_like.setVisibility(View.VISIBLE);
                    if (item == null) {
                        iv_like.setVisibility(View.INVISIBLE);
                        break;
                    }
                    UserItem.ItemProperties itemProperties = item.getItem_properties();
                    if (itemProperties == null) {
                        iv_like.setVisibility(View.INVISIBLE);
                        break;
                    }
                    String likeOnUrl = itemProperties.getLike_on_url();
                    GlideUtil.loadImage(context, likeOnUrl, iv_like, true);
                    break;
                case 7:
                    layoutParams.width = Utils.getPixelSize(66);
                    layoutParams.height = Utils.getPixelSize(66);
                    iv_cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    iv_like.setVisibility(View.INVISIBLE);
                    cv_cover_mask.setVisibility(View.VISIBLE);
                    break;
            }
            // Assigning the changed params back triggers a layout pass at the new size.
            iv_cover.setLayoutParams(layoutParams);
        }
    }
}
