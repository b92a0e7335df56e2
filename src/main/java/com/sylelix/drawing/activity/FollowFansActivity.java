/*
 * Shows two paged user lists on two tabs: the accounts the user follows, and the user's fans. The
 * tabs share one header count, one empty view and one recommendation panel. Pull-to-refresh and
 * load-more on each list go through loadFollowList or loadFansList to the follow-fans presenter,
 * whose replies arrive in onGetFollowList, onGetFansList or onError. Those handlers merge new
 * items by user id, advance that list's page counter and ask the user-info presenter for profiles
 * not yet cached. Profiles land in mUserInfoMap, the same map both adapters were built with, and
 * both adapters are then redrawn; each list keeps its own page, total, id set and load-more flags.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.FansAdapter;
import com.sylelix.drawing.adapter.FollowAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.GetFansListBean;
import com.sylelix.drawing.bean.user.GetFollowListBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.fragment.RecommendFollowFragment;
import com.sylelix.drawing.presenter.FollowFansPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.widget.CustomToast;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Acts as the view for both contracts: the follow-fans presenter answers through onGetFollowList,
 * onGetFansList and onError, and the user-info presenter answers through onGetBatchUserInfo.
 */
public class FollowFansActivity extends RBBaseActivity implements FollowFansContract.View, UserInfoContract.View {

    /**
     * Tab indexes match the order of the entries added in setupTabs, and are the values read from
     * the "tab" intent extra.
     */
    private static final int TAB_FOLLOW = 0;
    private static final int TAB_FANS = 1;

    /**
     * Page size sent with every list request.
     */
    private static final int PAGE_COUNT = 20;

    private CommonTabLayout ctlTabs;
    private SmartRefreshLayout srlFollow;
    private SmartRefreshLayout srlFans;
    private RecyclerView rvFollow;
    private RecyclerView rvFans;
    private FrameLayout flEmpty;
    private FrameLayout flRecommendFollow;
    private TextView tvCount;

    private FollowAdapter mFollowAdapter;
    private FansAdapter mFansAdapter;

    private FollowFansPresenter mFollowFansPres;
    private UserInfoPresenter mUserInfoPres;
    private RecommendFollowFragment mRecommendFollowFragment;

    private List<GetFollowListBean.Item> mFollowList;
    private List<GetFansListBean.Item> mFansList;

    private int mCurrentTab = TAB_FOLLOW;
    /**
     * Next page to request for each list; a refresh sets it to 1 and each accepted reply raises it
     * by one, so after the first page arrives a load-more asks for page 2.
     */
    private int mFollowPage = 0;
    private int mFansPage = 0;
    /**
     * Totals taken from the server reply, shown by updateCount.
     */
    private int mFollowCount = 0;
    private int mFansCount = 0;

    // A refresh asked for while a load-more of the same list is pending is held until that reply arrives.
    private boolean mFollowLoadingMore = false;
    private boolean mFollowRefreshQueued = false;
    private boolean mFansLoadingMore = false;
    private boolean mFansRefreshQueued = false;

    /**
     * User ids already in each list; a reply item whose target user id is here is dropped, so
     * overlapping pages do not show a user twice. Each set is cleared together with its list on a
     * page-1 reply.
     */
    private LinkedHashSet<Integer> mFollowExistingIds = new LinkedHashSet<>();
    private LinkedHashSet<Integer> mFansExistingIds = new LinkedHashSet<>();

    /**
     * Profile cache keyed by the decimal user id string; the same map instance is given to both
     * adapters in initData, and the list handlers only request ids missing from it.
     */
    public HashMap<String, UserInfo> mUserInfoMap = new HashMap<>();

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        ctlTabs = findViewById(R.id.ctl_tabs);
        tvCount = findViewById(R.id.tv_count);
        srlFollow = findViewById(R.id.srl_follow);
        rvFollow = findViewById(R.id.rv_follow);
        rvFollow.setLayoutManager(new LinearLayoutManager(this));

        srlFans = findViewById(R.id.srl_fans);
        rvFans = findViewById(R.id.rv_fans);
        rvFans.setLayoutManager(new LinearLayoutManager(this));

