/*
 * Shows a list of challenges under a looping image banner of recommended challenges, with two
 * dropdown tabs that pick a status filter and a sort order. initData builds the list adapter and
 * the presenter, then asks for the recommended list and the first page. The presenter answers
 * through onGetRecChallengeList, which fills bannerList and mRecList and builds the banner, and
 * through onGetChallengeList, which replaces or extends challengeList. Picking a dropdown option
 * stores the choice in status or sort_type and calls refreshChList, which resets page to 1 before
 * asking again. The banner advances by a runnable posted on the app's main handler in onResume and
 * removed in onPause.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.ChallengeAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.challenge.ChallengeInfo;
import com.sylelix.drawing.bean.challenge.ChallengeInfoBean;
import com.sylelix.drawing.bean.challenge.ChallengeListBean;
import com.sylelix.drawing.bean.challenge.ChallengeProductListBean;
import com.sylelix.drawing.bean.challenge.ChallengeRecListBean;
import com.sylelix.drawing.bean.challenge.ChallengeTimesBean;
import com.sylelix.drawing.contract.ChallengeContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ChallengePresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view callback; the touch listener it implements returns false and so
 * never consumes events.
 */
public class ChallengeListActivity extends RBBaseActivity implements View.OnTouchListener, ChallengeContract.View {

    private View ll_empty;

    /**
     * Recommended challenges in the same order as bannerList, so a banner position taken modulo
     * the banner count picks the challenge to open.
     */
    private List<ChallengeInfo> mRecList;
    private View btn_tab1, btn_tab2, status_dropdown, sort_dropdown;
    private TextView tv_tab1, tv_tab2;
    private ImageView tv_tab1_icon, tv_tab2_icon;
    private View touchBlocker;  // 拦截框
    private TextView status_ing, status_over, sort_time, sort_player;
    private ViewPager2 viewPager;
    private LinearLayout indicatorLayout;
    /**
     * Cover image URLs of the recommended challenges; starts empty and is replaced only when a
     * response carries at least one item.
     */
    private String[] bannerList = new String[]{};

    /**
     * Selected status option, one of the StatusType values; it decides which entry the status
     * dropdown highlights.
     */
    private int status_index = 0;
    /**
     * Dropdown index of the chosen sort entry, not a SortType value: sortChallenges maps index 0
     * to SortType.TIME and index 1 to SortType.PLAYER.
     */
    private int sort_index = 0;
    private int recommend_pos = 1;

    /**
     * Status codes sent to the presenter as the status argument and kept in status_index.
     */
    private interface StatusType {
        int ING = 0;
        int OVER = 1;

    }

    /**
     * Sort codes sent as sort_type; their numbering runs opposite to the dropdown index kept in
     * sort_index.
     */
    private interface SortType {
        int PLAYER = 0;
        int TIME = 1;

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_challenge_list;
    }

    @Override
    public void initView() {
        ll_empty = findViewById(R.id.ll_empty);

        btn_tab1 = findViewById(R.id.btn_tab1);
        status_dropdown = findViewById(R.id.status_dropdown);

        btn_tab2 = findViewById(R.id.btn_tab2);
        sort_dropdown = findViewById(R.id.sort_dropdown);

        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab1_icon = (ImageView) findViewById(R.id.tv_tab1_icon);

        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab2_icon = (ImageView) findViewById(R.id.tv_tab2_icon);

        touchBlocker = findViewById(R.id.touch_blocker);

        status_ing = (TextView) findViewById(R.id.status_ing);
        status_over = (TextView) findViewById(R.id.status_over);

        sort_time = (TextView) findViewById(R.id.sort_time);
        sort_player = (TextView) findViewById(R.id.sort_player);

        // 默认隐藏下拉框
        status_dropdown.setVisibility(View.GONE);
        sort_dropdown.setVisibility(View.GONE);
        // Runs after both dropdowns are hidden, so each tab starts grey with the closed icon.
        updateTabIcons();
        btn_tab1.setOnClickListener(v -> {
            // Opening one dropdown closes the other; the highlight refresh then marks the stored
            // choice in the opened list.
            toggleDropdown(status_dropdown, sort_dropdown);
            updateStatusOption();
        });
        btn_tab2.setOnClickListener(v -> {
            toggleDropdown(sort_dropdown, status_dropdown);
            updateSortOption();
        });

        // 点击拦截框隐藏下拉框
        touchBlocker.setOnClickListener(v -> {
            if (status_dropdown.getVisibility() == View.VISIBLE) status_dropdown.setVisibility(View.GONE);
            if (sort_dropdown.getVisibility() == View.VISIBLE) sort_dropdown.setVisibility(View.GONE);
            touchBlocker.setVisibility(View.GONE);
            updateTabIcons();
        });

        // 点击选项隐藏下拉框
        status_ing.setOnClickListener(v -> selectStatusOption(StatusType.ING));
        status_over.setOnClickListener(v -> selectStatusOption(StatusType.OVER));

        // 排序下拉选项索引：0 开启时间，1 参与人数
        sort_time.setOnClickListener(v -> selectSortOption(0));
        sort_player.setOnClickListener(v -> selectSortOption(1));


        viewPager = (ViewPager2) findViewById(R.id.vp_banner);
        indicatorLayout = (LinearLayout) findViewById(R.id.ll_indicator);


        sr_challenge_list = (SmartRefreshLayout) findViewById(R.id.sr_challenge_list);
        rv_challenge_list = (RecyclerView) findViewById(R.id.rv_challenge_list);
    }

