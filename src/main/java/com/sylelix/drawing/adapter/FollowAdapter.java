/*
 * Shows a list of followed users, each row with avatar, nickname, avatar frame, VIP mark, badges
 * and a follow button whose label reflects one of three states. Full binds go through
 * bindFullData, which reads the row's item plus extra profile data looked up in userInfoMap by the
 * user id as a string. Partial binds carrying PAYLOAD_FOLLOW_STATE redraw only the button. A
 * follow-button tap tells the listener first, then flips the item's un-follow flag through
 * updateFollowState, which triggers that partial bind. Each holder remembers the state it last
 * drew in mFollowState, so the tap handler knows which way to toggle.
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
import com.sylelix.drawing.bean.user.GetFollowListBean;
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

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder> {
    /**
     * Replaced by the list passed to the constructor; the adapter reads and changes items of that
     * same list object, so the caller sees follow-state changes.
     */
    private List<GetFollowListBean.Item> dataList = new ArrayList<>();
    private Context context;
    /**
     * Keyed by the user id in decimal string form, e.g. id 42 is looked up as "42"; a missing key
     * yields null, which bindFullData passes on unchanged.
     */
    public HashMap<String, UserInfo> userInfoMap;

    // 定义 PAYLOAD 用于关注状态更新
    public static final int PAYLOAD_FOLLOW_STATE = 1;

    public FollowAdapter(Context context, List<GetFollowListBean.Item> dataList, HashMap<String, UserInfo> userInfoMap) {
        this.context = context;
        this.dataList = dataList;
        this.userInfoMap = userInfoMap;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_follow_fans, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Routes the two-argument bind through the payload overload with an empty list, so every full
     * bind takes the bindFullData path.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 全量绑定
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            // 首次绑定或完全刷新，实现数据绑定的完整逻辑
            bindFullData(holder, position);
        } else {
            // 增量更新，只更新payloads中指定的UI元素
            GetFollowListBean.Item item = dataList.get(position);

            // RecyclerView can merge several payloads into one bind. Only Integer payloads equal
            // to PAYLOAD_FOLLOW_STATE are acted on; any other payload is ignored and the row stays
            // as it was.
            for (Object payload : payloads) {
                if (payload instanceof Integer) {
                    int payloadType = (Integer) payload;
                    if (payloadType == PAYLOAD_FOLLOW_STATE) {
                        // 只更新关注状态按钮UI
                        updateFollowButton(holder, getFollowState(item));
                    }
                }
            }
        }
    }

    /**
     * 绑定完整数据
     * @param holder ViewHolder
     * @param position 列表位置
     */
    private void bindFullData(@NonNull ViewHolder holder, int position) {
        GetFollowListBean.Item item = dataList.get(position);
        RelatedUserInfo userInfo = item.getUser_info();
        int user_id = userInfo.getUser_id();

        // 设置头像
        if (!TextUtils.isEmpty(userInfo.getHead_icon_url())) {
            GlideUtil.loadCircleImage(context, userInfo.getHead_icon_url(), holder.cl_avatar.getAvatarImage(), true);
        } else {
            holder.cl_avatar.getAvatarImage().setImageResource(R.drawable.head);
        }

        holder.tvNickname.setText(userInfo.getUser_nick_name());

        // May be null when the map has no entry for this user; it is handed to each BusinessUtil
        // call as is.
        UserInfo userInfo1 = userInfoMap.get(user_id + "");

        //头像框
        BusinessUtil.showAvatarFrame(context, userInfo1, holder.cl_avatar.getAvatarFrameImage());


        holder.cl_avatar.getVipImage().setVisibility(BusinessUtil.isVip(userInfo1) ? View.VISIBLE : View.INVISIBLE);

        holder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo1));

        // 初始化关注状态按钮
        int followState = getFollowState(item);
        updateFollowButton(holder, followState);

        // 点击整个item，跳转到该用户个人主页
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(user_id);
            }
        });

        // 点击关注按钮
        holder.cvFollowBtn.setOnClickListener(v -> {
            // With no listener set, a tap neither reaches a listener nor changes the button state
            // locally.
            if (onItemClickListener != null) {
                // 获取最新的位置信息，防止position变化
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // The tap toggles against the state last drawn on this holder: from UNFOLLOW
                    // it means follow (true), and from FOLLOWED or MUTUAL it means unfollow
                    // (false).
                    boolean isFollow = holder.mFollowState == STATE_UNFOLLOW;

                    // 通知监听者关注状态变化
                    onItemClickListener.onFollowClick(isFollow, user_id, adapterPosition);
                    // 更新本地状态和UI
                    updateFollowState(adapterPosition, isFollow);
                }
            }
        });
    }

    /**
     * 计算实际关注状态
     * @param item 列表项数据
     * @return 关注状态
     */
    private int getFollowState(GetFollowListBean.Item item) {
        // Order matters: the un-follow flag wins over the follower flag, so an item that is
        // unfollowed but still follows me shows UNFOLLOW, not MUTUAL.
        if (item.isIs_un_follow()) {
            return STATE_UNFOLLOW;
        } else if (item.isIs_my_follower()) {
            return STATE_MUTUAL;
        } else {
            return STATE_FOLLOWED;
        }
    }

    /**
     * 更新关注按钮UI
     * @param holder ViewHolder
     * @param state 关注状态
     */
    private void updateFollowButton(ViewHolder holder, int state) {
        holder.mFollowState = state;

        // There is no default branch: any other value only updates mFollowState and leaves the
        // button's colours and text as they were.
        switch (state) {
            case STATE_UNFOLLOW:
                // 未关注状态 - "关注"按钮
                holder.cvFollowBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.color_FD9552));
                holder.tvFollowStatus.setText("关注");
                holder.tvFollowStatus.setTextColor(0xFFFFFFFF);
                break;

            case STATE_FOLLOWED:
                // 已关注状态 - "已关注"按钮
                holder.cvFollowBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F3F3));
                holder.tvFollowStatus.setText("已关注");
                holder.tvFollowStatus.setTextColor(ContextCompat.getColor(context, R.color.color_181822));
                break;

            case STATE_MUTUAL:
                // 相互关注状态
                holder.cvFollowBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.color_F3F3F3));
                holder.tvFollowStatus.setText("相互关注");
                holder.tvFollowStatus.setTextColor(ContextCompat.getColor(context, R.color.color_181822));
                break;
        }
    }

    /**
     * 更新指定位置的关注状态
     * @param position 列表中的位置
     * @param isFollow 是否关注
     */
    public void updateFollowState(int position, boolean isFollow) {
        // Out-of-range positions are ignored silently. Example: tapping a FOLLOWED row passes
        // isFollow false, which sets the un-follow flag to true, and the payload rebind computes
        // UNFOLLOW. Tapping an UNFOLLOW row whose user follows me sets the flag to false, and the
        // rebind shows MUTUAL.
        if (position >= 0 && position < dataList.size()) {
            GetFollowListBean.Item item = dataList.get(position);
            item.setIs_un_follow(!isFollow);

            // 使用payload进行局部刷新
            notifyItemChanged(position, PAYLOAD_FOLLOW_STATE);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        UserAvatarView cl_avatar;
        TextView tvNickname;
        CustomView cvFollowBtn;
        TextView tvFollowStatus;
        BadgeLineView bv_badge_list;
        /**
         * Overwritten by updateFollowButton on every full or payload bind.
         */
        public int mFollowState = STATE_FOLLOWED; // 默认为已关注状态

        public ViewHolder(View view) {
            super(view);
            cl_avatar = view.findViewById(R.id.cl_avatar);
            tvNickname = view.findViewById(R.id.tv_nickname);
            cvFollowBtn = view.findViewById(R.id.cv_follow_btn);
            tvFollowStatus = view.findViewById(R.id.tv_follow_status);
            bv_badge_list = view.findViewById(R.id.bv_badge_list);
        }
    }

    // 定义关注状态常量
    public static final int STATE_UNFOLLOW = 0;
    public static final int STATE_FOLLOWED = 1;
    public static final int STATE_MUTUAL = 2;

    // 点击监听接口
    public interface OnItemClickListener {
        /**
         * Called on a row tap with the user id captured when the row was bound.
         */
        void onItemClick(int user_id);
        /**
         * isFollow is true when the user asked to follow. position is the adapter position at tap
         * time, and the adapter updates its own item right after this call returns.
         */
        void onFollowClick(boolean isFollow, int user_id, int position);
    }

    /**
     * Read at tap time, so setting it after rows are bound still takes effect.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
