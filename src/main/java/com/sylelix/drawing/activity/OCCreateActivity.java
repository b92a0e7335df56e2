/*
 * Drives a screen for creating or editing an original character (OC): five tab fragments hold the
 * character's text fields, a template grid offers starting drawings, and a horizontal history list
 * holds the OC's drawings. Setup runs initView, initData and setListener; with a positive oc_id
 * extra, getOCInfo leads to onGetOCInfo, which calls loadHistory, and onGetOCHistoryProductList
 * then calls onInitData, the only place that marks the page ready. Save, submit and drawing links
 * all collect fragment data through fillData and send it with updateOCInfo; a successful update
 * unlocks submit. EventBus messages 32 and 37 come back from the drawing screen and the selection
 * dialog and restart the fetch chain or link a drawing.
 */
package com.sylelix.drawing.activity;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.common.collect.Lists;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.OCHistoryAdapter;
import com.sylelix.drawing.adapter.TabFragmentPagerAdapter;
import com.sylelix.drawing.adapter.TemplateAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.oc.OCHistoryProductListBean;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCInfoBean;
import com.sylelix.drawing.bean.oc.OCInfoUpdateBean;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.oc.OCSubmitBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.template.TemplateInfo;
import com.sylelix.drawing.bean.template.TemplateListBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.TemplateContract;
import com.sylelix.drawing.def.RetCode;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.fragment.OCFieldErrorHandler;
import com.sylelix.drawing.fragment.OCInfoAbilityFragment;
import com.sylelix.drawing.fragment.OCInfoBasicFragment;
import com.sylelix.drawing.fragment.OCInfoBgRelaFragment;
import com.sylelix.drawing.fragment.OCInfoCharacterFragment;
import com.sylelix.drawing.fragment.OCInfoWorldviewFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.OCInfoPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.TemplatePresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomToast2;
import com.sylelix.drawing.widget.CustomView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the view for three presenters, so each server response arrives here as one of the on...
 * callbacks, and a single onError serves all of them.
 */
public class OCCreateActivity extends RBBaseActivity implements TemplateContract.View, OCInfoContract.View, ProductContract.View {
    private TextView tv_title;
    private CommonTabLayout tab_oc;
    private RecyclerView rvTpl;
    private RecyclerView rvHistory;
    private ViewPager viewPager;
    /**
     * Shared with the pager adapter; its order, basic to worldview, gives the tab indices 0 to 4
     * used by updateTab and handleDirtyFieldError.
     */
    private List<RBBaseFragment> fragments;
    private OCInfoBasicFragment ocBasicFrag;

    private OCInfoCharacterFragment ocCharFrag;
    private OCInfoBgRelaFragment ocBgRelaFrag;
    private OCInfoAbilityFragment ocAbilityFrag;
    private OCInfoWorldviewFragment ocWorldviewFrag;

    /**
     * Starts at -1 so the first updateTab(0) call is not swallowed by updateTab's same-index early
     * return.
     */
    private int _tabIdx = -1;
    private View cv_create_oc;
    private View cv_related_oc;

    private View cl_product;
    private View cl_tpl;

    private ImageView iv_oc;

    /**
     * 0 means the OC does not exist on the server yet; onUpdateOCInfo and event 32 replace it with
     * the server's id.
     */
    private int mOcId = 0;
    /**
     * Only set from a positive mProductInfo id in updateProduct; while it is 0, save, submit and
     * edit are refused and cl_mask1 covers the panel.
     */
    private int mProductId = 0;
    /**
     * Id of the drawing shown in iv_oc; submitOC sends it, and the history listener compares taps
     * against it.
     */
    private int mSelectedId = 0;
    /**
     * Non-zero only while an update started by relatedOcDrawing is pending, which tells
     * onUpdateOCInfo to reload the OC; onInitData resets it.
     */
    private int mRelatedProductId = 0;
    /**
     * Drawing id carried by event 32; onInitData uses it once to preselect that history item and
     * then clears it.
     */
    private int mDrawingId = 0;

    private View cv_save;
    private View cv_submit;
    private SmartRefreshLayout srTpl;
    /**
     * _sortType is passed unchanged to every template request; _tplPage is the next page to fetch,
     * reset to 1 by refreshTpl and advanced after each successful response.
     */
    private int _sortType = 1;
    private int _tplPage = 1;

    private OCInfoPresenter ocInfoPres;
    private TemplatePresenter tplPres;
    private TemplateAdapter tplAdapter;
    private List<TemplateInfo> template_list;
    private int _userId = 0;
    private ProductPresenter productPres;
    private SmartRefreshLayout srHistory;
    private List<ProductInfo> history_list;
    private OCHistoryAdapter historyAdapter;
    private View cv_set_oc;
    /**
     * Page size; a template page with fewer items than this ends load-more.
     */
    private int page_count = 20;