    public void initBanners() {
        // 设置 Banner
        BannerAdapter bannerAdapter = new BannerAdapter();
        viewPager.setAdapter(bannerAdapter);
        viewPager.setOffscreenPageLimit(3);
        // Starting 1000 pages in leaves room to swipe backwards as well as forwards over the huge
        // item count; with 3 banners the first image shown is index 1000 % 3 = 1.
        viewPager.setCurrentItem(1000, false); // 起始位置偏移，方便无限轮播

        // 设置指示器
        initIndicator();
        // initIndicator marks dot 0, so this corrects the active dot for the offset start; in the
        // 3-banner case dot 1 becomes active.
        updateIndicator(viewPager.getCurrentItem() % bannerList.length);

    }

    /**
     * Hides the other dropdown first, then flips the requested one, so at most one dropdown shows
     * together with the blocker; a second tap on an open tab closes it.
     */
    private void toggleDropdown(View show, View hide) {
        hide.setVisibility(View.GONE);
        if (show.getVisibility() == View.VISIBLE) {
            show.setVisibility(View.GONE);
            touchBlocker.setVisibility(View.GONE);
        } else {
            show.setVisibility(View.VISIBLE);
            touchBlocker.setVisibility(View.VISIBLE);
        }
        updateTabIcons();
    }

    /**
     * Closes the blocker and the dropdown, relabels tab 1 and reloads from page 1, even when the
     * chosen status equals the current one.
     */
    private void selectStatusOption(int option) {
        touchBlocker.setVisibility(View.GONE);
        status_index = option;
        status_dropdown.setVisibility(View.GONE);
        switch (option) {
            case StatusType.ING:
                tv_tab1.setText("进行中");
                break;
            case StatusType.OVER:
                tv_tab1.setText("已结束");
                break;
        }
        filterChallenges();
        updateTabIcons();
    }

    /**
     * Greys both entries, then colours the one matching status_index; a value outside StatusType
     * leaves both grey.
     */
    public void updateStatusOption() {
        status_ing.setTextColor(ContextCompat.getColor(this, R.color.color_8B8B8B));
        status_over.setTextColor(ContextCompat.getColor(this, R.color.color_8B8B8B));
        switch (status_index) {
            case StatusType.ING:
                status_ing.setTextColor(ContextCompat.getColor(this, R.color.color_2589FF));
                break;
            case StatusType.OVER:
                status_over.setTextColor(ContextCompat.getColor(this, R.color.color_2589FF));
                break;
        }
    }

    /**
     * Any option other than 0 gets the player-count label; the reload itself goes through
     * sortChallenges.
     */
    private void selectSortOption(int option) {
        touchBlocker.setVisibility(View.GONE);
        sort_index = option;
        sort_dropdown.setVisibility(View.GONE);
        if (option == 0) {
            tv_tab2.setText("开启时间");
        } else {
            tv_tab2.setText("参与人数");
        }
        sortChallenges();
        updateTabIcons();
    }

