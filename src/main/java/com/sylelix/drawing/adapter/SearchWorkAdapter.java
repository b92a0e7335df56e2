/*
 * Binds search-result works into grid cells showing the image, title, collect count and state,
 * view count, and the author's avatar, nickname, frame, VIP mark and work frame. Author details
 * come from mUserInfoMap, which setUserInfo fills, keyed by user_id or by create_user_id when
 * user_id is not positive. Every tap first passes a login check. The collect button then changes
 * the work's count and state in place and reports through OnCollect, the image or title opens
 * SquareDetailActivity, and the avatar or name opens MyActivity2. A PAYLOAD_UPDATE_USER_INFO
 * rebind redraws only the author views after the cache changes.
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;

import java.util.HashMap;
import java.util.List;

public class SearchWorkAdapter extends RecyclerView.Adapter<SearchWorkAdapter.ViewHolder> {
    private Context mContext;
    private List<ProductIntro> mDataList;
    /**
     * Author cache keyed by user id. It starts empty, so until setUserInfo runs the author views
     * are bound with null and show an empty name.
     */
    public HashMap<Integer,UserInfo> mUserInfoMap = new HashMap<>();

    // payload常量
    public static final String PAYLOAD_UPDATE_USER_INFO = "update_user_info";


    public void setUserInfo(int userId, UserInfo userInfo){
        // Non-positive ids are ignored, matching the binding rule that treats them as missing. A
        // null userInfo may be stored and then reads the same as a missing entry. This method only
        // stores; rows show the entry after a rebind such as notifyItemChanged with
        // PAYLOAD_UPDATE_USER_INFO.
        if(userId <= 0) return;
        mUserInfoMap.put(userId, userInfo);
    }

    public List<ProductIntro> getDataList() {
        return mDataList;
    }

    public SearchWorkAdapter(Context mContext, List<ProductIntro> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    /**
     * Used with vlayout's layout manager to give three staggered columns, with the qb_px_1
     * dimension truncated to whole pixels as the gap.
     */
    public LayoutHelper onCreateLayoutHelper() {
        float margin = mContext.getResources().getDimension(R.dimen.qb_px_1);
        return new StaggeredGridLayoutHelper(3, (int)margin);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_drawing_square, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductIntro intro = mDataList.get(position);

        // 设置收藏数
        holder.tvCollect.setText(Utils.getSafeCount(intro.getCollections())+"");

        // 设置标题
        holder.tvTitle.setText(intro.getProduct_name());

        // 设置浏览量
        holder.tvPageView.setText(intro.getPageview_times()+"");

        // 设置收藏状态
        if(intro.getCollection_state() == 0){
            // collection_state 0 means not collected, and any other value shows the collected
            // icon. isCollect mirrors this so the collect tap can toggle it.
            holder.ivCollect.setImageResource(R.drawable.icon_collect_0);
            holder.isCollect = false;
        }else{
            holder.ivCollect.setImageResource(R.drawable.icon_collect_1);
            holder.isCollect = true;
        }

        // 设置作品图标
        int px = Utils.getPixelSize(16);
        GlideUtil.loadCornerBitmap(mContext, intro.getIcon_url(), holder.ivDrawing,px , px, 0.f, 0.f, true);


        // 收藏点击事件
        holder.cv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断用户是否登录
                if(AccountManager.getInstance().isLogin(mContext ,true)){
                    // Without an OnCollect set, the toggle, the count change and the redraw are
                    // all skipped.
                    if(onCollect != null) {
                        // The holder's flag is flipped first, so the callback receives the new
                        // state, where true means collect.
                        holder.isCollect = !holder.isCollect;
                        onCollect.collect(holder.isCollect, intro);
                        if(holder.isCollect){
                            intro.setCollections(intro.getCollections()+1);
                            intro.setCollection_state(1);
                        }else{
                            // The decrement is clamped at zero: collections 3 becomes 2, while 1
                            // or 0 both become 0.
                            int tmpcollections = intro.getCollections()-1;
                            intro.setCollections(tmpcollections>0?intro.getCollections()-1:0);
                            intro.setCollection_state(0);
                        }
                        // A full rebind of the position captured at bind time redraws icon and
                        // count from the changed data and also recreates these listeners.
                        notifyItemChanged(position);
                    }
                }
            }
        });

        // 点击进入详情页
        View.OnClickListener itemOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().isLogin(mContext,true)){
                    // 浏览数加一并刷新
                    intro.setPageview_times(intro.getPageview_times()+1);
                    // The view count is raised locally before the detail page opens.
                    notifyItemChanged(position);

                    // 跳转
                    mContext.startActivity(new Intent(mContext, SquareDetailActivity.class).putExtra("productId",intro.getProduct_id()).putExtra("position",position));
                    // clickListener is optional and receives the bind-time position after the
                    // activity start has been requested.
                    if (clickListener != null)
                        clickListener.success(position);
                }
            }
        };
        holder.ivDrawing.setOnClickListener(itemOnClick);
        holder.tvTitle.setOnClickListener(itemOnClick);


        // 点击用户头像，进入个人中心
        View.OnClickListener userOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AccountManager.getInstance().isLogin(mContext,true)){
                    // 进入个人中心
                    int tmpUserId = intro.getUser_id();
                    // This tap uses only user_id, unlike the display code below. A work with no
                    // positive user_id therefore shows its creator's details but opens no profile.
                    if(tmpUserId > 0)
                        mContext.startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid",tmpUserId));
                }
            }
        };
        holder.cl_avatar.setOnClickListener(userOnClick);
        holder.tvName.setOnClickListener(userOnClick);

        // 设置用户信息
        int tmpUserId = intro.getUser_id();
        // Falls back to create_user_id when user_id is not positive. The result may still be
        // non-positive, and setUserInfo never stores such ids.
        if(tmpUserId <= 0) tmpUserId = intro.getCreate_user_id();
        UserInfo userInfo = mUserInfoMap.get(tmpUserId);

        // 设置用户头像
        GlideUtil.loadCircleImage(mContext, userInfo != null ? userInfo.getHeadIconUrl() : null, holder.cl_avatar.getAvatarImage(), true);

        // 设置用户昵称
        holder.tvName.setText(userInfo != null ? userInfo.getUserNickName() : "");


        // 设置用户头像框
        BusinessUtil.showAvatarFrame(mContext, userInfo, holder.cl_avatar.getAvatarFrameImage());


        // 设置VIP标识
        boolean isVip = BusinessUtil.isVip(userInfo);
        // GONE, so the VIP mark gives up its space when hidden.
        holder.iv_vip.setVisibility( isVip? View.VISIBLE : View.GONE);

        // 设置用户作品框
        String workFrame = BusinessUtil.getEquipItemUrl(userInfo, 7);
        // An empty or null URL clears the image and hides the frame card. The clearing matters
        // because holders are reused and would otherwise keep another work's frame.
        if(!TextUtils.isEmpty(workFrame)){
            GlideUtil.loadImage(mContext, workFrame, holder.iv_drawing_frame, true);
            holder.cdv_drawing_frame.setVisibility(View.VISIBLE);
        }else{
            holder.iv_drawing_frame.setImageDrawable(null);
            holder.cdv_drawing_frame.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads get a full bind. Otherwise only the user-info payload is handled, and any
        // other payload leaves the row unchanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.contains(PAYLOAD_UPDATE_USER_INFO)) {
                // 只更新用户信息相关的UI
                updateUserInfo(holder, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    // 更新用户信息
    private void updateUserInfo(ViewHolder holder, int position) {
        // Positions out of range are skipped. The steps repeat those at the end of the full bind,
        // and the two need to stay in step.
        if (position >= 0 && position < mDataList.size()) {
            final ProductIntro intro = mDataList.get(position);
            int tmpUserId = intro.getUser_id();
            if(tmpUserId <= 0) tmpUserId = intro.getCreate_user_id();
            UserInfo userInfo = mUserInfoMap.get(tmpUserId);
            // 设置用户头像
            GlideUtil.loadCircleImage(mContext, userInfo != null ? userInfo.getHeadIconUrl() : null, holder.cl_avatar.getAvatarImage(), true);

            // 设置用户昵称
            holder.tvName.setText(userInfo != null ? userInfo.getUserNickName() : "");

            // 设置用户头像框
            BusinessUtil.showAvatarFrame(mContext, userInfo, holder.cl_avatar.getAvatarFrameImage());

            // 设置VIP标识
            boolean isVip = BusinessUtil.isVip(userInfo);
            holder.iv_vip.setVisibility(isVip ? View.VISIBLE : View.GONE);

            // 设置用户作品框
            String workFrame = BusinessUtil.getEquipItemUrl(userInfo, 7);
            if(!TextUtils.isEmpty(workFrame)){
                GlideUtil.loadImage(mContext, workFrame, holder.iv_drawing_frame, true);
                holder.cdv_drawing_frame.setVisibility(View.VISIBLE);
            }else{
                holder.iv_drawing_frame.setImageDrawable(null);
                holder.cdv_drawing_frame.setVisibility(View.INVISIBLE);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set on each full bind and flipped on each collect tap, so it decides whether the next
         * tap collects or uncollects.
         */
        boolean isCollect = false;

        ImageView ivDrawing;
        TextView tvTitle;
        UserAvatarView cl_avatar;
        TextView tvName;
        TextView tvCollect;
        ImageView ivCollect;
        TextView tvPageView;
        ImageView iv_vip;
        CustomView cv_collect;
        CustomView cv_pageview;
        ImageView iv_drawing_frame;
        CardView cdv_card;
        CardView cdv_drawing_frame;


        public ViewHolder(View itemView) {
            super(itemView);
            ivDrawing = itemView.findViewById(R.id.iv_drawing);
            tvTitle = itemView.findViewById(R.id.tv_title);
            cl_avatar = itemView.findViewById(R.id.cl_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCollect = itemView.findViewById(R.id.tv_collect);
            ivCollect = itemView.findViewById(R.id.iv_collect);
            tvPageView = itemView.findViewById(R.id.tv_pageview);
            iv_vip = itemView.findViewById(R.id.iv_vip);
            cv_collect = itemView.findViewById(R.id.cv_collect);
            cv_pageview = itemView.findViewById(R.id.cv_pageview);
            iv_drawing_frame = itemView.findViewById(R.id.iv_drawing_frame);
            cdv_card = itemView.findViewById(R.id.cdv_card);
            cdv_drawing_frame = itemView.findViewById(R.id.cdv_drawing_frame);
        }
    }

    public interface OnCollect{
        void collect(boolean isSave, ProductIntro intro);
    }

    /**
     * Optional. When null, the collect button does nothing after the login check.
     */
    public OnCollect onCollect;

    public void setOnCollect(OnCollect onCollect){
        this.onCollect = onCollect;
    }

    /**
     * Optional callback that receives the tapped position after the detail page is requested.
     */
    public RBConstants.ICallBack<Integer> clickListener;

    public void setClickListener(RBConstants.ICallBack<Integer> callBack){
        this.clickListener = callBack;
    }
}
