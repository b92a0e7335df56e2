/*
 * A RecyclerView adapter that shows a feed of drawing posts in a three-lane staggered grid. It can
 * put one banner carousel row at adapter position 0. While that banner is shown, every post row
 * sits one position later than its index in mDataList, and each bind and click path converts
 * between the two numbers. Per-user decoration data (avatar frame, VIP mark, drawing frame,
 * badges) comes from mUserInfoMap. That data is read during a full bind, and it can be reapplied
 * alone through a partial bind that carries PAYLOAD_UPDATE_USER_INFO. Clicks on the collect
 * button, the cover or the title, and the banner change the bound ProductIntro in place and then
 * report through onCollect or clickListener.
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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.StaggeredGridLayoutHelper;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyActivity2;
import com.sylelix.drawing.activity.SquareDetailActivity;
import com.sylelix.drawing.activity.WebViewActivity;
import com.sylelix.drawing.bean.common.BannerInfo;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DrawingSquareAdapter extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * Held by reference, not copied, so getDataList returns the same list. The click handlers
     * change its items in place (collection count, collection state, page views). A null list
     * counts as zero rows.
     */
    private List<ProductIntro> mDataList;
    /**
     * Filled only by addBanner, and it keeps only the entries whose location is 0.
     */
    private List<BannerInfo> mBannerDataList = new ArrayList<>();
    /**
     * Keyed by the decimal string of a user id, so user 42 is stored under "42". A missing key
     * gives a null UserInfo, which is passed on to BusinessUtil as it is.
     */
    public HashMap<String, UserInfo> mUserInfoMap = new HashMap<>();
    /**
     * When true, position 0 is the banner row and each post moves down by one position.
     */
    private boolean isShowBanner = false;
    public OnCollect onCollect;
    public interface OnCollect{
        void collect(boolean isCollect, ProductIntro productIntro);
    }

    /**
     * success receives the adapter position of a post whose detail page was opened. fail receives
     * a clicked banner's id as a string.
     */
    public RBConstants.ICallBack<Integer> clickListener;

    /**
     * Pass this as the payload of notifyItemChanged to refresh only the decoration views of a post
     * row. The text, cover and click listeners stay as they are.
     */
    public static final String PAYLOAD_UPDATE_USER_INFO = "update_user_info";

    /**
     * Adds or replaces the entry under the id's string form and sends no notification. The caller
     * must notify the row, for example with PAYLOAD_UPDATE_USER_INFO, before it updates.
     */
    public void setUserInfo(int userId, UserInfo userInfo) {
        mUserInfoMap.put(userId+"", userInfo);
    }

    //constructor
    public DrawingSquareAdapter(Context mContext, List<ProductIntro> mWorksInfoList) {
        this.mContext = mContext;
        this.mDataList = mWorksInfoList;
    }

    /**
     * A null or empty argument changes nothing. Otherwise the old banners are cleared first. If
     * none of the new ones has location 0, the method returns with the list empty and isShowBanner
     * left as it was.
     */
    public void addBanner(List<BannerInfo> dataList){
        if (dataList != null && dataList.size() > 0) {
            mBannerDataList.clear();
            for (BannerInfo item : dataList) {
                if (item.getLocation() == 0) {
                    mBannerDataList.add(item);
                }
            }
            if (mBannerDataList.size() <= 0) {
                return;
            }
            setShowBanner(true);
        }
    }

    /**
     * Uses a full notifyDataSetChanged because switching the banner on or off moves every post row
     * by one position.
     */
    public void setShowBanner(boolean flag){
        this.isShowBanner = flag;
        notifyDataSetChanged();
    }

    public boolean isShowBanner(){
        return this.isShowBanner;
    }


    public List<ProductIntro> getDataList(){
        return mDataList;
    }

    public LayoutHelper onCreateLayoutHelper(){
        // Reads the qb_px_1 dimension as a float and truncates it to int to get the gap between
        // the three lanes.
        float margin = mContext.getResources().getDimension(R.dimen.qb_px_1);
        return new StaggeredGridLayoutHelper(3, (int)margin);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Also checks isShowBanner, so the banner layout is inflated only while the banner row
        // exists.
        if(isShowBanner && viewType==BANNER_TYPE){
            return new BannerHolder(LayoutInflater.from(mContext).inflate(R.layout.banner_front, parent, false));
        }else{
            return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_drawing_square, parent, false));
        }
    }

    public static final int BANNER_TYPE = 0;
    public static final int COMMON_TYPE = 1;
    @Override
    public int getItemViewType(int position) {
        // For example, with the banner shown, position 0 is BANNER_TYPE and position 1 is the
        // first post. With it hidden, position 0 is a post.
        if(isShowBanner && position==0){
            return BANNER_TYPE;
        }
        return COMMON_TYPE;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Chooses the bind path by the holder's view type, which getItemViewType set from the
        // position when the holder was created.
        switch (holder.getItemViewType()){
            case COMMON_TYPE:
                commonLayout(holder, position);
                break;
            case BANNER_TYPE:
                bannerLayout(holder, position);
                break;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        // With no payloads this does a full bind. Otherwise only a post holder whose payloads
        // contain PAYLOAD_UPDATE_USER_INFO gets a partial update, and any other payload leaves the
        // row untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // 处理部分更新
            if (holder instanceof ViewHolder) {
                if (payloads.contains(PAYLOAD_UPDATE_USER_INFO)) {
                    updateUserInfo((ViewHolder) holder, position);
                }
            }
        }
    }

    private void bannerLayout(@NonNull RecyclerView.ViewHolder holder, int position){
        BannerHolder bannerHolder= (BannerHolder) holder;
        // If the list is empty, the banner keeps whatever adapter it had before.
        if (mBannerDataList != null && mBannerDataList.size() > 0) {
            // 设置广告轮播图
            bannerHolder.banner.setAdapter(new BannerImageAdapter<BannerInfo>(mBannerDataList) {
                @Override
                public void onBindView(BannerImageHolder holder, BannerInfo info, int position, int size) {
                    int corner = Utils.getPixelSize(16);
                    GlideUtil.loadCornerBitmap(mContext, info.getPic_url(), holder.imageView, corner, corner, corner,corner, true);
                }
            }).addBannerLifecycleObserver((FragmentActivity) mContext).setIntercept(false)
                    .setIndicator(new CircleIndicator(mContext))
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            // position indexes mBannerDataList, the list given to the
                            // BannerImageAdapter.
                            final BannerInfo bannerInfo = mBannerDataList.get(position);
                            String htmlUrl = bannerInfo.getHtml_url();
                            String target_class = bannerInfo.getTarget_class();
                            String target_params = bannerInfo.getTarget_params();
                            // A non-empty html_url wins over target_class. If both are empty,
                            // nothing opens, but the click is still reported below.
                            if (!TextUtils.isEmpty(htmlUrl)) {
                                mContext.startActivity(new Intent(mContext, WebViewActivity.class).putExtra("html_url", htmlUrl));
                            } else if (!TextUtils.isEmpty(target_class)) {
                                // Any exception from building or starting the page intent is
                                // logged and swallowed, so a bad banner entry cannot crash the
                                // click.
                                try {
                                    Intent pageIntent = WebViewActivity.createIntentByPageType(mContext, target_class, target_params);
                                    if(pageIntent != null) {
                                        mContext.startActivity(pageIntent);
                                    }else{
                                        LogUtil.d("httpm 创建 Intent 失败");
                                    }
                                } catch (Exception e) {
                                    LogUtil.d("httpm 解析跳转参数失败: "+e.getMessage());
                                }
                            }
                            // 报告点击数
                            if (clickListener != null){
                                // Banner clicks use the fail channel of the shared callback,
                                // passing the banner id as a string.
                                clickListener.fail(bannerInfo.getBanner_id()+"");
                            }
                        }
                    });
        }
    }

    private void commonLayout(@NonNull RecyclerView.ViewHolder holder, int position){
        ViewHolder viewHolder;
        viewHolder = (ViewHolder) holder;
        // Example: with the banner shown, adapter position 3 maps to list index 2. The banner
        // position itself maps to -1 and is skipped. Only the lower bound is checked here.
        final int itemInListPos = isShowBanner ? position-1 : position;
        if (itemInListPos >= 0){
            final ProductIntro intro = mDataList.get(itemInListPos);
            GlideUtil.loadCircleImage(mContext, intro.getHead_icon_url(), viewHolder.cl_avatar.getAvatarImage(), true);
            viewHolder.tvName.setText(intro.getUser_nick_name());
            viewHolder.tvCollect.setText("" + Utils.getSafeCount(intro.getCollections()));
            viewHolder.tvTitle.setText(intro.getProduct_name());
            viewHolder.tvPageView.setText(""+intro.getPageview_times());
            // A state of 0 means not collected, and any other value counts as collected.
            if (intro.getCollection_state()==0){
                viewHolder.ivCollect.setImageResource(R.drawable.icon_collect_0);
                viewHolder.isCollect = false;
            }else{
                viewHolder.ivCollect.setImageResource(R.drawable.icon_collect_1);
                viewHolder.isCollect = true;
            }
            // Rounds the cover with a 16-unit radius converted by Utils.getPixelSize, on two of
            // its four corners only.
            int corner = Utils.getPixelSize(16);
            GlideUtil.loadCornerBitmap(mContext, intro.getIcon_url(), viewHolder.ivDrawing,
                    corner, corner, 0,0, true);
            // The listener captures this row's intro and its adapter position at bind time.
            viewHolder.cv_collect.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Continues only when isLogin returns true for this context.
                    if(AccountManager.getInstance().isLogin(mContext, true)){
                        if (onCollect != null){
                            // The callback gets the new state, the opposite of the current one,
                            // before the holder flips its flag. Example: not collected with 5
                            // collections gives collect(true, intro), then 6 collections and state
                            // 1.
                            onCollect.collect(!viewHolder.isCollect, intro);
                            viewHolder.isCollect = !viewHolder.isCollect;
                            if (viewHolder.isCollect){
                                intro.setCollections(intro.getCollections()+1);
                                intro.setCollection_state(1);//0-未收藏，1-已收藏
                            }
                            else {
                                // The decrement stops at zero: 3 goes to 2, 1 goes to 0, and 0
                                // stays 0.
                                intro.setCollections(intro.getCollections()-1>0?intro.getCollections()-1:0);
                                intro.setCollection_state(0);
                            }
                            // The captured position is checked against the current item count
                            // before the rebind. The rebind rereads intro, so the icon and count
                            // show the new values.
                            if(position>=0 && position < getItemCount()){
                                notifyItemChanged(position);
                            }
                        }
                    }
                }
            });
            View.OnClickListener detailOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(mContext, "Square_worklist");
                    if(AccountManager.getInstance().isLogin(mContext, true)){
                        // The page view count is raised locally and the row is rebound, so the
                        // tile shows the new number before the detail page opens.
                        intro.setPageview_times(intro.getPageview_times()+1);
                        if(position>=0 && position < getItemCount()){
                            notifyItemChanged(position);
                        }
                        // The "position" extra is the adapter position, which includes the banner
                        // offset, not the index into mDataList.
                        mContext.startActivity(new Intent(mContext, SquareDetailActivity.class)
                                .putExtra("productId", intro.getProduct_id())
                                .putExtra("position", position));
                        if (clickListener != null){
                            clickListener.success(position);
                        }
                    }
                }
            };
            viewHolder.ivDrawing.setOnClickListener(detailOnClickListener);
            viewHolder.tvTitle.setOnClickListener(detailOnClickListener);
            View.OnClickListener avatarOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AccountManager.getInstance().isLogin(mContext, true)){
                        int userId = intro.getUser_id();
                        // Only positive user ids open the profile page. Other ids ignore the
                        // click.
                        if(userId > 0) {
                            mContext.startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid", userId));
                        }
                    }
                }
            };
            viewHolder.cl_avatar.setOnClickListener(avatarOnClickListener);
            viewHolder.tvName.setOnClickListener(avatarOnClickListener);

            // 显示装扮相关数据: 头像框、vip、涂鸦框、徽章
            // 取头像框数据
            int userId = intro.getUser_id();
            if (userId <= 0)
                userId = intro.getCreate_user_id();
            UserInfo userInfo = mUserInfoMap.get(""+userId);
            BusinessUtil.showAvatarFrame(mContext, userInfo, viewHolder.cl_avatar.getAvatarFrameImage());
            //vip
            boolean isVip = BusinessUtil.isVip(userInfo);
            viewHolder.iv_vip.setVisibility(isVip ? View.VISIBLE : View.GONE);
            // 显示涂鸦框
            String url = BusinessUtil.getEquipItemUrl(userInfo, 7);
            // An empty URL clears the image and makes the frame card INVISIBLE rather than GONE,
            // so the card still takes up its space in the layout.
            if (!TextUtils.isEmpty(url)) {
                GlideUtil.loadImage(mContext, url, viewHolder.iv_drawing_frame, true);
                viewHolder.cdv_drawing_frame.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_drawing_frame.setImageDrawable(null);
                viewHolder.cdv_drawing_frame.setVisibility(View.INVISIBLE);
            }
            // 显示徽章
            viewHolder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 posts plus a shown banner gives 11 rows. A null list with the banner shown
        // gives 1.
        int allCount = (mDataList == null)? 0 : mDataList.size();
        if(isShowBanner) allCount+=1;
        return allCount;
    }

    /*local update*/
    private void updateUserInfo(ViewHolder viewHolder, int position) {
        final int itemInListPos = isShowBanner ? position-1 : position;
        if (itemInListPos >= 0 && itemInListPos < mDataList.size()){
            final ProductIntro intro = mDataList.get(itemInListPos);
            int userId = intro.getUser_id();
            if (userId <= 0)
                userId = intro.getCreate_user_id();
            UserInfo userInfo = mUserInfoMap.get(""+userId);
            BusinessUtil.showAvatarFrame(mContext, userInfo, viewHolder.cl_avatar.getAvatarFrameImage());
            //vip
            boolean isVip = BusinessUtil.isVip(userInfo);
            viewHolder.iv_vip.setVisibility(isVip ? View.VISIBLE : View.GONE);
            // 显示涂鸦框
            String url = BusinessUtil.getEquipItemUrl(userInfo, 7);
            if (!TextUtils.isEmpty(url)) {
                GlideUtil.loadImage(mContext, url, viewHolder.iv_drawing_frame, true);
                viewHolder.cdv_drawing_frame.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_drawing_frame.setImageDrawable(null);
                viewHolder.cdv_drawing_frame.setVisibility(View.INVISIBLE);
            }
            // 显示徽章
            viewHolder.bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));

        }
    }

    public void setOnCollect(OnCollect onCollect){
        this.onCollect = onCollect;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Mirrors the bound post's collection state. It is set from collection_state on each full
         * bind and flipped by the collect click, so the next click sends the opposite value.
         */
        boolean isCollect = false;
        ImageView ivDrawing;
        TextView tvTitle;
        TextView tvName;
        UserAvatarView cl_avatar;
        TextView tvCollect;
        ImageView ivCollect;
        TextView tvPageView;
        ImageView iv_vip;
        CustomView cv_collect;
        CustomView cv_pageview;
        ImageView iv_drawing_frame;
        CardView cdv_card;
        CardView cdv_drawing_frame;
        BadgeLineView bv_badge_list;

        /**
         * Looks up every child view by id once, so binds do not search the item layout again.
         */
        public ViewHolder(View v){
            super(v);
            ivDrawing = v.findViewById(R.id.iv_drawing);
            tvTitle = v.findViewById(R.id.tv_title);
            cl_avatar = v.findViewById(R.id.cl_avatar);
            tvName = v.findViewById(R.id.tv_name);
            tvCollect = v.findViewById(R.id.tv_collect);
            ivCollect = v.findViewById(R.id.iv_collect);
            tvPageView = v.findViewById(R.id.tv_pageview);
            iv_vip = v.findViewById(R.id.iv_vip);
            cv_collect = v.findViewById(R.id.cv_collect);
            cv_pageview = v.findViewById(R.id.cv_pageview);

            iv_drawing_frame = v.findViewById(R.id.iv_drawing_frame);
            cdv_card = v.findViewById(R.id.cdv_card);
            cdv_drawing_frame = v.findViewById(R.id.cdv_drawing_frame);
            bv_badge_list = v.findViewById(R.id.bv_badge_list);
        }
    }
    /**
     * Holds the carousel from the banner_front layout. bannerLayout gives it a new adapter on each
     * bind.
     */
    class BannerHolder extends RecyclerView.ViewHolder {
        Banner banner;

        public BannerHolder(View v){
            super(v);
            banner = v.findViewById(R.id.banner);
        }
    }

    /**
     * The same listener receives both post opens and banner clicks, told apart by success and
     * fail.
     */
    public void setClickListener(RBConstants.ICallBack<Integer> listener){
        this.clickListener = listener;
    }

}