        flEmpty = findViewById(R.id.fl_empty);
        flRecommendFollow = findViewById(R.id.fl_recommend_follow);
    }

    @Override
    public void initData() {
        super.initData();

        mFollowFansPres = new FollowFansPresenter(this);
        mUserInfoPres = new UserInfoPresenter(this);

        mFollowList = new ArrayList<>();
        mFollowAdapter = new FollowAdapter(this, mFollowList, mUserInfoMap);
        rvFollow.setAdapter(mFollowAdapter);

        mFansList = new ArrayList<>();
        mFansAdapter = new FansAdapter(this, mFansList, mUserInfoMap);
        rvFans.setAdapter(mFansAdapter);

        // The starting tab comes from the "tab" extra and defaults to the follow tab; setupTabs
        // reads mCurrentTab, so this assignment must come before it.
        mCurrentTab = getIntent().getIntExtra("tab", TAB_FOLLOW);
        setupTabs();
        switchTab(mCurrentTab);
    }

    private void setupTabs() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("关注", 0, 0));
        tabEntities.add(new TabEntity("粉丝", 0, 0));
        ctlTabs.setTabData(tabEntities);
        ctlTabs.setCurrentTab(mCurrentTab);
    }

    @Override
    public void setListener() {
        ctlTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selecting the tab already shown does nothing, and onTabReselect is likewise
                // empty.
                if (mCurrentTab != position) {
                    switchTab(position);
                }
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        srlFollow.setOnRefreshListener(refreshLayout -> {
            loadFollowList(true);
            // The indicator is closed after 500 ms whether or not the reply has come; the reply
            // handlers close it again.
            srlFollow.finishRefresh(500);
        });
        srlFollow.setOnLoadMoreListener(refreshLayout -> {
            loadFollowList(false);
            srlFollow.finishLoadMore(500);
        });

        srlFans.setOnRefreshListener(refreshLayout -> {
            loadFansList(true);
            srlFans.finishRefresh(500);
        });
        srlFans.setOnLoadMoreListener(refreshLayout -> {
            loadFansList(false);
            srlFans.finishLoadMore(500);
        });

        mFollowAdapter.setOnItemClickListener(new FollowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int targetUserId) {
                // Ids of zero or below are ignored before the profile screen is opened with the
                // "dst_userid" extra.
                if (targetUserId <= 0) {
                    return;
                }
                startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid", targetUserId));
            }

            @Override
            public void onFollowClick(boolean isFollow, int targetUserId, int position) {
                if (targetUserId <= 0) {
                    return;
                }

                // A true isFollow sends addFollow, and false sends removeFollow, for the same id.
                if (isFollow) {
                    mFollowFansPres.addFollow(mContext, targetUserId);
                } else {
                    mFollowFansPres.removeFollow(mContext, targetUserId);
                }
            }
        });

        // Fans rows behave the same way as follow rows: the same id check, the same profile screen
        // and the same add or remove follow calls.
        mFansAdapter.setOnItemClickListener(new FansAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int fansUserId) {
                if (fansUserId <= 0) {
                    return;
                }
                startActivity(new Intent(mContext, MyActivity2.class).putExtra("dst_userid", fansUserId));
            }

            @Override
            public void onFollowClick(boolean isFollow, int fansUserId, int position) {
                if (fansUserId <= 0) {
                    return;
                }

                if (isFollow) {
                    mFollowFansPres.addFollow(mContext, fansUserId);
                } else {
                    mFollowFansPres.removeFollow(mContext, fansUserId);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Shows one refresh layout, hides the other and hides both empty panels, then shows that tab's
     * total. Page 1 is loaded only when the tab's adapter reports no rows, so switching back keeps
     * the pages already loaded.
     */
    private void switchTab(int tab) {
        mCurrentTab = tab;

        if (tab == TAB_FOLLOW) {
            srlFollow.setVisibility(View.VISIBLE);
            srlFans.setVisibility(View.GONE);
            showEmpty(false);
            updateCount();

            if (mFollowAdapter.getItemCount() == 0) {
                loadFollowList(true);
            }
        } else {
            srlFans.setVisibility(View.VISIBLE);
            srlFollow.setVisibility(View.GONE);
            showEmpty(false);
            updateCount();

            if (mFansAdapter.getItemCount() == 0) {
                loadFansList(true);
            }
        }
    }

    private void loadData(boolean refresh) {
        if (mCurrentTab == TAB_FOLLOW) {
            loadFollowList(refresh);
        } else {
            loadFansList(refresh);
        }
    }

    /**
     * A refresh resets to page 1 unless a load-more is pending; in that case it only sets the
     * queued flag and returns without sending anything. A load-more marks itself pending and
     * requests mFollowPage as it stands.
     */
    private void loadFollowList(boolean refresh) {
        if (refresh) {
            if (mFollowLoadingMore) {
                mFollowRefreshQueued = true;
                return;
            }
            mFollowPage = 1;
        } else {
            mFollowLoadingMore = true;
        }
        mFollowFansPres.getFollowList(this, mFollowPage, PAGE_COUNT);
    }

    /**
     * Same refresh and load-more rules as loadFollowList, applied to the fans state.
     */
    private void loadFansList(boolean refresh) {
        if (refresh) {
            if (mFansLoadingMore) {
                mFansRefreshQueued = true;
                return;
            }
            mFansPage = 1;
        } else {
            mFansLoadingMore = true;
        }
        mFollowFansPres.getFansList(this, mFansPage, PAGE_COUNT);
    }

    @Override
    public void onGetFollowList(GetFollowListBean bean) {
        srlFollow.finishRefresh();
        srlFollow.finishLoadMore();

        // The pending flag is cleared first so the queued refresh passes the check in
        // loadFollowList. The load-more reply itself is then thrown away, since the refresh reply
        // rebuilds page 1.
        mFollowLoadingMore = false;
        if (mFollowRefreshQueued) {
            mFollowRefreshQueued = false;
            loadFollowList(true);
            return;
        }

        // ret_code is turned into a string before comparing, so only a code that prints as "0"
        // counts as success. On failure the page counter stays as it was, so the next load-more
        // asks for the same page.
        if (bean == null || !TextUtils.equals("0", "" + bean.getRet_code())) {
            CustomToast.showToast("网络错误，请重试");
            return;
        }

        List<GetFollowListBean.Item> list = bean.getFollowing_list();
        // The total is stored and shown even when the reply carries no list.
        mFollowCount = bean.getTotal();
        updateCount();

        if (list == null) {
            return;
        }

        int count = list.size();

        // This is checked before mFollowPage is raised at the end, so it means the reply answers a
        // refresh; clearing here makes startIndex 0.
        if (mFollowPage == 1) {
            mFollowList.clear();
            mFollowExistingIds.clear();
        }
        int startIndex = mFollowList.size();

        if (count > 0) {
            List<Integer> userIdsToFetch = new ArrayList<>();

            // Example: with ids 5 and 7 loaded, a page of 7 and 8 appends only 8, and 8 is
            // requested only if mUserInfoMap has no "8" key.
            for (GetFollowListBean.Item item : list) {
                if (!mFollowExistingIds.contains(item.getTarget_user_id())) {
                    mFollowList.add(item);
                    mFollowExistingIds.add(item.getTarget_user_id());

                    // 同时收集需要获取用户信息的ID
                    int followUserId = item.getTarget_user_id();
                    if (!mUserInfoMap.containsKey(String.valueOf(followUserId))) {
                        userIdsToFetch.add(followUserId);
                    }
                }
            }

            // 批量获取用户信息
            if (!userIdsToFetch.isEmpty()) {
                String userIdsStr = BusinessUtil.buildUserIdsString(userIdsToFetch);
                mUserInfoPres.getBatchUserInfo(mContext, userIdsStr, 4);
            }

            // A non-empty page reopens loading more, even when all of its items were duplicates;
            // an empty page marks the list as finished.
            srlFollow.setNoMoreData(false);
            srlFollow.finishLoadMore();
        } else {
            srlFollow.finishLoadMoreWithNoMoreData();
        }

        if (mFollowPage == 1) {
            mFollowAdapter.notifyDataSetChanged();
        } else {
            // Only the appended rows are announced: with 20 rows before and 15 new ones, rows 20
            // to 34 are inserted.
            int newCount = mFollowList.size() - startIndex;
            if (newCount > 0) {
                mFollowAdapter.notifyItemRangeInserted(startIndex, newCount);
            }
        }

        // Raised after every accepted reply, including an empty one.
        mFollowPage++;
        // Passing true makes showEmpty check whether the current tab's list has no rows.
        showEmpty(true);
    }

    @Override
    public void onGetFansList(GetFansListBean bean) {
        srlFans.finishRefresh();
        srlFans.finishLoadMore();

        mFansLoadingMore = false;
        if (mFansRefreshQueued) {
            mFansRefreshQueued = false;
            loadFansList(true);
            return;
        }

        if (bean == null || !TextUtils.equals("0", "" + bean.getRet_code())) {
            CustomToast.showToast("网络错误，请重试");
            return;
        }

        List<GetFansListBean.Item> list = bean.getFollowers_list();
        mFansCount = bean.getTotal();
        updateCount();

        if (list == null) {
            return;
        }

        int count = list.size();

        if (mFansPage == 1) {
            mFansList.clear();
            mFansExistingIds.clear();
        }
        int startIndex = mFansList.size();

        if (count > 0) {
            List<Integer> userIdsToFetch = new ArrayList<>();

            for (GetFansListBean.Item item : list) {
                if (!mFansExistingIds.contains(item.getTarget_user_id())) {
                    mFansList.add(item);
                    mFansExistingIds.add(item.getTarget_user_id());

                    // 同时收集需要获取用户信息的ID
                    int fansUserId = item.getTarget_user_id();
                    if (!mUserInfoMap.containsKey(String.valueOf(fansUserId))) {
                        userIdsToFetch.add(fansUserId);
                    }
                }
            }

            // 批量获取用户信息
            if (!userIdsToFetch.isEmpty()) {
                String userIdsStr = BusinessUtil.buildUserIdsString(userIdsToFetch);
                if (!TextUtils.isEmpty(userIdsStr)) {
                    mUserInfoPres.getBatchUserInfo(this, userIdsStr, 4);
                }
            }

            srlFans.setNoMoreData(false);
            srlFans.finishLoadMore();
        } else {
            srlFans.finishLoadMoreWithNoMoreData();
        }

        if (mFansPage == 1) {
            mFansAdapter.notifyDataSetChanged();
        } else {
            int newCount = mFansList.size() - startIndex;
            if (newCount > 0) {
                mFansAdapter.notifyItemRangeInserted(startIndex, newCount);
            }
        }

        mFansPage++;
        showEmpty(true);
    }

    @Override
    public void onError(String apiName, Throwable tx) {
        if ("getFollowList".equals(apiName)) {
            srlFollow.finishRefresh();
            srlFollow.finishLoadMore();
            mFollowLoadingMore = false;
            if (mFollowRefreshQueued) {
                mFollowRefreshQueued = false;
                loadFollowList(true);
            }
        } else if ("getFansList".equals(apiName)) {
            srlFans.finishRefresh();
            srlFans.finishLoadMore();
            mFansLoadingMore = false;
            if (mFansRefreshQueued) {
                mFansRefreshQueued = false;
                loadFansList(true);
            }
        }
        CustomToast.showToast("网络错误");
    }

    /**
     * Both panels are hidden first, so false just hides them. With true, the follow tab with no
     * rows shows recommendations and the fans tab with no rows shows the empty view; a list with
     * rows shows neither.
     */
    public void showEmpty(boolean isEmpty) {
        flEmpty.setVisibility(View.GONE);
        flRecommendFollow.setVisibility(View.GONE);

        if (isEmpty) {
            // 关注列表为空时显示推荐关注
            boolean shouldShowRecommend = (mCurrentTab == TAB_FOLLOW && mFollowList.size() == 0);

            if (shouldShowRecommend) {
                showRecommendFollowFragment();
            }

            if (mCurrentTab == TAB_FANS && mFansList.size() == 0) {
                flEmpty.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * One fragment instance is kept and put back into the container on each call.
     * commitAllowingStateLoss lets the commit go through even after the activity state has been
     * saved, and the transaction can be lost if that state is restored.
     */
    private void showRecommendFollowFragment() {
        if (mRecommendFollowFragment == null) {
            mRecommendFollowFragment = new RecommendFollowFragment();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_recommend_follow, mRecommendFollowFragment);
        ft.commitAllowingStateLoss();
        flRecommendFollow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetBatchUserInfo(GetBatchUserInfoBean bean) {

        // Uses the same string comparison of ret_code as the list replies; any other code leaves
        // the cache and adapters untouched.
        String code = bean.getRet_code() + "";
        if (TextUtils.equals(code, "0")) {
            List<UserInfo> list = bean.getDst_user_info();

            if (list != null) {
                for (UserInfo userInfo : list) {
                    // Keys use userId + "", the same form as String.valueOf in the list handlers,
                    // so cached ids are skipped on later pages; a repeated id replaces the older
                    // entry.
                    mUserInfoMap.put(userInfo.getUserId() + "", userInfo);
                }
            }

            // Both adapters are notified, since either list may be waiting for these profiles.
            mFollowAdapter.notifyDataSetChanged();
            mFansAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the total for the current tab, using the server total rather than the number of rows
     * loaded.
     */
    public void updateCount() {
        if (mCurrentTab == TAB_FOLLOW) {
            tvCount.setText("我的关注 (" + mFollowCount + "人)");
        } else if (mCurrentTab == TAB_FANS) {
            tvCount.setText("我的粉丝 (" + mFansCount + "人)");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_follow_fans;
    }
}
