/*
 * Renders shop goods as cards in a three-lane staggered vlayout section and works out a display
 * state for each card from its price, its VIP flag and the user's owned items. setUserItemList
 * supplies the owned items that isHasItem checks against server time, and setItemCategory chooses
 * the cover size that ViewHolder.updateItemStyle applies during binding. A click stores the
 * adapter position in mSelectedPos, clears the highlight on every visible child of the
 * RecyclerView, highlights the tapped card and passes the state and goods to the listener. Binding
 * reapplies the highlight from mSelectedPos so that recycled views keep the selection, and
 * resetSelectedPos clears it.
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
import com.sylelix.drawing.bean.shop.GoodsInfo;
import com.sylelix.drawing.bean.shop.GoodsPrice;
import com.sylelix.drawing.bean.shop.ItemIntro;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsAdapter extends DelegateAdapter.Adapter {
    private RxAppCompatActivity context;
    private RecyclerView recyclerView;

    /**
     * -1 means no card is selected. onBindViewHolder compares this with the bound position, so a
     * recycled view is highlighted only when it shows the selected index.
     */
    private int mSelectedPos = -1;
    /**
     * Category code read by updateItemStyle. Only 4, 5, 6 and 7 change the cover; any other value
     * leaves the inflated cover layout as it is.
     */
    private int mItemCategory = 5;
    private List<GoodsInfo> mGoodsList;
    /**
     * Owned items that isHasItem searches. It starts empty, so every ownership check returns false
     * until setUserItemList supplies a list.
     */
    List<UserItem> mUserItemList = new ArrayList<>();
    /**
     * May stay null. A click still moves the highlight but reports nothing.
     */
    RBConstants.ISelect<Integer, GoodsInfo> listener;

    public ShopGoodsAdapter(RxAppCompatActivity context, RecyclerView recyclerView, List<GoodsInfo> goodsInfoList) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.mGoodsList = goodsInfoList;
    }

    /**
     * A null argument is ignored and the previous list is kept. The list is stored by reference,
     * so later changes by the caller show up in ownership checks.
     */
    public void setUserItemList(List<UserItem> userItemList) {
        if (userItemList != null) {
            mUserItemList = userItemList;
        }
    }

    /**
     * The first entry with a matching positive id decides the result: it counts as owned if its
     * expiry is zero or negative, or not earlier than server time. For example, expiry 1000 counts
     * as owned at server time 999 but not at 1001. Ids of zero or below always give false.
     */
    public boolean isHasItem(int itemId) {
        for (int i = 0; i < mUserItemList.size(); i++) {
            if (itemId > 0 && mUserItemList.get(i).getItem_id() == itemId) {
                int expiredTs = mUserItemList.get(i).getExpired_ts();
                return expiredTs <= 0 || expiredTs >= BusinessUtil.getServerTime();
            }
        }
        return false;
    }

    /**
     * A null or empty list gives false. Otherwise the result is true only when isHasItem accepts
     * every entry, and the loop stops at the first item that is not owned.
     */
    public boolean isHasGoods(List<ItemIntro> itemIntroList) {
        if (itemIntroList == null || itemIntroList.size() == 0) {
            return false;
        }
        for (int i = 0; i < itemIntroList.size(); i++) {
            if (!isHasItem(itemIntroList.get(i).getItem_id())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Call this when the data changes, so that the old index does not highlight a different card
     * after rebinding.
     */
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GoodsInfo goods = mGoodsList.get(position);
        GoodsPrice goodsPrices = goods.getGoods_price();
        List<ItemIntro> goodsList = goods.getGoods_list();
        // A null goods list is treated as empty, so the duration label, the style and the
        // ownership loop below need no null checks.
        if (goodsList == null) {
            goodsList = new ArrayList<>();
        }
        // Only the first item decides the duration label and is passed to updateItemStyle.
        ItemIntro itemIntro = goodsList.isEmpty() ? null : goodsList.get(0);
        if (itemIntro != null) {
            int duration = itemIntro.getItem_duration();
            if (duration <= 0) {
                viewHolder.tv_end.setText("永久");
            } else {
                // 秒数向上取整为天数
                int remainingDays = Math.max(1, (duration + 86400 - 1) / 86400);
                viewHolder.tv_end.setText(remainingDays + "天");
            }
        } else {
            // The label has to be cleared because holders are recycled and could still show
            // another card's duration.
            viewHolder.tv_end.setText("");
        }
        viewHolder.updateItemStyle(itemIntro);
        String url = goods.getIcon();
        GlideUtil.loadImage(context, url, viewHolder.iv_cover, true);
        viewHolder.tv_name.setText(goods.getGoods_name());
        int quality = goods.getQuality();

        // Quality 0 to 2 selects a label and a badge image. Any other value hides the badge area
        // with INVISIBLE, so it still takes up its space.
        if (quality >= 0 && quality <= 2) {
            viewHolder.cl_quality.setVisibility(View.VISIBLE);
            if (quality == 0) {
                viewHolder.tv_quality.setText("普通");
                viewHolder.iv_quality.setImageResource(R.drawable.shop_quality_1);
            } else if (quality == 1) {
                viewHolder.tv_quality.setText("稀有");
                viewHolder.iv_quality.setImageResource(R.drawable.shop_quality_2);
            } else if (quality == 2) {
                viewHolder.tv_quality.setText("史诗");
                viewHolder.iv_quality.setImageResource(R.drawable.shop_quality_3);
            }
        } else {
            viewHolder.cl_quality.setVisibility(View.INVISIBLE);
        }
        // The VIP-free flag is checked first, so a members-only card shows its label and ignores
        // any price.
        boolean isVipFree = goods.getVip_free() == 1;
        // 状态：0 免费，1 付费，2 会员专享，3 已拥有，-1 无价格
        int finalState;
        if (isVipFree) {
            finalState = 2;
            viewHolder.tv_price_font.setVisibility(View.VISIBLE);
            viewHolder.ll_price.setVisibility(View.INVISIBLE);
            viewHolder.tv_price_font.setText("会员专享");
        } else if (goodsPrices != null) {
            int itemId = goodsPrices.getItem_id();
            int itemCount = goodsPrices.getItem_count();
            // A count of zero or below shows the free label instead of a number.
            if (itemCount <= 0) {
                finalState = 0;
                viewHolder.tv_price_font.setVisibility(View.VISIBLE);
                viewHolder.ll_price.setVisibility(View.INVISIBLE);
                viewHolder.tv_price_font.setText("免费");
            } else {
                finalState = 1;
                // Only ids 1001 and 1002 set the currency icon. For any other id the icon is left
                // unchanged.
                if (itemId == 1001) {
                    viewHolder.iv_price.setImageResource(R.drawable.shop_coin);
                } else if (itemId == 1002) {
                    viewHolder.iv_price.setImageResource(R.drawable.shop_diamond);
                }
                viewHolder.tv_price_font.setVisibility(View.INVISIBLE);
                viewHolder.ll_price.setVisibility(View.VISIBLE);
                viewHolder.tv_price.setText("" + itemCount);
            }
        } else {
            // With no price object, both price views are hidden.
            finalState = -1;
            viewHolder.tv_price_font.setVisibility(View.INVISIBLE);
            viewHolder.ll_price.setVisibility(View.INVISIBLE);
        }
        // 判断此商品列表全部已拥有
        boolean hasAllItem = !goodsList.isEmpty();
        // hasAllItem can start true only for a non-empty list, and any item that isHasItem rejects
        // clears it. Ownership then overrides every earlier state with 3. For example, a fully
        // owned paid card reports 3 and shows the mask.
        for (int i = 0; i < goodsList.size(); i++) {
            if (!isHasItem(goodsList.get(i).getItem_id())) {
                hasAllItem = false;
            }
        }
        if (hasAllItem) {
            finalState = 3;
            viewHolder.cv_mask.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cv_mask.setVisibility(View.INVISIBLE);
        }
        // 恢复溢出的item的样式
        if (position == mSelectedPos) {
            viewHolder.updateBgStyle(true);
        } else {
            viewHolder.updateBgStyle(false);
        }
        // The state is copied into a local that does not change so the anonymous listener can
        // capture it. A click reports the state from the last bind, so a change in ownership only
        // appears after the card is rebound.
        int tempState = finalState;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isVip = AccountManager.getInstance().isVip();
                // 会员专享，且非会员
                if (tempState == 2 && !isVip) {
                    // For a non-member, the dialog opens and the method returns before the
                    // selection changes, so the highlight and the listener are left alone.
                    DialogManager.showBuyVipDialog(8);
                    return;
                }
                // The current binding position is read instead of the captured position, so the
                // index stays correct after items move.
                mSelectedPos = holder.getBindingAdapterPosition();

                // Clears the highlight on each attached child and assumes each child holds this
                // adapter's ViewHolder. Views off screen pick up the right state from mSelectedPos
                // when they are bound again.
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View childAt = recyclerView.getChildAt(i);
                    ViewHolder holderT = (ViewHolder) recyclerView.getChildViewHolder(childAt);
                    holderT.updateBgStyle(false);
                }
                // 设置选中的item的样式
                viewHolder.updateBgStyle(true);

                if (listener != null) {
                    listener.onSelect(tempState, goods);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null goods list shows no cards.
        return mGoodsList == null ? 0 : mGoodsList.size();
    }

    public void setListener(RBConstants.ISelect<Integer, GoodsInfo> listener) {
        this.listener = listener;
    }

    /**
     * Not static, so it can read the adapter's context and mItemCategory.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        ImageView iv_like;
        TextView tv_name;
        TextView tv_end;
        TextView tv_price;
        ImageView iv_price;
        CustomView cv_mask;
        TextView tv_quality;
        ImageView iv_quality;
        View ll_price;
        TextView tv_price_font;
        CardView cdv_outer;
        View cl_quality;
        CustomView cv_cover_mask;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_end = itemView.findViewById(R.id.tv_end);
            tv_price = itemView.findViewById(R.id.tv_price);
            iv_price = itemView.findViewById(R.id.iv_price);
            cv_mask = itemView.findViewById(R.id.cv_mask);
            tv_quality = itemView.findViewById(R.id.tv_quality);
            iv_quality = itemView.findViewById(R.id.iv_quality);
            ll_price = itemView.findViewById(R.id.ll_price);
            tv_price_font = itemView.findViewById(R.id.tv_price_font);
            cdv_outer = itemView.findViewById(R.id.cdv_outer);
            cl_quality = itemView.findViewById(R.id.cl_quality);
            iv_like = itemView.findViewById(R.id.iv_like);
            cv_cover_mask = itemView.findViewById(R.id.cv_cover_mask);
        }

        /**
         * false only hides the frame. true builds a new drawable on each call: a two-colour
         * top-to-bottom gradient with every corner rounded to qb_px_16.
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
         * The cover mask is hidden first, because a recycled holder may still show it from
         * category 7. The category then sets the size: 4 is 66x66 fit-centre, 5 is 117x66
         * centre-crop, 6 is 140x50 with the like icon, and 7 is 66x66 centre-crop with the mask.
         * Other categories leave the size and the like icon unchanged.
         */
        public void updateItemStyle(ItemIntro itemIntro) {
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
                    // In category 6, a missing intro or missing properties hides the like icon
                    // and skips its load.
                    if (itemIntro == null) {
                        iv_like.setVisibility(View.INVISIBLE);
                        break;
                    }
                    UserItem.ItemProperties itemProperties = itemIntro.getItem_properties();
                    if (itemProperties == null) {
                        iv_like.setVisibility(View.INVISIBLE);
                        break;
                    }
                    String likeOnUrl = itemProperties.getLike_on_url();
                    // Loads the like icon from the properties' like_on_url.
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
            // Assigning the changed params back is what makes the view lay out again at the new
            // width and height.
            iv_cover.setLayoutParams(layoutParams);
        }
    }
}
