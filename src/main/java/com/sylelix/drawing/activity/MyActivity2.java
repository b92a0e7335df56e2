/*
 * Shows another user's profile screen, picked by the "dst_userid" intent extra: a header with
 * avatar, nickname, background, badges, follow counts and a follow button, over five top tabs
 * whose content is a set of paged lists. initView binds the views, and initData relies on those
 * bindings. initData reads the target id, creates the presenters, builds each list's RecyclerView,
 * adapter and refresh listener, selects top tab 1 and requests the user info. Tab selection flows
 * through updateTab and updateTab1 to updateTab5, which show one refresh layout and load page 1
 * only when its list is empty. The load methods ask a presenter for a page, and the matching onGet
 * callback merges the result into the list, notifies the adapter, advances the page counter and
 * re-evaluates the empty view. The _tabIdx fields record which list is visible and are read by
 * showEmpty and onGetProduct.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.ChallengeAdapter;
import com.sylelix.drawing.adapter.MyCollectAdapter;
import com.sylelix.drawing.adapter.MyCourseAdapter;
import com.sylelix.drawing.adapter.MyDrawingAdapter;
import com.sylelix.drawing.adapter.MyOCAdapter;
import com.sylelix.drawing.adapter.MyOCCollectAdapter;
import com.sylelix.drawing.adapter.MyOCFavoriteAdapter;
import com.sylelix.drawing.adapter.MyTplAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.challenge.ChallengeInfo;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.template.TemplateInfo;
import com.sylelix.drawing.bean.user.GetUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.FollowFansContract;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.FollowFansPresenter;
import com.sylelix.drawing.presenter.MyProductListPresenter;
import com.sylelix.drawing.presenter.OCInfoPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.CustomTabView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements five presenter view contracts, so each presenter created in initData can deliver its
 * results back to this activity through the matching onGet callback.
 */
public class MyActivity2 extends RBBaseActivity implements UserInfoContract.View, MyProductListContract.View, ProductContract.View, OCInfoContract.View, FollowFansContract.View {
    /**
     * All five presenters are created in initData with this activity as their callback view. Any
     * load or follow action before initData has run would meet null presenters.
     */
    private UserInfoPresenter userInfoPres;
    private MyProductListPresenter productListPres;
    private ProductPresenter productPres;
    private OCInfoPresenter ocInfoPres;
    private FollowFansPresenter mFollowFansPres;
    /**
     * cl_avatar2 is a second copy of the header avatar. showHeadCopy makes it visible only while
     * the app bar is fully collapsed.
     */
    private UserAvatarView cl_avatar, cl_avatar2;
    private AppBarLayout app_bar_layout;
    /**
     * iv_bg_mask holds a blurred copy of the profile background and is shown together with
     * cl_avatar2 when the header collapses.
     */
    private ImageView iv_bg, iv_bg_mask;
    private BadgeLineView bv_badge_list;
    private CommonTabLayout tab_my;
    /**
     * Sub-tab bars for top tab 1 (two entries) and top tab 2 (three entries). They feed updateTab1
     * and updateTab2.
     */
    private CustomTabView tab_my_drawing, tab_my_collect;
    /**
     * Each cl_my_ container holds the content of one top tab. updateTab keeps exactly one of the
     * five visible.
     */
    private View cl_bottom, cl_middle, cl_my_drawing, cl_my_collect, cl_my_course, cl_my_oc, cl_my_tpl;
    private ChallengeAdapter challengeAdapter;
    private MyCollectAdapter myCollectAdapter;
    private MyCourseAdapter myCourseAdapter;
    private MyDrawingAdapter myDrawingAdapter;
    private MyOCAdapter myOcAdapter;
    private MyOCCollectAdapter ocCollectAdapter;
    private MyOCFavoriteAdapter ocFavAdapter;
    private MyTplAdapter myTplAdapter;
    /**
     * Each list is handed to its adapter's constructor in the matching initData_ method. The
     * response handlers clear it on page 1, append to it on later pages, and then notify that
     * adapter.
     */
    private List<ChallengeInfo> challengeList;
    private List<GetProductListBean.CollectionBean> myCollectList;
    private List<GetProductListBean.CollectionBean> myCourseList;
    private List<GetProductListBean.ProductBean> myDrawingList;
    private List<OCListBean.OC> myOcList;
    private List<GetProductListBean.CollectionBean> ocCollectList;
    private List<GetProductListBean.CollectionBean> ocFavList;
    private List<GetProductListBean.CollectionBean> myTplList;
    /**
     * Page counters hold the next page to request. A refresh resets a counter to 1, and each
     * successful response advances it by one. myCollectPage and myCoursePage start at 0, but
     * updateTab2 and updateTab3 load with refresh=true, which sets them to 1 first. page_count is
     * the page size sent with every request. Several handlers treat a response shorter than it as
     * the last page.
     */
    private int myDrawingPage = 1, myCollectPage = 0, myCoursePage = 0, myOcPage = 1, ocCollectPage = 1, ocFavPage = 1, myTplPage = 1, myChPage = 1, page_count = 20;
    private RecyclerView rvMyDrawing, rvCollectDrawing, rvCollectCourse, rvMyOc, rvCollectOc, rvFavOc, rvCollectChallenge, rvMyTpl;
    private CustomView cvFollowBtn;
    private SmartRefreshLayout srMyDrawing, srCollectDrawing, srCollectCourse, srMyOc, srCollectOc, srFavOc, srCollectChallenge, srMyTpl;
    private TextView tv_empty_ok, tv_empty_tips, tvFavourite, tvFans, tvFollow, tvFollowBtn;
    private View cl_empty;
    private EditText etNickname;
    /**
     * _tabIdx is the selected top tab, 1 to 5. Its starting value of 0 lets the updateTab(1) call
     * in initData pass the same-tab guard. _tabIdx1 to _tabIdx5 remember the sub-tab last shown
     * under each top tab, with 0 meaning never opened. order_type is passed unchanged to every
     * list request, and no code shown here changes it from 0.
     */
    private int _tabIdx = 0, order_type = 0, _tabIdx1 = 0, _tabIdx2 = 0, _tabIdx3 = 0, _tabIdx4 = 0, _tabIdx5 = 0;

