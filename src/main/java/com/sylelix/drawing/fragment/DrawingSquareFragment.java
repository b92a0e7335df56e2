/*
 * Runs the home feed screen, a top row of tabs over two swappable lists: a three-column staggered
 * grid for ranked, tagged and followed products, and a separate OC list with two sort dropdowns.
 * Tab and sort choices set the query state (rank name, offset, page, reverse flag), then call a
 * presenter. The presenter reports back through one of the View callbacks here. Each callback
 * merges the page into a shared list, skipping known product ids, notifies the adapter and may
 * fetch author info in bulk. setListener dereferences the adapters built by initData, so initView
 * and initData must run before it.
 */
package com.sylelix.drawing.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.ExploreActivity;
import com.sylelix.drawing.adapter.DrawingSquareAdapter;
import com.sylelix.drawing.adapter.OCSquareAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.common.BannerInfo;
import com.sylelix.drawing.bean.common.TagInfo;
import com.sylelix.drawing.bean.common.TagListBean;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.FollowProductListBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.product.ProductIntro;
import com.sylelix.drawing.bean.product.ProductListByTagBean;
import com.sylelix.drawing.bean.product.ProductRankListBean;
import com.sylelix.drawing.bean.user.GetBatchUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.dialog.PopOCSort;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.MyProductListPresenter;
import com.sylelix.drawing.presenter.OCInfoPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every presenter is built with this fragment as its view and answers through the matching on...
 * callback; onError is the single failure path for all of them.
 */
public class DrawingSquareFragment extends RBBaseFragment<RxAppCompatActivity> implements UserInfoContract.View, ConfigContract.View, View.OnClickListener, OCInfoContract.View, MyProductListContract.View, ProductContract.View {
    /**
     * Page size for every request; rank requests ask for the inclusive range start to start +
     * PAGE_COUNT - 1.
     */
    private static final int PAGE_COUNT = 10;

    /**
     * Values are tab indices in ctlTabs and must stay in the same order as the label array built
     * in initData.
     */
    public interface TabType {
        int FOLLOW = 0;
        int PREFER = 1;
        int MONTHLY_HOT = 2;
        int OC = 3;
        int NEW = 4;
        int HOT = 5;
        int MORE = 6;
    }

    private SmartRefreshLayout srRank;
    private RecyclerView rvRank;
    private CommonTabLayout ctlTabs;
    private CommonTabLayout ctlTabs2;
    private View ll_oc_sort;
    private CustomView cv_oc_sort1;
    private CustomView cv_oc_sort2;
    private TextView tv_oc_sort1;
    private TextView tv_oc_sort2;
    private ImageView iv_oc_sort1;
    private ImageView iv_oc_sort2;
    private SmartRefreshLayout srOc;
    private RecyclerView rvOc;
    private ImageView iv_explore_float;
    private FrameLayout flRecommendFollow;
    private RecommendFollowFragment mRecommendFollowFragment;
    private ObjectAnimator exploreFloatAnimator;
    private Runnable exploreFloatPulseRunnable;

    private StaggeredGridLayoutManager staggerGlm;
    private DrawingSquareAdapter drawingSquareAdapter;
    private UserInfoPresenter userInfoPres;
    private ConfigPresenter configPres;
    private OCInfoPresenter ocInfoPres;
    private MyProductListPresenter myProductListPres;
    private ProductPresenter productPres;
    /**
     * Backs the grid for the rank, tag and follow lists alike; the list is handed to
     * DrawingSquareAdapter once and afterwards mutated in place, followed by notify calls.
     */
    private List<ProductIntro> mDataList;
    /**
     * Backs the OC list, filled from three sources: OC rank pages, the user's own OCs and
     * collected OCs.
     */
    private List<ProductIntro> mOcDataList;
    private LinkedHashSet<Integer> mExistingIds = new LinkedHashSet<>(); // 用于存储已加载的Product ID
    private LinkedHashSet<Integer> mOcExistingIds = new LinkedHashSet<>(); // 用于存储已加载的Product ID（OC用）
    private OCSquareAdapter ocSquareAdapter;
    /**
     * Holds only tags with a non-empty name, so index i matches ctlTabs2 tab i + 1; tab 0 of that
     * row is the fixed hot entry.
     */
    private List<TagInfo> mTagList = new ArrayList<>();
    private LinkedHashSet<Integer> mFollowExistingIds = new LinkedHashSet<>(); // 关注列表，用于存储已加载的Product ID

    /**
     * Rank key sent to getRank; onGetRank picks the target list from the rank name in the
     * response, via isOCRank.
     */
    private String mRankName = "favourite";
    /**
     * Offset cursor for rank paging, shared by the grid and OC rank lists: 0 on refresh, then
     * response start plus page length; responses whose start differs are dropped.
     */
    private int mRankStart = 0;
    /**
     * Sent with every rank request; only troggleOcRankName ever sets it to 1 (oldest first), and
     * each tab switch resets it to 0.
     */
    private int mRankReverse = 0;
    private int mTabIdx = TabType.FOLLOW;
    private int mTagId = 1; // 标签id（默认值只是占位，防止加载标签ID=0的列表）
    private int mOcSort1Idx = 0; // OC排序1
    private int mOcSort2Idx = 0; // OC排序2
    /**
     * One-based page of the tag list, advanced after each successful response.
     */
    private int mTagPage = 1;
    /**
     * True while the grid shows a rank; false for the follow tab and for tag entries of the second
     * row, and read with mTabIdx to route refresh and load-more.
     */
    private boolean mIsShowRank = true;

    /**
     * One-based pages for the user's own OCs, collected OCs and the follow list; each resets to 1
     * on refresh and grows only on a successful response.
     */
    private int mMyOcPage = 1;
    private int mOcCollectPage = 1;
    private int mFollowPage = 1;

    /**
     * Indices of these arrays are mOcSort1Idx and mOcSort2Idx; the second index is also passed
     * unchanged to the collected-OC and own-OC requests.
     */
    String[] oc_sort1_strs = new String[]{"全部", "关注", "我的"};
    String[] oc_sort2_strs = new String[]{"最新发布", "最早发布", "最多访问", "最多敲门"};

    @Override
    public int getLayoutId() {
        return R.layout.fragment_drawing_square;
    }

