/*
 * Binds fan entries to rows showing the avatar, nickname, VIP mark, avatar frame, badges and a
 * follow-back button. Profile extras come from userInfoMap, looked up by the fan's user id as a
 * decimal string. The button has two looks, chosen by getFollowState from the item's
 * is_my_following flag. A tap computes the opposite state from the holder's mFollowState, reports
 * it to the OnItemClickListener, writes it into the item through updateFollowState, and triggers a
 * payload bind that repaints only the button.
 */
package com.sylelix.drawing.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.user.GetFansListBean;
import com.sylelix.drawing.bean.user.RelatedUserInfo;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.ViewHolder> {

    /**
     * This initial list is replaced by the constructor's list, which is then held by reference and
     * changed in place by updateFollowState.
     */
    private List<GetFansListBean.Item> dataList = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Keyed by user id as a decimal string, so 42 is looked up as "42".
     */
    public HashMap<String, UserInfo> userInfoMap;
    // 关注状态常量
    public static final int STATE_UNFOLLOW = 0; // 未关注
    public static final int STATE_MUTUAL = 2;// 互相关注

    // Payload类型常量
    public static final int PAYLOAD_FOLLOW_STATE = 1; // 关注状态更新

    public interface OnItemClickListener {
        /**
         * isFollow is the state being switched to, and position is the adapter position at tap
         * time.
         */
        void onFollowClick(boolean isFollow, int userId, int position);
        void onItemClick(int userId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public FansAdapter(Context context, List<GetFansListBean.Item> dataList, HashMap<String, UserInfo> userInfoMap) {
        this.context = context;
        this.dataList = dataList;
        this.userInfoMap = userInfoMap;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's context.
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_fans, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 空的payload列表，触发完整绑定
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // 初始绑定或需要完全更新
            bindFullData(holder, position);
        } else {
            // The partial bind handles only PAYLOAD_FOLLOW_STATE, re-deriving the button from the
            // item's flag; any other payload does nothing.
            GetFansListBean.Item item = dataList.get(position);
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    int payloadType = (Integer) payload;
                    switch (payloadType) {
                        case PAYLOAD_FOLLOW_STATE:
                            // 更新关注状态
                            updateFollowButton(holder, getFollowState(item));
                            break;
                    }
                }
            }
        }
    }

    /**
     * 完整绑定数据的方法
     */
    private void bindFullData(@NonNull ViewHolder holder, int position) {
        GetFansListBean.Item fansItem = dataList.get(position);
        RelatedUserInfo userInfo = fansItem.getUser_info();
        // getUser_info() is used without a check, so every item is expected to carry user info.
        final int userId = userInfo.getUser_id();

        // 加载头像
        if (!TextUtils.isEmpty(userInfo.getHead_icon_url())) {
            GlideUtil.loadCircleImage(context, userInfo.getHead_icon_url(),
                    holder.cl_avatar.getAvatarImage(), true);
        } else {
            holder.cl_avatar.getAvatarImage().setImageResource(R.drawable.head);
        }


        // 设置昵称
        holder.tvNickname.setText(userInfo.getUser_nick_name());

        // A missing key yields null, which is passed to BusinessUtil for the frame, the VIP mark
        // and the badges.
        UserInfo info = userInfoMap.get(userId + "");
        BusinessUtil.showAvatarFrame(context,info,holder.cl_avatar.getAvatarFrameImage());

        // INVISIBLE rather than GONE keeps the VIP mark's space in the layout.
        holder.cl_avatar.getVipImage().setVisibility(BusinessUtil.isVip(info)? View.VISIBLE : View.INVISIBLE);

        holder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(info));

        // 更新关注按钮
        updateFollowButton(holder,getFollowState(fansItem));

        // 设置点击监听
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(userId);
            }
        });

        holder.cvFollowBtn.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    boolean newFollowState  ;
                    // Any state other than STATE_UNFOLLOW counts as followed, so the tap means
                    // unfollow.
                    if(holder.mFollowState == STATE_UNFOLLOW){
                        newFollowState = true;
                    }else{
                        newFollowState = false;
                    }
                    onItemClickListener.onFollowClick(newFollowState , userId, adapterPosition);
                    // 更新UI状态
                    updateFollowState(adapterPosition, newFollowState );
                }
            }
        });
    }

    /**
     * Only two states come out: an item the user follows maps to STATE_MUTUAL, and any other item
     * to STATE_UNFOLLOW, which shows "回关" again after an unfollow.
     */
    private int getFollowState(GetFansListBean.Item item) {
        if(item.isIs_my_following()){
            return STATE_MUTUAL;
        }else{
            return STATE_UNFOLLOW;
        }
    }

    /**
     * 更新关注按钮UI
     */
    private void updateFollowButton(ViewHolder holder, int followState) {
        // The state is stored before styling so the click handler reads the state actually shown.
        // Other values are stored but leave the styling unchanged.
        holder.mFollowState = followState;
        switch (followState){
            case STATE_UNFOLLOW:
                holder.cvFollowBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FD9552));
                holder.tvFollowStatus.setText("回关");
                holder.tvFollowStatus.setTextColor(ContextCompat.getColor(context, R.color.white));
                break;
            case STATE_MUTUAL:
                holder.cvFollowBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F3F3));
                holder.tvFollowStatus.setText("相互关注");
                holder.tvFollowStatus.setTextColor(ContextCompat.getColor(context, R.color.color_181822));
                break;
        }

    }

    /**
     * 更新关注状态的便捷方法
     */
    public void updateFollowState(int position, boolean isFollow) {
        // Positions out of range are ignored. The item is updated in place before notifying, so
        // the payload bind reads the new flag.
        if (position >= 0 && position < dataList.size()) {
            GetFansListBean.Item item = dataList.get(position);
            item.setIs_my_following(isFollow);
            notifyItemChanged(position, PAYLOAD_FOLLOW_STATE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Declared static, so it holds only views and the cached state; every listener is attached in
     * bindFullData.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        UserAvatarView cl_avatar;
        TextView tvNickname;
        CustomView cvFollowBtn;
        TextView tvFollowStatus;
        /**
         * Stays STATE_UNFOLLOW until the first bind sets it through updateFollowButton.
         */
        public int mFollowState = STATE_UNFOLLOW;
        BadgeLineView bv_badge_list;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cl_avatar = itemView.findViewById(R.id.cl_avatar);
            tvNickname = itemView.findViewById(R.id.tv_nickname);
            cvFollowBtn = itemView.findViewById(R.id.cv_follow_btn);
            tvFollowStatus = itemView.findViewById(R.id.tv_follow_status);
            bv_badge_list = itemView.findViewById(R.id.bv_badge_list);
        }
    }
}