    private View cl_mask1;
    private View cl_mask2;
    private ImageView iv_finger;
    private Animation fingerAnimation;
    /**
     * Every user action checks for 1, which onInitData sets only after a valid OC status; onError
     * closes the screen while it is still 0.
     */
    private int _pageState = 0;  //0初始化中 1已初始化
    /**
     * Filled by onGetOCInfo: the OC record, its current drawing and its draft; mSelectedInfo is
     * the drawing picked for display and submission.
     */
    public OCInfo mOcInfo = null;
    public ProductInfo mProductInfo = null;
    public ProductInfo mDraftInfo = null;
    public ProductInfo mSelectedInfo = null;
    private boolean mIsOcUpdate = false;
    /**
     * Set when event 32 brings the first id to a page that had none; it shows cl_mask2 with the
     * pulsing finger until cv_unlock is tapped.
     */
    private boolean mIsUnlock = false;
    /**
     * Gate for doSubmit: true after a successful update, false at start and after a successful
     * submission.
     */
    private boolean mIsSubmit = false;

    private View cv_edit_oc;
    /**
     * Passed to the selection dialog; updateProduct clears it and adds only the current product
     * id, so it holds at most one entry.
     */
    LinkedHashSet<Integer> relatedIds = new LinkedHashSet<Integer>();

    /**
     * Interface fields are implicitly static final, so these work as plain int constants for
     * mMode.
     */
    interface ModeType {
        int NEW = 0;      //新建或选择OC
        int PRODUCT = 1;  //当前OC形象
        int CHANGE = 2;   //草图作为OC
    }