    @Override
    public void initView() {
        // Only looks views up; no state or listeners are set here, so initData can rely on every
        // field below being bound.
        srRank = (SmartRefreshLayout) rootView.findViewById(R.id.sr_drawing_square);
        rvRank = (RecyclerView) rootView.findViewById(R.id.rv_drawing_square);
        ctlTabs = (CommonTabLayout) rootView.findViewById(R.id.ctl_tabs);
        ctlTabs2 = (CommonTabLayout) rootView.findViewById(R.id.ctl_tabs2);
        ll_oc_sort = rootView.findViewById(R.id.ll_oc_sort);
        cv_oc_sort1 = (CustomView) rootView.findViewById(R.id.cv_oc_sort1);
        cv_oc_sort2 = (CustomView) rootView.findViewById(R.id.cv_oc_sort2);
        tv_oc_sort1 = (TextView) rootView.findViewById(R.id.tv_oc_sort1);
        tv_oc_sort2 = (TextView) rootView.findViewById(R.id.tv_oc_sort2);
        iv_oc_sort1 = (ImageView) rootView.findViewById(R.id.iv_oc_sort1);
        iv_oc_sort2 = (ImageView) rootView.findViewById(R.id.iv_oc_sort2);
        srOc = (SmartRefreshLayout) rootView.findViewById(R.id.sr_oc);
        rvOc = (RecyclerView) rootView.findViewById(R.id.rv_oc);

        iv_explore_float = (ImageView) rootView.findViewById(R.id.iv_explore_float);
        flRecommendFollow = (FrameLayout) rootView.findViewById(R.id.fl_recommend_follow);
    }

