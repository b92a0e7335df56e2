/*
 * Shows a three-column staggered grid of ranked works and lets the user follow their authors one
 * at a time or all at once, and collect or uncollect works. initData creates the presenters,
 * builds the grid and requests the ranking. onGetRank replaces the list and asks for profiles of
 * authors missing from mUserInfoMap, and onGetBatchUserInfo stores them and redraws the rows. The
 * adapter draws author info and follow buttons from mUserInfoMap and mFollowedUserIds. No callback
 * here confirms a follow: an id counts as followed as soon as its request is sent.
 */
package com.sylelix.drawing.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.RecommendDrawingAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.product.ProductRankListBean;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.presenter.FollowFansPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.SpacesItemDecoration;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推荐关注页面，提供关注功能
 */
public class RecommendFollowFragment extends RBBaseFragment<RxAppCompatActivity>
        implements ProductContract.View, FollowFansContract.View, UserInfoContract.View {

    private RecyclerView rvRecommend;
    private CardView cdvFollowAll;
    private TextView tvHint;

    private RecommendDrawingAdapter mAdapter;
    private List<ProductIntro> mDataList;

    private static final int RECOMMEND_COUNT = 6;
    /** 关注请求之间的间隔时间（毫秒） */
    private static final int FOLLOW_DELAY_MS = 100;

    private ProductPresenter productPres;
    private FollowFansPresenter followFansPres;
    private UserInfoPresenter userInfoPres;

    /** 用户信息缓存 Map: key = userId String, value = UserInfo */
    private HashMap<String, UserInfo> mUserInfoMap = new HashMap<>();
    /** 已关注的用户ID集合 */
    private Set<Integer> mFollowedUserIds = new HashSet<>();
    /** 主线程 Handler，用于延迟请求 */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_follow;
    }

    @Override
    public void initView() {
        rvRecommend = rootView.findViewById(R.id.rv_recommend);
        cdvFollowAll = rootView.findViewById(R.id.cdv_follow_all);
        tvHint = rootView.findViewById(R.id.tv_hint);
    }

    @Override
    public void initData() {
        super.initData();
        productPres = new ProductPresenter(this);
        followFansPres = new FollowFansPresenter(this);
        userInfoPres = new UserInfoPresenter(this);

        setHintText();
        initRecycler();
        loadRecommendData();
    }

    /**
     * 设置提示文字，"正在活跃"高亮显示
     */
    private void setHintText() {
        String hintText = "还没关注任何人呢~为你捕捉几位 正在活跃 的神仙画手！";
        SpannableString ss = new SpannableString(hintText);
        // "正在活跃" 的颜色 #FD9552
        int startIndex = 16;
        // The offsets are hard-coded: characters 16 to 19 of hintText are the highlighted words,
        // so the offsets must change whenever the text does.
        int endIndex = 20;
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FD9552")), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 加粗
        ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(ss);
    }

    @Override
    public void setListener() {
        // Uses mAdapter, so initData must already have run initRecycler.
        mAdapter.setOnFollowClickListener((userId, position) -> {
            if (!AccountManager.getInstance().isLogin(mContext, true)) {
                return;
            }
            // A tap on an already recorded id only repeats the toast. Otherwise the request is
            // sent, the id is recorded and the toast shown without waiting for a result, and only
            // that row is redrawn with the "update_follow_btn" payload.
            if (mFollowedUserIds.contains(userId)) {
                CustomToast.showToast("已关注");
                return;
            }
            // 发送关注请求
            followFansPres.addFollow((RxAppCompatActivity) mContext, userId);
            mFollowedUserIds.add(userId);
            CustomToast.showToast("已关注");
            // 刷新关注按钮状态
            mAdapter.updateFollowedUserIds(mFollowedUserIds);
            mAdapter.notifyItemChanged(position, "update_follow_btn");
        });

        mAdapter.setOnCollect((isCollect, intro) -> {
            if (isCollect) {
                productPres.collectProduct((RxAppCompatActivity) mContext, intro.getProduct_id(), 2);
            } else {
                productPres.unCollectProduct((RxAppCompatActivity) mContext, intro.getProduct_id(), 2);
            }
        });

        // 点击"全部关注"按钮
        cdvFollowAll.setOnClickListener(v -> {
            if (!AccountManager.getInstance().isLogin(mContext, true)) {
                return;
            }
            // With no items nothing happens and the button stays visible. Otherwise the button is
            // hidden, even if every author was already followed.
            if (mDataList.isEmpty()) {
                return;
            }
            // 收集所有未关注的用户ID
            List<Integer> unFollowedUserIds = new ArrayList<>();
            // Ids are collected item by item, so an author with two unfollowed works appears
            // twice: items by users 5, 5 and 8 give [5, 5, 8] and three requests.
            for (ProductIntro intro : mDataList) {
                int userId = intro.getUser_id();
                if (!mFollowedUserIds.contains(userId)) {
                    unFollowedUserIds.add(userId);
                }
            }
            // 显示已关注提示并发送关注请求（带延迟）
            CustomToast.showToast("已全部关注");
            // 使用延迟机制发送关注请求
            followUsersWithDelay(unFollowedUserIds, 0);
            // 隐藏"全部关注"按钮
            cdvFollowAll.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * 延迟关注用户
     * 使用 Handler 每隔 100ms 发送一个关注请求
     *
     * @param userIds 需要关注的用户ID列表
     * @param index 当前处理到的索引
     */
    private void followUsersWithDelay(List<Integer> userIds, int index) {
        // An empty list returns at once, so the final refresh runs only after at least one request
        // was sent.
        if (userIds.isEmpty()) {
            return;
        }
        // Past the last id, every row is redrawn with the follow-button payload, and by then the
        // set holds all the sent ids.
        if (index >= userIds.size()) {
            // 所有关注请求发送完毕，刷新列表
            mAdapter.updateFollowedUserIds(mFollowedUserIds);
            mAdapter.notifyItemRangeChanged(0, mDataList.size(), "update_follow_btn");
            return;
        }
        // 发送当前用户的关注请求
        int currentUserId = userIds.get(index);
        // The click starts at index 0, and each step sends one request and schedules the next
        // after FOLLOW_DELAY_MS. For 3 ids, requests go out at 0, 100 and 200 ms and the grid
        // refreshes at 300 ms. Each id is recorded as it is sent, so a single tap during the chain
        // already sees it as followed.
        followFansPres.addFollow(mContext, currentUserId);
        mFollowedUserIds.add(currentUserId);
        // 延迟100ms后发送下一个关注请求
        mHandler.postDelayed(() -> followUsersWithDelay(userIds, index + 1), FOLLOW_DELAY_MS);
    }

    /**
     * 初始化 RecyclerView
     * 使用 StaggeredGridLayoutManager 实现瀑布流布局
     */
    private void initRecycler() {
        // 瀑布流布局，3列，垂直方向
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        rvRecommend.setLayoutManager(layoutManager);
        // 设置间隔策略
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        // 添加间距
        float spacing = mContext.getResources().getDimension(R.dimen.qb_px_3);
        // The item gap comes from the qb_px_3 dimension, truncated to whole pixels.
        SpacesItemDecoration spaceItemDecoration = new SpacesItemDecoration((int) spacing);
        rvRecommend.addItemDecoration(spaceItemDecoration);

        // 禁用动画
        rvRecommend.setItemAnimator(null);

        // 初始化 Adapter
        mDataList = new ArrayList<>();
        mAdapter = new RecommendDrawingAdapter(mContext, mDataList);
        // The adapter receives this fragment's map object itself, so profiles put into
        // mUserInfoMap later are visible to it.
        mAdapter.mUserInfoMap = mUserInfoMap;
        mAdapter.updateFollowedUserIds(mFollowedUserIds);
        rvRecommend.setAdapter(mAdapter);
    }

    /**
     * 加载推荐数据
     */
    private void loadRecommendData() {
        // Requests the "monthly_favorite" ranking, whose items become the whole grid in onGetRank.
        productPres.getRank(mContext, "monthly_favorite", 0, 5, 0);
    }

    @Override
    public void onCollectProduct(CollectProductBean bean) {
    }

    @Override
    public void onGetRank(ProductRankListBean bean) {
        // ret_code is compared as text. A null bean or any code other than "0" is logged, and it
        // leaves the grid unchanged, as an empty list also does.
        if (bean == null || !TextUtils.equals("0", bean.getRet_code() + "")) {
            LogUtil.e("httpm " + "获取推荐数据失败");
            return;
        }

        List<ProductIntro> rankDataList = bean.getRank_data_list();
        if (rankDataList == null || rankDataList.isEmpty()) {
            return;
        }

            // Replaces the list rather than appending, so the grid always shows the latest ranking
            // response.
            mDataList.clear();
            mDataList.addAll(rankDataList);
            mAdapter.notifyDataSetChanged();

            // 收集未缓存的用户ID，获取用户信息
            List<Integer> userIds = new ArrayList<>();
            for (ProductIntro productIntro : rankDataList) {
                int userId = productIntro.getUser_id();
                // Profiles are cached under the user id as a string, and only authors without a
                // cached entry are requested.
                if (!mUserInfoMap.containsKey(String.valueOf(userId))) {
                    userIds.add(userId);
                }
            }

            if (!userIds.isEmpty()) {
                String userIdString = BusinessUtil.buildUserIdsString(userIds);
                if (!TextUtils.isEmpty(userIdString)) {
                    userInfoPres.getBatchUserInfo(mContext, userIdString, 4);
                }
            }
        }

    @Override
    public void onGetBatchUserInfo(GetBatchUserInfoBean bean) {
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<UserInfo> userInfoList = bean.getDst_user_info();
            if (userInfoList != null) {
                for (UserInfo userInfo : userInfoList) {
                    // Each profile goes into the shared map and to the adapter. Then all rows are
                    // redrawn with the "update_user_info" payload.
                    mUserInfoMap.put("" + userInfo.getUserId(), userInfo);
                    // 同时更新 Adapter 内部缓存
                    mAdapter.setUserInfo(userInfo.getUserId(), userInfo);
                }
                mAdapter.notifyItemRangeChanged(0, mDataList.size(), "update_user_info");
            }
        }
    }

    @Override
    public void onError(String msg, Throwable e) {
        LogUtil.e("httpm " + "RecommendFollowFragment error: " + msg + ", " + e.getMessage());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 清理 Handler 回调，避免内存泄漏
        if (mHandler != null) {
            // Removing every callback stops a follow-all chain that is still waiting, so no follow
            // request is sent after the view is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
