/*
 * Binds a list of users into rows that show an avatar, a nickname, an avatar frame, a VIP mark and
 * a follow button, and passes row and follow taps to a host through OnItemClickListener. Frame and
 * VIP come from the userInfoMap the caller passes in, falling back to the row's own UserInfo.
 * Avatar, nickname and follow state always come from the row. A follow tap reports to the
 * listener, flips the row's following flag and triggers a payload rebind. updateUserInfo does the
 * same for cached profile changes, so only the affected views are redrawn.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;

import java.util.HashMap;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> {
    private Context mContext;
    private List<UserInfo> mDataList;
    private OnItemClickListener onItemClickListener;

    // 全局用户信息缓存
    public HashMap<Integer, UserInfo> mUserInfoMap;

    public List<UserInfo> getDataList() {
        return mDataList;
    }

    /**
     * userInfoMap must be non-null, because both bind paths and updateUserInfo use it without a
     * null check. data may be null, which gives an item count of zero.
     */
    public SearchUserAdapter(Context followActivity, List<UserInfo> data, HashMap<Integer, UserInfo> userInfoMap) {
        mContext = followActivity;
        mDataList = data;
        mUserInfoMap = userInfoMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_follow_fans, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserInfo uinfo = mDataList.get(position);
        int userId = uinfo.getUserId();
        // 设置头像
        GlideUtil.loadCircleImage(mContext, uinfo.getHeadIconUrl(), holder.cl_avatar.getAvatarImage(), true);

        // 设置昵称
        holder.tvNickname.setText(uinfo.getUserNickName());

        // 优先使用缓存中的用户信息
        UserInfo userInfo = mUserInfoMap.get(userId);
        // The fallback lets rows with no cache entry still draw frame and VIP from their own data.
        if (userInfo == null) userInfo = uinfo;

        // 设置头像框
        BusinessUtil.showAvatarFrame(mContext, userInfo, holder.cl_avatar.getAvatarFrameImage());


        // 设置VIP标识
        boolean isVip = BusinessUtil.isVip(userInfo);
        holder.cl_avatar.getVipImage().setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);

        // 设置关注状态
        int followState = getFollowState(uinfo);
        // Follow state is read from the list item, not the cached profile, so the flag that
        // updateFollowState changes on the item is what drives the button.
        updateFollowButton(holder, followState);

        // 设置关注按钮点击事件
        // 判断是否是当前用户
        holder.cvFollowBtn.setVisibility(AccountManager.getInstance().getUserId() == userId ? View.INVISIBLE : View.VISIBLE);
        // Position and state are read when the button is tapped rather than captured at bind time,
        // so a row that has moved or been rebound with a payload reports current values.
        // NO_POSITION, as during removal, is ignored.
        holder.cvFollowBtn.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // A tap on an unfollowed row means follow, and on FOLLOWED or MUTUAL it means
                    // unfollow. Example: a MUTUAL row is tapped, isFollow is false, the item's
                    // following flag becomes false, and getFollowState then yields UNFOLLOW.
                    boolean isFollow = holder.mFollowState == STATE_UNFOLLOW;
                    onItemClickListener.onFollowClick(isFollow, userId, adapterPosition);
                    // The button changes right after the callback returns, without waiting for any
                    // result from the host.
                    updateFollowState(adapterPosition, isFollow);
                }
            }
        });

        // 设置item点击事件
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(userId);
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise each payload redraws only its own
        // views, and unknown payloads are skipped.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            UserInfo uinfo = mDataList.get(position);
            int userId = uinfo.getUserId();

            for (Object payload : payloads) {
                if (PAYLOAD_FOLLOW_STATE.equals(payload)) {
                    int followState = getFollowState(uinfo);
                    updateFollowButton(holder, followState);
                } else if (PAYLOAD_USER_INFO.equals(payload)) {
                    UserInfo userInfo = mUserInfoMap.get(userId);
                    // Unlike the full bind, there is no fallback to the row's data here. With no
                    // cache entry, the frame and VIP views keep whatever they last showed.
                    if (userInfo != null) {
                        // 设置头像框
                        BusinessUtil.showAvatarFrame(mContext, userInfo, holder.cl_avatar.getAvatarFrameImage());

                        // 设置VIP标识
                        boolean isVip = BusinessUtil.isVip(userInfo);
                        holder.cl_avatar.getVipImage().setVisibility(isVip ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    // 获取关注状态
    private int getFollowState(UserInfo uinfo) {
        // Not following gives UNFOLLOW whatever the follower flag says. Following plus follower
        // gives MUTUAL, and following alone gives FOLLOWED.
        if (!uinfo.isIs_my_following()) {
            return STATE_UNFOLLOW; // 未关注
        } else {
            if (uinfo.isIs_my_follower()) {
                return STATE_MUTUAL; // 互相关注
            } else {
                return STATE_FOLLOWED; // 已关注
            }
        }
    }

    // 更新关注按钮显示
    private void updateFollowButton(ViewHolder holder, int state) {
        // The state is stored on the holder so the click listener can choose follow or unfollow
        // without re-reading the data. A value outside the three constants is stored but leaves
        // text and colours unchanged.
        holder.mFollowState = state;
        if (state == STATE_UNFOLLOW) {
            holder.tvFollowStatus.setText("关注");
            holder.cvFollowBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_FD9552));
            holder.tvFollowStatus.setTextColor(mContext.getResources().getColor(android.R.color.white));
        } else if (state == STATE_FOLLOWED) {
            holder.tvFollowStatus.setText("已关注");
            holder.cvFollowBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_EFEFEF));
            holder.tvFollowStatus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (state == STATE_MUTUAL) {
            holder.tvFollowStatus.setText("互相关注");
            holder.cvFollowBtn.setBackgroundColor(mContext.getResources().getColor(R.color.color_EFEFEF));
            holder.tvFollowStatus.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
    }

    // 更新关注状态
    public void updateFollowState(int position, boolean isFollow) {
        // Out-of-range positions are ignored. Only is_my_following changes and is_my_follower
        // stays, so following someone who already follows you shows MUTUAL after the payload
        // rebind.
        if (position >= 0 && position < mDataList.size()) {
            UserInfo uinfo = mDataList.get(position);
            uinfo.setIs_my_following(isFollow);
            notifyItemChanged(position, PAYLOAD_FOLLOW_STATE);
        }
    }

    // 更新用户信息
    public void updateUserInfo(int userId) {
        // This does nothing unless the cache already holds the id, so the new profile has to be
        // put in the map first. Only the first row with that id is refreshed, and later duplicates
        // are left as they are.
        if (mUserInfoMap.containsKey(userId)) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).getUserId() == userId) {
                    notifyItemChanged(i, PAYLOAD_USER_INFO);
                    break;
                }
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        UserAvatarView cl_avatar;
        TextView tvNickname;
        CustomView cvFollowBtn;
        TextView tvFollowStatus;

        /**
         * Starts as STATE_UNFOLLOW and is set by updateFollowButton on every full bind and every
         * follow-state bind.
         */
        public int mFollowState = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            cl_avatar = itemView.findViewById(R.id.cl_avatar);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            cvFollowBtn = itemView.findViewById(R.id.cv_follow_btn);
            tvFollowStatus = itemView.findViewById(R.id.tv_follow_status);
        }
    }

    // 关注状态常量
    public static final int STATE_UNFOLLOW = 0;
    public static final int STATE_FOLLOWED = 1;
    public static final int STATE_MUTUAL = 2;

    // payload常量
    public static final String PAYLOAD_FOLLOW_STATE = "follow_state";
    public static final String PAYLOAD_USER_INFO = "user_info";

    /**
     * onFollowClick receives the intended new state (true to follow) and the adapter position at
     * tap time.
     */
    public interface OnItemClickListener {
        void onItemClick(int userId);
        void onFollowClick(boolean follow, int userId, int position);
    }
}
