/*
 * Drives the personal profile screen: the header (avatar, nickname, coins, VIP state, badges,
 * follow counts), five top tabs of paged lists with nested sub-tabs, draft editing and deletion,
 * avatar upload, and a LibGDX badge-ball scene with a compensation tag. initView must run before
 * initData and setListener, because their setup reads the views it binds without null checks.
 * initData builds the presenters and every list adapter, then updateTab(1) triggers the first
 * load. Presenters answer through the contract callbacks, which merge pages into the shared lists,
 * advance page counters and call showEmpty(true). EventBus messages in onEventMainThread reload
 * lists, toggle red dots, refresh the header and feed the badge scene.
 */
package com.sylelix.drawing.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.android.material.appbar.AppBarLayout;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.ChallengeAdapter;
import com.sylelix.drawing.adapter.MyCollectAdapter;
import com.sylelix.drawing.adapter.MyCourseAdapter;
import com.sylelix.drawing.adapter.MyDraftAdapter;
import com.sylelix.drawing.adapter.MyDrawingAdapter;
import com.sylelix.drawing.adapter.MyOCAdapter;
import com.sylelix.drawing.adapter.MyOCCollectAdapter;
import com.sylelix.drawing.adapter.MyOCFavoriteAdapter;
import com.sylelix.drawing.adapter.MyTplAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.baji.GetBajiInfoListBean;
import com.sylelix.drawing.bean.challenge.ChallengeInfo;
import com.sylelix.drawing.bean.challenge.ChallengeMyListBean;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.product.AccelerateAuditBean;
import com.sylelix.drawing.bean.product.DeleteMyDraftBean;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.GetProductListBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.template.TemplateInfo;
import com.sylelix.drawing.bean.user.UpdateUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.bean.user.VipInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.BajiContract;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.MyProductListContract;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.TaskContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.PopPictureGetWay;
import com.sylelix.drawing.gdx.MyBajiGdxFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.BadgeManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.manager.OSSManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.permission.PermissionConsumerDecorate;
import com.sylelix.drawing.presenter.BajiPresenter;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.MyProductListPresenter;
import com.sylelix.drawing.presenter.NoticePresenter;
import com.sylelix.drawing.presenter.OCInfoPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.TaskPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BadgeLineView;
import com.sylelix.drawing.widget.BajiCompensationView;
import com.sylelix.drawing.widget.CustomTabView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.UserAvatarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

//个人中心
public class MyActivity extends RBBaseActivity implements PopPictureGetWay.OnPopSelectListener, ConfigContract.View, UserInfoContract.View, MyProductListContract.View, UtilsContract.View, ProductContract.View, OCInfoContract.View, TaskContract.View, BajiContract.View, AndroidFragmentApplication.Callbacks {
    /**
     * Request code passed to the picture popup in bindHeadClick and matched in onActivityResult,
     * where a successful result is compressed and uploaded as the new avatar.
     */
    public static final int GET_HEAD_PHOTO = 12;

    private static final String TAG = "MyActivity";

    /**
     * Prefix of DataStore boolean keys in the "business_data" store; checkAndShowCompensation
     * appends a badge id, e.g. badge 7 gives "baji_compen_7", and skips any badge whose key reads
     * true.
     */
    private static final String KEY_BAJI_COMPEN_PREFIX = "baji_compen_";

    /**
     * Presenter errors delivered here are not acted on, so the lists and header keep whatever
     * state they had before the failed request.
     */
    @Override
    public void onError(String tag, Throwable e){
    }

    /**
     * Guards the nickname editor: set when the edit icon opens the field, cleared in
     * readyCheckNick, so a second tap on the icon while editing is ignored.
     */
    private boolean isNameEditing = false;

    /**
     * Next one-based page to request for each list. A reload resets its counter to 1 and only a
     * successful response adds 1, so after a first page of drafts the next load-more asks for page
     * 2.
     */
    private int myDraftPage = 1;
    private int myDrawingPage = 1;
    private int myCollectPage = 1;
    private int myCoursePage = 1;
    private int myTplPage = 1;
    private int myOcPage = 1;
    /**
     * Sort mode passed to every list request except challenges; it stays 0 throughout this class.
     */
    private int order_type = 0;
    private int ocCollectPage = 1;
    private int ocFavPage = 1;
    private int myChPage = 1;

    private int myBgId = -1;

    /**
     * Page size sent with every list request; the own-OC, followed-OC, knocked-OC and challenge
     * callbacks also compare a response's size with it, so a page of fewer than 20 items marks
     * that list as fully loaded.
     */
    private int page_count = 20;

    /**
     * Created in initData with this activity as their view; their results come back through the
     * contract callbacks further down.
     */
    private UserInfoPresenter userInfoPres;
    private MyProductListPresenter productListPres;
    private UtilsPresenter utilsPres;
    private ProductPresenter productPres;
    private OCInfoPresenter ocInfoPres;
    private TaskPresenter taskPresenter;

    private List<GetProductListBean.CollectionBean> myCourseList;
    private MyCourseAdapter myCourseAdapter;

    /**
     * Read once in initData from AccountManager and sent with every list request except the
     * challenge one.
     */
    private int _userId;
    /**
     * Selected top tab, 1 to 5 (tab position plus one); 0 means none yet, which lets the first
     * updateTab(1) pass its same-tab guard. _tabIdx1 to _tabIdx5 keep each top tab's sub-tab the
     * same way, so returning to a tab restores the sub-tab it had.
     */
    private int _tabIdx = 0;
    private int _tabIdx1 = 0;
    private int _tabIdx2 = 0;
    private int _tabIdx3 = 0;
    private int _tabIdx4 = 0;
    private int _tabIdx5 = 0;

    private List<OCListBean.OC> myOcList;
    private List<GetProductListBean.CollectionBean> ocCollectList;
    private List<GetProductListBean.CollectionBean> ocFavList;
    /**
     * Background url chosen by showMainBg; showHeadCopy blurs it into the collapsed header mask
     * and skips the mask when it is empty.
     */
    private String mBgUrl;

    @Override
    protected void onDestroy() {
        // Releases the compensation tag view after the base teardown; the null check covers a
        // destroy that happens before initView bound it.
        super.onDestroy();
        if(cl_baji_compen != null) {
            cl_baji_compen.release();
        }
        LogUtil.d("onDestroy");
    }

    @Override
    protected void onStart() {
        // Reports a profile-load event each time the screen becomes visible again, not only on
        // first creation.
        super.onStart();
        ReportMgr.inst().reportObject("app_profile_load");
    }

    private View llParent;
    private AppBarLayout app_bar_layout;
    private View cl_bottom;
    private View cl_user_name;
    private View cl_vip_state;
    private TextView tv_expire_time;
    private ImageView iv_bg_mask;
    private ImageView iv_bg;
    private BajiCompensationView cl_baji_compen;
    private View cl_empty;
    private TextView tv_empty_tips;
    private TextView tv_empty_ok;
    private TextView tv_coin;

    private View cl_my_draft, cl_my_drawing, cl_my_collect, cl_my_challenge, cl_my_oc;

    private EditText etUserName;

    private UserAvatarView cl_avatar;
    private UserAvatarView cl_avatar2;
    private View cl_float;
    private SmartRefreshLayout srMyOc;
    private RecyclerView rvMyOc;
    private MyOCAdapter myOcAdapter;

    private SmartRefreshLayout srCollectOc;
    private RecyclerView rvCollectOc;
    private MyOCCollectAdapter ocCollectAdapter;

    private SmartRefreshLayout srFavOc;
    private RecyclerView rvFavOc;
    private MyOCFavoriteAdapter ocFavAdapter;

    private SmartRefreshLayout srMyDraft;
    private RecyclerView rvMyDraft;

    private SmartRefreshLayout srMyDrawing;
    private RecyclerView rvMyDrawing;

    private SmartRefreshLayout srMyCollect;
    private RecyclerView rvMyCollect;

    private SmartRefreshLayout srMyCourse;
    private RecyclerView rvMyCourse;

    private SmartRefreshLayout srMyTpl;
    private RecyclerView rvMyTpl;

    private MyTplAdapter myTplAdapter;
    private List<GetProductListBean.CollectionBean> myTplList;
    private List<GetProductListBean.CollectionBean> myCollectList;
    private MyCollectAdapter myCollectAdapter;
    private List<GetProductListBean.ProductBean> myDraftList;
    private MyDraftAdapter myDraftAdapter;
    private List<GetProductListBean.ProductBean> myDrawingList;
    private MyDrawingAdapter myDrawingAdapter;

    //挑战
    private SmartRefreshLayout sr_my_challenge;
    private RecyclerView rv_my_challenge;
    private ChallengeAdapter challengeAdapter;
    private List<ChallengeInfo> challengeList;

    private CommonTabLayout tab_my;
    private CustomTabView tab_my_oc;
    private CustomTabView tab_my_collect;

    private RadioGroup rg_drawing_select;
    private View cl_drawing_state;
    private View cl_draft_state;
    private TextView tv_draft_edit;
    private TextView tv_draft_cancel;
    private TextView tv_draft_all;
    private CardView cdv_draft_del;
    private BadgeLineView bv_badge_list;

    /**
     * Last nickname accepted by the server or read from the account; readyCheckNick and
     * onUpdateUserNick write it back to the field when an edit is empty or rejected.
     */
    private String userName;
    private PopPictureGetWay pictureGetWay;
    /**
     * Avatar url loaded after a successful head update; set from the account in updateUserInfo and
     * replaced by the uploaded path before updateUserHead is sent.
     */
    private String headUrl;
    private BajiPresenter bajiPres;

    private TextView tvFollow;
    private TextView tvFans;
    private TextView tvFavourite;

    /**
     * Badge id that a compensation-tag tap opens the dialog for; 0 means no compensation is
     * available, and handleBajiCompen then ignores the tap.
     */
    private int mBajiCompenBadgeId = 0;


    /**
     * Resets the header to a read-only empty nickname and hides the notice and task red dots until
     * events 28 and 43 report counts, then refills everything it can from cached account data
     * through updateUserInfo.
     */
    public void initState() {
        etUserName.setText("");
        etUserName.setEnabled(false);
        etUserName.setFocusableInTouchMode(false);
        findViewById(R.id.rd_noti).setVisibility(View.INVISIBLE);
        findViewById(R.id.rd_task).setVisibility(View.INVISIBLE);
        updateUserInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my;
    }