    public void updateSortOption() {
        sort_time.setTextColor(ContextCompat.getColor(this, R.color.color_8B8B8B));
        sort_player.setTextColor(ContextCompat.getColor(this, R.color.color_8B8B8B));
        switch (sort_index) {
            case 0:
                sort_time.setTextColor(ContextCompat.getColor(this, R.color.color_2589FF));
                break;
            case 1:
                sort_player.setTextColor(ContextCompat.getColor(this, R.color.color_2589FF));
                break;
        }
    }

    /**
     * An open dropdown turns its tab blue with sort_icon1, and a closed one turns it grey with
     * sort_icon0. It is called after dropdown visibility changes so the tabs follow the dropdowns.
     */
    private void updateTabIcons() {
        // 更新 Tab1 图标颜色
        int tab1Color;
        int tab1Icon;
        tab1Color = status_dropdown.getVisibility() == View.VISIBLE ? R.color.color_2589FF : R.color.color_8B8B8B;
        tab1Icon = status_dropdown.getVisibility() == View.VISIBLE ? R.drawable.sort_icon1 : R.drawable.sort_icon0;
        tv_tab1_icon.setImageResource(tab1Icon);
        tv_tab1.setTextColor(ContextCompat.getColor(this, tab1Color));

        // 更新 Tab2 图标颜色
        int tab2Color;
        int tab2Icon;
        tab2Color = sort_dropdown.getVisibility() == View.VISIBLE ? R.color.color_2589FF : R.color.color_8B8B8B;
        tab2Icon = sort_dropdown.getVisibility() == View.VISIBLE ? R.drawable.sort_icon1 : R.drawable.sort_icon0;
        tv_tab2_icon.setImageResource(tab2Icon);
        tv_tab2.setTextColor(ContextCompat.getColor(this, tab2Color));

    }

    // RecyclerView 适配器
    private class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

