/*
 * Binds a list of ProductIntro artworks into recommendation cards, each showing the author's
 * avatar, name, title, collect and view counts, plus decorations taken from a per-user UserInfo
 * cache that the caller fills through setUserInfo. Whether the follow button shows depends on a
 * followed-user set passed in through updateFollowedUserIds. A caller that changes only that cache
 * or that set can notify with PAYLOAD_UPDATE_USER_INFO or PAYLOAD_UPDATE_FOLLOW_BTN, and the
 * payload overload then refreshes just those views instead of the whole card. Collect taps update
 * the item in place and rebind it, while collect and follow taps are reported outward through the
 * two listener interfaces.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecommendDrawingAdapter extends RecyclerView.Adapter<RecommendDrawingAdapter.ViewHolder> {

    // Payload 类型：更新用户信息（头像框、徽章等）
    public static final String PAYLOAD_UPDATE_USER_INFO = "update_user_info";
    
    // Payload 类型：更新关注按钮状态
    public static final String PAYLOAD_UPDATE_FOLLOW_BTN = "update_follow_btn";

    /**
     * Used for inflation, image loading, login checks and starting activities, so it must be a
     * context that can start activities.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so the caller's changes show only after it notifies the
     * adapter.
     */
    private List<ProductIntro> mDataList;
    /**
     * While null, collect taps do nothing at all, not even toggling the icon.
     */
    private OnCollect mOnCollect;
    /**
     * While null, taps on the follow button are ignored.
     */
    private OnFollowClickListener mFollowListener;

    /**
     * Keys are the decimal string of a user id, so setUserInfo(15, info) stores under "15". A
     * missing entry yields null, and that null is passed on to the BusinessUtil calls during
     * binding.
     */
    public HashMap<String, UserInfo> mUserInfoMap = new HashMap<>();
    
    // 当前已关注的用户ID集合，用于判断是否显示关注按钮
    private Set<Integer> mFollowedUserIds = new HashSet<>();

    public RecommendDrawingAdapter(Context context, List<ProductIntro> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    public void setOnFollowClickListener(OnFollowClickListener listener) {
        this.mFollowListener = listener;
    }

    public interface OnFollowClickListener {
        void onFollowClick(int userId, int position);
    }

    public void setOnCollect(OnCollect onCollect) {
        this.mOnCollect = onCollect;
    }

    public interface OnCollect {
        void collect(boolean collect, ProductIntro item);
    }

    /**
     * Replaces any earlier entry for the same id. Visible cards change only on their next bind, so
     * the caller notifies afterwards, for example with PAYLOAD_UPDATE_USER_INFO.
     */
    public void setUserInfo(int userId, UserInfo userInfo) {
        mUserInfoMap.put(userId + "", userInfo);
    }
    
    /**
     * 更新已关注用户ID集合
     */
    public void updateFollowedUserIds(Set<Integer> userIds) {
        // Keeps the given set itself, so later changes to it are seen on the next bind. It must
        // not be null, because binding calls contains on it.
        this.mFollowedUserIds = userIds;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_drawing, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every view is set from the item here, because a recycled holder keeps whatever the
        // previous item left in it.
        ProductIntro item = mDataList.get(position);

        GlideUtil.loadCircleImage(mContext, item.getHead_icon_url(), holder.cl_avatar.getAvatarImage(), true);

        holder.tvName.setText(item.getUser_nick_name());
        holder.tvCollect.setText(Utils.getSafeCount(item.getCollections()) + "");
        holder.tvPageview.setText(item.getPageview_times() + "");
        holder.tvTitle.setText(item.getProduct_name());

        // Any nonzero state counts as collected. holder.isCollect is reset from the item on each
        // bind, so the click toggle always starts from the model.
        if (item.getCollection_state() == 0){
            holder.ivCollect.setImageResource(R.drawable.icon_collect_0);
            holder.isCollect = false;
        } else {
            holder.ivCollect.setImageResource(R.drawable.icon_collect_1);
            holder.isCollect = true;
        }

        int imageRadius = Utils.getPixelSize(16);
        GlideUtil.loadCornerBitmap(mContext, item.getIcon_url(), holder.ivDrawing, imageRadius, imageRadius, 0f, 0f, true);

        // 用户头像框
        int devUserId = item.getUser_id();
        // Decorations are looked up by user_id, falling back to create_user_id when user_id is
        // zero or negative: user_id 0 with create_user_id 42 looks up key "42". The profile tap
        // and the follow check use user_id only.
        if (devUserId <= 0) {
            devUserId = item.getCreate_user_id();
        }
        UserInfo userInfo = mUserInfoMap.get(devUserId + "");
        BusinessUtil.showAvatarFrame(mContext, userInfo, holder.cl_avatar.getAvatarFrameImage());

        // 显示会员图标
        boolean isMember = BusinessUtil.isVip(userInfo);
        holder.ivVip.setVisibility(isMember ? View.VISIBLE : View.GONE);

        // 画作装饰框
        String drawFrameUrl = BusinessUtil.getEquipItemUrl(userInfo, 7);
        if (!TextUtils.isEmpty(drawFrameUrl)) {
            GlideUtil.loadImage(mContext, drawFrameUrl, holder.ivDrawingFrame, true);
            holder.cdvDrawingFrame.setVisibility(View.VISIBLE);
        } else {
            // Clearing the image keeps a recycled holder from showing the previous item's frame.
            // INVISIBLE, unlike GONE, keeps the frame card's space in the layout.
            holder.ivDrawingFrame.setImageDrawable(null);
            holder.cdvDrawingFrame.setVisibility(View.INVISIBLE);
        }

        // 绑定徽章列表
        holder.bvBadgeList.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));

        // 跳转个人中心页面
        int userId = item.getUser_id();
        // userId is captured at bind time, and the profile opens with it as "dst_userid" only
        // after the login check passes.
        View.OnClickListener mUserInfoClickListener = v -> {
            if (AccountManager.getInstance().isLogin(mContext, true)) {
                Intent intent = new Intent(mContext, MyActivity2.class);
                intent.putExtra("dst_userid", userId);
                mContext.startActivity(intent);
            }
        };
        holder.cl_avatar.setOnClickListener(mUserInfoClickListener);
        holder.tvName.setOnClickListener(mUserInfoClickListener);
        
        // 关注按钮显示逻辑：已关注的用户不显示关注按钮
        if (mFollowedUserIds.contains(userId)) {
            // Compared against user_id, the same id the follow click reports.
            holder.cvFollowBtn.setVisibility(View.GONE);
        } else {
            holder.cvFollowBtn.setVisibility(View.VISIBLE);
        }

        holder.cvCollect.setOnClickListener(v -> {
            if (AccountManager.getInstance().isLogin(mContext, true)){
                if (mOnCollect != null) {
                    // The toggle flips first and the new state goes to the listener before the
                    // local count changes.
                    holder.isCollect = !holder.isCollect;
                    mOnCollect.collect(holder.isCollect, item);
                    if (holder.isCollect){
                        item.setCollections(item.getCollections() + 1);
                        item.setCollection_state(1);
                    } else {
                        // The decrement clamps at zero: 3 becomes 2, while 1 or 0 both become 0.
                        item.setCollections(item.getCollections() - 1 > 0 ? item.getCollections() - 1 : 0);
                        item.setCollection_state(0);
                    }
                    // No payload is given, so this takes the empty-payload path and rebinds the
                    // whole card from the updated item.
                    notifyItemChanged(position);
                }
            }
        });

        holder.cvFollowBtn.setOnClickListener(v -> {
            if (mFollowListener != null) {
                // Reports the position captured at this bind, so the listener can refresh that
                // row, for example with PAYLOAD_UPDATE_FOLLOW_BTN.
                mFollowListener.onFollowClick(item.getUser_id(), position);
            }
        });

        holder.cdvCard.setOnClickListener(v -> {
            // Opens the detail screen with "productId" and no login check, unlike the avatar and
            // collect taps.
            Intent intent = new Intent(mContext, SquareDetailActivity.class);
            intent.putExtra("productId", item.getProduct_id());
            mContext.startActivity(intent);
        });
    }
    
    /**
     * 支持 Payload 的局部更新
     * payload 包含 "update_user_info" 时：只更新头像框、会员图标、画作装饰框、徽章等用户信息
     * payload 包含 "update_follow_btn" 时：只更新关注按钮状态
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, as RecyclerView expects.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        
        // 局部更新模式
        if (payloads.contains(PAYLOAD_UPDATE_USER_INFO)) {
            // Both payloads may arrive in one call, and then both updates run. Payloads that match
            // neither string update nothing.
            updateUserInfo(holder, position);
        }
        if (payloads.contains(PAYLOAD_UPDATE_FOLLOW_BTN)) {
            updateFollowButton(holder, position);
        }
    }
    
    /**
     * 局部更新用户信息（头像框、会员图标、画作装饰框、徽章）
     */
    private void updateUserInfo(ViewHolder holder, int position) {
        // Repeats the decoration part of the full bind. A position outside the list returns
        // quietly.
        if (position < 0 || position >= mDataList.size()) return;
        
        ProductIntro item = mDataList.get(position);
        
        // 用户头像框
        int devUserId = item.getUser_id();
        if (devUserId <= 0) {
            devUserId = item.getCreate_user_id();
        }
        UserInfo userInfo = mUserInfoMap.get(devUserId + "");
        BusinessUtil.showAvatarFrame(mContext, userInfo, holder.cl_avatar.getAvatarFrameImage());

        // 显示会员图标
        boolean isMember = BusinessUtil.isVip(userInfo);
        holder.ivVip.setVisibility(isMember ? View.VISIBLE : View.GONE);
        
        // 画作装饰框
        String drawFrameUrl = BusinessUtil.getEquipItemUrl(userInfo, 7);
        if (!TextUtils.isEmpty(drawFrameUrl)) {
            GlideUtil.loadImage(mContext, drawFrameUrl, holder.ivDrawingFrame, true);
            holder.cdvDrawingFrame.setVisibility(View.VISIBLE);
        } else {
            holder.ivDrawingFrame.setImageDrawable(null);
            holder.cdvDrawingFrame.setVisibility(View.INVISIBLE);
        }
        
        // 绑定徽章列表
        holder.bvBadgeList.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));
    }
    
    /**
     * 局部更新关注按钮显示状态
     */
    private void updateFollowButton(ViewHolder holder, int position) {
        // Same visibility rule as the full bind, checked again against the current followed set.
        if (position < 0 || position >= mDataList.size()) return;
        
        ProductIntro item = mDataList.get(position);
        int userId = item.getUser_id();
        if (mFollowedUserIds.contains(userId)) {
            holder.cvFollowBtn.setVisibility(View.GONE);
        } else {
            holder.cvFollowBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Holds each card's views, looked up once when the card is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

            cdvCard = itemView.findViewById(R.id.cdv_card);
            cdvDrawingFrame = itemView.findViewById(R.id.cdv_drawing_frame);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            ivDrawingFrame = itemView.findViewById(R.id.iv_drawing_frame);
            cl_avatar = itemView.findViewById(R.id.cl_avatar);
            ivVip = itemView.findViewById(R.id.iv_vip);
            ivCollect = itemView.findViewById(R.id.iv_collect);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvCollect = itemView.findViewById(R.id.tv_collect);
            tvPageview = itemView.findViewById(R.id.tv_pageview);
            bvBadgeList = itemView.findViewById(R.id.bv_badge_list);
            cvFollowBtn = itemView.findViewById(R.id.cv_follow_btn);
            cvCollect = itemView.findViewById(R.id.cv_collect);
        }

        CardView cdvCard;
        CardView cdvDrawingFrame;
        ImageView ivDrawing;
        ImageView ivDrawingFrame;
        UserAvatarView cl_avatar;
        ImageView ivVip;
        ImageView ivCollect;
        TextView tvName;
        TextView tvTitle;
        TextView tvCollect;
        TextView tvPageview;
        BadgeLineView bvBadgeList;
        CustomView cvFollowBtn;
        CustomView cvCollect;

        /**
         * Per-holder collect toggle, overwritten from collection_state on every full bind.
         */
        boolean isCollect = false;
    }
}