    /**
     * Looks up every view this class keeps as a field; setStyles at the end needs cl_bottom and
     * the three draft toolbar buttons already bound.
     */
    @Override
    public void initView() {
        etUserName = findViewById(R.id.et_user_name);
        cl_float = findViewById(R.id.cl_float);
        cl_avatar = findViewById(R.id.cl_avatar);
        cl_avatar2 = findViewById(R.id.cl_avatar2);
        llParent = findViewById(R.id.ll_parent);
        app_bar_layout = findViewById(R.id.app_bar_layout);
        cl_bottom = findViewById(R.id.cl_bottom);
        cl_user_name = findViewById(R.id.cl_user_name);
        cl_vip_state = findViewById(R.id.cl_vip_state);
        tv_expire_time = findViewById(R.id.tv_expire_time);
        iv_bg_mask = findViewById(R.id.iv_bg_mask);
        iv_bg = findViewById(R.id.iv_bg);
        cl_baji_compen = findViewById(R.id.cl_baji_compen);
        cl_empty = findViewById(R.id.cl_empty);
        tv_empty_tips = findViewById(R.id.tv_empty_tips);
        tv_empty_ok = findViewById(R.id.tv_empty_ok);
        tv_coin = findViewById(R.id.tv_coin);

        cl_my_draft = findViewById(R.id.cl_my_draft); //草稿箱
        cl_my_drawing = findViewById(R.id.cl_my_drawing); //我的画作
        cl_my_collect = findViewById(R.id.cl_my_collect); //我的收藏
        cl_my_challenge = findViewById(R.id.cl_my_challenge); //我的参与
        cl_my_oc = findViewById(R.id.cl_my_oc); //我的OC

        cl_drawing_state = findViewById(R.id.cl_drawing_state);
        tv_draft_edit = findViewById(R.id.tv_draft_edit);
        tv_draft_cancel = findViewById(R.id.tv_draft_cancel);
        tv_draft_all = findViewById(R.id.tv_draft_all);
        cdv_draft_del = findViewById(R.id.cdv_draft_del);
        cl_draft_state = findViewById(R.id.cl_draft_state);

        bv_badge_list = findViewById(R.id.bv_badge_list);



        tab_my = findViewById(R.id.tab_my); //我的画作,草稿箱,我的收藏,我的参与,我的OC
        tab_my_oc = findViewById(R.id.tab_my_oc); //我的创建,我的关注,我敲门的OC
        tab_my_collect = findViewById(R.id.tab_my_collect); //画,教程,模板

        rg_drawing_select = findViewById(R.id.rg_drawing_select);

        srMyOc = findViewById(R.id.sr_my_oc);
        rvMyOc = findViewById(R.id.rv_my_oc);

        srCollectOc = findViewById(R.id.sr_collect_oc);
        rvCollectOc = findViewById(R.id.rv_collect_oc);

        srFavOc = findViewById(R.id.sr_favorite_oc);
        rvFavOc = findViewById(R.id.rv_favorite_oc);

        srMyDraft = findViewById(R.id.sr_my_draft);
        rvMyDraft = findViewById(R.id.rv_my_draft);

        srMyDrawing = findViewById(R.id.sr_my_drawing);
        rvMyDrawing = findViewById(R.id.rv_my_drawing);

        srMyCollect = findViewById(R.id.sr_my_collect);
        rvMyCollect = findViewById(R.id.rv_my_collect);

        srMyCourse = findViewById(R.id.sr_my_course);
        rvMyCourse = findViewById(R.id.rv_my_course);

        srMyTpl = findViewById(R.id.sr_my_tpl);
        rvMyTpl = findViewById(R.id.rv_my_tpl);

        sr_my_challenge = findViewById(R.id.sr_my_challenge);
        rv_my_challenge = findViewById(R.id.rv_my_challenge);

        tvFollow = findViewById(R.id.tv_follow);
        tvFans = findViewById(R.id.tv_fans);
        tvFavourite = findViewById(R.id.tv_favourite);

        setStyles();
    }

    @Override
    public void initData() {
        // Order matters here: presenters come first because list setup and loads call them, every
        // initData_* list must exist before initState and updateTab(1) read the lists, and
        // updateTab(1) then starts the drawing load because that list is still empty. The badge
        // scene and task list start last.
        super.initData();

        _userId = AccountManager.getInstance().getUserId();
        productListPres = new MyProductListPresenter(this);
        userInfoPres = new UserInfoPresenter(this);
        // Requests fresh user info straight away; its answer arrives through the UserInfoContract
        // callbacks.
        userInfoPres.getMyUserInfo(this, 0);
        utilsPres = new UtilsPresenter(this);
        productPres = new ProductPresenter(this);
        ocInfoPres = new OCInfoPresenter(this);
        bajiPres = new BajiPresenter(this);

        initData_my();


        initData_myDraft();
        initData_myDrawing();
        initData_myCollect();
        initData_myCourse();
        initData_myTpl();
        initData_myOc();
        initData_myChallenge();
        initState();
        updateTab(1);

        // The notice check is posted to run 300 ms later on the tab view's message queue.
        tab_my.postDelayed(new Runnable() {
            @Override
            public void run() {
                NoticePresenter.checkNotice(MyActivity.this);
            }
        }, 300);

        taskPresenter = new TaskPresenter(this);
        taskPresenter.getTaskList(this, 0, "");

        initMyBaji();
    }

    private ConfigPresenter configPres;

    /**
     * Fills the five top tabs; the listener maps a tab position to updateTab's one-based index,
     * e.g. position 2 selects index 3, the collections tab. Reselecting the current tab does
     * nothing.
     */
    public void initData_my() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        String[] items = new String[]{getResources().getString(R.string.my_drawing), getResources().getString(R.string.person_draft), "我的收藏", "我的参与", "我的OC"};

        for (int i = 0; i < 5; i++) {
            tabEntities.add(new TabEntity(items[i], 0, 0));
        }

        tab_my.setTabData(tabEntities);
        // The listener is attached after setCurrentTab(0), so this selection does not call
        // updateTab; initData's updateTab(1) performs the matching display.
        tab_my.setCurrentTab(0);