    /**
     * _userId is the profile owner taken from the intent. mMyUserId is the logged-in account. When
     * the two match, the follow button is hidden and handleFollowClick does nothing.
     */
    private int _userId;
    /**
     * Last non-empty background URL reported by BusinessUtil.showMainBg. showHeadCopy blurs it
     * into iv_bg_mask.
     */
    private String mBgUrl;
    /**
     * Stays null until a successful user-info response. onClick and updateFollowBtn return early
     * while it is null.
     */
    private UserInfo mUserInfo;
    private int mMyUserId;
    private boolean isVip;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d("onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my2;
    }

    /**
     * Binds every view field. initData's setup methods and setListener dereference these fields,
     * so this binding has to happen before they run.
     */
    @Override
    public void initView() {
        etNickname = findViewById(R.id.et_nickname);
        cl_avatar = findViewById(R.id.cl_avatar);
        cl_avatar2 = findViewById(R.id.cl_avatar2);
        app_bar_layout = findViewById(R.id.app_bar_layout);
        cl_middle = findViewById(R.id.cl_middle);
        cl_bottom = findViewById(R.id.cl_bottom);
        iv_bg_mask = findViewById(R.id.iv_bg_mask);
        bv_badge_list = findViewById(R.id.bv_badge_list);
        iv_bg = findViewById(R.id.iv_bg);
        cl_empty = findViewById(R.id.cl_empty);
        tv_empty_tips = findViewById(R.id.tv_empty_tips);
        tv_empty_ok = findViewById(R.id.tv_empty_ok);
        cl_my_drawing = findViewById(R.id.cl_my_drawing);
        cl_my_collect = findViewById(R.id.cl_my_collect);
        cl_my_course = findViewById(R.id.cl_my_course);
        cl_my_oc = findViewById(R.id.cl_my_oc);
        cl_my_tpl = findViewById(R.id.cl_my_tpl);
        tab_my = findViewById(R.id.tab_my);
        tab_my_drawing = findViewById(R.id.tab_my_drawing);
        tab_my_collect = findViewById(R.id.tab_my_collect);
        srMyDrawing = findViewById(R.id.sr_my_drawing);
        rvMyDrawing = findViewById(R.id.rv_my_drawing);
        srCollectDrawing = findViewById(R.id.sr_collect_drawing);
        rvCollectDrawing = findViewById(R.id.rv_collect_drawing);
        srCollectCourse = findViewById(R.id.sr_collect_course);
        rvCollectCourse = findViewById(R.id.rv_collect_course);
        srMyOc = findViewById(R.id.sr_my_oc);
        rvMyOc = findViewById(R.id.rv_my_oc);
        srCollectOc = findViewById(R.id.sr_collect_oc);
        rvCollectOc = findViewById(R.id.rv_collect_oc);
        srFavOc = findViewById(R.id.sr_favorite_oc);
        rvFavOc = findViewById(R.id.rv_favorite_oc);
        srMyTpl = findViewById(R.id.sr_my_tpl);
        rvMyTpl = findViewById(R.id.rv_my_tpl);
        srCollectChallenge = findViewById(R.id.sr_collect_challenge);
        rvCollectChallenge = findViewById(R.id.rv_collect_challenge);
        tvFollow = findViewById(R.id.tv_follow);
        tvFans = findViewById(R.id.tv_fans);
        tvFavourite = findViewById(R.id.tv_favourite);
        cvFollowBtn = findViewById(R.id.cv_follow_btn);
        tvFollowBtn = findViewById(R.id.tv_follow_btn);

        // Gives cl_bottom its white, top-rounded background through updateBottomStyle(true).
        setStyles();
        
    }
    /**
     * Startup sequence: validate the target id, create the presenters, set up the tab bars and all
     * eight lists, lock the nickname field, select top tab 1, then request the profile. The lists
     * must exist before updateTab(1), because updateTab1 reads myDrawingList.size().
     */
    @Override
    public void initData() {
        super.initData();
        Intent intent = getIntent();
        int userid = 0;
        try {
            // A missing extra yields the default 0. Any id of 0 or below closes the screen before
            // any presenter is created, so no request is ever sent for an invalid user.
            userid = intent.getIntExtra("dst_userid", 0);
            if (userid <= 0) {
                finish();
                return;
            }
            _userId = userid;
        } catch (Exception e) {
            CustomToast.showToast(this.getResources().getString(R.string.login_qrcode_error));
            finish();
            return;
        }

        productListPres = new MyProductListPresenter(this);
        userInfoPres = new UserInfoPresenter(this);
        ocInfoPres = new OCInfoPresenter(this);
        productPres = new ProductPresenter(this);
        mFollowFansPres = new FollowFansPresenter(this);
        // Compared with the profile's id in onGetUserInfo to hide the follow button, and with
        // _userId in handleFollowClick to block following oneself.
        mMyUserId = AccountManager.getInstance().getUserId();

        initData_tab();
        initData_myDrawing();
        initData_myOc();
        initData_myCollect();
        initData_collectOc();
        initData_myCourse();
        initData_favoriteOc();
        initData_myTpl();
        initData_collectChallenge();
        initState();

        // _tabIdx is still 0 here, so this call passes the guard. It shows cl_my_drawing, and
        // through updateTab1(1) it requests the first page of drawings.
        updateTab(1);

        // The response arrives in onGetUserInfo, which fills the header and follow state.
        userInfoPres.getUserInfo(this, _userId, 0xFFFFFF);
        ReportMgr.inst().reportObject("app_other_profile_load");
    }