    /**
     * CHANGE is entered only from the reset-drawing dialog, and doBack uses it to return to
     * PRODUCT instead of closing.
     */
    private int mMode = ModeType.NEW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The finger animation repeats forever, so it is cleared here when the screen goes away.
        stopFingerAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oc_create;
    }

    @Override
    public void initView() {
        tab_oc = findViewById(R.id.tab_oc);
        viewPager = findViewById(R.id.viewpager);
        iv_oc = findViewById(R.id.iv_oc);

        srTpl = findViewById(R.id.sr_tpl);
        rvTpl = findViewById(R.id.rv_tpl);

        srHistory = findViewById(R.id.sr_history);
        rvHistory = findViewById(R.id.rv_history);

        cl_product = findViewById(R.id.cl_product);
        cl_tpl = findViewById(R.id.cl_tpl);
        cv_create_oc = findViewById(R.id.cv_create_oc);
        cv_related_oc = findViewById(R.id.cv_related_oc);

        tv_title = findViewById(R.id.tv_title);
        cv_save = findViewById(R.id.cv_save);
        cv_submit = findViewById(R.id.cv_submit);
        cl_mask1 = findViewById(R.id.cl_mask1);
        cl_mask2 = findViewById(R.id.cl_mask2);
        iv_finger = findViewById(R.id.iv_finger);
        cv_set_oc = findViewById(R.id.cv_set_oc);
        cv_edit_oc = findViewById(R.id.cv_edit_oc);
        // Both calls depend on the views found above; updateSubmit needs cv_submit to paint the
        // disabled state.
        updateStyles();
        updateSubmit(false);

        initAnimations();
    }

    @Override
    public void initData() {
        ocInfoPres = new OCInfoPresenter(this);
        productPres = new ProductPresenter(this);
        ArrayList<CustomTabEntity> arr = new ArrayList<>();
        // The five labels match, in order, the fragments built below, so tab i shows
        // fragments.get(i).
        String[] tab_tags = {"基本信息", "性格", "背景关系", "能力属性", "世界观"};
        for (int i = 0; i < tab_tags.length; i++) {
            arr.add(new TabEntity(tab_tags[i], 0, 0));
        }
        tab_oc.setTabData(arr);
        tab_oc.setCurrentTab(0);

        ocBasicFrag = new OCInfoBasicFragment();
        ocCharFrag = new OCInfoCharacterFragment();
        ocBgRelaFrag = new OCInfoBgRelaFragment();
        ocAbilityFrag = new OCInfoAbilityFragment();
        ocWorldviewFrag = new OCInfoWorldviewFragment();


        fragments = Lists.newArrayList(ocBasicFrag, ocCharFrag, ocBgRelaFrag, ocAbilityFrag, ocWorldviewFrag);


        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // Must run before updateMode, which calls tplAdapter and, in non-PRODUCT modes, refreshTpl
        // on tplPres.
        initData_tpl();
        initData_history();

        Intent intent = getIntent();
        mOcId = intent.getIntExtra("oc_id", 0);
        _userId = AccountManager.getInstance().getUserId();
        // An existing OC stays uninitialised until the info and history callbacks finish; a new
        // one gets an empty OCInfo and is made ready at once.
        if (mOcId > 0) {
            ocInfoPres.getOCInfo(this, mOcId);
            updateMode(ModeType.PRODUCT);
        } else {
            mOcId = 0;
            mOcInfo = new OCInfo();
            onInitData();
            updateMode(ModeType.NEW);
        }

        // Logs whether the screen opened with an existing OC.
        ReportMgr.inst().reportObject("app_oc_create_load", "hasCreate", mOcId > 0 ? "是" : "否");
    }

    /**
     * PRODUCT shows the drawing panel; NEW and CHANGE show the template panel and reload page 1.
     * The adapter always gets mOcId; NEW clears product id and draft flag, CHANGE passes the draft
     * id only when it is positive and its state is 2, otherwise 0, and PRODUCT leaves both as they
     * were.
     */
    public void updateMode(int mode) {
        mMode = mode;
        if (mode == ModeType.PRODUCT) {
            tv_title.setText("当前OC形象");
            cv_create_oc.setVisibility(View.INVISIBLE);
            cv_related_oc.setVisibility(View.INVISIBLE);
            cl_product.setVisibility(View.VISIBLE);
            cl_tpl.setVisibility(View.INVISIBLE);
        } else {
            tv_title.setText("选择或创建OC形象");
            cv_create_oc.setVisibility(View.VISIBLE);
            cv_related_oc.setVisibility(View.VISIBLE);
            cl_product.setVisibility(View.INVISIBLE);
            cl_tpl.setVisibility(View.VISIBLE);
            refreshTpl();
        }
        tplAdapter.setOcId(mOcId);
        if (mode == ModeType.NEW) {
            tplAdapter.setProductId(0);
            tplAdapter.setIsDraft(false);
        } else if (mode == ModeType.CHANGE) {
            if (mDraftInfo != null && mDraftInfo.getProduct_id() > 0 && mDraftInfo.getProduct_state() == 2) {
                tplAdapter.setProductId(mDraftInfo.getProduct_id());
            } else {
                tplAdapter.setProductId(0);
            }
            tplAdapter.setIsDraft(true);
        }
    }

    /**
     * Returns without marking the page ready when the status is outside 0 to 4. Otherwise it hands
     * the same OCInfo object to all five fragments, prefers the history item matching mDrawingId
     * over mProductInfo as the selection, and picks the mask: cl_mask1 with no product, cl_mask2
     * plus animation only when a product exists and mIsUnlock is set.
     */
    public void onInitData() {
        if (mOcInfo == null) return;
        int oc_status = mOcInfo.getOc_status();
        if ((oc_status < 0) || (oc_status > 4)) {
            CustomToast.showToast("操作失败");
            LogUtil.d("httpm oc_id " + mOcInfo.getOc_id());
            return;
        }
        _pageState = 1;
        ocBasicFrag.setOcInfo(mOcInfo);
        ocCharFrag.setOcInfo(mOcInfo);
        ocBgRelaFrag.setOcInfo(mOcInfo);
        ocAbilityFrag.setOcInfo(mOcInfo);
        ocWorldviewFrag.setOcInfo(mOcInfo);
        // No effect when tab 0 is already current, because of updateTab's same-index check.
        updateTab(0);
        mRelatedProductId = 0;
        mSelectedInfo = chooseHistoryProduct(mDrawingId);
        if (mSelectedInfo == null) {
            mSelectedInfo = mProductInfo;
        }
        // Cleared so a later reload does not preselect the same drawing again.
        mDrawingId = 0;
        updateProduct();
        if (mProductId <= 0) {
            cl_mask1.setVisibility(View.VISIBLE);
            cl_mask2.setVisibility(View.GONE);
        } else {
            cl_mask1.setVisibility(View.GONE);
            if (mIsUnlock) {
                cl_mask2.setVisibility(View.VISIBLE);
                startFingerAnimation();
            } else {
                cl_mask2.setVisibility(View.GONE);
                stopFingerAnimation();
            }
        }
    }

    /**
     * The grid is a DelegateAdapter holding one TemplateAdapter over template_list;
     * onGetTemplateList edits that list in place and notifies the adapter. Pull-to-refresh
     * restarts at page 1 and closes its indicator after 500 ms; load-more asks for _tplPage, which
     * the previous response advanced.
     */
    public void initData_tpl() {
        srTpl.setDisableContentWhenRefresh(true);
        VirtualLayoutManager vlayout_manager = new VirtualLayoutManager(this);
        rvTpl.setLayoutManager(vlayout_manager);

        tplPres = new TemplatePresenter(this);

        template_list = new ArrayList<TemplateInfo>();

        tplAdapter = new TemplateAdapter(this, template_list, 2, 2);
        DelegateAdapter delegateAdapter = new DelegateAdapter(vlayout_manager);
        delegateAdapter.addAdapter(tplAdapter);

        rvTpl.setAdapter(delegateAdapter);

        srTpl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshTpl();
                srTpl.finishRefresh(500);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                tplPres.getTemplateList(OCCreateActivity.this, _sortType, _tplPage, page_count);
            }
        });
    }

    /**
     * The history row only scrolls sideways; refresh and load-more are disabled because
     * onGetOCHistoryProductList replaces the whole list.
     */
    public void initData_history() {
        srHistory.setDisableContentWhenRefresh(true);
        srHistory.setEnableRefresh(false);
        srHistory.setEnableLoadMore(false);
        LinearLayoutManager manager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvHistory.setLayoutManager(manager1);

        history_list = new ArrayList<ProductInfo>();
        historyAdapter = new OCHistoryAdapter(this, history_list);
        rvHistory.setAdapter(historyAdapter);
        historyAdapter.setListener(new RBConstants.ICallBack<Integer>() {
            @Override
            public void success(Integer product_id) {
                // The Integer is unboxed for the comparison. Example: with mSelectedId 15, tapping
                // 15 shows the edit button and hides the set button; tapping 20 does the reverse.
                cv_set_oc.setVisibility(mSelectedId != product_id ? View.VISIBLE : View.INVISIBLE);
                cv_edit_oc.setVisibility(mSelectedId != product_id ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void fail(String msg) {

            }
        });
    }

    public void refreshTpl() {
        _tplPage = 1;
        tplPres.getTemplateList(this, _sortType, _tplPage, page_count);
    }

    public void loadHistory() {
        ocInfoPres.getOCHistoryProductList(this, mOcId);
    }

    /**
     * Tab taps and pager swipes both go through updateTab. Because updateTab sets _tabIdx before
     * moving the pager, the onPageSelected it triggers sees an equal index and does nothing, which
     * prevents a loop.
     */
    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cv_create_oc).setOnClickListener(this);
        findViewById(R.id.cv_related_oc).setOnClickListener(this);
        findViewById(R.id.cv_edit_drawing).setOnClickListener(this);
        findViewById(R.id.cv_reset_drawing).setOnClickListener(this);
        cv_set_oc.setOnClickListener(this);
        cv_submit.setOnClickListener(this);
        cv_save.setOnClickListener(this);
        findViewById(R.id.cv_unlock).setOnClickListener(this);
        tab_oc.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != _tabIdx) {
                    tab_oc.setCurrentTab(position);
                    updateTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks for which Utils.canClick() returns false are dropped before any handler runs.
        if (!Utils.canClick()) return;
        switch (v.getId()) {
            case R.id.iv_back: {
                doBack();
            }
            break;
            case R.id.cv_create_oc: {
                doCreateOC();
            }
            break;
            case R.id.cv_related_oc: {
                doRelatedOC();
            }
            break;
            case R.id.cv_reset_drawing: {
                // Only a confirmed dialog switches to CHANGE; cancelling leaves the mode as it is.
                DialogManager.showOCChangeTplDialog(new RBConstants.ICallBack<String>() {
                    @Override
                    public void success(String s) {
                        updateMode(ModeType.CHANGE);
                    }

                    @Override
                    public void fail(String s) {

                    }
                });
                ReportMgr.inst().reportObject("app_oc_create_reset");
            }
            break;
            case R.id.cv_set_oc: {
                doSetOcDrawing();
            }
            break;
            case R.id.cv_edit_drawing: {
                doEditDrawing(mSelectedInfo);
            }
            break;
            case R.id.cv_save: {
                doSave();
            }
            break;
            case R.id.cv_submit: {
                doSubmit();
            }
            break;
            case R.id.cv_unlock: {
                // The masks are only dismissed while the unlock state is active; otherwise the tap
                // does nothing.
                if (mIsUnlock) {
                    mIsUnlock = false;
                    cl_mask2.setVisibility(View.GONE);
                    stopFingerAnimation();
                }
            }
            break;
        }
    }

    /**
     * In CHANGE mode, back leaves template selection and returns to the product view. Otherwise it
     * posts event 35 with the OC id, only when one exists, and then closes.
     */
    public void doBack() {
        if (mMode != ModeType.CHANGE) {
            if (mOcId > 0) {
                EventMessage ms = new EventMessage(35);
                ms.setmIntParam(mOcId);
                EventBus.getDefault().post(ms);
            }
            finish();
        } else {
            updateMode(ModeType.PRODUCT);
        }
    }

    /**
     * Opens the drawing screen, either the test activity or the implicit paint action depending on
     * RBConstants.IS_PAINT_TEST, with drawing_state 3 and catalog 2. An existing OC adds its id,
     * the oc_draft flag and the draft id under the same positive-id and state-2 rule as
     * updateMode. Failures, such as startActivity finding no handler, are only logged.
     */
    public void doCreateOC() {
        if (_pageState != 1) return;
        try {
            Intent intent;
            if (RBConstants.IS_PAINT_TEST) {
                intent = new Intent(this, PaintTestActivity.class);
            } else {
                intent = new Intent("com.sylelix.drawing.paint");
            }
            Bundle bd = new Bundle();
            bd.putInt("drawing_state", 3);
            bd.putInt("drawing_catalog", 2);
            if (mOcId > 0) {
                bd.putInt("oc_id", mOcId);
                if (mDraftInfo != null && mDraftInfo.getProduct_id() > 0 && mDraftInfo.getProduct_state() == 2) {
                    bd.putInt("productId", mDraftInfo.getProduct_id());
                }
                bd.putBoolean("oc_draft", true);
            }
            intent.putExtra("drawing_bundle", bd);
            startActivity(intent);

            ReportMgr.inst().reportObject("app_oc_create_new");
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * The dialog gets the "related_drawing" token; its choice comes back as event 37 carrying the
     * same token, which onEventMainThread turns into relatedOcDrawing.
     */
    public void doRelatedOC() {
        if (_pageState != 1) return;
        DialogManager.showOCSelectWidgetDialog(relatedIds, "related_drawing");

        ReportMgr.inst().reportObject("app_oc_create_associate");
    }

    /**
     * Needs an OC, a product and a drawing. The type and state choose the id and draft flag: type
     * 7 or 14 in state 2 uses its own id and is a draft only for 14; type 7 or 14 in state 0, and
     * any type 2, use the draft's id when positive and are drafts. Example: type 7, state 2, id 88
     * gives product_id 88 and isDraft false. Any other case, or an empty url, shows the
     * cannot-edit toast.
     */
    public void doEditDrawing(ProductInfo drawingProduct) {
        if (_pageState != 1) return;
        try {
            if (mOcId <= 0) return;
            if (mProductId <= 0) return;
            if (drawingProduct == null) return;
            String res_url = drawingProduct.getProduct_url();
            String url = Utils.firstFly(drawingProduct.getProduct_src_url(), res_url);
            int product_type = drawingProduct.getProduct_type();
            int product_state = drawingProduct.getProduct_state();
            int product_id = 0;
            boolean flag = false;
            boolean isDraft = false;
            if ((product_type == 7) || (product_type == 14)) {
                if (product_state == 2) {
                    product_id = drawingProduct.getProduct_id();
                    flag = true;
                    if (product_type == 14) {
                        isDraft = true;
                    }
                } else if (product_state == 0) {
                    if (mDraftInfo != null && mDraftInfo.getProduct_id() > 0) {
                        product_id = mDraftInfo.getProduct_id();
                    }
                    flag = true;
                    isDraft = true;
                }
            } else if (product_type == 2) {
                if (mDraftInfo != null && mDraftInfo.getProduct_id() > 0) {
                    product_id = mDraftInfo.getProduct_id();
                }
                flag = true;
                isDraft = true;
            }
            if (flag && !TextUtils.isEmpty(url)) {
                // Drops the query string and keeps the last path segment as the local name; for
                // example "a/b/x.fly?v=1" becomes "x.fly". The file sits in the external cache and
                // is created empty before the download fills it.
                String clear_url = url.split("\\?")[0];
                String name = clear_url.substring(clear_url.lastIndexOf("/") + 1);
                File file = new File(getExternalCacheDir().getAbsolutePath(), name);
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                editFlow1(name, file, product_id, isDraft);
            } else {
                CustomToast.showToast("无法编辑");
            }

            ReportMgr.inst().reportObject("app_oc_create_edit_image");
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Resolves the name to a url, downloads it into file on the IO scheduler, and comes back on
     * the main thread. Only a true result opens the editor; a false result does nothing, and an
     * error shows a failure toast.
     */
    private void editFlow1(String name, File file, int product_id, boolean isDraft) {
        ProductMgr.inst().getResUrl(this, name)
                .subscribeOn(Schedulers.io()) // 在IO线程执行耗时操作
                .flatMap(url -> ProductMgr.inst().downFile(url, file))
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                .subscribe(
                        success -> {
                            if (success) {
                                editFlow2(name, file, product_id, isDraft);
                            }
                        },
                        error -> {
                            CustomToast.showToast("操作失败");
                        }
                );
    }

    public void editFlow2(String name, File file, int product_id, boolean isDraft) {
        try {
            Intent intent;
            if (RBConstants.IS_PAINT_TEST) {
                intent = new Intent(this, PaintTestActivity.class);
            } else {
                intent = new Intent("com.sylelix.drawing.paint");
            }
            Bundle bd = new Bundle();
            // Names ending in ".fly" open with drawing_state 1 and everything else with 5;
            // productId is sent only when positive.
            bd.putInt("drawing_state", name.endsWith(".fly") ? 1 : 5);
            bd.putInt("drawing_catalog", 2);
            if (product_id > 0) {
                bd.putInt("productId", product_id);
            }
            bd.putString("file_path", file.getAbsolutePath());
            bd.putInt("oc_id", mOcId);
            if (isDraft) {
                bd.putBoolean("oc_draft", true);
            }
            if (mSelectedInfo != null) {
                bd.putInt("drawing_second", mSelectedInfo.getDrawing_second());
            }
            intent.putExtra("drawing_bundle", bd);
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }

    /**
     * Refused until a product exists. Otherwise all fragments must accept their data before
     * updateOCInfo sends mOcInfo with the current id, which may still be 0 for a new OC.
     */
    public void doSave() {
        if (_pageState != 1) return;
        if (mProductId <= 0) {
            CustomToast.showToast("请先创建OC形象");
            return;
        }
        if (fillData(true)) {
            ocInfoPres.updateOCInfo(this, mOcId, mOcInfo);
        }

        ReportMgr.inst().reportObject("app_oc_create_save");
    }

    public boolean fillData(boolean isScroll) {
        // The && chain stops at the first fragment that returns false, so later fragments are not
        // asked; isScroll goes only to the basic fragment.
        return ocBasicFrag.fillData(isScroll) && ocCharFrag.fillData() && ocBgRelaFrag.fillData() && ocAbilityFrag.fillData() && ocWorldviewFrag.fillData();
    }

    /**
     * Checks run in order: product, then selected drawing, then a prior successful save. Example:
     * mProductId 10 with mSelectedId 0 stops at the "select" toast. A passing fillData then
     * submits the OC id with the selected drawing id.
     */
    public void doSubmit() {
        if (_pageState != 1) return;
        if (mProductId <= 0) {
            CustomToast.showToast("请先创建OC形象");
            return;
        } else if (mSelectedId <= 0) {
            CustomToast.showToast("请选择OC形象");
            return;
        }
        if (!mIsSubmit) {
            CustomToast.showToast("请先保存OC信息");
            return;
        }

        if (fillData(true)) {
            ocInfoPres.submitOC(this, mOcId, mSelectedId);
        }

        ReportMgr.inst().reportObject("app_oc_create_commit");
    }

    /**
     * Looks up the history item the adapter marks as selected and stops at the first match; no
     * match does nothing. Type 2 or 7 in state 0 is linked through a server update by
     * relatedOcDrawing; type 7 in any other state and every type 14 only change the local
     * selection; all other cases show a toast.
     */
    public void doSetOcDrawing() {
        if (_pageState != 1) return;
        int product_id = historyAdapter.mSelectedId;
        for (ProductInfo product : history_list) {
            if (product.getProduct_id() == product_id) {
                int state = product.getProduct_state();
                int type = product.getProduct_type();
                if (type == 2) {
                    if (state == 0) {
                        relatedOcDrawing(product_id);
                    } else {
                        CustomToast.showToast("无法设置为OC形象");
                    }
                } else if (type == 7) {
                    if (state == 0) {
                        relatedOcDrawing(product_id);
                    } else {
                        mSelectedInfo = product;
                        updateProduct();
                    }
                } else if (type == 14) {
                    mSelectedInfo = product;
                    updateProduct();
                } else {
                    CustomToast.showToast("无法设置为OC形象");
                }
                break;
            }
        }
    }

    public void updateStyles() {
        float btn_radius = getResources().getDimension(R.dimen.qb_px_2);
    }

    /**
     * Repeated positions return early. Otherwise it records the index, scrolls the pager smoothly,
     * and asks the matching fragment to refresh its visible state; indices outside 0 to 4 only
     * move the pager.
     */
    public void updateTab(int position) {
        if (position == _tabIdx) return;
        _tabIdx = position;
        viewPager.setCurrentItem(position, true);
        if (position == 0) {
            ocBasicFrag.updateVisible();
        } else if (position == 1) {
            ocCharFrag.updateVisible();
        } else if (position == 2) {
            ocBgRelaFrag.updateVisible();
        } else if (position == 3) {
            ocAbilityFrag.updateVisible();
        } else if (position == 4) {
            ocWorldviewFrag.updateVisible();
        }
    }

    private void initAnimations() {
        // 初始化回弹缩放动画
        fingerAnimation = createFingerAnimation();
    }

    /**
     * 回弹缩放动画 - 用于手指图标
     */
    private Animation createFingerAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.3f,  // x轴缩放：起始1.0，结束1.3
                1.0f, 1.3f,  // y轴缩放：起始1.0，结束1.3
                Animation.RELATIVE_TO_SELF, 0.5f,  // x轴轴心：中心
                Animation.RELATIVE_TO_SELF, 0.5f   // y轴轴心：中心
        );
        // With REVERSE and INFINITE repeats, each grow-and-shrink cycle takes 1600 ms and runs
        // until clearAnimation is called.
        scaleAnimation.setDuration(800);  // 动画持续时间
        scaleAnimation.setRepeatCount(Animation.INFINITE);  // 无限循环
        scaleAnimation.setRepeatMode(Animation.REVERSE);    // 反向回弹
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());  // 缓动插值器
        return scaleAnimation;
    }

    /**
     * 启动手指图标缩放动画
     */
    private void startFingerAnimation() {
        // Started only by onInitData when the unlock mask shows; stopped on unlock tap, on the
        // no-unlock branch of onInitData and in onDestroy.
        if (iv_finger != null && fingerAnimation != null) {
            iv_finger.startAnimation(fingerAnimation);
        }
    }

    /**
     * 停止手指图标动画
     */
    private void stopFingerAnimation() {
        if (iv_finger != null) {
            iv_finger.clearAnimation();
        }
    }

    public void updateSubmit(boolean isSubmit) {
        mIsSubmit = isSubmit;
        // The disabled colour is the same blue with half alpha, so the button's look follows
        // mIsSubmit.
        cv_submit.setBackgroundColor(Color.parseColor(isSubmit ? "#2589FF" : "#802589FF"));
    }

    /*------------------------------------Contract------------------------------------*/

    @Override
    public void onGetTemplateList(TemplateListBean bean) {
        // Concatenating ret_code with "" lets the "0" comparison work whatever its type. A full
        // page keeps load-more on and a short page ends it. Page 1 replaces the list and redraws
        // it; later pages only report the inserted range, e.g. 20 items plus a page of 20 inserts
        // positions 20 to 39. The page counter advances only here.
        srTpl.finishRefresh();
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            List<TemplateInfo> tpls = bean.getTemplate_list();
            if (tpls == null) {
                return;
            } else if ((tpls != null) && (tpls.size() >= page_count)) {
                srTpl.finishLoadMore();
            } else {
                srTpl.finishLoadMoreWithNoMoreData();
            }
            if (_tplPage == 1) {
                template_list.clear();
            }
            template_list.addAll(tpls);
            tplAdapter.setTemplate_creator_dict(bean.getTemplate_creator_dict());
            if (_tplPage == 1) {
                tplAdapter.notifyDataSetChanged();
            } else {
                tplAdapter.notifyItemRangeInserted(template_list.size() - tpls.size(), tpls.size());
            }
            _tplPage++;
            LogUtil.d("httpm len:" + tpls.size() + " " + _tplPage);
        }
    }

    @Override
    public void onError(String msg, Throwable e) {
        // Resets both template indicators whatever the source, and closes the screen when the
        // error arrives before the page became ready.
        srTpl.finishRefresh();
        srTpl.finishLoadMore(false);
        CustomToast.showToast("操作失败");
        if (_pageState != 1) {
            finish();
        }
    }

    @Override
    public void onGetOCInfo(OCInfoBean bean) {
        // Keeps the OC, current drawing and draft, marks the current drawing in the history
        // adapter, then fetches history; onInitData runs only after that second response. A
        // non-zero code closes the screen.
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            mOcInfo = bean.getOc_info();
            mProductInfo = bean.getProduct_info();
            mDraftInfo = bean.getOc_draft_product();
            if (mProductInfo != null && mProductInfo.getProduct_id() > 0) {
                historyAdapter.setProductId(mProductInfo.getProduct_id());
            }
            loadHistory();
        } else {
            finish();
        }
    }

    public boolean isOcAudit() {
        // Status 1 is the only value treated as audit.
        return mOcInfo != null && (mOcInfo.getOc_status() == 1);
    }

    /**
     * With a selection, it records its id, loads its image with a 16 px-dimen corner, and shows
     * edit instead of set. mProductId and relatedIds follow mProductInfo only when its id is
     * positive, so a missing product leaves the earlier values in place.
     */
    public void updateProduct() {
        if (mSelectedInfo != null) {
            mSelectedId = mSelectedInfo.getProduct_id();
            String res_url = mSelectedInfo.getIcon_url();
            String url = Utils.firstImage(mSelectedInfo.getProduct_url(), res_url);
            if (!TextUtils.isEmpty(url)) {
                float radius = getResources().getDimension(R.dimen.qb_px_16);
                GlideUtil.loadCornerImage(this, url, iv_oc, (int) radius, true);
            }

            cv_edit_oc.setVisibility(View.VISIBLE);
            cv_set_oc.setVisibility(View.INVISIBLE);
        }
        if (mProductInfo != null) {
            int product_id = mProductInfo.getProduct_id();
            if (product_id > 0) {
                mProductId = product_id;
                relatedIds.clear();
                relatedIds.add(product_id);
            }
        }
    }

    public ProductInfo chooseHistoryProduct(int product_id) {
        ProductInfo ret = null;
        // Non-positive ids return null at once; otherwise it returns the first history entry with
        // that id, or null.
        if (product_id <= 0) return ret;
        for (ProductInfo p : history_list) {
            if (p.getProduct_id() == product_id) {
                ret = p;
                break;
            }
        }
        return ret;
    }

    @Override
    public void onSubmitOC(OCSubmitBean bean) {
        // On success the submit button goes back to its disabled look, so a new save is needed
        // before another submission.
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            CustomToast2.showToast("提审成功");
            updateSubmit(false);
        } else {
            CustomToast.showToast("提审失败");
        }
    }

    @Override
    public void onUpdateOCInfo(OCInfoUpdateBean bean) {
        // On success, a positive returned id becomes mOcId, which gives a new OC its server id.
        // When the update came from relatedOcDrawing, the OC is reloaded and the mode switched to
        // PRODUCT. Submit is then enabled. A dirty-content error with a message shows a gentle
        // toast and, if the message contains "dirty" in any case, points at the field.
        int code = bean.getRet_code();
        if (TextUtils.equals("0", "" + code)) {
            CustomToast2.showToast("更新成功");
            if (bean.getOc_id() > 0) {
                mOcId = bean.getOc_id();
                mIsOcUpdate = true;
                if (mRelatedProductId > 0) {
                    ocInfoPres.getOCInfo(this, mOcId);
                    updateMode(ModeType.PRODUCT);
                }
            }
            updateSubmit(true);
        } else if (code == RetCode.ERR_CODE_DIRTY_CONTENT) {
            String msg = bean.getMsg();
            if (TextUtils.isEmpty(msg)) {
                CustomToast.showToast("更新失败");
            } else {
                CustomToast.showToast("您好，输入内容不符合要求，麻烦修改后重试，抱歉给您带来不便～");

                //处理字段定位与高亮
                if (msg.toLowerCase().contains("dirty")) {
                    handleDirtyFieldError(msg);
                }
            }
        } else {
            CustomToast.showToast("更新失败");
        }
    }

    /**
     * 处理敏感词字段错误：定位到对应Tab和控件
     */
    private void handleDirtyFieldError(String msg) {
        // The array order matches the tab indices; the first fragment whose
        // navigateToFieldWithError returns true decides the tab. Example: if only the character
        // fragment claims the message, tab 1 is selected. With no claim the tab stays.
        OCFieldErrorHandler[] handlers = new OCFieldErrorHandler[]{
                ocBasicFrag, ocCharFrag, ocBgRelaFrag, ocAbilityFrag, ocWorldviewFrag
        };

        int targetTab = -1;
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i] != null && handlers[i].navigateToFieldWithError(msg)) {
                targetTab = i;
                break;
            }
        }

        if (targetTab != -1 && viewPager != null) {
            tab_oc.setCurrentTab(targetTab);
            updateTab(targetTab);
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        // Event 32 brings an OC id and a drawing id: a page without an OC arms the unlock mask,
        // the drawing id waits for onInitData, and the OC is refetched. Event 37 acts only for the
        // "related_drawing" token with a positive id, closing the dialog and linking that drawing.
        super.onEventMainThread(msg);
        switch (msg.getType()) {
            case 32: {
                int oc_id = msg.getmIntParam();
                mDrawingId = msg.getmIntParam2();
                if (oc_id > 0) {
                    if (mOcId == 0) {
                        mIsUnlock = true;
                    }
                    mOcId = oc_id;
                }
                if (mOcId <= 0) return;
                ocInfoPres.getOCInfo(this, mOcId);
                updateMode(ModeType.PRODUCT);
            }
            break;
            case 37: {
                String token = msg.getMsg();
                String json = msg.getMsg2();
                int drawing_id = msg.getmIntParam();
                if (TextUtils.equals(token, "related_drawing")) {
                    if (drawing_id > 0) {
                        DialogManager.dismissDialog("TagOCSelectWidget");
                        relatedOcDrawing(drawing_id);
                    }
                }
            }
            break;
        }
    }

    /**
     * Records the id so onUpdateOCInfo reloads afterwards, sets it on the OC record, created if
     * missing, and sends the update with fillData(false) so no fragment scrolls.
     */
    public void relatedOcDrawing(int product_id) {
        mRelatedProductId = product_id;
        if (mOcInfo == null) {
            mOcInfo = new OCInfo();
        }
        mOcInfo.setProduct_id(product_id);
        if (fillData(false)) {
            ocInfoPres.updateOCInfo(this, mOcId, mOcInfo);
        }
    }

    @Override
    public void onGetOCList(OCListBean bean) {

    }

    @Override
    public void onGetOCHistoryProductList(OCHistoryProductListBean bean) {
        // The list is rebuilt in the order current drawing, draft, server list, keeping only the
        // first entry of each id. Example: product 5, draft 9 and server [9, 3, 5] give [5, 9, 3].
        // onInitData runs before the adapter is told mSelectedId, because updateProduct sets that
        // id. A null list changes nothing; a non-zero code closes the screen.
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            List<ProductInfo> tmp = bean.getProduct_list();
            if (tmp == null) return;
            history_list.clear();
            LinkedHashSet<Integer> ids = new LinkedHashSet<Integer>();
            List<ProductInfo> checks = new ArrayList<ProductInfo>();
            if (mProductInfo != null && mProductInfo.getProduct_id() > 0) {
                checks.add(mProductInfo);
            }
            if (mDraftInfo != null && mDraftInfo.getProduct_id() > 0) {
                checks.add(mDraftInfo);
            }
            checks.addAll(tmp);
            for (ProductInfo product : checks) {
                if (ids.contains(product.getProduct_id())) continue;
                history_list.add(product);
                ids.add(product.getProduct_id());
            }
            onInitData();

            historyAdapter.setSelectedId(mSelectedId);
            historyAdapter.notifyDataSetChanged();
        } else {
            finish();
        }
    }


    /**
     * 滚动到指定控件
     *
     * @param targetView 目标控件
     */
    public static void scrollToView(final View targetView) {
        // Static helper for the fragments. Asking the parent to focus the child makes scrolling
        // ancestors bring it into view; the posted requestFocus runs after the current layout
        // pass.
        if (targetView == null) return;

        // 使用 requestFocus 让系统自动滚动
        targetView.getParent().requestChildFocus(targetView, targetView);
        targetView.post(new Runnable() {
            @Override
            public void run() {
                targetView.requestFocus();
            }
        });
    }

    /**
     * 显示错误边框（弹动效果）
     *
     * @param targetView 需要显示错误边框的控件
     */
    public static void showErrorBorder(final CustomView targetView) {
        // Colours move from transparent through red back to transparent over 800 ms; two RESTART
        // repeats give three pulses, 2400 ms in total. Frames that are exactly transparent remove
        // the stroke; every other frame draws a qb_px_2-wide border in the blended colour, taken
        // from the app context, and invalidate redraws it.
        if (targetView == null) return;

        // 创建弹动动画，在红色和透明之间切换
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), Color.TRANSPARENT, Color.RED, Color.TRANSPARENT);
        colorAnimator.setDuration(800);
        colorAnimator.setRepeatCount(2); // 重复2次
        colorAnimator.setRepeatMode(ValueAnimator.RESTART); // 每次从头开始

        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                if (animatedValue == Color.TRANSPARENT) {
                    targetView.setStrokeWidth(0);
                } else {
                    targetView.setStrokeColor(animatedValue);
                    targetView.setStrokeWidth(MyApp.getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_2));
                }
                targetView.invalidate();
            }
        });

        // 开始动画
        colorAnimator.start();
    }
}