        /**
         * Each page is a full-size, centre-cropped ImageView; the holder keeps that same view as
         * its image.
         */
        @Override
        public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new BannerViewHolder(imageView);
        }

        @Override
        public void onBindViewHolder(BannerViewHolder holder, int position) {
            int index = position % bannerList.length; // 使图片循环播放
            GlideUtil.loadImage(ChallengeListActivity.this, bannerList[index], holder.imageView, true);
            // Clicks open a challenge only while both dropdowns are closed, so a tap meant to
            // dismiss a dropdown does not navigate. The challenge comes from mRecList at the same
            // wrapped index as the image. Entries that are null or have a ch_id of zero or less
            // are ignored, and any exception is logged rather than thrown.
            holder.itemView.setOnClickListener(v -> {
                if (status_dropdown.getVisibility() != View.VISIBLE && sort_dropdown.getVisibility() != View.VISIBLE)
                    try {
                        // banner 跳转
                        ChallengeInfo obj = mRecList.get(position % bannerList.length);
                        if (obj == null || obj.getCh_id() <= 0)
                            return;

                        int ch_id = obj.getCh_id();
                        Intent intent = new Intent(ChallengeListActivity.this, ChallengeDetailActivity.class);
                        intent.putExtra("ch_id", ch_id);
                        startActivity(intent);
                        // Reported after the detail screen is started, with the challenge id as
                        // the payload.
                        ReportMgr.inst().reportObject("app_challenge_banner", "ch_id", ch_id);
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
            });
        }

        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE; // 设置大数，实现无限轮播
        }

        class BannerViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            BannerViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView;
            }
        }
    }

    /**
     * Copies status_index into the status sent to the presenter and reloads; both cases do the
     * same apart from the value.
     */
    private void filterChallenges() {
        LogUtil.d("筛选挑战状态: " + status_index);
        switch (status_index) {
            case StatusType.ING:
                status = StatusType.ING;
                refreshChList();
                break;
            case StatusType.OVER:
                status = StatusType.OVER;
                refreshChList();
                break;
        }
    }

    /**
     * Translates the dropdown index into the sort code sent to the presenter: index 0 becomes
     * SortType.TIME (1) and index 1 becomes SortType.PLAYER (0), then the list reloads from page
     * 1.
     */
    private void sortChallenges() {
        switch (sort_index) {
            case 0:
                sort_type = SortType.TIME;
                refreshChList();
                break;
            case 1:
                sort_type = SortType.PLAYER;
                refreshChList();
                break;
        }
    }
    private SmartRefreshLayout sr_challenge_list;
    private RecyclerView rv_challenge_list;
    private ChallengeAdapter challengeAdapter;
    private List<ChallengeInfo> challengeList;
    /**
     * Moves the banner forward one page and reposts itself every 3000 ms while viewPager is set.
     */
    private Runnable autoScrollRunnable;

    /**
     * Rebuilds one 5 dp dot per banner with 2 dp side margins, using the first drawable for the
     * active dot and the second for the rest.
     */
    private void initIndicator() {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < bannerList.length; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(5), dpToPx(5));
            params.setMargins(dpToPx(2), 0, dpToPx(2), 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == 0 ? R.drawable.shape_dialog_white_bg_2dp : R.drawable.login_shape_bg1);
            indicatorLayout.addView(dot);
        }
    }

    /**
     * Expects a position already reduced modulo the banner count, as both callers pass.
     */
    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            ImageView dot = (ImageView) indicatorLayout.getChildAt(i);
            dot.setBackgroundResource(i == position ? R.drawable.shape_dialog_white_bg_2dp : R.drawable.login_shape_bg1);
        }
    }

    /**
     * Converts with the screen density; at density 3.0, 5 dp gives 15 px and 2 dp gives 6 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        setListener_ch();
    }
    public void setListener_ch() {
        // Load-more asks for the current page with the present filter and sort, and closes the
        // footer after 500 ms; pull-to-refresh restarts from page 1.
        sr_challenge_list.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mChPres.getChallengeList(ChallengeListActivity.this, status, sort_type, page,
                        page_count);
                sr_challenge_list.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshChList();
                sr_challenge_list.finishRefresh(500);
            }
        });
    }

    /**
     * Left empty; loading happens in initData.
     */
    public void onInitData() {
    }

    private ChallengePresenter mChPres;

    /**
     * Order matters here: the adapter chain and the presenter must exist before refreshChList
     * runs, and the runnable must be assigned before onResume posts it.
     */
    @Override
    public void initData() {
        super.initData();
        sr_challenge_list.setDisableContentWhenRefresh(true);


        challengeList = new ArrayList<>();
        challengeAdapter = new ChallengeAdapter(ChallengeListActivity.this, challengeList);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(ChallengeListActivity.this);
        rv_challenge_list.setLayoutManager(layoutManager);
        // ChallengeAdapter is wrapped in a DelegateAdapter driven by the VirtualLayoutManager, and
        // the adapter shares challengeList, so the callbacks only mutate that list and notify.
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(challengeAdapter);
        rv_challenge_list.setAdapter(delegateAdapter);


        mChPres = new ChallengePresenter(this);
        // Requests the recommended list that feeds the banner; the result arrives in
        // onGetRecChallengeList.
        mChPres.getRecChallengeList(this, 2);
        refreshChList();

        // Banner 定时自动切换
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    MyApp.getMainHandler().postDelayed(this, 3000);
                }
            }
        };

        // 同步 Banner 位置与指示器
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Reduces the huge adapter position to a banner index so the right dot lights,
                // e.g. position 1004 with 3 banners gives dot 2.
                updateIndicator(position % bannerList.length);
            }
        });
        ReportMgr.inst().reportObject("app_challenge_load");
    }

    // 挑战赛列表
    private int page = 1;
    /**
     * Page size for each request; a response with fewer items than this marks the end of the list.
     */
    private int page_count = 20;
    /**
     * Starts as StatusType.ING, matching status_index 0.
     */
    private int status = 0;
    /**
     * Starts as SortType.TIME, matching sort_index 0, so the default tab choice and the request
     * agree.
     */
    private int sort_type = 1;

    /**
     * Resets paging so onGetChallengeList clears and redraws the list instead of appending.
     */
    public void refreshChList() {
        page = 1;
        mChPres.getChallengeList(this, status, sort_type, page, page_count);
    }
    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it reports the exit before closing the screen.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            ReportMgr.inst().reportObject("app_challenge_return");
            finish();
        }
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
    /**
     * On each finger-down, a dropdown closes when the touch falls outside both the dropdown and
     * its own tab, so tapping the tab still toggles normally; the event is passed on afterwards in
     * every case.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (status_dropdown.getVisibility() == View.VISIBLE && !isPointInsideView(ev.getRawX(), ev.getRawY(), status_dropdown) && !isPointInsideView(ev.getRawX(), ev.getRawY(), btn_tab1)) {
                status_dropdown.setVisibility(View.GONE);
                updateTabIcons();
            }
            if (sort_dropdown.getVisibility() == View.VISIBLE && !isPointInsideView(ev.getRawX(), ev.getRawY(), sort_dropdown) && !isPointInsideView(ev.getRawX(), ev.getRawY(), btn_tab2)) {
                sort_dropdown.setVisibility(View.GONE);
                updateTabIcons();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares raw screen coordinates with the view's on-screen box; points on the edges count as
     * outside because the tests are strict.
     */
    private boolean isPointInsideView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        return x > viewX && x < (viewX + view.getWidth()) && y > viewY && y < (viewY + view.getHeight());
    }

    @Override
    public void onGetRecChallengeList(ChallengeRecListBean bean) {
        // Concatenating with an empty string compares the return code as text whatever its type,
        // so only a code of "0" counts as success.
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            List<ChallengeInfo> roomList = bean.getRecommend_challenge_list();
            // An empty or missing list leaves the banner, mRecList and bannerList unchanged.
            if (roomList == null || roomList.size() == 0) return;
            mRecList = roomList;
            LogUtil.d("httpm banners " + roomList.size());
            // 初始化 Banner 图片列表
            bannerList = new String[roomList.size()];
            for (int i = 0; i < roomList.size(); i++) {
                bannerList[i] = roomList.get(i).getCh_cover_url();
            }

            // The adapter and dots are set up only here, after bannerList holds at least one URL.
            initBanners();
        }
    }

    @Override
    public void onGetChallengeList(ChallengeListBean bean) {
        // Stops the refresh header whatever the return code.
        sr_challenge_list.finishRefresh();
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            List<ChallengeInfo> challenges = bean.getChallenge_list();
            // An empty or missing first page hides the list, the banner and the tabs together and
            // shows only the empty view.
            if ((challenges == null || challenges.isEmpty()) && page == 1) {
                findViewById(R.id.challenge_list_view).setVisibility(View.GONE);
                findViewById(R.id.challenge_banner_parent).setVisibility(View.GONE);
                findViewById(R.id.challenge_tab_cell).setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.challenge_list_view).setVisibility(View.VISIBLE);
                findViewById(R.id.challenge_banner_parent).setVisibility(View.VISIBLE);
                findViewById(R.id.challenge_tab_cell).setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
            }
            // With no list there is nothing to append, and the paging state stays as it is.
            if (challenges == null) {
                return;
            }
            // A full page means more may follow: with a page size of 20, 20 items keep load-more
            // open and 7 mark no more data.
            if (challenges != null && challenges.size() >= page_count) {
                sr_challenge_list.finishLoadMore();
            } else {
                sr_challenge_list.finishLoadMoreWithNoMoreData();
            }

            // Page 1 replaces the list and redraws everything; later pages append and notify only
            // the new range, e.g. 20 existing plus 20 new inserts 20 items at position 20.
            if (page == 1) {
                challengeList.clear();
            }
            challengeList.addAll(challenges);
            if (page == 1) {
                challengeAdapter.notifyDataSetChanged();
            } else {
                challengeAdapter.notifyItemRangeInserted(challengeList.size() - challenges.size(), challenges.size());
            }
            // The next page number is the response's page plus the count of items received, e.g.
            // page 1 with 20 items gives 21.
            page = bean.getPage() + challenges.size();
        }
    }

    /**
     * The remaining contract callbacks and onError are left empty for this screen.
     */
    @Override
    public void onGetChallengeInfo(ChallengeInfoBean bean) {

    }

    @Override
    public void onGetChallengeProductList(ChallengeProductListBean bean) {

    }

    @Override
    public void onUpdateChallengeTimes(ChallengeTimesBean bean) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the banner auto-scroll 3000 ms after resuming; onPause removes it so it does not
        // run while the screen is hidden.
        MyApp.getMainHandler().postDelayed(autoScrollRunnable, 3000);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApp.getMainHandler().removeCallbacks(autoScrollRunnable);

    }

    @Override
    public void onError(String msg, Throwable e) {

    }
}