    /**
     * Makes the nickname field a read-only label. It stays empty until onGetUserInfo writes the
     * nickname into it.
     */
    public void initState(){
        etNickname.setText("");
        etNickname.setEnabled(false);
        etNickname.setFocusableInTouchMode(false);
    }
    /**
     * Builds the three tab bars. The library reports 0-based positions, and each listener adds 1
     * to match the 1-based indices used by updateTab and its sub-tab methods. For example, tapping
     * the third top tab (position 2) calls updateTab(3), which shows cl_my_course.
     */
    public void initData_tab(){
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        String[] mTitles = {"Ta的作品", "Ta收藏的画", "Ta收藏的教程", "Ta的敲门", "Ta收藏的模板"};
        // The loop count must equal the title array length (5). The order of the titles must match
        // the updateTab cases 1 to 5.
        for (int i = 0; i < 5; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], 0, 0));
        }
        tab_my.setTabData(mTabEntities);
        tab_my.setCurrentTab(0);
        tab_my.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab(position+1);
            }
            // Reselecting the current tab deliberately does nothing, so it neither reloads nor
            // re-evaluates the empty view.
            @Override
            public void onTabReselect(int position) {
            }
        });

        // Sub-tabs under top tab 1: position 0 maps to updateTab1(1) for drawings, and position 1
        // maps to updateTab1(2) for the OC list.
        ArrayList<CustomTabEntity> mTabEntities1 = new ArrayList<>();
        String[] mTitles1 = {"作品", "OC"};
        for (int i = 0; i < 2; i++) {
            mTabEntities1.add(new TabEntity(mTitles1[i], 0, 0));
        }
        tab_my_drawing.setTabData(mTabEntities1);
        tab_my_drawing.setCurrentTab(0);
        tab_my_drawing.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab1(position+1);
            }
            @Override
            public void onTabReselect(int position) {
            }
        });

        // Sub-tabs under top tab 2: drawings, OC and challenges, which map to updateTab2(1),
        // updateTab2(2) and updateTab2(3).
        ArrayList<CustomTabEntity> mTabEntities2 = new ArrayList<>();
        String[] mTitles2 = {"作品", "OC", "活动"};
        for (int i = 0; i < 3; i++) {
            mTabEntities2.add(new TabEntity(mTitles2[i], 0, 0));
        }
        tab_my_collect.setTabData(mTabEntities2);
        tab_my_collect.setCurrentTab(0);
        tab_my_collect.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab2(position+1);
            }
            @Override
            public void onTabReselect(int position) {
            }
        });

    }
    /**
     * All eight initData_ list methods follow the same pattern: a VirtualLayoutManager with a
     * DelegateAdapter that wraps a single adapter over the list field. Pull-to-refresh reloads
     * page 1, and load-more requests the page held in the counter.
     */
    public void initData_myDrawing(){
        // Blocks touches on the list content while a refresh is running.
        srMyDrawing.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyDrawing.setLayoutManager(layoutManager);

        myDrawingList = new ArrayList<GetProductListBean.ProductBean>();
        myDrawingAdapter = new MyDrawingAdapter(this, myDrawingList, true);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myDrawingAdapter);
        rvMyDrawing.setAdapter(delegateAdapter);

        // 设置监听器
        srMyDrawing.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // finishLoadMore(500) and finishRefresh(500) close the indicator after a 500 ms delay
            // whether or not a response has arrived. The response handlers also close it
            // themselves through finishLoad or the no-more-data calls.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMyDrawing(false);
                srMyDrawing.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMyDrawing(true);
                srMyDrawing.finishRefresh(500);
            }
        });
    }
    /**
     * Same pattern for the user's OC list, shown under top tab 1, sub-tab 2. Its requests go
     * through ocInfoPres rather than productListPres.
     */
    public void initData_myOc(){
        srMyOc.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyOc.setLayoutManager(layoutManager);

        myOcList = new ArrayList<OCListBean.OC>();
        myOcAdapter = new MyOCAdapter(this, myOcList, true);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myOcAdapter);
        rvMyOc.setAdapter(delegateAdapter);

        // 设置监听器
        srMyOc.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMyOc(false);
                srMyOc.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadMyOc(true);
                srMyOc.finishRefresh(500);
            }
        });
    }
    /**
     * Same pattern for collected OC entries (top tab 2, sub-tab 2). Each response from this list
     * also triggers a product lookup whose result lands in onGetProduct.
     */
    public void initData_collectOc(){
        srCollectOc.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvCollectOc.setLayoutManager(layoutManager);

        ocCollectList = new ArrayList<GetProductListBean.CollectionBean>();
        ocCollectAdapter = new MyOCCollectAdapter(this, ocCollectList, true);

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(ocCollectAdapter);
        rvCollectOc.setAdapter(delegateAdapter);

        // 设置监听器
        srCollectOc.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCollectOc(false);
                srCollectOc.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCollectOc(true);
                srCollectOc.finishRefresh(500);
            }
        });
    }
    /**
     * Backs top tab 4 (updateTab4). Like the collected OC list, its responses trigger a product
     * lookup for the adapter.
     */
    public void initData_favoriteOc(){
        srFavOc.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvFavOc.setLayoutManager(layoutManager);

        ocFavList = new ArrayList<GetProductListBean.CollectionBean>();
        ocFavAdapter = new MyOCFavoriteAdapter(this, ocFavList, true);

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(ocFavAdapter);
        rvFavOc.setAdapter(delegateAdapter);

        // 设置监听器
        srFavOc.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadFavoriteOc(false);
                srFavOc.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFavoriteOc(true);
                srFavOc.finishRefresh(500);
            }
        });
    }
    /**
     * Backs top tab 2, sub-tab 1: drawings this user collected.
     */
    public void initData_myCollect(){
        srCollectDrawing.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvCollectDrawing.setLayoutManager(layoutManager);

        myCollectList = new ArrayList<GetProductListBean.CollectionBean>();
        myCollectAdapter = new MyCollectAdapter(this, myCollectList, true);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myCollectAdapter);
        rvCollectDrawing.setAdapter(delegateAdapter);

        // 设置监听器
        srCollectDrawing.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCollectDrawing(false);
                srCollectDrawing.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCollectDrawing(true);
                srCollectDrawing.finishRefresh(500);
            }
        });
    }
    /**
     * Backs top tab 3. Its response handler redraws the whole list on every page instead of
     * inserting a range.
     */
    public void initData_myCourse(){
        srCollectCourse.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvCollectCourse.setLayoutManager(layoutManager);

        myCourseList = new ArrayList<GetProductListBean.CollectionBean>();

        myCourseAdapter = new MyCourseAdapter(this, myCourseList, true);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myCourseAdapter);
        rvCollectCourse.setAdapter(delegateAdapter);

        // 设置监听器
        srCollectCourse.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCollectCourse(false);
                srCollectCourse.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCollectCourse(true);
                srCollectCourse.finishRefresh(500);
            }
        });
    }
    /**
     * Backs top tab 5. Refresh and load-more both go through loadCollectTpl, and this adapter
     * takes no boolean flag.
     */
    public void initData_myTpl(){
        srMyTpl.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyTpl.setLayoutManager(layoutManager);

        myTplList = new ArrayList<GetProductListBean.CollectionBean>();
        myTplAdapter = new MyTplAdapter(this, myTplList);

        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myTplAdapter);
        rvMyTpl.setAdapter(delegateAdapter);

        // 设置监听器
        srMyTpl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCollectTpl(false);
                srMyTpl.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCollectTpl(true);
                srMyTpl.finishRefresh(500);
            }
        });
    }
    /**
     * Backs top tab 2, sub-tab 3. The list holds ChallengeInfo objects extracted from collection
     * entries, not the entries themselves.
     */
    public void initData_collectChallenge(){
        srCollectChallenge.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvCollectChallenge.setLayoutManager(layoutManager);

        challengeList = new ArrayList<ChallengeInfo>();
        challengeAdapter = new ChallengeAdapter(this, challengeList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(challengeAdapter);
        rvCollectChallenge.setAdapter(delegateAdapter);

        // 设置监听器
        srCollectChallenge.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCollectChallenge(false);
                srCollectChallenge.finishLoadMore(500);
            }
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadCollectChallenge(true);
                srCollectChallenge.finishRefresh(500);
            }
        });
    }
    /**
     * Back and follow clicks go to this activity's onClick. The offset listener switches the
     * collapsed-header copy on and off as the app bar scrolls.
     */
    @Override
    public void setListener() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        findViewById(R.id.cv_follow_btn).setOnClickListener(this);
        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and -totalRange when fully collapsed.
                // With a range of 300, an offset of -300 shows the copy and -150 hides it.
                int totalRange = appBarLayout.getTotalScrollRange();
                if (Math.abs(verticalOffset) >= totalRange) {
                    showHeadCopy(true);
                } else {
                    showHeadCopy(false);
                }
                // Covers an app bar with no scroll range. With totalRange 0, abs(0) >= 0 would
                // count as collapsed, so an offset of 0 always ends hidden.
                if (verticalOffset == 0) {
                    showHeadCopy(false);
                }
            }
        });

    }
    /**
     * Switches the top tab. Selecting the current tab again returns immediately. The containers
     * are swapped with INVISIBLE, so they stay laid out. The tab's last sub-tab is restored, or
     * sub-tab 1 on the first visit, and an analytics event is reported. On a return visit the
     * stored sub-tab equals _tabIdxN, so the sub-tab method takes its same-position branch and
     * only re-evaluates the empty view without reloading.
     */
    public void updateTab(int position) {
        if (position == _tabIdx) {
            return;
        }

        _tabIdx = position;
        showEmpty(false);

        cl_my_drawing.setVisibility(_tabIdx == 1 ? View.VISIBLE : View.INVISIBLE);
        cl_my_collect.setVisibility(_tabIdx == 2 ? View.VISIBLE : View.INVISIBLE);
        cl_my_course.setVisibility(_tabIdx == 3 ? View.VISIBLE : View.INVISIBLE);
        cl_my_oc.setVisibility(_tabIdx == 4 ? View.VISIBLE : View.INVISIBLE);
        cl_my_tpl.setVisibility(_tabIdx == 5 ? View.VISIBLE : View.INVISIBLE);
        switch(position){

            case 1://作品
                int tabIdx1 = 1;
                // The first visit has _tabIdx1 = 0, so sub-tab 1 is used and updateTab1 loads.
                // Later visits pass the stored index, which makes updateTab1 skip the reload.
                if (_tabIdx1 > 0) tabIdx1 = _tabIdx1;
                updateTab1(tabIdx1);
                ReportMgr.inst().reportObject("app_other_profile_works");
                break;
            case 2://收藏的画
                int i2 = 1;
                if (_tabIdx2 > 0) i2 = _tabIdx2;
                updateTab2(i2);
                ReportMgr.inst().reportObject("app_other_profile_collection");
                break;
            case 3://收藏的教程
                int i3 = 1;
                if (_tabIdx3 > 0) i3 = _tabIdx3;
                updateTab3(i3);
                ReportMgr.inst().reportObject("app_other_profile_lesson");
                break;
            case 4://敲门
                int idx4 = 1;
                if (_tabIdx4 > 0) idx4 = _tabIdx4;
                updateTab4(idx4);
                ReportMgr.inst().reportObject("app_other_profile_knock");
                break;
            case 5://收藏的模板
                int idx5 = 1;
                if (_tabIdx5 > 0) idx5 = _tabIdx5;
                updateTab5(idx5);
                ReportMgr.inst().reportObject("app_other_profile_template");
                break;
        }
    }
    /**
     * A call with the sub-tab already shown only recomputes the empty view. Otherwise it records
     * the new sub-tab, swaps the refresh layouts and loads page 1 only when that list is empty, so
     * pages fetched earlier survive switching back and forth.
     */
    public void updateTab1(int position) {
        if (position == _tabIdx1) {
            showEmpty(true);
            return;
        }

        _tabIdx1 = position;
        showEmpty(false);

        srMyDrawing.setVisibility(_tabIdx1 == 1 ? View.VISIBLE : View.INVISIBLE);
        srMyOc.setVisibility(_tabIdx1 == 2 ? View.VISIBLE : View.INVISIBLE);

        switch(position){
            case 1://作品
                if (myDrawingList.size() == 0){
                    loadMyDrawing(true);
                }
                break;
            case 2://OC
                if (myOcList.size() == 0){
                    loadMyOc(true);
                }
                break;
        }
    }
    /**
     * Same logic for the three sub-tabs of top tab 2: collected drawings, collected OC and
     * collected challenges.
     */
    public void updateTab2(int position) {
        if (position == _tabIdx2) {
            showEmpty(true);
            return;
        }

        _tabIdx2 = position;
        showEmpty(false);

        srCollectDrawing.setVisibility(_tabIdx2 == 1 ? View.VISIBLE : View.INVISIBLE);
        srCollectOc.setVisibility(_tabIdx2 == 2 ? View.VISIBLE : View.INVISIBLE);
        srCollectChallenge.setVisibility(_tabIdx2 == 3 ? View.VISIBLE : View.INVISIBLE);
        switch(position){
            case 1://作品
                if (myCollectList.size() == 0){
                    loadCollectDrawing(true);
                }
                break;
            case 2://OC
                if (ocCollectList.size() == 0){
                    loadCollectOc(true);
                }
                break;
            case 3://活动
                if (challengeList.size() == 0){
                    loadCollectChallenge(true);
                }
                break;
        }
    }

    /**
     * Top tab 3 has a single list, so only position 1 is handled. Repeat calls just recompute the
     * empty view.
     */
    public void updateTab3(int position) {
        if (position == _tabIdx3) {
            showEmpty(true);
            return;
        }

        _tabIdx3 = position;
        showEmpty(false);

        srCollectCourse.setVisibility(_tabIdx3 == 1 ? View.VISIBLE : View.INVISIBLE);

        switch(position){
            case 1://默认
                if (myCourseList.size() == 0){
                    loadCollectCourse(true);
                }
                break;
        }
    }
    /**
     * Top tab 4 has a single list, the favourite OC list, loaded once while empty.
     */
    public void updateTab4(int position) {
        if (position == _tabIdx4) {
            showEmpty(true);
            return;
        }

        _tabIdx4 = position;
        showEmpty(false);

        srFavOc.setVisibility(_tabIdx4 == 1 ? View.VISIBLE : View.INVISIBLE);
        switch(position){
            case 1://默认
                if (ocFavList.size() == 0){
                    loadFavoriteOc(true);
                }
                break;
        }
    }
    /**
     * Top tab 5 has a single template list, loaded once while empty.
     */
    public void updateTab5(int position) {
        if (position == _tabIdx5) {
            showEmpty(true);
            return;
        }

        _tabIdx5 = position;
        showEmpty(false);

        srMyTpl.setVisibility(_tabIdx5 == 1 ? View.VISIBLE : View.INVISIBLE);

        switch(position){
            case 1://默认
                if (myTplList.size() == 0){
                    loadCollectTpl(true);
                }
                break;
        }
    }

    /**
     * Acts only on a change of state, detected from cl_avatar2's visibility. Without that check,
     * every offset callback while collapsed would start a new blurred image load. The blur is
     * loaded only once a background URL is known, with a blur degree taken from
     * Utils.getPixelSize(20).
     */
    public void showHeadCopy(boolean show) {
        if (show && cl_avatar2.getVisibility() != View.VISIBLE) {
            cl_avatar2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBgUrl)){
                iv_bg_mask.setVisibility(View.VISIBLE);

                int blurDegree = Utils.getPixelSize(20);
                GlideUtil.loadBlurImage(this, mBgUrl, iv_bg_mask,true, blurDegree);
            }

        } else if (!show && cl_avatar2.getVisibility() == View.VISIBLE) {
            cl_avatar2.setVisibility(View.INVISIBLE);
            iv_bg_mask.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(mBgUrl)){
            }
        }
    }
    /**
     * A refresh resets the counter to 1. A load-more sends the current counter, which the previous
     * response already advanced. For example, after the first page has arrived, myDrawingPage is
     * 2, so load-more asks for page 2 with page_count 20.
     */
    public void loadMyDrawing(boolean refresh){
        if (refresh){
            myDrawingPage = 1;
        }
        productListPres.getMyDrawing(mContext, _userId, myDrawingPage, page_count, order_type);
    }
    /**
     * User's OC list through ocInfoPres. Its response arrives in onGetOCList.
     */
    public void loadMyOc(boolean refresh){
        if (refresh){
            myOcPage = 1;
        }
        ocInfoPres.getOCList(mContext, _userId, 2, myOcPage, page_count, order_type);
    }
    public void loadCollectDrawing(boolean refresh){
        if (refresh){
            myCollectPage = 1;
        }
        productListPres.getCollectDrawing(mContext, _userId, myCollectPage, page_count, order_type);
    }
    /**
     * The response arrives in onGetCollectOc, which also requests product details.
     */
    public void loadCollectOc(boolean refresh){
        if (refresh){
            ocCollectPage = 1;
        }
        productListPres.getCollectOc(mContext, _userId, ocCollectPage, page_count, order_type);
    }
    /**
     * Collected challenges. The response arrives in onGetCollectChallenge, which unwraps each
     * ChallengeInfo.
     */
    public void loadCollectChallenge(boolean refresh){
        if (refresh){
            myChPage = 1;
        }
        productListPres.getCollectChallenge(mContext, _userId, myChPage, page_count, order_type);
    }
    public void loadFavoriteOc(boolean refresh){
        if (refresh){
            ocFavPage = 1;
        }
        productListPres.getFavoriteOc(mContext, _userId, ocFavPage, page_count, order_type);
    }
    /**
     * Its response handler advances myCoursePage before merging, rather than after.
     */
    public void loadCollectCourse(boolean refresh){
        if (refresh){
            myCoursePage = 1;
        }
        productListPres.getCollectCourse(mContext, _userId, myCoursePage, page_count, order_type);
    }
    /**
     * Feeds the template list of top tab 5. The response arrives in onGetCollectTpl.
     */
    public void loadCollectTpl(boolean refresh){
        if (refresh){
            myTplPage = 1;
        }
        productListPres.getCollectTpl(mContext, _userId, myTplPage, page_count, order_type);
    }
    //回调接口
    @Override
    public void onError(String method, Throwable throwable) {

    }

    /**
     * Runs the base click handling first, then returns early whenever Utils.canClick() is false,
     * before any action is taken.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (!Utils.canClick()) {
            return;
        }
        int viewId = v.getId();
        switch (viewId) {
            case R.id.bt_back:
                ReportMgr.inst().reportObject("app_other_profile_return");
                finish();
                break;
            case R.id.cv_follow_btn:
                // The follow state is unknown until the profile has loaded, so the click is
                // ignored until then.
                if (mUserInfo == null){
                    return;
                }
                //已关注则取消关注，未关注则关注
                boolean isFollow = !mUserInfo.isIs_my_following();
                // Passes the opposite of the current state: an unfollowed user gets addFollow, and
                // a followed user gets removeFollow.
                handleFollowClick(isFollow);
                break;
        }
    }

    //点击
    public void handleFollowClick(boolean isFollow){
        // Returns without a request when the profile is one's own. onGetUserInfo also hides the
        // button in that case. Otherwise it sends the request and then flips the local flag and
        // repaints the button at once, without waiting for a server response.
        if (mMyUserId == _userId){
            //自己，不允许关注
            return;
        }
        if (isFollow){
            mFollowFansPres.addFollow(mContext, _userId);
        }else{
            mFollowFansPres.removeFollow(mContext, _userId);
        }

        mUserInfo.setIs_my_following(isFollow);
        updateFollowBtn();
    }
    public void setStyles(){
        updateBottomStyle(true);
    }
    /**
     * 更新中间tab底部的背景
     * @param isTop - 是否顶部
     */
    public void updateBottomStyle(boolean isTop){
        // With isTop, the 16-unit radius goes in the first corner slot and 0 in the second.
        // Without it, the two are swapped. The last two slots are always 0, and the fill is white.
        int corner_radius = Utils.getPixelSize(16);
        GradientDrawable gd = new GradientDrawableBuilder()
                .setCornerRadius(isTop?corner_radius:0, isTop?0:corner_radius, 0, 0)
                .setFillColor("#ffffff")
                .build();
        cl_bottom.setBackground(gd);
    }
    /**
     * Always hides the empty view and its button first. With true, it shows the view again only if
     * the list behind the visible top tab and sub-tab is empty. For example, with _tabIdx 2,
     * _tabIdx2 3 and an empty challengeList, the view appears. The same tip text is used for every
     * list, and tv_empty_ok stays hidden.
     */
    public void showEmpty(boolean isShow){
        cl_empty.setVisibility(View.INVISIBLE);
        tv_empty_ok.setVisibility(View.INVISIBLE);
        if (isShow){
            boolean bEmpty = false;
            if (_tabIdx == 1 && _tabIdx1 == 1 && myDrawingList.size() == 0){
                bEmpty = true;
            }else if (_tabIdx == 1 && _tabIdx1 == 2 && myOcList.size() == 0){
                bEmpty = true;
            }else if (_tabIdx == 2 && _tabIdx2 == 1 && myCollectList.size() == 0){
                bEmpty = true;
            }else if (_tabIdx == 2 && _tabIdx2 == 2 && ocCollectList.size() == 0){
                bEmpty = true;
            }else if (_tabIdx == 2 && _tabIdx2 == 3 && challengeList.size() == 0){
                bEmpty = true;
            }else if (_tabIdx == 3 && _tabIdx3 == 1 && myCourseList.size() == 0){
                bEmpty = true;
            }else if (_tabIdx == 4 && _tabIdx4 == 1 && ocFavList.size() == 0){
                bEmpty = true;
            }else if (_tabIdx == 5 && _tabIdx5 == 1 && myTplList.size() == 0){
                bEmpty = true;
            }

            if (bEmpty) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_drawing));
            }
        }
    }
    /**
     * Closes the refresh and load-more indicators of the drawings, collected-drawings and course
     * layouts, and hides the empty view. Handlers call this first and end with showEmpty(true), so
     * the empty view is decided after the list has changed.
     */
    private void finishLoad(){
        srMyDrawing.finishRefresh();
        srMyDrawing.finishLoadMore();
        srCollectDrawing.finishRefresh();
        srCollectDrawing.finishLoadMore();

        srCollectCourse.finishRefresh();
        srCollectCourse.finishLoadMore();

        showEmpty(false);

    }

    //UserInfoContract.View
    @Override
    public void onGetUserInfo(GetUserInfoBean bean) {
        // Prefixing with "" turns ret_code into text whatever its type, so a numeric 0 and a
        // string "0" both count as success. A non-zero code or null data leaves the header
        // unchanged.
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            UserInfo userInfo = bean.getData();
            if (userInfo == null){
                return;
            }
            mUserInfo = userInfo;
            int currentUserId = userInfo.getUserId();
            cl_avatar.updateUserInfo(userInfo, true);
            cl_avatar2.updateUserInfo(userInfo, true);

            etNickname.setText(userInfo.getUserNickName());
            // showMainBg draws the background into iv_bg and returns its URL. Only a non-empty
            // result replaces mBgUrl, so an earlier URL is kept otherwise.
            String bgUrl = BusinessUtil.showMainBg(mContext, userInfo, iv_bg, true);
            if (!TextUtils.isEmpty(bgUrl)){
                mBgUrl = bgUrl;
            }
            bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(userInfo));

            // Uses the id from the response, not _userId, to decide whether this is the viewer's
            // own profile.
            if (mMyUserId == currentUserId){
                cvFollowBtn.setVisibility(View.GONE);
            }else{
                cvFollowBtn.setVisibility(View.VISIBLE);
                updateFollowBtn();
            }
            // Concatenation passes strings to setText. A bare int would select setText(int), which
            // expects a string resource id.
            tvFollow.setText(""+userInfo.getFollow_count());
            tvFans.setText(""+userInfo.getFollower_count());
            tvFavourite.setText(""+userInfo.getFavourite_count());
        }
    }
    /**
     * Draws one of two looks from is_my_following: a dark translucent style with the followed
     * label, or a blue style with the follow label. It does nothing while mUserInfo is null.
     */
    private void updateFollowBtn(){
        if (mUserInfo == null){
            return;
        }

        boolean isFollowingUser = mUserInfo.isIs_my_following();
        if (isFollowingUser){
            cvFollowBtn.setBackgroundColor(Color.parseColor("#52000000"));
            cvFollowBtn.setStrokeColor(Color.parseColor("#3dffffff"));
            tvFollowBtn.setText("已关注");
        }else{
            cvFollowBtn.setBackgroundColor(Color.parseColor("#2589FF"));
            cvFollowBtn.setStrokeColor(Color.parseColor("#52ffffff"));
            tvFollowBtn.setText("关注");
        }
    }
    //MyProductListContract
    @Override
    public void onGetMyDrawing(GetProductListBean bean) {
        // Page 1 replaces the list. Later pages append only drawings whose product_id is not
        // already listed and whose product_state is 0. The page counter advances even when every
        // item was filtered out.
        finishLoad();
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.ProductBean> data = bean.getProduct_list();
            if (data == null){
                return;
            }

            int len = data.size();

            if (myDrawingPage == 1) {
                myDrawingList.clear();
            }
            //一次插入多条数据
            int start = myDrawingList.size();
            if (len > 0) {
                // The id set is built once from the items already shown and is not extended inside
                // the loop, so it filters against earlier pages only.
                Set<Integer> existingIds = new LinkedHashSet<>();
                for (GetProductListBean.ProductBean it : myDrawingList) {
                    existingIds.add(it.getProduct_id());
                }
                for (GetProductListBean.ProductBean pd : data) {
                    if (!existingIds.contains(pd.getProduct_id()) && pd.getProduct_state() == 0) {
                        myDrawingList.add(pd);
                    }
                }
                // Re-enables load-more after an earlier empty page had switched it off. An empty
                // response marks the end of the data instead.
                srMyDrawing.setNoMoreData(false);
                srMyDrawing.finishLoadMore();
            }else{
                srMyDrawing.finishLoadMoreWithNoMoreData();
            }

                // Worked case: 20 items are shown and page 2 returns ids overlapping two of them
                // plus 18 new ones with state 0. The counter is 18, which gives
                // notifyItemRangeInserted(20, 18).
                int counter = myDrawingList.size() - start;
                LogUtil.d("httpm xxx 插入条数" + counter);

                // Page 1 redraws everything because the list was cleared. Later pages insert only
                // the appended range, and nothing is notified when no item was appended.
                if (myDrawingPage == 1) {
                    myDrawingAdapter.notifyDataSetChanged();
                } else if (counter > 0) {
                    myDrawingAdapter.notifyItemRangeInserted(start, counter);
                }
                myDrawingPage++;

            showEmpty(true);

        }
    }

    /**
     * Same merge as onGetMyDrawing for collected drawings: page 1 clears, later pages append by
     * product_id without a state filter, an empty response ends load-more, and a full or range
     * notify follows.
     */
    @Override
    public void onGetCollectDrawing(GetProductListBean bean) {
        finishLoad();

        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> data = bean.getCollection_list();
            if (data == null){
                return;
            }


            if (myCollectPage == 1) {
                myCollectList.clear();
            }
            //一次插入多条数据
            int start = myCollectList.size();
            int len = data.size();
            if (len > 0) {
                    Set<Integer> existingIds = new LinkedHashSet<>();
                    for (GetProductListBean.CollectionBean it : myCollectList) {
                        existingIds.add(it.getProduct_id());
                    }
                    for (GetProductListBean.CollectionBean pd : data) {
                        if (!existingIds.contains(pd.getProduct_id())) {
                            myCollectList.add(pd);
                        }
                    }
                srCollectDrawing.setNoMoreData(false);
                srCollectDrawing.finishLoadMore();
            } else {
                srCollectDrawing.finishLoadMoreWithNoMoreData();
            }

            int counter = myCollectList.size() - start;
            LogUtil.d("httpm xxx 插入条数" + counter);

            if (myCollectPage == 1) {
                myCollectAdapter.notifyDataSetChanged();
            } else if (counter > 0) {
                myCollectAdapter.notifyItemRangeInserted(start, counter);
            }
            myCollectPage++;


            showEmpty(true);
        }
    }

    /**
     * Unlike the drawing lists, the page counter advances before the merge. The end of data is
     * judged by size: fewer than page_count items, for example 12 of 20, means no more data. The
     * adapter is always fully redrawn.
     */
    @Override
    public void onGetCollectCourse(GetProductListBean bean) {
        finishLoad();
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> data = bean.getCollection_list();
            if (data == null){
                return;
            }
            int len = 0;
            len = data.size();
            if (myCoursePage == 1) {
                myCourseList.clear();
            }
            myCoursePage++;
            if (len > 0) {
                    Set<Integer> existingIds = new LinkedHashSet<>();
                    for (GetProductListBean.CollectionBean it : myCourseList) {
                        existingIds.add(it.getProduct_id());
                    }
                    for (GetProductListBean.CollectionBean pd : data) {
                        if (!existingIds.contains(pd.getProduct_id())) {
                            myCourseList.add(pd);
                        }
                    }

            }
            // The size test uses the raw response, so items dropped as duplicates still count
            // toward a full page.
            if (data.size() < page_count){
                srCollectCourse.finishLoadMoreWithNoMoreData();
            }else{
                srCollectCourse.finishLoadMore();
            }

            showEmpty(true);
            myCourseAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Page 1 replaces the list. It keeps only entries that have oc_info with oc_status equal to 2
     * and does no id de-duplication. An empty response ends load-more.
     */
    @Override
    public void onGetOCList(OCListBean bean) {
        finishLoad();
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<OCListBean.OC> data = bean.getOc_list();
            if (data == null){
                return;
            }
            int len = 0;
            len = data.size();
            LogUtil.d("httpm oc列表长度len:" + len);

            if (myOcPage == 1) {
                myOcList.clear();
            }
            //一次插入多条数据
            int start = myOcList.size();
            if (len > 0) {

                for (OCListBean.OC it : data) {
                    OCInfo ocInfo = it.getOc_info();
                    if (ocInfo != null && ocInfo.getOc_status() == 2){
                        myOcList.add(it);
                    }
                }
                srMyOc.setNoMoreData(false);
                srMyOc.finishLoadMore();
            }else{
                srMyOc.finishLoadMoreWithNoMoreData();

            }
            // Page 1 redraws the list. Later pages insert just the appended range, sized by how
            // many entries passed the status filter.
            if (myOcPage == 1) {
                myOcAdapter.notifyDataSetChanged();
            } else {
                int counter = myOcList.size() - start;
                if (counter > 0) {
                    myOcAdapter.notifyItemRangeInserted(start, counter);
                }
            }
            myOcPage++;

            showEmpty(true);

        }

    }

    /**
     * Appends every returned entry without filtering. The end of data is decided by size before
     * the merge: fewer than page_count items ends load-more. The handler then requests product
     * details for the OC entries, and the adapter receives them in onGetProduct.
     */
    @Override
    public void onGetCollectOc(GetProductListBean bean) {
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> data = bean.getCollection_list();
            if (data == null){
                return;
            }
            int len = 0;
            len = data.size();
            LogUtil.d("httpm 列表长度len:" + len);

            if (len < page_count){
                srCollectOc.finishLoadMoreWithNoMoreData();
            }else{
                srCollectOc.finishLoadMore();
            }

            if (ocCollectPage == 1) {
                ocCollectList.clear();
            }
            //一次插入多条数据
            int start = ocCollectList.size();
            ocCollectList.addAll(data);

            if (ocCollectPage == 1) {
                ocCollectAdapter.notifyDataSetChanged();
            } else {
                int counter = ocCollectList.size() - start;
                if (counter > 0) {
                    ocCollectAdapter.notifyItemRangeInserted(start, counter);
                }
            }
            ocCollectPage++;

            // Collects the distinct positive product ids from the entries' oc_info. For example,
            // ids 5, 5, 7 and 0 give [5, 7]. The try and catch around each entry log a failure and
            // go on with the rest.
            ArrayList<Integer> list = new ArrayList<>();
            for (GetProductListBean.CollectionBean it : data) {
                try {
                    OCInfo ocInfo = it.getOc_info();
                    if (ocInfo != null && ocInfo.getProduct_id() > 0) {
                        int product_id = ocInfo.getProduct_id();
                        if (list.indexOf(product_id) == -1) {
                            list.add(product_id);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
            }

            // No lookup is sent when no entry carries a product id.
            if (list.size() > 0) {
                productPres.getProduct(this, list);
            }

            showEmpty(true);
        }
    }

    //ProductContract
    @Override
    public void onGetProduct(GetProductBean bean) {
        // Applies the product details to whichever OC list is visible when the response arrives:
        // collected OC (top tab 2, sub-tab 2) or favourite OC (top tab 4). If the user has moved
        // to another tab by then, nothing is applied. A null or empty product list is ignored.
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            ArrayList<ProductInfo> productList = bean.getProduct_list();
            if (productList == null || productList.size() <= 0){
                return;
            }

            if(_tabIdx == 2 && _tabIdx2 == 2) {
                ocCollectAdapter.setProduct_list(productList);
                ocCollectAdapter.notifyDataSetChanged();
            }

            if (_tabIdx == 4 && _tabIdx4 == 1) {
                ocFavAdapter.setProduct_list(productList);
                ocFavAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same flow as onGetCollectOc, applied to the favourite OC list of top tab 4: a size-based
     * end-of-data check, an unfiltered append, then a product lookup for the OC entries.
     */
    @Override
    public void onGetFavoriteOc(GetProductListBean bean) {
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> data = bean.getCollection_list();
            if (data == null){
                return;
            }
            int len = 0;
            len = data.size();
            LogUtil.d("httpm 列表长度len:" + len);
            if (len < page_count){
                srFavOc.finishLoadMoreWithNoMoreData();
            }else{
                srFavOc.finishLoadMore();
            }

            if (ocFavPage == 1) {
                ocFavList.clear();
            }
            //一次插入多条数据
            int start = ocFavList.size();
            ocFavList.addAll(data);

            if (ocFavPage == 1) {
                ocFavAdapter.notifyDataSetChanged();
            } else {
                int counter = ocFavList.size() - start;
                if (counter > 0) {
                    ocFavAdapter.notifyItemRangeInserted(start, counter);
                }
            }
            ocFavPage++;

            // Same distinct positive product id collection as for collected OC. Per-entry failures
            // are logged and skipped.
            ArrayList<Integer> list = new ArrayList<>();
            for (GetProductListBean.CollectionBean it : data) {
                try {
                    OCInfo ocInfo = it.getOc_info();
                    if (ocInfo != null && ocInfo.getProduct_id() > 0) {
                        int product_id = ocInfo.getProduct_id();
                        if (list.indexOf(product_id) == -1) {
                            list.add(product_id);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
            }

            if (list.size() > 0) {
                productPres.getProduct(this, list);
            }

            showEmpty(true);
        }
    }

    /**
     * Page 1 replaces the list. Templates whose template_info is missing or whose tpl_status is
     * not 1 are skipped, and the rest are de-duplicated by product_id against earlier pages.
     */
    @Override
    public void onGetCollectTpl(GetProductListBean bean) {
        finishLoad();
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> data = bean.getCollection_list();
            if (data == null){
                return;
            }
            int len = 0;

            len = data.size();
            LogUtil.d("httpm 列表长度len:" + len);



            if (myTplPage == 1) {
                myTplList.clear();
            }
            //一次插入多条数据
            int start = myTplList.size();
            if (len > 0) {
                Set<Integer> existingIds = new LinkedHashSet<>();
                for (GetProductListBean.CollectionBean it : myTplList) {
                    existingIds.add(it.getProduct_id());
                }
                for (GetProductListBean.CollectionBean tpl : data) {
                    TemplateInfo tplInfo = tpl.getTemplate_info();
                    if (tplInfo == null || tplInfo.getTpl_status() != 1){
                        //不通过的模板，不显示
                        continue;
                    }
                    if (!existingIds.contains(tpl.getProduct_id())) {
                        myTplList.add(tpl);
                    }
                }

                // Any non-empty response keeps load-more enabled, even if every template in it was
                // skipped. A page of 20 rejected templates adds nothing but still advances
                // myTplPage.
                srMyTpl.setNoMoreData(false);
                srMyTpl.finishLoadMore();
            } else {
                srMyTpl.finishLoadMoreWithNoMoreData();
            }

            if (myTplPage == 1) {
                myTplAdapter.notifyDataSetChanged();
            } else {
                int counter = myTplList.size() - start;
                if (counter > 0) {
                    myTplAdapter.notifyItemRangeInserted(start, counter);
                }
            }
            myTplPage++;

            showEmpty(true);
        }
    }

    /**
     * Page 1 replaces the list. Each entry's ChallengeInfo with a positive ch_id is appended
     * without id de-duplication. An empty response ends load-more, and then the adapter is fully
     * or range notified.
     */
    @Override
    public void onGetCollectChallenge(GetProductListBean bean) {
        finishLoad();
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> data = bean.getCollection_list();
            if (data == null){
                return;
            }
            int len = 0;
            len = data.size();
            LogUtil.d("httpm 列表长度len:" + len);
            if (myChPage == 1) {
                challengeList.clear();
            }
            //一次插入多条数据
            int start = challengeList.size();
            if (len > 0) {

                for (GetProductListBean.CollectionBean it : data) {
                    ChallengeInfo challengeInfo = it.getChallenge_info();
                    if (challengeInfo != null && challengeInfo.getCh_id() > 0) {
                        // Every entry here comes from a collection response, so each challenge is
                        // flagged with collection state 1 before it reaches the adapter.
                        challengeInfo.setCollection_state(1);
                        challengeList.add(challengeInfo);
                    }
                }

                srCollectChallenge.setNoMoreData(false);
                srCollectChallenge.finishLoadMore();
            } else {
                srCollectChallenge.finishLoadMoreWithNoMoreData();
            }

            if (myChPage == 1) {
                challengeAdapter.notifyDataSetChanged();
            } else {
                int counter = challengeList.size() - start;
                if (counter > 0) {
                    challengeAdapter.notifyItemRangeInserted(start, counter);
                }
            }
            // Advances after every successful response, so the next load-more requests the
            // following page.
            myChPage++;

            showEmpty(true);
        }
    }

}