        tab_my.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab(position + 1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Wraps the draft adapter in a vlayout DelegateAdapter over myDraftList, which the callbacks
     * change in place, so that list object must never be replaced. Tapping an item recolours the
     * delete button. Pull-to-refresh reloads from page 1 and load-more asks for the stored next
     * page; both also close their indicator after 500 ms whether or not a response has come back.
     */
    public void initData_myDraft() {
        srMyDraft.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyDraft.setLayoutManager(layoutManager);
        myDraftList = new ArrayList<>();
        myDraftAdapter = new MyDraftAdapter(this, myDraftList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myDraftAdapter);
        rvMyDraft.setAdapter(delegateAdapter);

        myDraftAdapter.setListener(new MyDraftAdapter.IDraft() {
            @Override
            public void clickItem(int position) {
                updateDraftDelState();
            }
        });

        srMyDraft.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMyDraft(false);
                srMyDraft.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMyDraft(true);
                srMyDraft.finishRefresh(500);
            }
        });
    }

    /**
     * Same list wiring for drawings, plus the radio group that toggles the adapter's publish
     * display: rb_1 turns it off and rb_2 on, each followed by a full redraw because every row
     * changes.
     */
    public void initData_myDrawing() {
        srMyDrawing.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyDrawing.setLayoutManager(layoutManager);
        myDrawingList = new ArrayList<>();
        myDrawingAdapter = new MyDrawingAdapter(this, myDrawingList, false);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myDrawingAdapter);
        rvMyDrawing.setAdapter(delegateAdapter);

        srMyDrawing.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMyDrawing(false);
                srMyDrawing.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMyDrawing(true);
                srMyDrawing.finishRefresh(500);
            }
        });

        rg_drawing_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        myDrawingAdapter.setShowPublish(false);
                        myDrawingAdapter.notifyDataSetChanged();
                        break;
                    case R.id.rb_2:
                        myDrawingAdapter.setShowPublish(true);
                        myDrawingAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

    }

    /**
     * Product id awaiting an accelerate-audit answer; -1 means none. onAccelerateProductAudit
     * records it in the stored speed-up list and clears it.
     */
    private int mPendingAccelerateProductId = -1;

    /**
     * Stores the id before sending because the response carries no id and is matched back through
     * this field; does nothing until initData has created the product presenter.
     */
    public void accelerateProductAudit(int productId){
        if(productPres == null) return;
        mPendingAccelerateProductId = productId;
        productPres.accelerateProductAudit(this, productId);
    }

    /**
     * Wires the collected-drawings list and the three collection sub-tabs; a sub-tab position plus
     * one goes to updateTab3, so position 0 shows drawings, 1 courses and 2 templates.
     */
    public void initData_myCollect() {
        srMyCollect.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyCollect.setLayoutManager(layoutManager);
        myCollectList = new ArrayList<>();
        myCollectAdapter = new MyCollectAdapter(this, myCollectList, false);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myCollectAdapter);
        rvMyCollect.setAdapter(delegateAdapter);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        String[] items = new String[]{"画", "教程", "模板"};
        for (int i = 0; i < 3; i++) {
            tabEntities.add(new TabEntity(items[i], 0, 0));
        }

        tab_my_collect.setTabData(tabEntities);
        tab_my_collect.setCurrentTab(0);

        srMyCollect.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCollectDrawing(false);
                srMyCollect.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCollectDrawing(true);
                srMyCollect.finishRefresh(500);
            }
        });

        tab_my_collect.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab3(position + 1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Course collection list with the same refresh and load-more wiring as the drafts.
     */
    public void initData_myCourse() {
        srMyCourse.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyCourse.setLayoutManager(layoutManager);
        myCourseList = new ArrayList<>();
        myCourseAdapter = new MyCourseAdapter(this, myCourseList, false);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myCourseAdapter);
        rvMyCourse.setAdapter(delegateAdapter);

        srMyCourse.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCollectCourse(false);
                srMyCourse.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCollectCourse(true);
                srMyCourse.finishRefresh(500);
            }
        });
    }

    /**
     * Template collection list; onGetCollectTpl decides which returned entries actually reach it.
     */
    public void initData_myTpl() {
        srMyTpl.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyTpl.setLayoutManager(layoutManager);
        myTplList = new ArrayList<>();
        myTplAdapter = new MyTplAdapter(this, myTplList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myTplAdapter);
        rvMyTpl.setAdapter(delegateAdapter);

        srMyTpl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCollectTpl(false);
                srMyTpl.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCollectTpl(true);
                srMyTpl.finishRefresh(500);
            }
        });
    }

    /**
     * Builds three OC lists, each with its own VirtualLayoutManager and DelegateAdapter since a
     * layout manager can belong to only one RecyclerView, plus three sub-tabs mapped to updateTab5
     * as position plus one. Each list's refresh and load-more call its own loader.
     */
    public void initData_myOc() {
        srMyOc.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rvMyOc.setLayoutManager(layoutManager);
        myOcList = new ArrayList<>();
        myOcAdapter = new MyOCAdapter(this, myOcList, false);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(myOcAdapter);
        rvMyOc.setAdapter(delegateAdapter);

        //我关注的OC
        srCollectOc.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager2 = new VirtualLayoutManager(this);
        rvCollectOc.setLayoutManager(layoutManager2);
        ocCollectList = new ArrayList<>();
        ocCollectAdapter = new MyOCCollectAdapter(this, ocCollectList, false);
        DelegateAdapter delegateAdapter2 = new DelegateAdapter(layoutManager2);
        delegateAdapter2.addAdapter(ocCollectAdapter);
        rvCollectOc.setAdapter(delegateAdapter2);

        //我敲门的OC
        srFavOc.setDisableContentWhenRefresh(true);
        VirtualLayoutManager layoutManager3 = new VirtualLayoutManager(this);
        rvFavOc.setLayoutManager(layoutManager3);
        ocFavList = new ArrayList<>();
        ocFavAdapter = new MyOCFavoriteAdapter(this, ocFavList, false);
        DelegateAdapter delegateAdapter3 = new DelegateAdapter(layoutManager3);
        delegateAdapter3.addAdapter(ocFavAdapter);
        rvFavOc.setAdapter(delegateAdapter3);

        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        String[] items = new String[]{"我的创建", "我的关注", "我敲门的OC"};
        for (int i = 0; i < 3; i++) {
            tabEntities.add(new TabEntity(items[i], 0, 0));
        }

        tab_my_oc.setTabData(tabEntities);
        tab_my_oc.setCurrentTab(0);

        srMyOc.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMyOc(false);
                srMyOc.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadMyOc(true);
                srMyOc.finishRefresh(500);
            }
        });

        srCollectOc.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadCollectOc(false);
                srCollectOc.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCollectOc(true);
                srCollectOc.finishRefresh(500);
            }
        });

        srFavOc.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadFavoriteOc(false);
                srFavOc.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFavoriteOc(true);
                srFavOc.finishRefresh(500);
            }
        });


        tab_my_oc.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab5(position + 1);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * Challenge list in owner mode via setVisitor(false); an item click here only reports an
     * analytics event, and the fail callback is ignored.
     */
    public void initData_myChallenge() {
        sr_my_challenge.setDisableContentWhenRefresh(true);

        VirtualLayoutManager layoutManager = new VirtualLayoutManager(this);
        rv_my_challenge.setLayoutManager(layoutManager);
        challengeList = new ArrayList<>();
        challengeAdapter = new ChallengeAdapter(this, challengeList);
        challengeAdapter.setVisitor(false);
        DelegateAdapter delegateAdapter = new DelegateAdapter(layoutManager);
        delegateAdapter.addAdapter(challengeAdapter);
        rv_my_challenge.setAdapter(delegateAdapter);

        sr_my_challenge.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadJoinChallenge(false);
                sr_my_challenge.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadJoinChallenge(true);
                sr_my_challenge.finishRefresh(500);
            }
        });

        challengeAdapter.setClickListener(new RBConstants.ICallBack<Integer>() {
            @Override
            public void success(Integer result) {
                ReportMgr.inst().reportObject("app_profile_my_participation_click");
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    /**
     * Coin total last shown in the header; -1 until the first updateUserInfo, so the opening fill
     * records the value without playing the coin animation.
     */
    private int oldShowCoinNum = -1;

    /**
     * Routes all header and draft-toolbar clicks to onClick, commits the nickname on the
     * keyboard's Done action, and swaps in the small avatar copy as the app bar collapses.
     */
    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_name_edit).setOnClickListener(this);
        cl_avatar.setOnClickListener(this);
        cl_avatar2.setOnClickListener(this);
        findViewById(R.id.cl_setting).setOnClickListener(this);
        findViewById(R.id.cl_badges).setOnClickListener(this);
        findViewById(R.id.cl_noti).setOnClickListener(this);
        findViewById(R.id.cl_task).setOnClickListener(this);
        findViewById(R.id.cl_claim).setOnClickListener(this);
        findViewById(R.id.cl_shop).setOnClickListener(this);
        findViewById(R.id.tv_renew).setOnClickListener(this);
        findViewById(R.id.tv_empty_ok).setOnClickListener(this);
        findViewById(R.id.tv_draft_edit).setOnClickListener(this);
        findViewById(R.id.tv_draft_cancel).setOnClickListener(this);
        findViewById(R.id.tv_draft_all).setOnClickListener(this);
        findViewById(R.id.cdv_draft_del).setOnClickListener(this);
        findViewById(R.id.ll_follow).setOnClickListener(this);
        findViewById(R.id.ll_fans).setOnClickListener(this);
        findViewById(R.id.bv_badge_list).setOnClickListener(this);
        findViewById(R.id.cl_baji_compen).setOnClickListener(this);  // 补偿

        etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done commits the nickname and returning true consumes it; other actions
                // fall through to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LogUtil.d("httpm xxx onEditorAction: 完成按键被点击");
                    readyCheckNick();
                    return true;
                }
                return false;
            }
        });

        app_bar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully collapsed means the offset magnitude has reached the total range, e.g.
                // -300 with a range of 300. The later offset-0 check wins when the range itself is
                // 0, which would otherwise count an expanded bar as collapsed.
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                if (Math.abs(verticalOffset) >= totalScrollRange) {
                    showHeadCopy(true);
                } else {
                    showHeadCopy(false);
                }
                if (verticalOffset == 0) {
                    showHeadCopy(false);
                }
            }
        });
    }

    /**
     * Acts only when the copy avatar's visibility actually changes, so scrolling does not reload
     * the blurred mask on every offset callback. Showing it also blurs mBgUrl into the mask with a
     * radius from Utils.getPixelSize(20), skipped when no background is known; hiding clears the
     * copy and the mask together.
     */
    public void showHeadCopy(boolean show) {
        if (show && cl_avatar2.getVisibility() != View.VISIBLE) {
            cl_avatar2.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mBgUrl)) {
                iv_bg_mask.setVisibility(View.VISIBLE);
                float pxValue = Utils.getPixelSize(20);
                int radius = (int) pxValue;
                // Glide loads are not started for an activity that is finishing or already
                // destroyed.
                if(!isFinishing() && !isDestroyed()) {
                    GlideUtil.loadBlurImage(this, mBgUrl, iv_bg_mask, true, radius);
                }
            }

        } else if (!show && cl_avatar2.getVisibility() == View.VISIBLE) {
            cl_avatar2.setVisibility(View.INVISIBLE);
            iv_bg_mask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every loader below resets its page to 1 on reload and otherwise asks for the stored next
     * page. The counter only advances in the matching response callback, so two load-more requests
     * sent before an answer both ask for the same page.
     */
    public void loadMyDrawing(boolean isReload) {
        if (isReload) {
            myDrawingPage = 1;
        }

        productListPres.getMyDrawing(mContext, _userId, myDrawingPage, page_count, order_type);
    }

    public void loadMyDraft(boolean isReload) {
        if (isReload) {
            myDraftPage = 1;
        }

        productListPres.getMyDraft(mContext, _userId, myDraftPage, page_count, order_type);
    }

    //收藏画作
    public void loadCollectDrawing(boolean isReload) {
        if (isReload) {
            myCollectPage = 1;
        }

        productListPres.getCollectDrawing(mContext, _userId, myCollectPage, page_count, order_type);
    }

    public void loadCollectCourse(boolean isReload) {
        if (isReload) {
            myCoursePage = 1;
        }

        productListPres.getCollectCourse(mContext, _userId, myCoursePage, page_count, order_type);
    }

    public void loadCollectTpl(boolean isReload) {
        if (isReload) {
            myTplPage = 1;
        }

        productListPres.getCollectTpl(mContext, _userId, myTplPage, page_count, order_type);
    }

    public void loadMyOc(boolean isReload) {
        if (isReload) {
            myOcPage = 1;
        }

        ocInfoPres.getOCList(mContext, _userId, -1, myOcPage, page_count, order_type);
    }

    //我的挑战
    public void loadJoinChallenge(boolean isReload) {
        if (isReload) {
            myChPage = 1;
        }

        // Unlike the other loaders, the challenge request sends 1 in the position where the others
        // send the user id, and sends no sort mode.
        productListPres.getJoinChallenge(mContext, 1, myChPage, page_count);
    }

    public void loadCollectOc(boolean isReload) {
        if (isReload) {
            ocCollectPage = 1;
        }

        productListPres.getCollectOc(mContext, _userId, ocCollectPage, page_count, order_type);
    }

    public void loadFavoriteOc(boolean isReload) {
        if (isReload) {
            ocFavPage = 1;
        }

        productListPres.getFavoriteOc(mContext, _userId, ocFavPage, page_count, order_type);
    }

    /**
     * Camera and gallery choices go to the popup built in bindHeadClick, so they depend on that
     * popup having been created first.
     */
    @Override
    public void onCameraSelected() {
        pictureGetWay.openCamera();
    }

    @Override
    public void onGallerySelected() {
        pictureGetWay.gallery();
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; Utils.canClick() can then drop it before any case
        // below runs. Cases open another screen or dialog, report analytics, or drive the
        // nickname, avatar and draft-edit flows.
        super.onClick(view);

        if (!Utils.canClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back: //返回键
                ReportMgr.inst().reportObject("app_profile_return");
                finish();
                break;

            case R.id.iv_name_edit: //编辑昵称
                if(isNameEditing) return;
                ReportMgr.inst().reportObject("app_profile_nickname");
                isNameEditing = true;
                // Enables the field, puts the cursor after the current name and opens the
                // keyboard; the edit is committed later by the Done action through readyCheckNick.
                etUserName.setEnabled(true);
                etUserName.setFocusableInTouchMode(true);
                etUserName.setSelection(etUserName.getText().toString().length());
                AppUtil.showSoftInput(etUserName);
                break;

            case R.id.cl_avatar: //编辑头像
            case R.id.cl_avatar2: //编辑头像
                bindHeadClick();
                break;

            case R.id.cl_baji_compen: // 补偿入口
                handleBajiCompen();
                break;

            case R.id.cl_setting: //设置
                ReportMgr.inst().reportObject("app_profile_settings");
                startActivity(new Intent(this, SettingActivity.class));
                break;

            case R.id.cl_badges: //徽章点击
            case R.id.bv_badge_list: //徽章大图
                DialogManager.showBadgeCenterDialog();
                break;

            case R.id.cl_task: //任务
                DialogManager.showTaskCenterDialog();
                break;

            case R.id.cl_noti: //通知
                startActivity(new Intent(this, MyNoticeListActivity.class));
                ReportMgr.inst().reportObject("app_profile_message");
                break;

            case R.id.cl_shop:  //商店
                startActivity(new Intent(this, ShopActivity.class));
                break;

            case R.id.tv_renew:
                startActivity(new Intent(mContext, VipActivity.class));
                break;

            case R.id.cl_claim:
                DialogManager.showClaimGalleryDialog();
                break;

            // The empty-state button starts the current tab's action and then closes the profile
            // whichever tab was showing.
            case R.id.tv_empty_ok: //立即绘画
                bindEmptyOk();
                finish();
                break;

            case R.id.tv_draft_edit: //草稿编辑点击
                bindDraftMode(1);
                break;

            case R.id.tv_draft_cancel: //草稿取消点击
                bindDraftMode(3);
                break;

            case R.id.tv_draft_all: //草稿全选点击
                bindDraftMode(2);
                break;

            case R.id.cdv_draft_del: //草稿删除点击
                // With nothing selected a warning toast is shown; otherwise the confirmation
                // dialog opens, and event 29, marked below as the delete confirmation, is what
                // calls bindDraftDel.
                if (myDraftAdapter.getSelectDraft().size() <= 0) {
                    CustomToast.showToast(getString(R.string.draft_del_warn));
                    return;
                }
                DialogManager.showDelDraftDialog();
                break;

            // FollowFansActivity receives tab 0 for the follow list and tab 1 for fans.
            case R.id.ll_follow:
                Intent followIntent = new Intent(this, FollowFansActivity.class);
                followIntent.putExtra("tab", 0);
                startActivity(followIntent);
                break;

            case R.id.ll_fans:
                Intent fansIntent = new Intent(this, FollowFansActivity.class);
                fansIntent.putExtra("tab", 1);
                startActivity(fansIntent);
                break;


        }
    }

    /**
     * Opens the compensation dialog only when the cut-out status config is cached and
     * checkAndShowCompensation found a badge id; otherwise the tap is ignored. It is reached from
     * the tag's click and from the app-bar hit-test in initMyBaji.
     */
    public void handleBajiCompen() {
        // 检查是否有补偿名额
        if (ConfigManager.getInstance().badgeCutoutStatus != null && mBajiCompenBadgeId > 0) {
            DialogManager.showBajiCompensation(ConfigManager.getInstance().badgeCutoutStatus, mBajiCompenBadgeId);
        }
    }

    public void bindHeadClick() {
        // Asks for camera and both storage permissions; the decorated consumer counts the three
        // results and calls accept, and only a true result builds a fresh cropping popup anchored
        // to llParent under GET_HEAD_PHOTO. Dismissing the popup reapplies the status bar style.
        ReportMgr.inst().reportObject("app_profile_avatar");

        (new RxPermissions(this)).requestEach(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new PermissionConsumerDecorate.Builder()
                        .buildPermissionCount(3)
                        .buildConsumer(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    pictureGetWay = new PopPictureGetWay(MyActivity.this.mContext, llParent);
                                    pictureGetWay.setNeedCrop(true);
                                    pictureGetWay.createPop(GET_HEAD_PHOTO);
                                    pictureGetWay.setOnDismissListener(new PopPictureGetWay.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            MyActivity.this.initStatusBar();
                                        }
                                    });
                                }
                            }
                        })
                        .builder());
    }

    /**
     * Mode 1 enters edit mode, 2 toggles select-all, 3 leaves edit mode and clears the selection.
     * Modes 1 and 2 recolour the delete button from the new selection; any other value does
     * nothing.
     */
    public void bindDraftMode(int mode) {
        switch (mode) {
            case 1: // 开始编辑
                tv_draft_edit.setVisibility(View.INVISIBLE);
                tv_draft_cancel.setVisibility(View.VISIBLE);
                tv_draft_all.setVisibility(View.VISIBLE);
                myDraftAdapter.setDraftEdit(true);
                cdv_draft_del.setVisibility(View.VISIBLE);
                updateDraftDelState();
                break;

            case 2: // 全选
                // Toggles against the adapter's current flag, so a second tap deselects
                // everything; the full redraw shows the changed check marks.
                myDraftAdapter.setSelectAll(!myDraftAdapter.getSelectAll());
                myDraftAdapter.notifyDataSetChanged();
                updateDraftDelState();
                break;

            case 3: // 取消编辑
                tv_draft_edit.setVisibility(View.VISIBLE);
                tv_draft_all.setVisibility(View.INVISIBLE);
                tv_draft_cancel.setVisibility(View.INVISIBLE);
                myDraftAdapter.setDraftEdit(false);
                myDraftAdapter.setSelectAll(false);
                cdv_draft_del.setVisibility(View.INVISIBLE);
                myDraftAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * With at least one draft selected the delete card is filled and its label white; with none
     * the two colours swap.
     */
    public void updateDraftDelState() {
        boolean canDel = myDraftAdapter.getSelectDraft().size() > 0;
        cdv_draft_del.setCardBackgroundColor(canDel ? getColor(R.color.color_FD9552) : getColor(R.color.white));
        ((TextView) findViewById(R.id.tv_draft_del)).setTextColor(canDel ? getColor(R.color.white) : getColor(R.color.color_FD9552));
    }

    /**
     * The adapter returns positions in myDraftList, not product ids. The local temporary draft
     * (product id -1) is removed through ProductMgr, other ids are collected once each and sent in
     * a single server delete; onDeleteMyDraft then clears the selection and reloads. Selecting the
     * temp draft plus drafts 40 and 41 deletes the temp file and sends [40, 41].
     */
    public void bindDraftDel() {
        List<Integer> selectDraft = myDraftAdapter.getSelectDraft();

        if (selectDraft.size() <= 0) {
            CustomToast.showToast(getString(R.string.draft_del_warn));
            return;
        }

        ArrayList<Integer> delIds = new ArrayList<>();
        if (selectDraft != null && selectDraft.size() != 0) {
            boolean have_temp_draft = false;
            for(int i = 0; i < selectDraft.size(); i++) {
                // Positions index into the current myDraftList, so the list must not have been
                // reloaded between selecting and confirming.
                GetProductListBean.ProductBean productBean = myDraftList.get(selectDraft.get(i));
                if(productBean != null) {
                    int productId = productBean.getProduct_id();
                    if (productId == -1) {
                        ProductMgr.inst().deleteTempDraft();
                        LogUtil.d("httpm 删除临时草稿文件");
                        have_temp_draft = true;
                    } else if(delIds.indexOf(productId) == -1) {
                        delIds.add(productId);
                    }
                }
            }
            String ids = "";
            for (int i = 0; i < delIds.size(); i++) {
                int productId = delIds.get(i);
                if (i != 0) {
                    ids += ",";
                }
                ids += productId;
            }

            if(delIds.size() > 0) {
                productPres.deleteMyDraft(this, delIds);
                ReportMgr.inst().draft_delete(delIds.size());
            }

            // When only the temporary draft was selected no server call is made, so the selection
            // is cleared and the drafts reloaded here instead of in onDeleteMyDraft.
            if(have_temp_draft && delIds.size() == 0) {
                myDraftAdapter.setSelectAll(false);
                loadMyDraft(true);
            }
        }

    }

    /**
     * Tabs 1 and 2 open the painting screen after a login check; tabs 3 and 4 post event 26 with
     * int parameter 0 or 1 respectively. Tab 5 has no case, so only onClick's finish applies.
     */
    public void bindEmptyOk() {
        switch (_tabIdx) {
            case 1:
            case 2:

                if (AccountManager.getInstance().isLogin(MyActivity.this, true)) {
                    try {
                        Intent intent;
                        // RBConstants.IS_PAINT_TEST picks the in-app test activity; otherwise the
                        // intent is resolved by action name, and a failure to start either is
                        // logged instead of thrown.
                        if(RBConstants.IS_PAINT_TEST) {
                            intent = new Intent(this, PaintTestActivity.class);
                        }else {
                            intent = new Intent("com.sylelix.drawing.paint");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("drawing_state", 3);
                        bundle.putInt("drawing_catalog", 0);
                        intent.putExtra("drawing_bundle", bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                }

                break;

            case 3: // 我的收藏
                EventMessage message10 = new EventMessage(26);
                message10.setmIntParam(0);
                EventBus.getDefault().post(message10);
                break;

            case 4: // 我的参与
                EventMessage message11 = new EventMessage(26);
                message11.setmIntParam(1);
                EventBus.getDefault().post(message11);
                break;
        }
    }

    /**
     * Locks the field first so later typing cannot change the value being sent. The text goes
     * through Utils.sanitizeNick; an empty result restores the previous name with no request,
     * otherwise the result is sent and onUpdateUserNick sets the final text.
     */
    public void readyCheckNick() {
        etUserName.setEnabled(false);
        etUserName.setFocusableInTouchMode(false);
        isNameEditing = false;
        String userName_t = Utils.sanitizeNick(etUserName.getText().toString());
        if (TextUtils.isEmpty(userName_t)) {
            etUserName.setText(userName);
        } else {
            userInfoPres.updateUserNick(this, userName_t);
        }
    }

    /**
     * Ignores the already-selected tab. Otherwise it hides the empty state, shows the one matching
     * container and restores that tab's remembered sub-tab, or 1 on first visit. Because
     * updateTabN on its already-stored sub-tab only re-runs showEmpty(true), revisiting a tab
     * shows its empty message without reloading.
     */
    public void updateTab(int idx) {
        if (idx == _tabIdx) return;

        _tabIdx = idx;

        showEmpty(false);

        // cl_float is hidden only while the draft tab is shown.
        cl_float.setVisibility(idx == 2 ? View.INVISIBLE : View.VISIBLE);

        cl_my_drawing.setVisibility(_tabIdx == 1 ? View.VISIBLE : View.INVISIBLE);
        cl_my_draft.setVisibility(_tabIdx == 2 ? View.VISIBLE : View.INVISIBLE);
        cl_my_collect.setVisibility(_tabIdx == 3 ? View.VISIBLE : View.INVISIBLE);
        cl_my_challenge.setVisibility(_tabIdx == 4 ? View.VISIBLE : View.INVISIBLE);
        cl_my_oc.setVisibility(_tabIdx == 5 ? View.VISIBLE : View.INVISIBLE);

        switch (idx) {
            case 1: //我的画作
                updateTab1(_tabIdx1 > 0 ? _tabIdx1 : 1);
                ReportMgr.inst().reportObject("app_profile_my_works");
                break;

            case 2: //草稿箱
                updateTab2(_tabIdx2 > 0 ? _tabIdx2 : 1);
                ReportMgr.inst().reportObject("app_profile_my_drafts");
                break;

            case 3: //我的收藏
                updateTab3(_tabIdx3 > 0 ? _tabIdx3 : 1);
                ReportMgr.inst().reportObject("app_profile_my_collections");
                break;

            case 4: //我的参与
                updateTab4(_tabIdx4 > 0 ? _tabIdx4 : 1);
                ReportMgr.inst().reportObject("app_profile_my_participation");
                break;

            case 5: //我的OC
                updateTab5(_tabIdx5 > 0 ? _tabIdx5 : 1);
                ReportMgr.inst().reportObject("app_profile_my_oc");
                break;
        }
    }

    /**
     * A call with the already-selected sub-tab only refreshes the empty message. A new one hides
     * the empty state and, for sub-tab 1 with no drawings cached, hides the drawing toolbar and
     * reloads from page 1. updateTab2 to updateTab5 follow the same pattern for their own lists.
     */
    public void updateTab1(int idx) {
        if (idx == _tabIdx1) {
            showEmpty(true);
            return;
        }
        _tabIdx1 = idx;

        showEmpty(false);

        srMyDrawing.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);

        if (idx == 1 && myDrawingList.size() == 0) {
            updateDrawingState(false);
            loadMyDrawing(true);
        }
    }

    public void updateTab2(int idx) {
        if (idx == _tabIdx2) {
            showEmpty(true);
            return;
        }
        _tabIdx2 = idx;

        showEmpty(false);

        srMyDraft.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);
        if (idx == 1 && myDraftList.size() == 0) {
            updateDraftState(false);
            loadMyDraft(true);
        }
    }

    /**
     * Shows exactly one of the three collection lists and loads it only while it is still empty,
     * so switching back to a filled sub-tab reuses the pages already fetched.
     */
    public void updateTab3(int idx) {
        if (idx == _tabIdx3) {
            showEmpty(true);
            return;
        }
        _tabIdx3 = idx;

        showEmpty(false);

        srMyCollect.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);
        srMyCourse.setVisibility(idx == 2 ? View.VISIBLE : View.INVISIBLE);
        srMyTpl.setVisibility(idx == 3 ? View.VISIBLE : View.INVISIBLE);

        switch (idx) {
            case 1:
                if (myCollectList.size() == 0) {
                    loadCollectDrawing(true);
                }
                break;
            case 2:
                if (myCourseList.size() == 0) {
                    loadCollectCourse(true);
                }
                break;

            case 3:
                if (myTplList.size() == 0) {
                    loadCollectTpl(true);
                }
                break;
        }
    }

    public void updateTab4(int idx) {
        if (idx == _tabIdx4) {
            showEmpty(true);
            return;
        }
        _tabIdx4 = idx;

        showEmpty(false);

        sr_my_challenge.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);

        if (idx == 1) {
            if (challengeList.size() == 0) {
                loadJoinChallenge(true);
            }
        }
    }

    /**
     * Same pattern for the three OC lists: one visible at a time, each loaded from page 1 only
     * while empty.
     */
    public void updateTab5(int idx) {
        if (idx == _tabIdx5) {
            showEmpty(true);
            return;
        }
        _tabIdx5 = idx;

        showEmpty(false);

        srMyOc.setVisibility(idx == 1 ? View.VISIBLE : View.INVISIBLE);
        srCollectOc.setVisibility(idx == 2 ? View.VISIBLE : View.INVISIBLE);
        srFavOc.setVisibility(idx == 3 ? View.VISIBLE : View.INVISIBLE);

        switch (idx) {
            case 1: //我的oc
                if (myOcList.size() == 0) {
                    loadMyOc(true);
                }
                break;

            case 2: // 我关注的oc
                if (ocCollectList.size() == 0) {
                    loadCollectOc(true);
                }
                break;

            case 3: // 我敲过门的Oc
                if (ocFavList.size() == 0) {
                    loadFavoriteOc(true);
                }
                break;
        }
    }

    /**
     * The drawing toolbar appears only on the drawing tab when the last response left at least one
     * drawing; otherwise only its container is hidden and the radio group keeps its last
     * visibility.
     */
    public void updateDrawingState(boolean isAddDrawing) {
        if (isAddDrawing && _tabIdx == 1 && myDrawingList.size() > 0) {
            cl_drawing_state.setVisibility(View.VISIBLE);
            rg_drawing_select.setVisibility(View.VISIBLE);
        } else {
            cl_drawing_state.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On the draft tab with drafts present it shows the toolbar in its non-editing state, turns
     * editing off in the adapter and refreshes the recycle notice; in every other case the toolbar
     * and delete card are hidden.
     */
    public void updateDraftState(boolean isAddDraft) {
        if (isAddDraft && _tabIdx == 2 && myDraftList.size() > 0) {
            cl_draft_state.setVisibility(View.VISIBLE);
            updateDraftRecycle();

            tv_draft_edit.setVisibility(View.VISIBLE);
            tv_draft_cancel.setVisibility(View.INVISIBLE);
            tv_draft_all.setVisibility(View.INVISIBLE);
            myDraftAdapter.setDraftEdit(false);
            cdv_draft_del.setVisibility(View.INVISIBLE);
        } else {
            cl_draft_state.setVisibility(View.INVISIBLE);
            cdv_draft_del.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Server timestamp from the latest successful draft response, passed to Utils.calDelDuration
     * as the reference time for the countdown.
     */
    private int last_ts;
    /**
     * VIP users see the two icons and no notice. For others, all saved drafts except the last ten
     * in list order are marked for recycling, and the notice shows the time left for the first
     * saved draft. Example: a temp draft plus 13 saved drafts gives size 14, check_start 1 and
     * length 13, so indexes 1 to 3 are marked.
     */
    public void updateDraftRecycle() {
        boolean is_vip = AccountManager.getInstance().isVip();
        View iv_draft_icon1 = findViewById(R.id.iv_draft_nyyyhy);
        View iv_draft_smile = findViewById(R.id.iv_draft_smile);
        TextView tv_draft_recycle = findViewById(R.id.tv_draft_recycle);

        iv_draft_icon1.setVisibility(is_vip ? View.VISIBLE : View.INVISIBLE);
        iv_draft_smile.setVisibility(is_vip ? View.VISIBLE : View.INVISIBLE);
        tv_draft_recycle.setVisibility(View.INVISIBLE);

        if (!is_vip) {
            HashMap<Integer, Boolean> recycle_info = new HashMap<>();

            // The temp draft, when present, sits at index 0 with product id -1, so counting and
            // marking start from index 1.
            boolean have_temp_draft = myDraftList.size() > 0 && myDraftList.get(0).getProduct_id() == -1;
            int totalDraftLen = myDraftList.size();
            int check_start = 0;
            if (have_temp_draft) {
                check_start = 1;
                totalDraftLen -= 1;
            }
            // Ten or fewer saved drafts mark nothing and leave the notice hidden.
            if (totalDraftLen <= 10) {
                return;
            }

            // 倒计时以最早的一份待回收草稿为准
            GetProductListBean.ProductBean firstProduct = myDraftList.get(check_start);
            // Stops ten entries short of the end so the last ten drafts are never marked; id -1 is
            // skipped here as well.
            for (int i = check_start; i < myDraftList.size() - 10; i++) {
                int productId = myDraftList.get(i).getProduct_id();
                if (productId == -1) continue;
                recycle_info.put(productId, true);
            }

            if (recycle_info.size() > 0) {
                myDraftAdapter.setRecycle_info(recycle_info);
                tv_draft_recycle.setVisibility(View.VISIBLE);

                String lastUpdateTime = firstProduct.getUpdate_time();
                // Utils.calDelDuration gets the response timestamp, the draft's update time and
                // 90; a result of zero or less leaves the duration text empty.
                long remainingDuration = Utils.calDelDuration(last_ts, lastUpdateTime, 90);
                String remainingDurationStr = "";
                if(remainingDuration > 0) {
                    // Splits milliseconds into whole days plus leftover hours; 100 hours gives 4
                    // days and 4 hours.
                    long days = TimeUnit.MILLISECONDS.toDays(remainingDuration);
                    long hours = TimeUnit.MILLISECONDS.toHours(remainingDuration) % 24;

                    remainingDurationStr = days+ getString(R.string.draft_recycle_day)+hours+ getString(R.string.draft_recycle_hour);
                }

                int color1 = Color.parseColor("#FF8B8B8B");
                int color2 = Color.parseColor("#FD9552");

                // Builds the notice from four string resources: the first two pieces, the third
                // and the last are drawn in color1, and the space-padded duration in color2. The
                // duration span starts at end1 + title3.length(), which equals end2.
                SpannableStringBuilder str1 = new SpannableStringBuilder();
                str1.append(getString(R.string.draft_recycle_title1) + getString(R.string.draft_recycle_title2));
                int end1 = str1.length();
                str1.setSpan(new ForegroundColorSpan(color1), 0, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                String title3 = getString(R.string.draft_recycle_title3);
                str1.append(title3);
                int end2 = str1.length();
                str1.setSpan(new ForegroundColorSpan(color1), end1, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str1.append(" " + remainingDurationStr + " ");
                int end3 = str1.length();
                str1.setSpan(new ForegroundColorSpan(color2), end1 + title3.length(), end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                str1.append(getString(R.string.draft_recycle_title5));
                int end4 = str1.length();
                str1.setSpan(new ForegroundColorSpan(color1), end3, end4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_draft_recycle.setText(str1);

            }
        }
    }

    /**
     * Gives the bottom panel its rounded top and the three draft toolbar buttons one shared
     * outlined background with corners from Utils.getPixelSize(14).
     */
    public void setStyles() {
        float corner = Utils.getPixelSize(14);
        float padding = Utils.getPixelSize(16);
        updateBottomStyle(true);

        GradientDrawable bgStroke = new GradientDrawableBuilder()
                .setCornerRadius(corner, corner, corner, corner)
                .setStroke(1, "#FFD2D2D2")
                .build();
        tv_draft_edit.setBackground(bgStroke);
        tv_draft_cancel.setBackground(bgStroke);
        tv_draft_all.setBackground(bgStroke);
    }

    /**
     * With isAdd true the first two corner radii come from Utils.getPixelSize(16) and the last two
     * are 0; with false all four are 0.
     */
    public void updateBottomStyle(boolean isAdd) {
        float corner = Utils.getPixelSize(16);
        GradientDrawable bgFill = new GradientDrawableBuilder()
                .setCornerRadius(isAdd ? corner : 0, !isAdd ? 0 : corner, 0, 0)
                .setFillColor("#ffffff")
                .build();
        cl_bottom.setBackground(bgFill);
    }

    /**
     * Always hides the empty view and its button first, and with false that is all. With true it
     * checks the current tab and sub-tab in order and shows the first matching message, with a
     * button only for drawings, drafts, collected drawings and courses. A non-empty list leaves it
     * hidden.
     */
    public void showEmpty(boolean isUpdate) {
        cl_empty.setVisibility(View.INVISIBLE);
        tv_empty_ok.setVisibility(View.INVISIBLE);

        if (!isUpdate) return;

        // Drawings and drafts ignore their sub-tab index since each has a single list.
        if (myDrawingList.size() == 0 && _tabIdx == 1) {
            cl_empty.setVisibility(View.VISIBLE);
            tv_empty_tips.setText(getString(R.string.empty_drawing));
            tv_empty_ok.setVisibility(View.VISIBLE);
            tv_empty_ok.setText(getString(R.string.empty_drawing_btn));
            return;
        }

        if (myDraftList.size() == 0 && _tabIdx == 2) {
            cl_empty.setVisibility(View.VISIBLE);
            tv_empty_tips.setText(getString(R.string.empty_drawing));
            tv_empty_ok.setVisibility(View.VISIBLE);
            tv_empty_ok.setText(getString(R.string.empty_drawing_btn));
            return;
        }

        if (_tabIdx == 3) {
            if (_tabIdx3 == 1 && myCollectList.size() == 0) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_drawing));
                tv_empty_ok.setVisibility(View.VISIBLE);
                tv_empty_ok.setText(getString(R.string.empty_collect_btn));
                return;
            }

            if (_tabIdx3 == 2 && myCourseList.size() == 0) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_course));
                tv_empty_ok.setVisibility(View.VISIBLE);
                tv_empty_ok.setText(getString(R.string.empty_courses_btn));
                return;
            }

            if (_tabIdx3 == 3 && myTplList.size() == 0) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_drawing));
                return;
            }
        }

        if (_tabIdx == 4) {
            if (_tabIdx4 == 1 && challengeList.size() == 0) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_drawing));
                return;
            }


        }

        if (_tabIdx == 5) {
            if (_tabIdx5 == 1 && myOcList.size() == 0) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_drawing));
                return;
            }

            if (_tabIdx5 == 2 && ocCollectList.size() == 0) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_drawing));
                return;
            }

            if (_tabIdx5 == 3 && ocFavList.size() == 0) {
                cl_empty.setVisibility(View.VISIBLE);
                tv_empty_tips.setText(getString(R.string.empty_drawing));
                return;
            }

        }

    }

    @Override
    public void onEventMainThread(EventMessage event) {
        // Dispatches EventBus messages by type after the base class handles them. Most cases
        // reload one list from page 1 or refresh the header; 43, 28 and 48 toggle red dots from
        // the int parameter, 55 adds one ball to the badge scene, and 56 refetches badges and user
        // info after a compensation purchase.
        super.onEventMainThread(event);

        switch (event.getType()) {
            case 43: // 任务红点
                // A positive int parameter shows the task dot; zero or less hides it.
                findViewById(R.id.rd_task).setVisibility(event.getmIntParam() > 0 ? View.VISIBLE : View.INVISIBLE);
                break;


            case 6:
                loadCollectDrawing(true);
                break;

            case 11:
                loadMyDraft(true);
                break;

            case 23:
                loadCollectCourse(true);
                break;

            case 32:
                loadMyDraft(true);
                break;

            case 29: //确认删除草稿
                bindDraftDel();
                break;

            case 42:
                userInfoPres.getMyUserInfo(this, 0);
                break;

            case 28: // 通知红点
                findViewById(R.id.rd_noti).setVisibility(event.getmIntParam() > 0 ? View.VISIBLE : View.INVISIBLE);
                break;

            case 41:
                updateUserInfo();
                break;

            case 48: // 徽章红点
                if (event.getType() == 1) {
                    return;
                }

                // The badge dot shows when BadgeManager reports unhandled badges; otherwise it
                // shows only for a positive badge id in the event's int parameter.
                BadgeManager badgeManager = BadgeManager.getInstance();
                View rd_badge = findViewById(R.id.rd_badge);
                if (badgeManager.hasUnhandledBadges()) {
                    rd_badge.setVisibility(View.VISIBLE);
                } else {
                    int badge_id = -1;
                    if (event != null) {
                        badge_id = event.getmIntParam();
                    }
                    rd_badge.setVisibility(badge_id != -1 && badge_id > 0 ? View.VISIBLE : View.INVISIBLE);
                }
                break;

            case 56:    // 补偿购买成功
                // Clearing the id first disables the compensation tap until the refetched list
                // passes checkAndShowCompensation again.
                mBajiCompenBadgeId = 0;
                bajiPres.getBajiInfoList(this, 1, page_count, 0, 3);
                userInfoPres.getMyUserInfo(this, 0);
                break;
            case 55:    // 球体添加
                // The ball is added only once initMyBaji has created the fragment.
                BajiInfo bajiInfo = (BajiInfo) event.getObject();
                if (bajiInfo != null && mMyBajiGdxFragment != null) {
                    LogUtil.d("httpm MyActivity 收到球体添加事件: " + bajiInfo.getBadge_name());
                    mMyBajiGdxFragment.addBall(bajiInfo);
                }
                break;
        }
    }

    /**
     * LibGDX fragment hosting the badge balls; created in initMyBaji and used by events, the touch
     * forwarder and badge list responses.
     */
    private MyBajiGdxFragment mMyBajiGdxFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful GET_HEAD_PHOTO result is compressed by the popup and the file uploaded;
        // code 69, marked as the crop result, goes to the popup's crop handler. Both rely on
        // pictureGetWay from bindHeadClick, and every code still reaches the base class.
        if (requestCode == GET_HEAD_PHOTO) {
            if (resultCode == RESULT_OK) {
                pictureGetWay.imageResult(data, new PopPictureGetWay.OnImageCompress() {
                    @Override
                    public void compressSuccess(File file, ImageView iv_show) {
                        MyActivity.this.uploadHeadImage(file);
                    }

                    @Override
                    public void compressFail(Throwable e) {
                        e.printStackTrace();
                    }

                });
            }
        }else if(requestCode == 69) { // 裁剪结果
            pictureGetWay.handleUCropResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Names the file head_<userId>_<millis>.jpg. It uploads at once when OSSManager already holds
     * valid params, otherwise fetches them and uploads in the init callback; either path needs
     * cached account data. Success stores the returned path in headUrl and sends updateUserHead on
     * the UI thread; failure shows the message there.
     */
    protected void uploadHeadImage(File file) {
        LogUtil.d("httpm uploadHeadImage:" + file.getAbsolutePath());
        String fileName = "head_" + AccountManager.getInstance().getUserId() + "_" + System.currentTimeMillis() + ".jpg";
        if (OSSManager.getInstance().aliParamValid(mContext)) {
            LogUtil.e("阿里云不用初始化");
            if (AccountManager.getInstance().getData() != null) {
                OSSManager.getInstance().uploadCommonScreenShot(fileName, Uri.fromFile(file), new OSSManager.OnNextListener() {
                    @Override
                    public void onNext(final String filePath) {
                        // headUrl must be set before updateUserHead, because onUpdateUserHead
                        // loads this url into both avatars.
                        headUrl = filePath;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                userInfoPres.updateUserHead(mContext, filePath);
                            }
                        });
                    }

                    @Override
                    public void fail(final String msg) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e(msg);
                                CustomToast.showToast(msg);
                            }
                        });

                    }
                });
            }
        } else {
            OSSManager.getInstance().getAliOssParam(mContext, new OSSManager.OnInitOver() {
                @Override
                public void onInit(String msg) {
                    LogUtil.e("初始化阿里云密钥信息完成");
                    if (AccountManager.getInstance().getData() != null) {
                        OSSManager.getInstance().uploadCommonScreenShot(fileName, Uri.fromFile(file), new OSSManager.OnNextListener() {
                            @Override
                            public void onNext(final String filePath) {
                                headUrl = filePath;
                                LogUtil.d("httpm uploadHeadImage:" + filePath);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        userInfoPres.updateUserHead(mContext, filePath);
                                    }
                                });
                            }

                            @Override
                            public void fail(final String msg) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtil.e(msg);
                                        CustomToast.showToast(msg);
                                    }
                                });

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Stops the refresh and load-more indicators of the drawing, draft, collected-drawing, course
     * and own-OC lists and hides the empty state; the drawing, draft, collection, course, template
     * and own-OC callbacks call it first and then decide on showEmpty(true).
     */
    private void finishLoad() {
        srMyDrawing.finishRefresh();
        srMyDrawing.finishLoadMore();
        srMyDraft.finishRefresh();
        srMyDraft.finishLoadMore();
        srMyCollect.finishRefresh();
        srMyCollect.finishLoadMore();

        srMyCourse.finishRefresh();
        srMyCourse.finishLoadMore();

        srMyOc.finishRefresh();
        srMyOc.finishLoadMore();

        showEmpty(false);
    }

    /**
     * VIP users get the VIP row and an 8-unit top margin on the name row; others get 20 and the
     * row hidden. The expiry text is the first ten characters of vip_end_time, or a not-yet string
     * when VipInfo is missing.
     */
    public void updateVipInfo() {
        boolean vip = AccountManager.getInstance().isVip();
        ViewGroup.MarginLayoutParams vp = (ViewGroup.MarginLayoutParams)cl_user_name.getLayoutParams();
        if(vip){
            vp.topMargin = Utils.getPixelSize(8);
            cl_vip_state.setVisibility(View.VISIBLE);
            VipInfo vipInfo = AccountManager.getInstance().getVipInfo();
            if(vipInfo != null) {
                String dateTimeStr = vipInfo.getVip_end_time();
                String dateStr = dateTimeStr.substring(0,10);
                tv_expire_time.setText(dateStr);
            } else {
                tv_expire_time.setText(getResources().getString(R.string.vip_not_yet));
            }
        }else{
            vp.topMargin = Utils.getPixelSize(20);
            cl_vip_state.setVisibility(View.INVISIBLE);
        }

        cl_user_name.setLayoutParams(vp);
    }

    /**
     * Does nothing without cached account data. Otherwise fills both avatars, nickname, background
     * url, coin total, equipped badges, follow counts and VIP state, and refreshes the recycle
     * notice when the draft toolbar is visible, since that notice depends on VIP status.
     */
    public void updateUserInfo() {
        UserInfo user = AccountManager.getInstance().getData();
        if (user == null) return;

        headUrl = user.getHeadIconUrl();
        this.cl_avatar.updateUserInfo(user, true);
        this.cl_avatar2.updateUserInfo(user, true);

        etUserName.setText(user.getUserNickName());
        userName = user.getUserNickName();

        // 更新背景
        showMainBg(user);

        tv_coin.setText("" + Utils.formatNumberWithUnit(user.getCoin()));
        // A changed coin total animates the difference from the last shown value, e.g. 100 then
        // 150 animates 50; the very first fill only records the value.
        if(oldShowCoinNum != user.getCoin()){
            if(oldShowCoinNum != -1) {
                int delta = user.getCoin() - oldShowCoinNum;
                ViewGroup contentFrame = (ViewGroup)getWindow().getDecorView();
                DialogManager.startPropertyAnimations(this, contentFrame, tv_coin, delta);
            }
            oldShowCoinNum = user.getCoin();
        }

        // 更新勋章显示
        bv_badge_list.setBadgeData(BusinessUtil.getEquipBadgeItemUrls(user));

        tvFollow.setText(user.getFollow_count()+"");
        tvFans.setText(user.getFollower_count()+"");
        tvFavourite.setText(user.getFavourite_count()+"");

        updateVipInfo();
        if(cl_draft_state.getVisibility() == View.VISIBLE) {
            updateDraftRecycle();
        }
    }

    /**
     * Prefers BusinessUtil.getEquipItemUrl(user, 5), then the account's background url; an empty
     * result keeps the previous mBgUrl.
     */
    public void showMainBg(UserInfo user) {
        if(user == null) return;

        String mainBgUrl = BusinessUtil.getEquipItemUrl(user, 5);
        if(TextUtils.isEmpty(mainBgUrl)) {
            mainBgUrl = user.getBackground_url();
        }
        if(!TextUtils.isEmpty(mainBgUrl)) {
            mBgUrl = mainBgUrl;
        }
    }

    @Override
    public void onUpdateUserNick(UpdateUserInfoBean data) {
        // A ret_code of 0 takes the nick returned by the server; any other code restores the saved
        // name and shows the error text for that code.
        int ret_code = data.getRet_code();

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            userName = data.getNick();
            etUserName.setText(userName);
        } else {
            etUserName.setText(userName);
            RetCode.showErrorMsg(ret_code);
        }
    }

    @Override
    public void onUpdateUserHead(UpdateUserInfoBean data) {
        // On success both avatars load headUrl from the upload and event 5 is posted; a failed
        // update leaves the old images in place.
        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            GlideUtil.loadCircleImage(mContext, headUrl, cl_avatar.getAvatarImage(), true);
            GlideUtil.loadCircleImage(mContext, headUrl, cl_avatar2.getAvatarImage(), true);
            EventBus.getDefault().post(new EventMessage(5));
        }
    }

    @Override
    public void onUpdateUserBg(UpdateUserInfoBean data) {
    }

    @Override
    public void onUpdateUserPhone(UpdateUserInfoBean data) {
    }

    @Override
    public void onGetMyDraft(GetProductListBean data) {
        // Stores the response timestamp before the null check, clears the list on page 1 and
        // appends only product ids not already present. On page 1 the adapter then adds the temp
        // draft and redraws fully; later pages notify just the inserted range. The page advances
        // and the empty and toolbar states follow the new list.
        finishLoad();

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<GetProductListBean.ProductBean> productList = data.getProduct_list();
            last_ts = data.getTs();

            if (productList == null) return;

            int total = productList.size();

            LogUtil.d("httpm draft len:" + total);

            if(myDraftPage == 1) {
                myDraftList.clear();
            }

            int startLen = myDraftList.size();

            // An empty page marks the end; a non-empty one reopens load-more. Example: cached ids
            // 5 and 6 with a page of 6 and 7 add only 7, so startLen 2 and count 1 notify one
            // insert at position 2.
            if(total > 0) {
                LinkedHashSet<Integer> ids = new LinkedHashSet<>();
                for(GetProductListBean.ProductBean arg: myDraftList) {
                    ids.add(arg.getProduct_id());
                }
                for (GetProductListBean.ProductBean arg : productList) {
                    if (!ids.contains(arg.getProduct_id())) {
                        myDraftList.add(arg);
                    }
                }
                srMyDraft.setNoMoreData(false);
                srMyDraft.finishLoadMore();
            } else {
                srMyDraft.finishLoadMoreWithNoMoreData();
            }

            // The temp draft is added only on page 1 and after the merge, so it is not checked
            // against server ids.
            if(myDraftPage == 1) {
                myDraftAdapter.addTempDraftIfNeeded();
            }

            if(myDraftPage == 1) {
                myDraftAdapter.notifyDataSetChanged();
            } else {
                int count = myDraftList.size() - startLen;
                if(count > 0) {
                    myDraftAdapter.notifyItemRangeInserted(startLen, count);
                }
            }


            myDraftPage += 1;
            showEmpty(true);

            updateDraftState(myDraftList.size() > 0);
        }
    }

    @Override
    public void onGetMyDrawing(GetProductListBean data) {
        // Same merge as the drafts, without the temp draft or timestamp; the drawing toolbar is
        // updated from the resulting size.
        finishLoad();

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<GetProductListBean.ProductBean> productList = data.getProduct_list();
            if (productList == null) return;

            int total = productList.size();


            if(myDrawingPage == 1) {
                myDrawingList.clear();
            }

            int startLen = myDrawingList.size();

            if(total > 0) {
                LinkedHashSet<Integer> ids = new LinkedHashSet<>();
                for(GetProductListBean.ProductBean arg: myDrawingList) {
                    ids.add(arg.getProduct_id());
                }
                for (GetProductListBean.ProductBean arg : productList) {
                    if (!ids.contains(arg.getProduct_id())) {
                        myDrawingList.add(arg);
                    }
                }
                srMyDrawing.setNoMoreData(false);
                srMyDrawing.finishLoadMore();
            } else {
                srMyDrawing.finishLoadMoreWithNoMoreData();
            }

            if(myDrawingPage == 1) {
                myDrawingAdapter.notifyDataSetChanged();
            } else {
                int count = myDrawingList.size() - startLen;
                if(count > 0) {
                    myDrawingAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            myDrawingPage += 1;
            showEmpty(true);

            updateDrawingState(myDrawingList.size() > 0);
        }
    }

    @Override
    public void onGetCollectDrawing(GetProductListBean data) { //收藏画作
        // Same merge for collected drawings, keyed on product id; an empty page turns off
        // load-more.
        finishLoad();

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> collectionList = data.getCollection_list();
            if (collectionList == null) return;

            int total = collectionList.size();
            LogUtil.d("httpm "+myCollectPage+" "+total);

            if(myCollectPage == 1) {
                myCollectList.clear();
            }

            int startLen = myCollectList.size();

            if(collectionList.size() > 0) {
                LinkedHashSet<Integer> ids = new LinkedHashSet<>();
                for(GetProductListBean.CollectionBean arg: myCollectList) {
                    ids.add(arg.getProduct_id());
                }
                for (GetProductListBean.CollectionBean arg : collectionList) {
                    if (!ids.contains(arg.getProduct_id())) {
                        myCollectList.add(arg);
                    }
                }
                srMyCollect.setNoMoreData(false);
                srMyCollect.finishLoadMore();
            } else {
                srMyCollect.finishLoadMoreWithNoMoreData();
            }

            if(myCollectPage == 1) {
                myCollectAdapter.notifyDataSetChanged();
            }else {
                int count = myCollectList.size() - startLen;
                if(count > 0) {
                    myCollectAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            myCollectPage += 1;
            showEmpty(true);
        }
    }

    @Override
    public void onGetCollectCourse(GetProductListBean data) {
        // Same merge for collected courses.
        finishLoad();

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> collectionList = data.getCollection_list();
            if (collectionList == null) return;

            int total = collectionList.size();

            if(myCoursePage == 1) {
                myCourseList.clear();
            }

            int startLen = myCourseList.size();

            if(total > 0) {
                LinkedHashSet<Integer> ids = new LinkedHashSet<>();
                for(GetProductListBean.CollectionBean arg: myCourseList) {
                    ids.add(arg.getProduct_id());
                }
                for (GetProductListBean.CollectionBean arg : collectionList) {
                    if (!ids.contains(arg.getProduct_id())) {
                        myCourseList.add(arg);
                    }
                }
                srMyCourse.setNoMoreData(false);
                srMyCourse.finishLoadMore();
            } else {
                srMyCourse.finishLoadMoreWithNoMoreData();
            }

            if(myCoursePage == 1) {
                myCourseAdapter.notifyDataSetChanged();
            }else {
                int count = myCourseList.size() - startLen;
                if(count > 0) {
                    myCourseAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            myCoursePage += 1;
            showEmpty(true);
        }
    }

    @Override
    public void onDeleteMyDraft(DeleteMyDraftBean data) {
        // A successful delete clears select-all and reloads drafts from page 1; onGetMyDraft then
        // resets the toolbar.
        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            myDraftAdapter.setSelectAll(false);
            loadMyDraft(true);
        }
    }

    @Override
    public void onGetOCList(OCListBean data) {
        // Ends paging when a page is shorter than page_count, e.g. 12 of 20, and appends entries
        // without the id check the product lists use.
        finishLoad();

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<OCListBean.OC> oc_list = data.getOc_list();
            if (oc_list == null) return;
            int size = oc_list.size();
            LogUtil.d("httpm oc列表长度len:" + size);

            if (size < page_count) {
                srMyOc.finishLoadMoreWithNoMoreData();
            } else {
                srMyOc.finishLoadMore();
            }

            if (myOcPage == 1) {
                myOcList.clear();
            }

            int startLen = myOcList.size();

            myOcList.addAll(oc_list);

            if (myOcPage == 1) {
                myOcAdapter.notifyDataSetChanged();
            } else {
                int count = myOcList.size() - startLen;
                if (count > 0) {
                    myOcAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            myOcPage += 1;
            showEmpty(true);
        }
    }

    @Override
    public void onGetCollectTpl(GetProductListBean data) {
        // Keeps only entries whose template status is 1 and whose id is not yet listed; entries
        // without template info are dropped. Paging ends only on an empty page, so a page whose
        // entries are all filtered out still advances the counter and inserts nothing.
        finishLoad();

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> collection_list = data.getCollection_list();
            if (collection_list == null) return;

            int size = collection_list.size();

            LogUtil.d("httpm 列表长度len:" + size);

            if (myTplPage == 1) {
                myTplList.clear();
            }

            int startLen = myTplList.size();

            if(size > 0) {
                LinkedHashSet<Integer> ids = new LinkedHashSet<>();
                for(GetProductListBean.CollectionBean arg: myTplList) {
                    ids.add(arg.getProduct_id());
                }
                for (GetProductListBean.CollectionBean arg : collection_list) {
                    TemplateInfo t = arg.getTemplate_info();
                    if(t != null && t.getTpl_status() == 1) {
                        if (!ids.contains(arg.getProduct_id())) {
                            myTplList.add(arg);
                        }
                    }
                }
                srMyTpl.setNoMoreData(false);
                srMyTpl.finishLoadMore();
            } else {
                srMyTpl.finishLoadMoreWithNoMoreData();
            }

            if (myTplPage == 1) {
                myTplAdapter.notifyDataSetChanged();
            } else {
                int count = myTplList.size() - startLen;
                if (count > 0) {
                    myTplAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            myTplPage += 1;
            showEmpty(true);
        }
    }

    @Override
    public void onGetFavoriteOc(GetProductListBean data) {

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> collection_list = data.getCollection_list();
            if (collection_list == null) return;

            int size = collection_list.size();

            LogUtil.d("httpm fav列表长度len:" + size + " " + srFavOc.getVisibility());

            if (size < page_count) {
                srFavOc.finishLoadMoreWithNoMoreData();
            } else {
                srFavOc.finishLoadMore();
            }

            if (ocFavPage == 1) {
                ocFavList.clear();
            }

            int startLen = ocFavList.size();

            ocFavList.addAll(collection_list);

            if (ocFavPage == 1) {
                ocFavAdapter.notifyDataSetChanged();
            } else {
                int count = ocFavList.size() - startLen;
                if (count > 0) {
                    ocFavAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            ocFavPage += 1;

            ArrayList<Integer> productIds = new ArrayList<>();

            for (GetProductListBean.CollectionBean arg : collection_list) {
                try {
                    OCInfo oc = arg.getOc_info();
                    if (oc == null) continue;
                    // The indexOf check keeps each id once, so two entries for product 30 request
                    // it a single time.
                    if (oc.getProduct_id() > 0 && productIds.indexOf(oc.getProduct_id()) == -1) {
                        productIds.add(oc.getProduct_id());
                    }
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
            }

            if (productIds.size() > 0) {
                productPres.getProduct(this, productIds);
            }

            showEmpty(true);
        }
    }

    @Override
    public void onGetCollectOc(GetProductListBean data) {

        if (TextUtils.equals("" + data.getRet_code(), "0")) {
            List<GetProductListBean.CollectionBean> collection_list = data.getCollection_list();
            if (collection_list == null) return;

            int size = collection_list.size();
            LogUtil.d("httpm 列表长度len:" + size);

            if (size < page_count) {
                srCollectOc.finishLoadMoreWithNoMoreData();
            } else {
                srCollectOc.finishLoadMore();
            }

            if (ocCollectPage == 1) {
                ocCollectList.clear();
            }

            int startLen = ocCollectList.size();

            ocCollectList.addAll(collection_list);

            if (ocCollectPage == 1) {
                ocCollectAdapter.notifyDataSetChanged();
            } else {
                int count = ocCollectList.size() - startLen;
                if (count > 0) {
                    ocCollectAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            ocCollectPage += 1;

            ArrayList<Integer> productIds = new ArrayList<>();

            for (GetProductListBean.CollectionBean arg : collection_list) {
                try {
                    OCInfo oc = arg.getOc_info();
                    if (oc == null) continue;
                    if (oc.getProduct_id() > 0 && productIds.indexOf(oc.getProduct_id()) == -1) {
                        productIds.add(oc.getProduct_id());
                    }
                } catch (Exception e) {
                    LogUtil.d(e.toString());
                }
            }

            if (productIds.size() > 0) {
                productPres.getProduct(this, productIds);
            }

            showEmpty(true);
        }
    }


    @Override
    public void onGetProduct(GetProductBean data) {

        // Product details go to the followed-OC adapter when sub-tab 2 is selected and to the
        // knocked-OC adapter for sub-tab 3; with sub-tab 1 or an empty result nothing changes.
        if (TextUtils.equals("0", data.getRet_code() + "")) {
            ArrayList<ProductInfo> productList = data.getProduct_list();
            if (productList == null || productList.size() <= 0) return;

            if (_tabIdx5 == 2) {
                ocCollectAdapter.setProduct_list(productList);
                ocCollectAdapter.notifyDataSetChanged();
            }

            if (_tabIdx5 == 3) {
                ocFavAdapter.setProduct_list(productList);
                ocFavAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onAccelerateProductAudit(AccelerateAuditBean data){
        // On success merges the pending id into the comma-separated list stored under
        // "speed_product_ids", trimming and dropping blanks and duplicates, then reloads drawings.
        // Example: stored "12, 15,,12" with pending 20 is written back as "12,15,20". Any other
        // code shows the server message.
        if(data == null) return;
        if (TextUtils.equals("0", String.valueOf(data.getRet_code()))) {
            CustomToast.showToast("加速成功");

            if (mPendingAccelerateProductId > 0) {
                String speedIdsStr = DataStore.getString("business_data",
                    "speed_product_ids", "");

                List<String> speedIds = new ArrayList<>();
                // A missing or empty stored value starts from an empty list.
                if (speedIdsStr != null && !speedIdsStr.isEmpty()) {
                    String[] parts = speedIdsStr.split(",");
                    for (String part : parts) {
                        String trimmed = part.trim();
                        if (!trimmed.isEmpty() && !speedIds.contains(trimmed)) {
                            speedIds.add(trimmed);
                        }
                    }
                }

                String productIdStr = String.valueOf(mPendingAccelerateProductId);
                if (!speedIds.contains(productIdStr)) {
                    speedIds.add(productIdStr);
                }

                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < speedIds.size(); i++) {
                    if (i > 0) sb.append(",");
                    sb.append(speedIds.get(i));
                }
                DataStore.putString("business_data",
                    "speed_product_ids", sb.toString());

                mPendingAccelerateProductId = -1;
            }
            loadMyDrawing(true);
        } else {
            CustomToast.showToast(data.getMsg());
        }
    }

    //查询我的挑战
    @Override
    public void onGetJoinChallenge(ChallengeMyListBean data) {
        // Only the refresh indicator is stopped up front; load-more is settled below from the page
        // size.
        sr_my_challenge.finishRefresh();

        if (TextUtils.equals("0", data.getRet_code() + "")) {
            List<ChallengeInfo> challenge_list = data.getChallenge_list();
            if (challenge_list == null) return;

            int size = challenge_list.size();
            if (size < page_count) {
                sr_my_challenge.finishLoadMoreWithNoMoreData();
            } else {
                sr_my_challenge.finishLoadMore();
            }

            if (myChPage == 1) {
                challengeList.clear();
            }

            int startLen = challengeList.size();

            challengeList.addAll(challenge_list);

            if (myChPage == 1) {
                challengeAdapter.notifyDataSetChanged();
            } else {
                int count = challengeList.size() - startLen;
                if (count > 0) {
                    challengeAdapter.notifyItemRangeInserted(startLen, count);
                }
            }

            myChPage += 1;
            showEmpty(true);
        }
    }

    private void initMyBaji() {
        // Puts the badge fragment in fl_gdx_container and forwards taps on the app bar to it. A
        // ball click opens BajiDiyActivity on the UI thread. The badge list is fetched 500 ms
        // later, and the compensation tag starts hidden until checkAndShowCompensation decides.
        mMyBajiGdxFragment = MyBajiGdxFragment.newInstance();
        mMyBajiGdxFragment.setOnBallClickListener(new MyBajiGdxFragment.OnBallClickListener() {
            @Override
            public void onBallClick(BajiInfo bajiInfo) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent bajiIntent = new Intent(MyActivity.this, BajiDiyActivity.class);
                        startActivity(bajiIntent);
                    }
                });
            }
        });

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_gdx_container, mMyBajiGdxFragment)
                .commit();

        app_bar_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-up events are handled, and the listener returns true for every
                // event, so the app bar's own touch handling is skipped.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mMyBajiGdxFragment != null) {
                        float x = event.getRawX();
                        float y = event.getRawY();

                        // 首先检查是否点击了补偿图标区域
                        if (cl_baji_compen != null && cl_baji_compen.getVisibility() == View.VISIBLE) {
                            // The compensation tag is hit-tested first in screen coordinates; a
                            // tap inside its bounds opens compensation and is not passed to the
                            // scene.
                            int[] location = new int[2];
                            cl_baji_compen.getLocationOnScreen(location);
                            float compenX = location[0];
                            float compenY = location[1];
                            float compenWidth = cl_baji_compen.getWidth();
                            float compenHeight = cl_baji_compen.getHeight();

                            if (x >= compenX && x <= compenX + compenWidth &&
                                y >= compenY && y <= compenY + compenHeight) {
                                LogUtil.d("httpm 点击了 cl_baji_compen 区域");
                                handleBajiCompen();
                                return true;
                            }
                        }

                        // 如果没有点击补偿区域，再检查GDX区域
                        View gdxView = mMyBajiGdxFragment.getView();
                        if (gdxView != null) {
                            // 将坐标转换为相对GDX视图的坐标
                            int[] location = new int[2];
                            // Converts the raw screen point to the fragment view's local
                            // coordinates, e.g. raw (300, 500) with the view at (0, 200) becomes
                            // (300, 300).
                            gdxView.getLocationOnScreen(location);
                            x -= location[0];
                            y -= location[1];

                            mMyBajiGdxFragment.hitTestAtScreen(x, y);
                        }
                    }
                }
                return true;
            }
        });



        // 延迟加载吧唧列表
        MyApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fetches the first page of badges with page_count and the values 0 and 3 as
                // given; onGetBajiInfoList handles the answer.
                bajiPres.getBajiInfoList(MyActivity.this, 1, page_count,0, 3);
            }
        }, 500);

        // 默认隐藏补偿tag
        cl_baji_compen.hideWithAnimation();
    }

    /**
     * Last non-empty badge list, kept so onBadgeCutoutStatus can re-run the compensation check
     * once the config arrives.
     */
    private List<BajiInfo> mBadgeList;

    @Override
    public void onGetBajiInfoList(GetBajiInfoListBean v) {
        // A failed or empty response changes nothing. Otherwise the list is cached, compensation
        // is checked now when the cut-out config is cached or after onBadgeCutoutStatus receives
        // it, and the balls are added.
        if (v != null && v.getRet_code() == 0) { // 0 表示成功
            List<BajiInfo> list = v.getBadge_list();
            if(list == null || list.isEmpty()) return;
            LogUtil.d(TAG, "httpm 获取到吧唧列表，数量: " + list.size());
            // 缓存badgeList数据
            mBadgeList = list;

            // 检查并显示补偿
            if(ConfigManager.getInstance().badgeCutoutStatus == null) {
                LogUtil.d(TAG, "httpm badgeCutoutStatus不存在，调用接口获取");
                bajiPres.getBadgeCutoutStatus(this);
            } else {
                checkAndShowCompensation(list);
            }

            // 将吧唧添加到Baji GDX Fragment中
            addBallsToBajiFragment(list);
        }
    }

    /**
     * 将吧唧数据添加到Baji GDX Fragment中
     */
    private void addBallsToBajiFragment(List<BajiInfo> bajiList) {
        // Balls are added once: later fetches, such as after event 56, are skipped while the scene
        // already holds balls. Only badges with a positive pay type become balls.
        if (bajiList == null || bajiList.isEmpty() || mMyBajiGdxFragment == null) {
            return;
        }

        // 如果GDX Fragment中已经有球体，就不重复添加了
        if (mMyBajiGdxFragment.hasBalls()) {
            return;
        }

        // 添加每个吧唧到GDX中
        for (BajiInfo baji : bajiList) {
            // 检查badge_pay_type是否大于0
            if (baji.getBadge_pay_type() > 0) {
                LogUtil.d(TAG, "httpm 添加吧唧: " + baji.getBadge_name() + ", pay_type: " + baji.getBadge_pay_type());
                mMyBajiGdxFragment.addBall(baji);
            }
        }
    }

    /**
     * 检查并显示补偿
     */
    private void checkAndShowCompensation(List<BajiInfo> bajiList) {
        // Counts badges with pay type 2 and compensation status 0 that have no true DataStore
        // flag, provided BusinessUtil.isInCompensationPeriod accepts the cached config; the first
        // such badge id becomes the tap target. Example: badges 7 and 11 qualify and 9 is flagged,
        // so the tag shows 2 and a tap opens badge 7.
        if (bajiList == null || bajiList.isEmpty()) {
            return;
        }

        BadgeCutoutStatusBean badgeCutoutStatus = ConfigManager.getInstance().badgeCutoutStatus;
        if (badgeCutoutStatus == null) {
            LogUtil.w(TAG, "httpm badgeCutoutStatus配置不存在，无法判断补偿");
            return;
        }

        int firstCompenId = -1;
        int compenCount = 0;
        // Reset before scanning so a list with no qualifying badge also disables the tap.
        mBajiCompenBadgeId = 0;
        // 遍历吧唧列表，查找需要显示补偿的吧唧
        for (BajiInfo baji : bajiList) {
            // 检查补偿条件：pay_type=2 且 compensation_status=0 且未领取补偿且处于补偿时间内
            if (baji.getBadge_pay_type() == 2 && baji.getBadge_compensation_status() == 0) {
                int badgeId = baji.getBadge_id();
                String existKey = KEY_BAJI_COMPEN_PREFIX + badgeId;

                // 检查该badge_id是否已经领取过补偿
                if (DataStore.getBoolean("business_data", existKey, false)) {
                    LogUtil.d(TAG, "httpm 吧唧" + badgeId + "已领取过补偿，跳过");
                    continue;
                }
                // 检查是否处于补偿时间内
                if (BusinessUtil.isInCompensationPeriod(badgeCutoutStatus)) {
                    compenCount++;
                    if(firstCompenId == -1) {
                        firstCompenId = badgeId;
                    }
                }
            }
        }

        // 显示补偿数量
        if (compenCount > 0) {
            mBajiCompenBadgeId = firstCompenId;
            // The tag displays the count only; the dialog opens for the single stored first id.
            cl_baji_compen.showWithAnimation(compenCount);
            LogUtil.d(TAG, "httpm 显示吧唧补偿图标，数量: " + compenCount + ", 第一个badge_id: " + firstCompenId);
        } else {
            cl_baji_compen.hideWithAnimation();
        }
    }

    @Override
    public void onBadgeCutoutStatus(BadgeCutoutStatusBean v) {
        // Only a successful config answer re-runs the check, and only with a cached list; a
        // failure leaves the tag as it was.
        if (v != null && v.getRet_code() == 0) {
            // 成功获取到配置，使用缓存的badgeList重新检查补偿
            LogUtil.d(TAG, "httpm 获取到badgeCutoutStatus配置");
            if (mBadgeList != null && !mBadgeList.isEmpty()) {
                checkAndShowCompensation(mBadgeList);
                LogUtil.d(TAG, "httpm 使用缓存的吧唧列表检查补偿，列表数量: " + mBadgeList.size());
            }
        }
    }

    @Override
    public void exit() {
        // GDX 请求退出时关闭页面
        LogUtil.d("httpm LibGDX exit called");
        finish();
    }
}
