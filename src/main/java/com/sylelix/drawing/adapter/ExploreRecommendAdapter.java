/*
 * Binds a list of ProductIntro entries to explore-feed cards, showing the image, author, title, up
 * to three tags, like and comment counts, and a follow button. Full binds go through bindFullData.
 * The update methods change the shared ProductIntro objects in place, then call notifyItemChanged
 * with an Integer payload, so onBindViewHolder repaints only the affected views. Per-author extras
 * such as the avatar frame and badges come from mExtraUserMap, keyed by user id, and are
 * re-applied through PAYLOAD_EXTRA_INFO. Each ViewHolder caches isCollect and isFollow, so a click
 * handler can compute the toggled state, report it to the OnItemClickListener and then update its
 * row.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExploreRecommendAdapter extends RecyclerView.Adapter<ExploreRecommendAdapter.ViewHolder> {

    /**
     * The list is held by reference, not copied. The update methods change its elements in place
     * and getItemCount reads its size, so the owner must notify this adapter after adding or
     * removing entries.
     */
    private List<ProductIntro> dataList;
    /**
     * Holds extra profile data per author user id. A missing key yields null, which
     * updateExtraInfo passes straight to the BusinessUtil helpers.
     */
    public HashMap<Integer, UserInfo> mExtraUserMap = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    // payloads类型
    public static final int PAYLOAD_FOLLOW_STATE = 1; // 普通数据更新的关注状态
    public static final int PAYLOAD_LIKE_STATE = 2;   // 喜欢状态
    public static final int PAYLOAD_COMMENT_COUNT = 3; // 评论数更新
    public static final int PAYLOAD_EXTRA_INFO = 4; // 扩展信息设置
    public static final int PAYLOAD_FOLLOW_STATE_USER_CLICK = 5; // 用户点击关注按钮

    // 默认使用高清质量
    private GlideUtil.ImageQuality mQuality = GlideUtil.ImageQuality.HIGH;

    public ExploreRecommendAdapter(List<ProductIntro> dataList) {
        this.dataList = dataList;
    }

    /**
     * With isRefresh false, the new quality only affects later full binds and any image preview
     * opened afterwards, because the preview click reads mQuality at tap time.
     */
    public void setQuality(GlideUtil.ImageQuality quality, boolean isRefresh) {
        mQuality = quality;
        if (isRefresh) {
            notifyDataSetChanged(); // 刷新所有项目以应用新的质量设置
        }
    }

    public void setExtraUserMap(HashMap<Integer, UserInfo> userInfoHashMap) {
        this.mExtraUserMap = userInfoHashMap;
    }

    /**
     * Stores the info and repaints the extras of every row whose author matches touid. An author
     * with several cards gets one notify per card, and rows by other authors are not touched.
     */
    public void setExtraUser(int touid, UserInfo userInfo) {
        mExtraUserMap.put(touid, userInfo);
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getUser_id() == touid) {
                notifyItemChanged(i, PAYLOAD_EXTRA_INFO);
            }
        }
    }

    /**
     * Each callback receives the bound ProductIntro. For follow and collect, the boolean is the
     * state the user is switching to, computed from the holder's cached flag before the row is
     * updated.
     */
    public interface OnItemClickListener {
        void onAvatarClick(ProductIntro productIntro);

        void onFollowClick(boolean isFollow, ProductIntro productIntro);

        void onCommentClick(ProductIntro productIntro);

        void onCollectClick(boolean isCollect, ProductIntro productIntro);

        void onFollowDrawingClick(ProductIntro productIntro);
        void onNotInterested(ProductIntro productIntro);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 更新关注状态的便捷方法
     */
    public void updateFollowState(int position, boolean isFollow,boolean isEvent) {
        // Positions out of range are ignored silently. isEvent true marks a user tap and selects
        // the payload that briefly shows the followed icon; false selects the plain state payload.
        if (position >= 0 && position < dataList.size()) {
            ProductIntro product = dataList.get(position);
            product.setFollow_state(isFollow ? 1 : 0);
            notifyItemChanged(position, isEvent ? PAYLOAD_FOLLOW_STATE_USER_CLICK : PAYLOAD_FOLLOW_STATE);
        }
    }

    /**
     * 更新喜欢状态的便捷方法
     */
    public void updateLikeState(int position, boolean isCollect) {
        if (position >= 0 && position < dataList.size()) {
            ProductIntro product = dataList.get(position);
            product.setCollection_state(isCollect ? 1 : 0);
            if (isCollect) {
                product.setCollections(product.getCollections() + 1);
            } else {
                // Unliking lowers the count but clamps it at zero: 5 becomes 4, and 1 or 0 becomes
                // 0.
                product.setCollections(product.getCollections() - 1 > 0 ? product.getCollections() - 1 : 0);
            }
            notifyItemChanged(position, PAYLOAD_LIKE_STATE);
        }
    }

    /**
     * 更新评论数的便捷方法
     */
    public void updateCommentCount(int position, int commentCount) {
        if (position >= 0 && position < dataList.size()) {
            ProductIntro product = dataList.get(position);
            product.setComment_count(commentCount);
            notifyItemChanged(position, PAYLOAD_COMMENT_COUNT);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_explore_recommend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Passing an empty payload list makes the three-argument overload do a full bind.
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView may merge several pending notifyItemChanged payloads into one list. Each
        // Integer is applied in order, and non-Integer or unknown values are skipped.
        if (payloads.isEmpty()) {
            // 完全绑定，使用当前的质量设置
            bindFullData(holder, position);
        } else {
            // 部分更新
            ProductIntro productIntro = dataList.get(position);
            Context context = holder.itemView.getContext();
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    int payloadType = (Integer) payload;
                    switch (payloadType) {
                        // After a user tap, the icon switches to the followed or unfollowed image.
                        // Unfollowing leaves it visible with no timer.
                        case PAYLOAD_FOLLOW_STATE_USER_CLICK:
                            holder.isFollow = productIntro.getFollow_state() == 1;
                            holder.ivFollow.setImageResource(holder.isFollow ? R.drawable.explore_follow1 : R.drawable.explore_follow0);
                            if(holder.isFollow){
                                holder.ivFollow.setVisibility(View.VISIBLE);
                                // After a follow tap the followed icon stays for 1000 ms and is
                                // then hidden, but only if the view is still attached and still
                                // bound to this followed item at that moment.
                                holder.ivFollow.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        int boundPosition = holder.getAdapterPosition();
                                        if(holder.ivFollow.isAttachedToWindow() && holder.isFollow
                                                && boundPosition != RecyclerView.NO_POSITION
                                                && boundPosition < dataList.size()
                                                && dataList.get(boundPosition) == productIntro){
                                            holder.ivFollow.setVisibility(View.GONE);
                                        }
                                    }
                                },1000);
                            }else{
                                holder.ivFollow.setVisibility(View.VISIBLE);
                            }
                            break;

                        case PAYLOAD_FOLLOW_STATE:
                            // 只更新关注状态
                            holder.isFollow = productIntro.getFollow_state() == 1;
                            // A followed author hides the button at once, with no delay. Otherwise
                            // the button is shown with the unfollowed image.
                            if (holder.isFollow) {
                                holder.ivFollow.setVisibility(View.GONE);
                            } else {
                                holder.ivFollow.setVisibility(View.VISIBLE);
                                holder.ivFollow.setImageResource(R.drawable.explore_follow0);
                            }
                            break;
                        case PAYLOAD_LIKE_STATE:
                            // Reads back the state and count written by updateLikeState, so the
                            // highlight colour and the number stay in step with the icon.
                            holder.isCollect = productIntro.getCollection_state() == 1;
                            holder.ivLike.setImageResource(holder.isCollect ? R.drawable.explore_like1 : R.drawable.explore_like0);
                            holder.tvLikeCount.setText(formatCount((Utils.getSafeCount(productIntro.getCollections()))));
                            holder.tvLikeCount.setTextColor(holder.isCollect ? context.getResources().getColor(R.color.color_F83844) : context.getResources().getColor(R.color.white));
                            break;
                        case PAYLOAD_COMMENT_COUNT:
                            // 只更新评论数
                            holder.tvCommentCount.setText(formatCount(productIntro.getComment_count()));
                            break;
                        case PAYLOAD_EXTRA_INFO:
                            // Re-reads mExtraUserMap after setExtraUser has stored a new entry for
                            // this author.
                            updateExtraInfo(holder, position);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Looks up the author's entry in mExtraUserMap and hands it, possibly null, to BusinessUtil
     * for the avatar frame and the equipped badges. Positions outside the list are ignored.
     */
    private void updateExtraInfo(ViewHolder holder, int position) {
        if (position >= 0 && position < dataList.size()) {
            ProductIntro productIntro = dataList.get(position);
            int user_id = productIntro.getUser_id();
            UserInfo userInfo = mExtraUserMap.get(user_id);
            BusinessUtil.isVip(userInfo);
            //头像框
            BusinessUtil.showAvatarFrame(holder.itemView.getContext(), userInfo, holder.ivAvatarFrame);
            //徽章
            holder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));

        }
    }

    /**
     * 全量数据绑定，使用当前质量设置
     */
    private void bindFullData(ViewHolder holder, int position) {
        ProductIntro productIntro = dataList.get(position);

        // 去掉图片URL中的尺寸后缀
        String thumbnailUrl = productIntro.getIcon_url();

        Context context = holder.itemView.getContext();

        // The stripped URL feeds both the card image load and the preview dialog. The preview is
        // skipped when the URL is empty.
        String previewUrl = Utils.removeImageSizeSuffix(thumbnailUrl);

        // 使用Glide加载图片，应用当前质量设置
        GlideUtil.loadImageWithQuality(context, previewUrl, holder.ivImage, mQuality, true);
        GlideUtil.loadCircleImage(context, productIntro.getHead_icon_url(), holder.ivAvatar, true);

        // 设置基本信息
        holder.tvNickname.setText(productIntro.getUser_nick_name());

        updateExtraInfo(holder, position);

        holder.tvTitle.setText(productIntro.getProduct_name());

        // 设置点赞状态
        holder.ivLike.setImageResource(productIntro.getCollection_state() == 1 ? R.drawable.explore_like1 : R.drawable.explore_like0);
        holder.isCollect = productIntro.getCollection_state() == 1;
        holder.tvLikeCount.setText(formatCount((Utils.getSafeCount(productIntro.getCollections()))));
        holder.tvLikeCount.setTextColor(holder.isCollect ? context.getResources().getColor(R.color.color_F83844) : context.getResources().getColor(R.color.white));

        // 设置关注状态
        holder.isFollow = productIntro.getFollow_state() == 1;
        // The follow button is hidden when the user already follows the author, or when the card
        // belongs to the signed-in user, so no one can follow themselves from the feed.
        boolean isMine = productIntro.getUser_id() == AccountManager.getInstance().getUserId();
        holder.ivFollow.setVisibility(holder.isFollow || isMine ? View.GONE : View.VISIBLE);
        holder.ivFollow.setImageResource(holder.isFollow ? R.drawable.explore_follow1 : R.drawable.explore_follow0);
        holder.tvCommentCount.setText(formatCount(productIntro.getComment_count()));

        // 设置标签
        List<String> tags = productIntro.getPreset_label_list();
        if (tags != null && !tags.isEmpty()) {
            StringBuilder tagText = new StringBuilder();
            // Shows at most three tags, each prefixed with '#' and joined by single spaces: [a, b,
            // c, d] gives "#a #b #c". A null or empty list hides the view.
            int maxTags = Math.min(tags.size(), 3);
            for (int i = 0; i < maxTags; i++) {
                if (i > 0 ){
                    tagText.append(" ");
                }
                tagText.append("#").append(tags.get(i));
            }
            holder.tvTags.setText(tagText.toString());
            holder.tvTags.setVisibility(View.VISIBLE);
        } else {
            holder.tvTags.setVisibility(View.GONE);
        }

        // 设置点击事件
        holder.ivImage.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(previewUrl)){
                DialogManager.showPreviewImageDialog(previewUrl, mQuality);
            }

        });

        holder.ivAvatar.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onAvatarClick(productIntro);
            }
        });

        holder.ivFollow.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // 获取当前位置，确保位置有效
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    // Toggles from the holder's cached flag. The listener is told first, then
                    // updateFollowState changes the item and posts the user-click payload. With no
                    // listener set, a tap changes nothing.
                    final boolean newFollowState = !holder.isFollow;
                    onItemClickListener.onFollowClick(newFollowState, productIntro);
                    // 使用封装的便捷方法更新UI
                    updateFollowState(currentPosition, newFollowState,true);
                }
            }
        });

        holder.llLike.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // 获取当前位置，确保位置有效
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    // Works like follow: the like count changes by one locally right after the
                    // listener call, whatever the listener does.
                    final boolean newCollectState = !holder.isCollect;
                    onItemClickListener.onCollectClick(newCollectState, productIntro);
                    // 使用封装的便捷方法更新UI
                    updateLikeState(currentPosition, newCollectState);
                }
            }
        });

        holder.llComment.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onCommentClick(productIntro);
            }
        });

        holder.llFollowDrawing.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onFollowDrawingClick(productIntro);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }


    /**
     * 格式化数字显示
     */
    private String formatCount(int count) {
        // Abbreviates to one decimal: 12345 gives "1.2w", 1500 gives "1.5k", and 999 stays "999".
        // Because of rounding, 9999 shows as "10.0k".
        if (count >= 10000) {
            return String.format("%.1fw", count / 10000.0);
        } else if (count >= 1000) {
            return String.format("%.1fk", count / 1000.0);
        } else {
            return String.valueOf(count);
        }
    }

    /**
     * Declared as an inner, non-static class so its click handlers can reach dataList and
     * onItemClickListener. isCollect and isFollow mirror the bound item and are refreshed by both
     * full binds and payload binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivImage;
        ImageView ivAvatar;
        ImageView ivAvatarFrame;
        TextView tvNickname;
        TextView tvTitle;
        TextView tvTags;
        LinearLayout llLike;
        ImageView ivLike;
        TextView tvLikeCount;
        LinearLayout llComment;
        ImageView ivComment;
        TextView tvCommentCount;
        LinearLayout llFollowDrawing;
        ImageView ivFollow;
        LinearLayout llMore;
        ImageView ivMore;
        View clHate;
        private BadgeLineView bv_badge_list;

        boolean isCollect = false;
        boolean isFollow = false;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivAvatarFrame = itemView.findViewById(R.id.iv_avatar_frame);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTags = itemView.findViewById(R.id.tv_tags);
            llLike = itemView.findViewById(R.id.ll_like);
            ivLike = itemView.findViewById(R.id.iv_like);
            tvLikeCount = itemView.findViewById(R.id.tv_like_count);
            llComment = itemView.findViewById(R.id.ll_comment);
            ivComment = itemView.findViewById(R.id.iv_comment);
            tvCommentCount = itemView.findViewById(R.id.tv_comment_count);
            llFollowDrawing = itemView.findViewById(R.id.ll_follow_drawing);
            ivFollow = itemView.findViewById(R.id.iv_follow);
            llMore = itemView.findViewById(R.id.ll_more);
            ivMore = itemView.findViewById(R.id.iv_more);
            clHate = itemView.findViewById(R.id.cl_hate);
            bv_badge_list = itemView.findViewById(R.id.bv_badge_list);

            // Tapping "more" only acts when the not-interested panel is INVISIBLE: it shows the
            // panel, then hides it again after 3000 ms. A panel that is VISIBLE or GONE is left
            // unchanged.
            llMore.setOnClickListener(v -> {
                int isSee = clHate.getVisibility();
                LogUtil.d("httpm clHate isSee=" + isSee);
                if (isSee == View.INVISIBLE) {
                    clHate.setVisibility(View.VISIBLE);
                    clHate.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clHate.setVisibility(View.INVISIBLE);
                        }
                    },3000);
                }
            });

            // Hides the panel first, then resolves the item from the current adapter position, so
            // a recycled holder reports the right ProductIntro. The toast appears only when a
            // listener is set.
            clHate.setOnClickListener(v -> {
                clHate.setVisibility(View.INVISIBLE);
                // 获取当前位置，确保位置有效
                int currentPosition = getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION && onItemClickListener!= null) {
                    ProductIntro productIntro = dataList.get(currentPosition);
                    onItemClickListener.onNotInterested(productIntro);
                    CustomToast.showToast("已减少此类内容推荐");
                }
            });
        }
    }
}