    @Override
    public void initData() {
        super.initData();

        // All presenters share this fragment as their callback target.
        userInfoPres = new UserInfoPresenter(this);
        configPres = new ConfigPresenter(this);
        ocInfoPres = new OCInfoPresenter(this);
        myProductListPres = new MyProductListPresenter(this);
        productPres = new ProductPresenter(this);

        // tabs
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // 固定的0、1、2、3分别用来进行关注列表、推荐、排行、OC操作
        String[] strs = new String[]{"关注", "画时精选", "本月最热", "OC旅馆", "最新", "最热", "更多"};
        for (int i = 0; i < strs.length; i++) {
            tabEntities.add(new TabEntity(strs[i], R.drawable.main_tab_select2, 0));
        }
        // Tab positions follow the label order, so position equals the TabType constant.
        ctlTabs.setTabData(tabEntities);
        // Only moves the visual selection; the matching rank name, tab index and first load are
        // set by hand below.
        ctlTabs.setCurrentTab(TabType.PREFER);

        // rank
        initData_rank();
        initData_oc();

        mRankName = "prefer"; // 因为默认监听器不执行，所以手动执行一次
        mTabIdx = TabType.PREFER;
        loadRank(true);

        // Starts with the second tab row hidden and the grid at the single-row top margin.
        showTab2(false);

        // 探索按钮脉冲动画
        rootView.postDelayed(exploreFloatPulseRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable is kept in a field so onDestroyView can remove it if the view goes
                // away within the 500 ms delay.
                if (iv_explore_float != null) {
                    addExploreFloatPulseEffect(iv_explore_float);
                }
            }
        }, 500);
    }

    public void initData_rank() {
        // While a refresh runs, the list content cannot be touched, so no item is tapped while the
        // data behind it is being replaced.
        srRank.setDisableContentWhenRefresh(true);

        final int spanCount = 3; // 图片列数
        staggerGlm = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        rvRank.setLayoutManager(staggerGlm);

        mDataList = new ArrayList<>();

        // The layout manager will not move items to close gaps by itself; gaps near the top are
        // handled by invalidateSpanAssignments in the scroll listener.
        staggerGlm.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // No off-screen view cache; detached holders go straight to the pool, which keeps up to 20
        // of view type 0.
        rvRank.setItemViewCacheSize(0);
        rvRank.getRecycledViewPool().setMaxRecycledViews(0, 20);
        // The dimension is cast to int, so a fractional pixel value is truncated.
        int spacing = (int) mContext.getResources().getDimension(R.dimen.qb_px_3);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(spacing);
        rvRank.addItemDecoration(spacesItemDecoration);
        rvRank.setItemAnimator(null); // 不要item动画
        drawingSquareAdapter = new DrawingSquareAdapter(getActivity(), mDataList);
        rvRank.setAdapter(drawingSquareAdapter);
    }

    public void initData_oc() {
        srOc.setDisableContentWhenRefresh(true);
        VirtualLayoutManager vlManager = new VirtualLayoutManager(getActivity());
        rvOc.setLayoutManager(vlManager);
        mOcDataList = new ArrayList<>();
        // The OC adapter is the only sub-adapter of the delegate adapter, and the fragment
        // notifies it directly.
        ocSquareAdapter = new OCSquareAdapter(getActivity(), mOcDataList, false);
        DelegateAdapter delegateAdapter = new DelegateAdapter(vlManager);
        delegateAdapter.addAdapter(ocSquareAdapter);
        rvOc.setAdapter(delegateAdapter);

        // The sort bar stays hidden until the OC tab is selected; switchTab shows it only for that
        // tab.
        ll_oc_sort.setVisibility(View.GONE);
    }

    /**
     * Casts the host activity; it is null while detached and throws ClassCastException under any
     * other activity type.
     */
    public RxAppCompatActivity getRxCtx() {
        return (RxAppCompatActivity) getActivity();
    }

    @Override
    public void setListener() {
        // A reselect is ignored except on MORE, where switchTab toggles the second tab row.
        ctlTabs.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                switchTab(position);
            }

            @Override
            public void onTabReselect(int position) {
                if (position == TabType.MORE) {
                    switchTab(position);
                }
            }
        });
        // A reselect reloads as well, because tab 0 of this row is selected as soon as its data is
        // set, so the first tap on it arrives as a reselect.
        ctlTabs2.setOnTabSelectListener(new OnTabSelectListener() {

            @Override
            public void onTabSelect(int position) {
                switchTab2(position);
            }

            @Override
            public void onTabReselect(int position) {
                switchTab2(position);
            }
        });
        // 列表顶部附近时重新计算瀑布流的span分配
        rvRank.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager staggerLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                // Passing null lets the layout manager allocate an array with one entry per span;
                // only the first span's entry is checked.
                int[] firstPositions = staggerLayoutManager.findFirstVisibleItemPositions(null);
                if (firstPositions != null && (firstPositions[0] == 0 || firstPositions[0] == 1 || firstPositions[0] == 2) || firstPositions[0] == 3) {
                    staggerGlm.invalidateSpanAssignments();
                }
            }
        });
        // Acts only when logged in; the presenter's collect result callbacks below are empty, so
        // no list state changes here and only a collect sends a report.
        drawingSquareAdapter.setOnCollect(new DrawingSquareAdapter.OnCollect() {
            @Override
            public void collect(boolean collect, ProductIntro product_info) {
                if (AccountManager.getInstance().isLogin(getActivity(), true)) {
                    if (collect) {
                        productPres.collectProduct(mContext, product_info.getProduct_id(), 2); // 固定传2
                        ReportMgr.inst().reportObject("app_home_works_liked", "tag", getTabStr());
                    }
                    else {
                        productPres.unCollectProduct(mContext, product_info.getProduct_id(), 2);
                    }
                }
            }
        });
        // success reports a product tap with its position; fail is reused for a banner tap and
        // carries the banner id.
        drawingSquareAdapter.setClickListener(new RBConstants.ICallBack<Integer>() {
            @Override
            public void success(Integer pos) { // 产品点击回调
                Map<String, Object> map = new HashMap<>();
                map.put("tag", getTabStr());
                map.put("pos", pos);
                ReportMgr.inst().reportObject("app_home_works", map);
            }

            @Override
            public void fail(String bannerId) { // banner点击回调
                Map<String, Object> map = new HashMap<>();
                map.put("tag", getTabStr());
                map.put("banner_id", bannerId);
                ReportMgr.inst().reportObject("app_home_banner", map);
            }
        });
        // Grid routing: a rank shown (any tab but FOLLOW, or MORE's hot entry) pages by offset, a
        // tag entry of MORE pages by tag, and otherwise the follow list pages.
        srRank.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mIsShowRank) {
                    // Caps paging at 1000 items: at offset 990, 990 + 10 = 1000 still loads, while
                    // at 995, 1005 ends with no more data.
                    if (mRankStart + PAGE_COUNT <= 1000) { // 最多只上拉到1000条
                        loadRank(false);
                    }
                    else {
                        srRank.finishLoadMoreWithNoMoreData();
                    }
                }
                else if (mTabIdx == TabType.MORE) { // 标签列表
                    loadRankByTag(false);
                }
                else {
                    loadFollowProduct(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mIsShowRank) {
                    loadRank(true);
                } else if (mTabIdx == TabType.MORE) { // 标签列表
                    loadRankByTag(true);
                } else {
                    loadFollowProduct(true);
                }
                // Sent after the load is started, labelled with the current tab.
                ReportMgr.inst().reportObject("app_home_works_update", "tag", getTabStr());
            }
        });
        // OC routing by the first sort choice: 0 pages the OC rank by offset, 1 the collected OCs,
        // 2 the user's own OCs.
        srOc.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mOcSort1Idx == 0) {
                    // Uses the same rank cursor and 1000-item cap as the grid's rank paging.
                    if (mRankStart + PAGE_COUNT <= 1000) { // 最多只上拉到1000条
                        loadRank(false);
                    }
                    else {
                        srOc.finishLoadMoreWithNoMoreData();
                    }
                }
                else if (mOcSort1Idx == 1) {
                    loadOcCollect(false);
                }
                else if (mOcSort1Idx == 2) {
                    loadMyOc(false);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads the current sort selection from its first page.
                handleOcSort();
                ReportMgr.inst().reportObject("app_home_works_update", "tag", getTabStr());
            }
        });

        cv_oc_sort1.setOnClickListener(this);
        cv_oc_sort2.setOnClickListener(this);
        iv_explore_float.setOnClickListener(this);
    }

    // 添加探索按钮脉冲放大动画
    private void addExploreFloatPulseEffect(ImageView imageView) {
        // Scales the button to 109% and fades it to 90% alpha over 1500 ms, then reverses, so one
        // full pulse takes 3 s and repeats until onDestroyView cancels it.
        if (imageView == null) return;

        // 使用PropertyValuesHolder同时播放多个属性
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.09f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.09f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.90f);
        exploreFloatAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, scaleX, scaleY, alpha);
        exploreFloatAnimator.setDuration(1500); // 单程1.5秒
        exploreFloatAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        exploreFloatAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        exploreFloatAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        exploreFloatAnimator.start();
    }

    @Override
    public void onClick(View view) {
        // Routes the two sort buttons to their popups and the floating button to the explore
        // screen.
        switch (view.getId()) {
            case R.id.cv_oc_sort1:
                showPopOCSort1();
                break;
            case R.id.cv_oc_sort2:
                showPopOCSort2();
                break;
            case R.id.iv_explore_float:
                if (AccountManager.getInstance().isLogin(getActivity(), true)) { // 必须登录后才可以进探索
                    Intent intent = new Intent(mContext, ExploreActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Applies a top-tab choice: checks login, resets shared view state, sets the query and loads.
     * mTabIdx is written last, so the checks above compare against the previous tab.
     */
    public void switchTab(int position) {
        if (position == TabType.OC || position == TabType.FOLLOW) { // 关注tab和oc tab需要用户登录
            if (!AccountManager.getInstance().isLogin(getActivity(), true)) {
                // The tab row has already moved its highlight, so the previous tab is restored
                // when login is refused.
                ctlTabs.setCurrentTab(mTabIdx); // 恢复成原来的tab
                return;
            }
        }
        // MORE leaves mIsShowRank as it was, because the chosen entry of its second row decides.
        if (position != TabType.MORE) {
            mIsShowRank = true;
        }
        // The second row is hidden only when leaving MORE; selecting MORE again toggles it inside
        // the switch below.
        if (position != TabType.MORE && mTabIdx == TabType.MORE) { // 选择了其他tab时隐藏tab2
            showTab2(false);
        }
        if (position != TabType.FOLLOW) { // 非关注tab时隐藏推荐关注
            flRecommendFollow.setVisibility(View.GONE);
        }
        // OC ranks set their own reverse flag again through handleOcSort and troggleOcRankName.
        mRankReverse = 0;

        switch (position) {
            case TabType.FOLLOW:
                mIsShowRank = false;
                loadFollowProduct(true);
                break;
            case TabType.PREFER:
                mRankName = "prefer";
                ReportMgr.inst().reportObject("app_home_featured");
                loadRank(true);
                break;
            case TabType.NEW:
                mRankName = "new";
                ReportMgr.inst().reportObject("app_home_recent");
                loadRank(true);
                break;
            case TabType.MONTHLY_HOT:
                mRankName = "monthly_favorite";
                ReportMgr.inst().reportObject("app_home_hot");
                loadRank(true);
                break;
            case TabType.HOT:
                mRankName = "favourite";
                MobclickAgent.onEvent(getContext(), "Square_hot");
                loadRank(true);
                break;
            case TabType.MORE:
                // Selecting MORE loads no list itself; it toggles the second row and shows the
                // grid, and data arrives once a second-row entry is picked.
                showTab2(ctlTabs2.getVisibility() != View.VISIBLE);
                srRank.setVisibility(View.VISIBLE);
                srOc.setVisibility(View.INVISIBLE);
                // If the tag response was empty, the row stays empty and the next MORE selection
                // asks again.
                if (ctlTabs2.getTabCount() == 0) { // 仅初次才获取Tag列表
                    configPres.getTagList(mContext, 1, 10);
                }
                ReportMgr.inst().reportObject("app_home_more");
                break;
            case TabType.OC: // OC页面
                // Both dropdown buttons go back to the unselected look before the list loads with
                // the kept sort choices.
                updateOcSort(false, false);
                handleOcSort();
                ReportMgr.inst().reportObject("app_home_oc");
                break;
        }
        // The sort bar is visible only on the OC tab.
        ll_oc_sort.setVisibility(position == TabType.OC ? View.VISIBLE : View.GONE);
        mTabIdx = position;
    }

    /**
     * Maps the current tab to the label sent with analytics; any tab index without a case, such as
     * HOT, leaves the empty default.
     */
    public String getTabStr() {
        String tag = "";
        switch (mTabIdx) {
            case TabType.FOLLOW:
                tag = "关注";
                break;
            case TabType.PREFER:
                tag = "画时精选";
                break;
            case TabType.NEW:
                tag = "最新";
                break;
            case TabType.MONTHLY_HOT:
                tag = "本月最热";
                break;
            case TabType.OC:
                tag = "OC旅馆";
                break;
            case TabType.MORE:
                tag = "更多";
                break;
        }
        return tag;
    }

    /**
     * Maps the second OC sort to a rank query: 0 gives ocpublishtime, 1 the same name with reverse
     * 1, 2 ocview and 3 ocfavourite. Any other index keeps the previous name with reverse 0.
     */
    public void troggleOcRankName() {
        mRankReverse = 0;
        if (mOcSort2Idx == 0) {
            mRankName = "ocpublishtime";
        }
        else if (mOcSort2Idx == 1) {
            mRankReverse = 1;
            mRankName = "ocpublishtime";
        }
        else if (mOcSort2Idx == 2) {
            mRankName = "ocview";
        }
        else if (mOcSort2Idx == 3) {
            mRankName = "ocfavourite";
        }
    }

    /**
     * Position 0 is the fixed hot entry and shows the favourite rank in the grid. Any other
     * position p loads tag mTagList[p - 1] from page 1; for p = 3 that is mTagList.get(2). A p
     * past the tag list loads nothing.
     */
    public void switchTab2(int position) {
        if (position == 0) {
            mIsShowRank = true;
            mRankName = "favourite";
            mRankReverse = 0;
            MobclickAgent.onEvent(getContext(), "Square_hot");
            loadRank(true);
        }
        else {
            mIsShowRank = false;
            mTagPage = 1;
            int idx = position - 1;
            if (idx < mTagList.size()) {
                TagInfo tagInfo = mTagList.get(idx);
                mTagId = tagInfo.getTag_id();
                productPres.getProductListByTag(mContext, 2, mTagId, mTagPage, PAGE_COUNT);
            }
        }
    }

    /**
     * Moves the grid's top margin so it clears one row of tabs (40) or two (80).
     */
    public void showTab2(boolean show) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) srRank.getLayoutParams();
        if (show) {
            ctlTabs2.setVisibility(View.VISIBLE);
            params.topMargin = Utils.getPixelSize(80);
            srRank.setLayoutParams(params);
        }
        else {
            ctlTabs2.setVisibility(View.INVISIBLE);
            params.topMargin = Utils.getPixelSize(40);
            srRank.setLayoutParams(params);
        }
    }

    /**
     * Asks for an inclusive range: at offset 20 it requests 20 to 29. A refresh restarts at 0 and
     * reports the rank access first.
     */
    public void loadRank(boolean isRefresh) {
        if (isRefresh) {
            mRankStart = 0;
            // 上报排行列表访问
            ReportMgr.inst().rank_access_list(mRankName);
        }
        productPres.getRank(mContext, mRankName, mRankStart, mRankStart + PAGE_COUNT - 1, mRankReverse);
    }

    /**
     * Pages by number, unlike rank paging; a refresh starts again at page 1.
     */
    public void loadRankByTag(boolean isRefresh) {
        if (isRefresh) {
            mTagPage = 1;
        }
        productPres.getProductListByTag(mContext, 2, mTagId, mTagPage, PAGE_COUNT);
    }

    /**
     * Joins the distinct author ids of a page in first-seen order: authors 7, 3, 7, 9 give
     * "7,3,9". A null or empty list yields an empty string, which callers treat as nothing to
     * request.
     */
    private String getDst_userids(List<ProductIntro> productIntros) {
        List<Integer> ids = new ArrayList<>();
        if (productIntros == null || productIntros.size() == 0) {
            return "";
        }
        for (int i = 0; i < productIntros.size(); i++) {
            ProductIntro productInfo = productIntros.get(i);
            int userId = productInfo.getUser_id();
            int idx = ids.indexOf(userId);
            if (idx == -1) {
                ids.add(userId);
            }
        }
        String userIds = "";
        for (int i = 0; i < ids.size(); i++) {
            int item = ids.get(i);
            if (i != 0) {
                userIds += ",";
            }
            userIds += item;
        }
        return userIds;
    }

    /**
     * Types 3 and 4 refresh the grid; type 6 flips the collect state of one grid item.
     */
    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        int type = event.getType();
        if (type == 3) {
            srRank.autoRefresh();
        }
        else if (type == 4) {
            srRank.autoRefresh();
        }
        else if (type == 6) { // 收藏状态改变
            // The position sent with the event is the default; if an origin id is given, the index
            // of the product with that id replaces it (the last match wins), and with no match the
            // sent position stays.
            int pos = event.getmIntParam();
            String changedId = event.getMsg();
            String originId = event.getMsg2();
            if (!TextUtils.isEmpty(originId)) {
                for (int i = 0; i < mDataList.size(); i++) {
                    ProductIntro oneInfo = mDataList.get(i);
                    if (TextUtils.equals("" + oneInfo.getProduct_id(), originId)) {
                        pos = i;
                    }
                }
            }
            // Ignores positions outside the list, including any event that arrives while the grid
            // is empty.
            if (pos >= 0 && pos < mDataList.size() && mDataList.size() > 0) {
                // A changed id of "0" marks a collect and adds one to the count; any other value
                // marks an uncollect and subtracts one.
                if (TextUtils.equals(changedId, "0")) { // 收藏
                    mDataList.get(pos).setCollection_state(1);
                    mDataList.get(pos).setCollections(mDataList.get(pos).getCollections() + 1);
                }
                else { // 取消收藏
                    mDataList.get(pos).setCollection_state(0);
                    mDataList.get(pos).setCollections(mDataList.get(pos).getCollections() - 1);
                }
                // With a banner shown, data index i sits at adapter position i + 1.
                drawingSquareAdapter.notifyItemChanged(drawingSquareAdapter.isShowBanner() ? pos + 1 : pos);
            }
        }
    }

    /**
     * Caches each returned user in the adapter, then redraws, with the "update_user_info" payload,
     * every item whose author is among them. An item with no positive user id is matched by its
     * creator id instead.
     */
    @Override
    public void onGetBatchUserInfo(GetBatchUserInfoBean getBatchUserInfoBean) {
        // The return code is compared as text, so the check holds whether the bean stores it as a
        // number or a string.
        if (TextUtils.equals("0", "" + getBatchUserInfoBean.getRet_code())) {
            List<UserInfo> userInfoList = getBatchUserInfoBean.getDst_user_info();
            if (userInfoList == null) {
                return;
            }
            Set<Integer> set = new HashSet<>();
            for (UserInfo userInfo : userInfoList) {
                int userId = userInfo.getUserId();
                drawingSquareAdapter.setUserInfo(userId, userInfo);
                set.add(userId);
            }
            List<ProductIntro> dataList = drawingSquareAdapter.getDataList();
            if (dataList != null) {
                int size = drawingSquareAdapter.getItemCount();
                for (int i = 0; i < dataList.size(); i++) {
                    ProductIntro productInfo = dataList.get(i);
                    int user_id_ = productInfo.getUser_id();
                    if (user_id_ <= 0) {
                        user_id_ = productInfo.getCreate_user_id();
                    }
                    if (set.contains(user_id_)) {
                        // With a banner, data index 0 maps to adapter position 1; positions not
                        // below getItemCount are skipped.
                        int pos = i;
                        if (drawingSquareAdapter.isShowBanner()) {
                            pos++; // 有banner，下标加1
                        }
                        if (pos >= 0 && pos < size) {
                            drawingSquareAdapter.notifyItemChanged(pos, "update_user_info");
                        }
                    }
                }
            }
        }
    }

    /**
     * The three rank names that troggleOcRankName produces; onGetRank uses this to send a result
     * to the OC list rather than the grid.
     */
    public boolean isOCRank(String rankName) {
        return TextUtils.equals(rankName, "ocpublishtime") || TextUtils.equals(rankName, "ocview") || TextUtils.equals(rankName, "ocfavourite");
    }

    @Override
    public void onGetRank(ProductRankListBean productRankListBean) {
        // Both refresh headers are stopped before any early return, so a bad response never leaves
        // a spinner running.
        srRank.finishRefresh();
        srOc.finishRefresh();
        if (TextUtils.equals("0", "" + productRankListBean.getRet_code())) {
            String rankName = productRankListBean.getRank();
            List<ProductIntro> rankDataList = productRankListBean.getRank_data_list();
            if (rankDataList == null) {
                return;
            }
            // Drops a stale page: if a refresh reset the offset to 0 while a request for start 10
            // was in flight, that response carries 10 and is ignored.
            if (productRankListBean.getStart() != mRankStart) {
                return;
            }
            int len = rankDataList.size();
            LogUtil.d("httpm xxx 排行榜" + rankName + " 长度" + len + " start:" + productRankListBean.getStart());
            if (!isOCRank(rankName)) { // 普通排行榜
                srRank.setVisibility(View.VISIBLE);
                srOc.setVisibility(View.INVISIBLE);
                // The first page replaces the list and forgets known ids, so a refresh can show
                // the same products again.
                if (mRankStart == 0) {
                    mDataList.clear();
                    mExistingIds.clear();
                }
                int dataLenBefore = mDataList.size();
                if (len > 0) {
                    // 上拉加载
                    for (ProductIntro item : rankDataList) {
                        // Skips products already loaded from an earlier page, keeping server order
                        // for the rest.
                        if (!mExistingIds.contains(item.getProduct_id())) {
                            mDataList.add(item);
                            mExistingIds.add(item.getProduct_id());
                        }
                    }
                    // Clears an earlier no-more-data state so the footer can load again after a
                    // refresh.
                    srRank.setNoMoreData(false);
                    srRank.finishLoadMore();
                }
                else {
                    srRank.finishLoadMoreWithNoMoreData();
                }

                // The first page redraws everything; later pages insert only the items actually
                // added.
                if (mRankStart == 0) {
                    drawingSquareAdapter.notifyDataSetChanged();
                }
                else {
                    int insertCount = mDataList.size() - dataLenBefore;
                    LogUtil.d("httpm xxx 插入条数" + insertCount);
                    if (insertCount > 0) {
                        drawingSquareAdapter.notifyItemRangeInserted(dataLenBefore, insertCount);
                    }
                }
                // The cursor advances by the page length, duplicates included: start 10 with 10
                // items gives 20 even if 3 were skipped.
                mRankStart = productRankListBean.getStart() + len;
                // Author info is requested for the whole page, including items skipped as
                // duplicates.
                String dst_userids = getDst_userids(rankDataList);
                if (!TextUtils.isEmpty(dst_userids)) {
                    userInfoPres.getBatchUserInfo(mContext, dst_userids, 4);
                }
            }
            else {
                srRank.setVisibility(View.INVISIBLE);
                srOc.setVisibility(View.VISIBLE);

                if (mRankStart == 0) {
                    mOcDataList.clear();
                    mOcExistingIds.clear();
                }
                int dataLenBefore = mOcDataList.size();
                if (len > 0) {
                    for (ProductIntro item : rankDataList) {
                        if (!mOcExistingIds.contains(item.getProduct_id())) {
                            mOcDataList.add(item);
                            mOcExistingIds.add(item.getProduct_id());
                        }
                    }
                }
                int insertCount = mOcDataList.size() - dataLenBefore;
                LogUtil.d("httpm xxx 插入条数" + insertCount);
                // Unlike the grid branch, end of data is judged by the number of new items, so a
                // page made only of duplicates also stops further loading.
                if (insertCount > 0) {
                    srOc.setNoMoreData(false);
                    srOc.finishLoadMore();
                }
                else {
                    srOc.finishLoadMoreWithNoMoreData();
                }

                if (mRankStart == 0) {
                    ocSquareAdapter.notifyDataSetChanged();
                } else if (insertCount > 0) {
                    ocSquareAdapter.notifyItemRangeInserted(dataLenBefore, insertCount);
                }
                // Advances the shared cursor the same way as the grid branch; no author info is
                // requested for OC items.
                mRankStart = productRankListBean.getStart() + len;
            }
        }
    }

    @Override
    public void onUnCollectProduct(CollectProductBean collectProductBean) {

    }

    /**
     * Collect results are not used; grid state changes only through event type 6.
     */
    @Override
    public void onCollectProduct(CollectProductBean collectProductBean) {

    }

    @Override
    public void onFavoriteProduct(ProductFavoriteBean productFavoriteBean) {
    }

    /**
     * Shared by every presenter request; it stops all spinners on both lists. Page counters and
     * the rank cursor move only on success, so the next load asks for the same page again.
     */
    @Override
    public void onError(String methodName, Throwable e) {
        srRank.finishRefresh();
        srRank.finishLoadMore();
        srOc.finishRefresh();
        srOc.finishLoadMore();
    }

    /**
     * A non-negative pick that differs from the current one stores it, updates the label and
     * reloads. Picking the current entry changes nothing, and a negative value only restores the
     * unselected button look.
     */
    public void showPopOCSort1() {
        PopOCSort pop = new PopOCSort(getActivity(), oc_sort1_strs, R.layout.item_oc_sort, new PopOCSort.IClick() {
            @Override
            public void onClick(int pos) {
                if (pos >= 0) {
                    if (pos != mOcSort1Idx) {
                        mOcSort1Idx = pos;
                        tv_oc_sort1.setText(oc_sort1_strs[pos]);
                        handleOcSort();
                    }
                }
                else {
                    updateOcSort(false, false);
                }
            }
        });
        pop.setSelectedTextColor("#F6443C").setUnselectedTextColor("#FEFEFE").setSelectedBgColor("#F7BBB7").setUnselectedBgColor("#F7BBB7").setSelectedIconRes(R.drawable.main_select2);
        pop.showAsDropDown(cv_oc_sort1, -Utils.getPixelSize(80), -Utils.getPixelSize(15));
        // The popup marks the current choice, and the first button is shown selected while the
        // popup is open.
        pop.updateClick(mOcSort1Idx);
        updateOcSort(true, false);
    }

    public void showPopOCSort2() {
        PopOCSort pop = new PopOCSort(getActivity(), oc_sort2_strs, R.layout.item_oc_sort, new PopOCSort.IClick() {
            @Override
            public void onClick(int pos) {
                if (pos >= 0) {
                    if (pos != mOcSort2Idx) {
                        mOcSort2Idx = pos;
                        tv_oc_sort2.setText(oc_sort2_strs[pos]);
                        handleOcSort();
                    }
                }
                else {
                    updateOcSort(false, false);
                }
            }
        });
        pop.setSelectedTextColor("#F6443C").setUnselectedTextColor("#FEFEFE").setSelectedBgColor("#F7BBB7").setUnselectedBgColor("#F7BBB7").setSelectedIconRes(R.drawable.main_select2);
        pop.showAsDropDown(cv_oc_sort2, -Utils.getPixelSize(80), -Utils.getPixelSize(15));
        // The second button is shown selected while its popup is open; a pick or a negative value
        // resets the look through the callback.
        pop.updateClick(mOcSort2Idx);
        updateOcSort(false, true);
    }

    /**
     * The unselected colour is the selected one with a 0x99 alpha prefix, so idle buttons look
     * translucent; text stays white either way.
     */
    public void updateOcSort(boolean select1, boolean select2) {
        cv_oc_sort1.setBackgroundColor(Color.parseColor(select1 ? "#F7BBB7" : "#99F7BBB7"));
        cv_oc_sort2.setBackgroundColor(Color.parseColor(select2 ? "#F7BBB7" : "#99F7BBB7"));
        tv_oc_sort1.setTextColor(Color.parseColor("#FFFFFF"));
        tv_oc_sort2.setTextColor(Color.parseColor("#FFFFFF"));

        iv_oc_sort1.setImageResource(select1 ? R.drawable.main_filter1 : R.drawable.main_filter0);
        iv_oc_sort2.setImageResource(select2 ? R.drawable.main_filter1 : R.drawable.main_filter0);
    }

    /**
     * Builds the second row as the fixed hot entry followed by every tag with a non-empty name.
     * mTagList is cleared and refilled with the same tags in the same order, so tab p always maps
     * to mTagList[p - 1].
     */
    @Override
    public void onGetTagList(TagListBean tagListBean) {
        if (TextUtils.equals("0", "" + tagListBean.getRet_code())) {
            List<TagInfo> tagList = tagListBean.getTag_list();
            if (tagList == null || tagList.size() <= 0) {
                return;
            }
            ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
            List<String> strListWrap = new ArrayList<>();
            strListWrap.add("最热");
            mTagList.clear();
            for (int i = 0; i < tagList.size(); i++) {
                TagInfo tagInfo = tagList.get(i);
                String tagName = tagInfo.getTag();
                if (!TextUtils.isEmpty(tagName)) {
                    strListWrap.add(tagName);
                    mTagList.add(tagInfo);
                }
            }
            for (int i = 0; i < strListWrap.size(); i++) {
                tabEntities.add(new TabEntity(strListWrap.get(i), R.drawable.main_tab_select1, 0));
            }
            // The tab layout cannot draw "no tab selected" (-1), so tab 0 starts selected and a
            // tap on it loads as a reselect.
            ctlTabs2.setTabData(tabEntities);
        }
    }

    @Override
    public void onGetProductListByTag(ProductListByTagBean productListByTagBean) {
        // Both headers are stopped before the checks, as in onGetRank.
        srRank.finishRefresh();
        srOc.finishRefresh();
        if (TextUtils.equals("0", "" + productListByTagBean.getRet_code())) {
            List<ProductIntro> productList = productListByTagBean.getProduct_list();
            if (productList == null) {
                return;
            }
            srRank.setVisibility(View.VISIBLE);
            srOc.setVisibility(View.INVISIBLE);

            int len = productList.size();
            // The first page clears the grid but not mExistingIds; duplicates here are found from
            // the ids already in mDataList instead.
            if (mTagPage == 1) {
                mDataList.clear();
            }
            int dataLenBefore = mDataList.size();
            if (len > 0) {
                // 上拉加载
                LinkedHashSet productIdSet = new LinkedHashSet();
                for (ProductIntro productIntro : mDataList) {
                    productIdSet.add(productIntro.getProduct_id());
                }
                for (ProductIntro productIntro : productList) {
                    if (!productIdSet.contains(productIntro.getProduct_id())) {
                        mDataList.add(productIntro);
                    }
                }
                srRank.setNoMoreData(false);
                srRank.finishLoadMore();
            }
            else {
                srRank.finishLoadMoreWithNoMoreData();
            }
            if (mTagPage == 1) {
                drawingSquareAdapter.notifyDataSetChanged();
            }
            else {
                int insertCount = mDataList.size() - dataLenBefore;
                if (insertCount > 0) {
                    drawingSquareAdapter.notifyItemRangeInserted(dataLenBefore, insertCount);
                }
            }
            // Advances even for an empty page, so a later load-more asks for the page after it.
            mTagPage++;

            String dst_userids = getDst_userids(productList);
            if (!TextUtils.isEmpty(dst_userids)) {
                userInfoPres.getBatchUserInfo(mContext, dst_userids, 4);
            }
        }
    }

    /**
     * Once the adapter shows a banner, every grid position used elsewhere in this fragment is
     * shifted by one.
     */
    public void addBanner(List<BannerInfo> banner_list) {
        drawingSquareAdapter.addBanner(banner_list);
    }

    /**
     * Turns the user's own OCs into grid items. Entries without product info or with a known
     * product id are skipped. Each new item takes the product fields plus the signed-in user's
     * nickname, avatar and id, since loadMyOc requests that user's list.
     */
    @Override
    public void onGetOCList(OCListBean ocListBean) {
        srRank.finishRefresh();
        srOc.finishRefresh();
        if (TextUtils.equals("" + ocListBean.getRet_code(), "0")) {
            List<OCListBean.OC> ocList = ocListBean.getOc_list();
            if (ocList == null) {
                return;
            }
            srRank.setVisibility(View.INVISIBLE);
            srOc.setVisibility(View.VISIBLE);

            int len = ocList.size();
            LogUtil.d("httpm oc列表长度len:" + len);
            if (mMyOcPage == 1) {
                mOcDataList.clear();
            }
            int dataLenBefore = mOcDataList.size();
            if (len > 0) {
                LinkedHashSet productIdSet = new LinkedHashSet();
                for (ProductIntro productIntro : mOcDataList) {
                    productIdSet.add(productIntro.getProduct_id());
                }

                // May be null, in which case the author fields of the new items stay unset.
                UserInfo mineUserInfo = AccountManager.getInstance().getData();
                for (OCListBean.OC oneOc : ocList) {
                    ProductInfo productInfo = oneOc.getProduct_info();
                    if (productInfo != null && !productIdSet.contains(productInfo.getProduct_id())) {
                        ProductIntro productIntro = new ProductIntro();
                        productIntro.setProduct_id(productInfo.getProduct_id());
                        productIntro.setProduct_name(productInfo.getProduct_name());
                        productIntro.setIcon_url(productInfo.getIcon_url());
                        productIntro.setCreate_time(productInfo.getCreate_time());
                        if (mineUserInfo != null) { // 附上当前用户的信息
                            productIntro.setUser_nick_name(mineUserInfo.getUserNickName());
                            productIntro.setHead_icon_url(mineUserInfo.getHeadIconUrl());
                            productIntro.setUser_id(mineUserInfo.getUserId());
                        }
                        productIntro.setOc_info(oneOc.getOc_info());
                        mOcDataList.add(productIntro);
                    }
                }
                srOc.setNoMoreData(false);
                srOc.finishLoadMore();
            }
            else {
                srOc.finishLoadMoreWithNoMoreData();
            }
            if (mMyOcPage == 1) {
                ocSquareAdapter.notifyDataSetChanged();
            }
            else {
                int insertCount = mOcDataList.size() - dataLenBefore;
                if (insertCount > 0) {
                    ocSquareAdapter.notifyItemRangeInserted(dataLenBefore, insertCount);
                }
            }
            mMyOcPage++;
        }
    }

    public void loadOcCollect(boolean isRefresh) {
        if (isRefresh) {
            mOcCollectPage = 1;
        }
        // The second sort index is sent unchanged as the order for collected OCs.
        myProductListPres.getCollectOc(mContext, AccountManager.getInstance().getUserId(), mOcCollectPage, PAGE_COUNT, mOcSort2Idx);
    }

    public void loadMyOc(boolean isRefresh) {
        if (isRefresh) {
            mMyOcPage = 1;
        }
        ocInfoPres.getOCList(mContext, AccountManager.getInstance().getUserId(), 2, mMyOcPage, PAGE_COUNT, mOcSort2Idx);
    }

    /**
     * Index 0 goes through the rank API with an OC rank name, so its results land in the OC branch
     * of onGetRank; the other two use page-based requests.
     */
    public void handleOcSort() {
        if (mOcSort1Idx == 0) { // 全部
            troggleOcRankName();
            loadRank(true);
        } else if (mOcSort1Idx == 1) { // 收藏
            loadOcCollect(true);
        } else if (mOcSort1Idx == 2) { // 我的
            loadMyOc(true);
        }
    }

    /**
     * Collected OCs arrive without product details. Each new OC becomes a minimal item holding
     * only its OC info and product id, then one request fetches the products for all distinct
     * positive ids on the page, and onGetProduct passes them to the adapter.
     */
    @Override
    public void onGetCollectOc(GetProductListBean getProductListBean) {
        srOc.finishRefresh();
        srRank.finishRefresh();
        if (TextUtils.equals("" + getProductListBean.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> collectionList = getProductListBean.getCollection_list();
            if (collectionList == null) {
                return;
            }
            srRank.setVisibility(View.INVISIBLE);
            srOc.setVisibility(View.VISIBLE);

            int len = collectionList.size();
            LogUtil.d("httpm oc collect 列表长度len:" + len);
            if (mOcCollectPage == 1) {
                mOcDataList.clear();
            }
            int dataLenBefore = mOcDataList.size();
            if (len > 0) {
                LinkedHashSet productIdSet = new LinkedHashSet();
                for (ProductIntro productIntro : mOcDataList) {
                    productIdSet.add(productIntro.getProduct_id());
                }
                for (GetProductListBean.CollectionBean oneBean : collectionList) {
                    OCInfo ocInfo = oneBean.getOc_info();
                    // Entries without OC info or with a product id already listed are skipped.
                    if (ocInfo != null && !productIdSet.contains(ocInfo.getProduct_id())) {
                        ProductIntro productIntro = new ProductIntro();
                        productIntro.setOc_info(ocInfo);
                        productIntro.setProduct_id(ocInfo.getProduct_id());
                        mOcDataList.add(productIntro);
                    }
                }
                srOc.setNoMoreData(false);
                srOc.finishLoadMore();
            }
            else {
                srOc.finishLoadMoreWithNoMoreData();
            }
            if (mOcCollectPage == 1) {
                ocSquareAdapter.notifyDataSetChanged();
            }
            else {
                int insertCount = mOcDataList.size() - dataLenBefore;
                if (insertCount > 0) {
                    ocSquareAdapter.notifyItemRangeInserted(dataLenBefore, insertCount);
                }
            }
            mOcCollectPage++;

            // 获取收藏的OC对应的产品信息
            ArrayList<Integer> product_id_list = new ArrayList<>();
            for (GetProductListBean.CollectionBean oneBean : collectionList) {
                // A failure while reading one entry is logged and the loop goes on with the next.
                try {
                    OCInfo ocInfo = oneBean.getOc_info();
                    if (ocInfo != null && ocInfo.getProduct_id() > 0) {
                        int product_id = ocInfo.getProduct_id();
                        int idx = product_id_list.indexOf(product_id);
                        if (idx == -1) {
                            product_id_list.add(product_id);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d("" + e.toString());
                }
            }
            if (product_id_list.size() > 0) {
                productPres.getProduct(mContext, product_id_list);
            }
        }
    }

    /**
     * Replaces the product details held by the OC adapter and redraws the whole list; a null or
     * empty result is ignored.
     */
    @Override
    public void onGetProduct(GetProductBean getProductBean) {
        if (TextUtils.equals("0", "" + getProductBean.getRet_code())) {
            ArrayList<ProductInfo> productList = getProductBean.getProduct_list();
            if (productList != null && productList.size() > 0) {
                ocSquareAdapter.setProduct_list(productList);
                ocSquareAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pages the followed authors' products into the grid; a refresh starts again at page 1.
     */
    public void loadFollowProduct(boolean isRefresh) {
        if (isRefresh) {
            mFollowPage = 1;
        }
        myProductListPres.getFollowProduct(mContext, mFollowPage, PAGE_COUNT);
    }

    @Override
    public void onGetFollowProduct(FollowProductListBean followProductListBean) {
        srRank.finishRefresh();
        srOc.finishRefresh();
        if (TextUtils.equals("0", "" + followProductListBean.getRet_code())) {
            List<ProductIntro> firstProductList = followProductListBean.getProduct_list();
            if (firstProductList == null) {
                return;
            }

            // The follow list has its own id set, so a product seen in a rank list can still
            // appear here.
            int len = firstProductList.size();
            if (mFollowPage == 1) {
                mDataList.clear();
                mFollowExistingIds.clear();
            }
            int dataLenBefore = mDataList.size();
            if (len > 0) {
                for (ProductIntro item : firstProductList) {
                    if (!mFollowExistingIds.contains(item.getProduct_id())) {
                        mDataList.add(item);
                        mFollowExistingIds.add(item.getProduct_id());
                    }
                }
                srRank.setNoMoreData(false);
                srRank.finishLoadMore();
            }
            else {
                srRank.finishLoadMoreWithNoMoreData();
            }

            // An empty first page shows the follow recommendations in place of both lists; any
            // other result brings the grid back and hides them.
            if (mFollowPage == 1 && mDataList.size() == 0) { // 没有关注用户，或者关注的用户没有画
                showRecommendFollowFragment();
            }
            else {
                srRank.setVisibility(View.VISIBLE);
                srOc.setVisibility(View.INVISIBLE);
                flRecommendFollow.setVisibility(View.GONE);
                if (mFollowPage == 1) {
                    drawingSquareAdapter.notifyDataSetChanged();
                }
                else {
                    int insertCount = mDataList.size() - dataLenBefore;
                    if (insertCount > 0) {
                        drawingSquareAdapter.notifyItemRangeInserted(dataLenBefore, insertCount);
                    }
                }
            }
            LogUtil.d("httpm getFollowProduct add:" + (mDataList.size() - dataLenBefore));
            // Advances even when recommendations were shown, so a later load-more asks for page 2.
            mFollowPage++;

            String dst_userids = getDst_userids(firstProductList);
            if (!TextUtils.isEmpty(dst_userids)) {
                userInfoPres.getBatchUserInfo(mContext, dst_userids, 4);
            }
        }
    }

    /**
     * Reuses one recommendation fragment instance across calls. commitAllowingStateLoss lets the
     * swap go through even after the host state is saved, at the cost of it not being restored.
     * switchTab hides the container again on any other tab.
     */
    private void showRecommendFollowFragment() {
        if (mRecommendFollowFragment == null) {
            mRecommendFollowFragment = new RecommendFollowFragment();
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_recommend_follow, mRecommendFollowFragment);
        transaction.commitAllowingStateLoss();

        srRank.setVisibility(View.GONE);
        srOc.setVisibility(View.GONE);
        flRecommendFollow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Removes the delayed pulse start first, so it cannot run on a destroyed view.
        rootView.removeCallbacks(exploreFloatPulseRunnable);
        super.onDestroyView();

        // 停止脉冲动画
        if (exploreFloatAnimator != null && exploreFloatAnimator.isRunning()) {
            exploreFloatAnimator.cancel();
            exploreFloatAnimator = null;
        }
    }
}
