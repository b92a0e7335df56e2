/*
 * Drives the badge casting screen: the user picks a base and a laminating finish, may swap the
 * square crop for a background-removed cutout, and then taps the Spine animation to submit.
 * Submission chains Rx observables: ensureBadgeIdExists creates a record through the presenter
 * when none exists, uploadCropImageToOSS uploads the crop once and caches its URL, and
 * updateExistingBaji sends the chosen base SKU and image URL, after which handleUpdateBajiInfo
 * opens the cashier. Presenter results come back through the BajiContract.View callbacks, and
 * updateBajiInfoObservable bridges them into Rx by storing its subscriber for onUpdateBajiInfo to
 * complete. Three named TaskLockManager locks guard the create, update and cutout work; clicks
 * check them first, and they are released on completion, in onError and in onDestroy. Cutout
 * pricing from the cutout status response decides in updateRmbgBadge whether a cutout is free,
 * costs coins after a confirmation dialog, or is unavailable.
 */
package com.sylelix.drawing.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.BajiBaseAdapter;
import com.sylelix.drawing.adapter.BajiLaminatingAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BajiBaseItem;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.baji.BajiLaminatingItem;
import com.sylelix.drawing.bean.baji.GetBajiInfoDetailBean;
import com.sylelix.drawing.bean.baji.ICutoutStatus;
import com.sylelix.drawing.bean.baji.TransparentBadgeBean;
import com.sylelix.drawing.bean.baji.UpdateBajiInfoBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.BajiContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.gdx.SpineConfig;
import com.sylelix.drawing.gdx.SpineFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.TaskLockManager;
import com.sylelix.drawing.presenter.BajiPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.RemoveBgUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CropCircleImageView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 电子吧唧铸造页面
 * 用于选择底座、工艺及抠图，铸造电子吧唧
 */
public class BajiCastActivity extends RBBaseActivity implements AndroidFragmentApplication.Callbacks, BajiContract.View {


    /**
     * Cutout availability that updateRmbgBadge derives and onRmbgClick switches on: FREE runs the
     * cutout at once, COST first shows the coin confirmation dialog, and EMPTY only shows a toast.
     */
    interface RmbgStatus {
        int FREE = 0;
        int COST = 1;
        int EMPTY = 2;
    }

    private static final String TAG = "BajiCastActivity";

    /**
     * Lock keys for TaskLockManager; isLockTask treats any of the three being held as busy, and
     * onError and onDestroy release all of them.
     */
    private static final String TASK_BAJI_CREATE = "baji_create";
    private static final String TASK_BAJI_UPDATE = "baji_update";
    private static final String TASK_BAJI_REMOVE_BG = "baji_remove_bg";

    // View references
    private ImageView ivBack;
    private ImageView ivTitle;
    private ImageView ivRmbg;
    private ImageView ivOriginal;
    private ConstraintLayout clRmbgTag;
    private CustomView cvRmbgTag;
    private TextView tvRmbgTag;
    private ImageView ivCoinIcon;
    private ImageView ivTabBase;
    private ImageView ivTabLaminating;
    private SmartRefreshLayout srlBase;
    private RecyclerView rvBase;
    private SmartRefreshLayout srlLaminating;
    private RecyclerView rvLaminating;
    private FrameLayout flSpineContainer;

    private ConstraintLayout llLeftPanel;
    private ConstraintLayout llRightPanel;
    private ImageView ivBase;
    private CropCircleImageView ivBadge;
    private ImageView ivLaminating;
    private ConstraintLayout clCost;
    /**
     * The dialog body that slides in and out; clCost is the container whose visibility is toggled
     * around the animation.
     */
    private ConstraintLayout clCostAsk;  // 弹窗内容区，用于动画
    private ImageView ivCostQuit;
    private TextView tvCost;
    private CustomView cvCostOk;
    private TextView tvCostLimit;

    // Data
    private List<BajiBaseItem> mBaseList;
    private List<BajiLaminatingItem> mLaminatingList;

    private BajiBaseAdapter mBaseAdapter;
    private BajiLaminatingAdapter mLaminatingAdapter;

    /**
     * Written by switchTab and read nowhere else in this class.
     */
    private int mCurrentTab = 0;  // 0=底座, 1=工艺

    private SpineFragment mSpineFragment;  // Spine Fragment

    // Selected items
    private BajiBaseItem mSelectedBase;
    private BajiLaminatingItem mSelectedLaminating;

    // Cropped image URI
    private String mCropUri;  // 裁剪后的图片（正方形）
    private String mRmbgImageUri;  // RemoveBgUtil 抠图后的本地图片

    /**
     * Starts true and decides in updateExistingBaji whether the uploaded crop or the cutout URL is
     * sent as the badge image; even when false, the crop is used if no cutout URL exists yet.
     */
    private boolean isUseOriginalImage = true;  // 是否使用原图
    /**
     * Nothing in this class assigns it, so useRmbgImage takes the presenter transparentBadge
     * branch unless this initial value is changed.
     */
    private boolean mIsRmbgUtilMode = false;  // 是否使用 RemoveBgUtil API，false使用 bajiPresenter 接口

    private int mProductId;
    private String mProductName;

    private BajiPresenter bajiPres;
    private BajiInfo mBajiInfo;
    /**
     * Holds the subscriber of the most recent updateBajiInfoObservable call; onUpdateBajiInfo
     * emits the presenter result to it, completes it and clears the field, so a later call
     * replaces any earlier one.
     */
    private Subscriber<? super UpdateBajiInfoBean> mUpdateBajiInfoSubscriber;
    /**
     * Stays null until a cutout status or transparent-badge response succeeds; showCostDialog
     * returns early and updateRmbgBadge hides the tag while it is null.
     */
    private ICutoutStatus mCutoutStatus;  // 抠图状态
    /**
     * Starts as EMPTY, so a cutout click before the status response arrives only shows the
     * shortage toast.
     */
    private int mRmbgStatus = RmbgStatus.EMPTY;

    // 上传后的URL
    private String mBadgeImgUrl;
    /**
     * URL of the uploaded square crop; uploadCropImageToOSS returns it instead of uploading again
     * once it is set.
     */
    private String mBadgeBaseUrl;
    /**
     * URL of the background-removed image, set by either cutout path or by onGetBajiInfoDetail;
     * when non-empty, onRmbgClick reuses it without running another cutout.
     */
    private String mBadgeBmbgUrl;  // 抠图后的URL

    // 当前Tab索引：0=底座, 1=工艺
    private static final int TAB_BASE = 0;
    private static final int TAB_LAMINATING = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baji_cast;
    }

    @Override
    public void initView() {
        // Creates the presenter before anything else, since initData asks it for the cutout
        // status.
        LogUtil.d(TAG, "httpm initView");
        bajiPres = new BajiPresenter(this);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivTitle = (ImageView) findViewById(R.id.iv_title);
        ivRmbg = (ImageView) findViewById(R.id.iv_rmbg);
        ivOriginal = (ImageView) findViewById(R.id.iv_original);
        clRmbgTag = (ConstraintLayout) findViewById(R.id.cl_rmbg_tag);
        cvRmbgTag = (CustomView) findViewById(R.id.cv_rmbg_tag);
        tvRmbgTag = (TextView) findViewById(R.id.tv_rmbg_tag);
        ivCoinIcon = (ImageView) findViewById(R.id.iv_coin_icon);
        ivTabBase = (ImageView) findViewById(R.id.iv_tab_base);
        ivTabLaminating = (ImageView) findViewById(R.id.iv_tab_laminating);
        srlBase = (SmartRefreshLayout) findViewById(R.id.srl_base);
        rvBase = (RecyclerView) findViewById(R.id.rv_base);
        srlLaminating = (SmartRefreshLayout) findViewById(R.id.srl_laminating);
        rvLaminating = (RecyclerView) findViewById(R.id.rv_laminating);
        flSpineContainer = (FrameLayout) findViewById(R.id.fl_spine_container);

        llLeftPanel = (ConstraintLayout) findViewById(R.id.ll_left_panel);
        llRightPanel = (ConstraintLayout) findViewById(R.id.ll_right_panel);
        ivBase = (ImageView) findViewById(R.id.iv_base);
        ivBadge = (CropCircleImageView) findViewById(R.id.iv_badge);
        ivLaminating = (ImageView) findViewById(R.id.iv_laminating);
        clCost = (ConstraintLayout) findViewById(R.id.cl_cost);
        clCostAsk = (ConstraintLayout) findViewById(R.id.cl_cost_ask);  // 弹窗内容区，用于动画
        ivCostQuit = (ImageView) findViewById(R.id.iv_cost_quit);
        tvCost = (TextView) findViewById(R.id.tv_cost);
        cvCostOk = (CustomView) findViewById(R.id.cv_cost_ok);
        tvCostLimit = (TextView) findViewById(R.id.tv_cost_limit);

        // 设置初始状态：左侧面板左移 280dp
        int leftPanelWidth = Utils.getPixelSize(280);
        llLeftPanel.setTranslationX(-leftPanelWidth);

        // 右侧面板右移 193dp
        llRightPanel.setTranslationX(Utils.getPixelSize(193));

        // 抠图标签上移 10dp
        int rmbgTagY = Utils.getPixelSize(10);
        clRmbgTag.setTranslationY(-rmbgTagY);

        // 设置 Tab 按钮的缩放中心点在下边框
        ivTabBase.post(() -> {
            ivTabBase.setPivotX(ivTabBase.getWidth() / 2f);
            ivTabBase.setPivotY(ivTabBase.getHeight() * 0.9f);
        });
        ivTabLaminating.post(() -> {
            ivTabLaminating.setPivotX(ivTabLaminating.getWidth() / 2f);
            ivTabLaminating.setPivotY(ivTabLaminating.getHeight() * 0.9f);
        });

        // 初始化成本询问弹窗为隐藏状态
        clCost.setVisibility(View.INVISIBLE);


    }



    @Override
    public void initData() {
        LogUtil.d(TAG, "httpm initData");
        // 初始化数据
        initBaseList();
        initLaminatingList();
        initRecyclerView();
        // init spine animation
        initSpineAnimation();

        // 从 Intent 获取正方形图片 URI（用于吧唧生成）、产品ID、产品名称
        mCropUri = getIntent().getStringExtra("baji_crop_uri");
        mProductId = getIntent().getIntExtra("baji_product_id", 0);
        mProductName = getIntent().getStringExtra("baji_product_name");

        LogUtil.d("httpm cropUri(正方形): " + mCropUri);
        LogUtil.d("httpm productId: " + mProductId);
        LogUtil.d("httpm productName: " + mProductName);

        // 获取抠图状态
        bajiPres.getBadgeCutoutStatus(this);

        // 如果有正方形图片，直接显示圆形裁剪结果
        if (mCropUri != null) {
            ivBadge.loadImage(mCropUri);

        }
        // Both defaults are set by initBaseList and initLaminatingList, so the preview starts
        // showing the first base and the gloss overlay.
        if (mSelectedBase != null) {
            ivBase.setImageResource(mSelectedBase.getImageResId());
        }
        if (mSelectedLaminating != null) {
            ivLaminating.setImageResource(mSelectedLaminating.getOverlayResId());
            ivLaminating.setVisibility(View.VISIBLE);
        }
        switchTab(TAB_BASE);
    }

    @Override
    public void setListener() {
        LogUtil.d(TAG, "httpm setListener");
        // 返回按钮
        ivBack.setOnClickListener(this);

        // Tab 切换
        ivTabBase.setOnClickListener(this);
        ivTabLaminating.setOnClickListener(this);

        // 抠图按钮
        ivRmbg.setOnClickListener(this);

        // 使用原图按钮
        ivOriginal.setOnClickListener(this);

        // 成本弹窗按钮
        ivCostQuit.setOnClickListener(this);
        cvCostOk.setOnClickListener(this);

        // 给抠图按钮和使用原图按钮添加点击缩放效果
        AppUtil.setupClickScaleEffect(ivRmbg);
        AppUtil.setupClickScaleEffect(ivOriginal);
        // 给弹窗确认按钮添加点击缩放效果
        AppUtil.setupClickScaleEffect(cvCostOk);

        // 禁用下拉刷新和加载更多
        srlBase.setEnableRefresh(false);
        srlBase.setEnableLoadMore(false);
        srlLaminating.setEnableRefresh(false);
        srlLaminating.setEnableLoadMore(false);

        // 适配器点击事件
        mBaseAdapter.setOnItemClickListener((item, position) -> selectBase(item, position));
        mLaminatingAdapter.setOnItemClickListener((item, position) -> selectLaminating(item, position));


    }


    /**
     * Builds one item per entry of BajiUtil.BASE_NAMES, reading the image and SKU arrays at the
     * same index, so those arrays must be at least as long as the names array; item 0 is
     * preselected and becomes mSelectedBase.
     */
    private void initBaseList() {
        mBaseList = new ArrayList<>();
        for (int i = 0; i < BajiUtil.BASE_NAMES.length; i++) {
            BajiBaseItem base = new BajiBaseItem(
                    i,
                    BajiUtil.BASE_NAMES[i],
                    BajiUtil.BASE_IMAGE_RES_IDS[i],
                    1 // 默认开放解锁
            );
            base.setSku(BajiUtil.BASE_SKUS[i]);
            if (i == 0) {
                base.setSelected(true);
                mSelectedBase = base;
            }
            mBaseList.add(base);
        }
    }

    /**
     * Produces nine items: the gloss film at index 0, selected and with slot status 1, then eight
     * placeholders with slot status 0 and resource ids 0 that selectLaminating ignores.
     */
    private void initLaminatingList() {
        mLaminatingList = new ArrayList<>();

        // 第一个默认选中 - 亮膜
        int liangmoResId = getResources().getIdentifier("baji_laminating_0", "drawable", getPackageName());
        int liangmoOverlayResId = getResources().getIdentifier("baji_laminating_0_1", "drawable", getPackageName());
        BajiLaminatingItem liangmo = new BajiLaminatingItem(0, "亮膜", liangmoResId, liangmoOverlayResId, 1);
        liangmo.setSelected(true);
        mSelectedLaminating = liangmo;
        mLaminatingList.add(liangmo);

        // 其余8个空位（索引1-8）
        for (int i = 1; i < 9; i++) {
            mLaminatingList.add(new BajiLaminatingItem(i, "", 0, 0, 0));
        }

    }

    /**
     * Each grid gets its own VirtualLayoutManager and DelegateAdapter holding one sub-adapter; the
     * item lists are passed in, so selection flags set later on the items are shown after
     * notifyDataSetChanged.
     */
    private void initRecyclerView() {
        // 底座网格 - 使用 VirtualLayoutManager + DelegateAdapter
        VirtualLayoutManager baseLayoutManager = new VirtualLayoutManager(this);
        rvBase.setLayoutManager(baseLayoutManager);
        mBaseAdapter = new BajiBaseAdapter(this);
        DelegateAdapter baseDelegateAdapter = new DelegateAdapter(baseLayoutManager);
        baseDelegateAdapter.addAdapter(mBaseAdapter);
        rvBase.setAdapter(baseDelegateAdapter);
        mBaseAdapter.setDataList(mBaseList);

        // 工艺网格 - 使用 VirtualLayoutManager + DelegateAdapter
        VirtualLayoutManager laminatingLayoutManager = new VirtualLayoutManager(this);
        rvLaminating.setLayoutManager(laminatingLayoutManager);
        mLaminatingAdapter = new BajiLaminatingAdapter(this);
        DelegateAdapter laminatingDelegateAdapter = new DelegateAdapter(laminatingLayoutManager);
        laminatingDelegateAdapter.addAdapter(mLaminatingAdapter);
        rvLaminating.setAdapter(laminatingDelegateAdapter);
        mLaminatingAdapter.setDataList(mLaminatingList);
    }

    /**
     * 初始化 Spine 动画（不带控制按钮）
     */
    private void initSpineAnimation() {
        LogUtil.d(TAG, "httpm 初始化Spine动画");

        // 创建 Spine 配置（高度比例 0.5）
        SpineConfig config = new SpineConfig("spine/casting.atlas", "spine/casting.json");
        config.setSkin("default");
        config.setScale(1.0f);
        config.setHeightRatio(0.5f);  // 占屏幕高度的 50%
        config.setSpeed(1.0f);

        // 创建 Fragment
        mSpineFragment = SpineFragment.newInstance(config);

        // 添加 Fragment 到容器
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_spine_container, mSpineFragment)
                .commit();

        // 延迟设置点击监听，确保 Fragment 已创建
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mSpineFragment != null) {
                LogUtil.d(TAG, "httpm 开始播放button_wait动画");
                // 设置 GDX 点击监听
                mSpineFragment.setOnClickListener(() -> runOnUiThread(() -> onSpineClick()));
                LogUtil.d(TAG, "httpm 设置GDX点击监听");
            }
        }, 1000);

        LogUtil.d(TAG, "httpm Spine动画初始化完成");
    }

    /**
     * Spine 动画作为按钮提交 - 点击时注入魔法
     */
    private void onSpineClick() {
        LogUtil.d(TAG, "httpm Spine点击，注入魔法");

        // 如果正在处理任务，不重复点击
        if (isLockTask()) {
            return;
        }

        // A badge with status 1 or higher is finished; tapping again only reopens the cashier, and
        // not when the pay type is 2.
        if (isBajiDone()) {
            CustomToast.showToast("该电子吧唧已制作完成");
            if (mBajiInfo.getBadge_pay_type() != 2) {
                RBConstants.SHOW_PAY_QUIT = true;
                DialogManager.showBajiCashier(mBajiInfo);
            }
            return;
        }

        // 播放按钮点击动画
        if (mSpineFragment != null) {
            mSpineFragment.playAnimation("button_click", false);
        }

        // 异步接口，需要确保顺序执行：先确保 badge_id 存在，再上传图片
        ensureBadgeIdExists().flatMap(badgeId -> uploadCropImageToOSS(true)).subscribe(imageUrl -> {
            if (imageUrl != null) {
                // 更新已有记录
                updateExistingBaji();
            } else {
                LogUtil.e(TAG, "httpm 图片上传失败，无法继续");
                CustomToast.showToast("图片上传失败，请稍后重试");
            }
        }, error -> {
            LogUtil.e(TAG, "httpm onSpineClick异常: " + error.getMessage());
            CustomToast.showToast("操作失败，请稍后重试");
        });

    }

    /**
     * 确保 badge_id 存在
     * 1. 当前页面已有 mBajiInfo 时直接返回其 badge_id
     * 2. 否则调用 updateBajiInfo 创建新的 badge_id
     */
    private Observable<Integer> ensureBadgeIdExists() {
        // Observable.create runs this body on the subscribing thread when subscribed, so each
        // subscription either reuses the current id or starts a new create request.
        return Observable.create(subscriber -> {
            // 1. 检查当前页面是否已有 mBajiInfo
            if (mBajiInfo != null && mBajiInfo.getBadge_id() > 0) {
                LogUtil.d(TAG, "httpm badge_id已存在: " + mBajiInfo.getBadge_id());
                subscriber.onNext(mBajiInfo.getBadge_id());
                subscriber.onCompleted();
                return;
            }

            LogUtil.d(TAG, "httpm badge_id不存在，开始创建");
            // 2. 调用 updateBajiInfo 创建新的 badge_id
            if (!TaskLockManager.tryLock(TASK_BAJI_CREATE)) {
                subscriber.onError(new Exception("创建任务已在进行中"));
                return;
            }

            // Badge id 0 with an empty SKU and empty URLs asks the presenter to create a new
            // record for this product; only a non-null badge_info counts as success here, the
            // return code is not checked.
            updateBajiInfoObservable(0, 0, mProductName, "", "", mProductId, "", 0, "").subscribe(bean -> {
                // The lock is released in both the result and error handlers before anything is
                // emitted downstream, so a following update in the same chain can take its own
                // lock.
                TaskLockManager.unlock(TASK_BAJI_CREATE);
                if (bean != null && bean.getBadge_info() != null) {
                    mBajiInfo = bean.getBadge_info();
                    LogUtil.d(TAG, "httpm 创建成功，badge_id: " + mBajiInfo.getBadge_id());
                    subscriber.onNext(mBajiInfo.getBadge_id());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new Exception("创建失败"));
                }
            }, error -> {
                TaskLockManager.unlock(TASK_BAJI_CREATE);
                subscriber.onError(error);
            });
        });
    }

    /**
     * 更新已有的电子吧唧
     */
    private void updateExistingBaji() {
        // Needs mBajiInfo to be non-null, since its badge id is read below; onSpineClick only gets
        // here after ensureBadgeIdExists has set it.
        LogUtil.d(TAG, "httpm 更新现有的电子吧唧");

        // 验证状态：只有制作中状态才允许继续
        if (isBajiDone()) {
            LogUtil.d(TAG, "httpm 吧唧状态不是制作中，不允许更新");
            CustomToast.showToast("该电子吧唧已制作完成");
            return;
        }

        if (!TaskLockManager.tryLock(TASK_BAJI_UPDATE)) {
            LogUtil.d(TAG, "httpm 更新任务已在进行中");
            return;
        }

        // Example: after a cutout (isUseOriginalImage false, cutout URL set) the cutout URL is
        // sent as the badge image; after tapping use-original, or when no cutout URL exists, the
        // crop URL from mBadgeBaseUrl is sent.
        if (isUseOriginalImage || TextUtils.isEmpty(mBadgeBmbgUrl)) {
            // 使用原图
            mBadgeImgUrl = mBadgeBaseUrl;
        } else {
            // 使用抠图
            mBadgeImgUrl = mBadgeBmbgUrl;
        }

        // 获取当前选中的底座 SKU
        String baseSku = mSelectedBase != null ? mSelectedBase.getSku() : "";
        if (TextUtils.isEmpty(baseSku)) {
            // 默认使用第一个底座的 SKU
            baseSku = BajiUtil.BASE_SKUS[0];
        }

        // 调用 updateBajiInfo 更新吧唧信息
        updateBajiInfoObservable(mBajiInfo.getBadge_id(), 0, mProductName, baseSku, "", mProductId, mBadgeBaseUrl, 0, mBadgeImgUrl).subscribe(bean -> {
            TaskLockManager.unlock(TASK_BAJI_UPDATE);
            handleUpdateBajiInfo(bean);
        }, error -> {
            TaskLockManager.unlock(TASK_BAJI_UPDATE);
            LogUtil.e(TAG, "httpm 更新失败: " + error.getMessage());
            CustomToast.showToast("更新失败，请稍后重试");
        });

    }

    /**
     * Success needs return code 0, a badge id above 0 and a non-empty image URL; only then is the
     * cashier dialog opened, and every other case ends in the failure toast.
     */
    void handleUpdateBajiInfo(UpdateBajiInfoBean bean) {
        boolean error = true;
        // Appending an empty string turns the return code into text so it can be compared with
        // "0".
        if (bean != null && TextUtils.equals(bean.getRet_code() + "", "0")) {// 创建或更新成功，获取badge_id
            BajiInfo badgeInfo = bean.getBadge_info();
            if (badgeInfo != null && badgeInfo.getBadge_id() > 0) {
                mBajiInfo = badgeInfo;
                LogUtil.d(TAG, "httpm 创建或更新吧唧信息成功: badge_id=" + mBajiInfo.getBadge_id());
                // 获取 badge_img_url
                if (!TextUtils.isEmpty(badgeInfo.getBadge_img_url())) {
                    mBadgeImgUrl = badgeInfo.getBadge_img_url();
                    error = false;
                    RBConstants.SHOW_PAY_QUIT = true;
                    DialogManager.showBajiCashier(badgeInfo);
                }
            }
        }
        if (error) {
            CustomToast.showToast("更新失败，请稍后重试");
        }
    }

    /**
     * Bridges the presenter's callback API into Rx: the request is sent and the subscriber is kept
     * in mUpdateBajiInfoSubscriber, which onUpdateBajiInfo later feeds with the response and
     * completes.
     */
    private Observable<UpdateBajiInfoBean> updateBajiInfoObservable(int badgeId, int flag, String badgeName, String baseSku, String faceLabel, int productId, String badgeBaseUrl, int badgePayType, String badgeImgUrl) {
        return Observable.create(subscriber -> {
            bajiPres.updateBajiInfo(this, badgeId, flag, badgeName, baseSku, faceLabel, productId, badgeBaseUrl, badgePayType, badgeImgUrl);
            mUpdateBajiInfoSubscriber = subscriber;
        });

    }

    /**
     * Any status of 1 or more counts as done; with no badge info loaded the badge is still
     * editable.
     */
    private boolean isBajiDone() {
        return mBajiInfo != null && mBajiInfo.getBadge_status() >= 1;
    }

    /**
     * 检查是否正在处理任务
     * 
     * @return true: 正在处理, false: 没有处理
     */
    private boolean isLockTask() {
        if (TaskLockManager.isLocked(TASK_BAJI_REMOVE_BG)) {
            LogUtil.d(TAG, "httpm 正在抠图");
            CustomToast.showToast("正在抠图中，请稍候");
            return true;
        }

        if (TaskLockManager.isLocked(TASK_BAJI_CREATE) || TaskLockManager.isLocked(TASK_BAJI_UPDATE)) {
            LogUtil.d(TAG, "httpm 正在处理中，请勿重复点击");
            CustomToast.showToast("正在处理中，请稍候");
            return true;
        }

        return false;
    }

    /**
     * 选择底座
     */
    private void selectBase(BajiBaseItem item, int position) {
        // 取消之前的选中
        if (mSelectedBase != null) {
            mSelectedBase.setSelected(false);
        }

        // 选中当前项
        item.setSelected(true);
        mSelectedBase = item;

        // 刷新列表
        mBaseAdapter.notifyDataSetChanged();

        // 更新图片
        ivBase.setImageResource(item.getImageResId());

        LogUtil.d(TAG, "httpm 选择底座: " + item.getName());
    }

    /**
     * 选择工艺
     */
    private void selectLaminating(BajiLaminatingItem item, int position) {
        // 检查是否为开放解锁
        if (item.getSlotStatus() != 1) {
            return;  // 未开放或占位状态不可点击
        }

        // 切换选中状态
        if (mSelectedLaminating != null && mSelectedLaminating.getId() == item.getId()) {
            // 取消选中
            mSelectedLaminating.setSelected(false);
            mSelectedLaminating = null;
            ivLaminating.setVisibility(View.GONE);
        } else {
            // 取消之前的选中
            if (mSelectedLaminating != null) {
                mSelectedLaminating.setSelected(false);
            }

            // 选中当前项
            item.setSelected(true);
            mSelectedLaminating = item;

            // 显示叠加图
            ivLaminating.setImageResource(item.getOverlayResId());
            ivLaminating.setVisibility(View.VISIBLE);

            LogUtil.d(TAG, "httpm 选择工艺: " + item.getName());
        }

        // 刷新列表
        mLaminatingAdapter.notifyDataSetChanged();
    }

    /**
     * 切换 Tab
     */
    private void switchTab(int tabIndex) {
        // The active tab is drawn at full size with its "on" image and the other at 0.8 scale with
        // its "off" image, and only the matching list is VISIBLE.
        mCurrentTab = tabIndex;

        if (tabIndex == TAB_BASE) {
            // 底座页：亮起底座Tab，缩小工艺Tab
            ivTabBase.setImageResource(R.drawable.baji_base_on);
            ivTabBase.setScaleX(1.0f);
            ivTabBase.setScaleY(1.0f);

            ivTabLaminating.setImageResource(R.drawable.baji_laminating_off);
            ivTabLaminating.setScaleX(0.8f);
            ivTabLaminating.setScaleY(0.8f);

            srlBase.setVisibility(View.VISIBLE);
            srlLaminating.setVisibility(View.GONE);
        } else {
            // 工艺页：缩小底座Tab，亮起工艺Tab
            ivTabBase.setImageResource(R.drawable.baji_base_off);
            ivTabBase.setScaleX(0.8f);
            ivTabBase.setScaleY(0.8f);

            ivTabLaminating.setImageResource(R.drawable.baji_laminating_on);
            ivTabLaminating.setScaleX(1.0f);
            ivTabLaminating.setScaleY(1.0f);

            srlBase.setVisibility(View.GONE);
            srlLaminating.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early when Utils.canClick() is false, before the lock check and the id dispatch.
        if (!Utils.canClick()) {
            return;
        }
        if (isLockTask()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_tab_base) {
            switchTab(TAB_BASE);
        } else if (id == R.id.iv_tab_laminating) {
            switchTab(TAB_LAMINATING);
        } else if (id == R.id.iv_rmbg) {
            // 抠图按钮
            onRmbgClick();
        } else if (id == R.id.iv_original) {
            // 使用原图按钮
            useOriginalImage();
        } else if (id == R.id.iv_cost_quit) {
            // 关闭成本弹窗
            hideCostDialog();
        } else if (id == R.id.cv_cost_ok) {
            // 确认抠图
            hideCostDialog();
            useRmbgImage();
        }
    }

    /**
     * 抠图按钮点击
     */
    private void onRmbgClick() {
        // 如果已经有抠图图片，直接使用
        if (!TextUtils.isEmpty(mBadgeBmbgUrl)) {
            LogUtil.d(TAG, "httpm 使用已有抠图: " + mBadgeBmbgUrl);
            ivBadge.loadImage(mBadgeBmbgUrl);
            isUseOriginalImage = false;
            return;
        }

        switch (mRmbgStatus) {
            case RmbgStatus.FREE:
                useRmbgImage();
                break;

            case RmbgStatus.COST:
                // 显示成本询问弹窗
                showCostDialog();
                break;
            case RmbgStatus.EMPTY:
            default:
                // 免费抠图和多多币都不足，让用户明天再来
                CustomToast.showToast("多多币不足，无法抠图");
                break;
        }

    }

    /**
     * 显示成本询问弹窗（动画从底部升起）
     */
    private void showCostDialog() {
        int amount;
        if (mCutoutStatus == null) {
            return;
        }
        amount = mCutoutStatus.getDeductAmount();
        tvCost.setText(String.valueOf(amount));

        // 设置今日限兑：今日已兑X/今日全部可兑换次数Y
        int todayCount = mCutoutStatus.getDailyBuyCount();
        int maxDailyCount = mCutoutStatus.getDailyBuyLimit();
        if (maxDailyCount <= 0) {
            tvCostLimit.setText("");
        } else {
            // The shown count is capped at the limit, for example 5 bought with a limit of 3 reads
            // 3/3; a limit of 0 or less blanks the line.
            int currentRecharged = (todayCount > maxDailyCount) ? maxDailyCount : todayCount;
            tvCostLimit.setText("今日限兑：" + currentRecharged + "/" + maxDailyCount);
        }

        // 暂停渲染，并隐藏Spine容器
        flSpineContainer.setVisibility(View.INVISIBLE);
        if (mSpineFragment != null) {
            mSpineFragment.pauseRendering();
        }

        clCost.setVisibility(View.VISIBLE);

        // 从底部升起的动画（在显示后再执行，确保动画能正常运行）
        clCostAsk.setTranslationY(clCostAsk.getHeight());
        clCostAsk.animate().translationY(0).setDuration(300).start();

    }

    /**
     * 隐藏成本询问弹窗（动画到底部降下）
     */
    private void hideCostDialog() {
        // Visibility and Spine rendering are restored in the end action, so the container is
        // hidden only after the slide-down finishes; this is also called after a successful
        // cutout, which restores the Spine view whether or not the dialog was opened.
        clCostAsk.animate().translationY(clCostAsk.getHeight()).setDuration(300).withEndAction(() -> {
            clCost.setVisibility(View.INVISIBLE);
            // 还原 Spine 容器
            flSpineContainer.setVisibility(View.VISIBLE);
            if (mSpineFragment != null) {
                mSpineFragment.resumeRendering();
            }
        }).start();
    }

    /**
     * 抠图
     * 支持两种模式：
     * 1. 使用 RemoveBgUtil API（mIsRmbgUtilMode = true）
     * 2. 调用 bajiPresenter.transparentBadge 接口（mIsRmbgUtilMode = false，默认）
     */
    private void useRmbgImage() {
        // The cutout lock is held from here until the result is handled; each exit path in both
        // branches and onTransparentBadge release it.
        if (mCropUri == null) {
            CustomToast.showToast("请先选择图片");
            return;
        }

        // 检查是否正在抠图
        if (!TaskLockManager.tryLock(TASK_BAJI_REMOVE_BG)) {
            LogUtil.d(TAG, "httpm 抠图任务正在进行中，请勿重复点击");
            CustomToast.showToast("抠图任务正在进行中，请稍候...");
            return;
        }

        LogUtil.d(TAG, "httpm 开始调用 remove.bg API 抠图");
        LogUtil.d(TAG, "httpm 使用正方形图片: " + mCropUri);

        CustomToast.showToast("正在抠图，请稍候...");
        // Set before the result is known, so a later submit prefers the cutout URL once one exists
        // and falls back to the crop URL otherwise.
        isUseOriginalImage = false;

        if (mIsRmbgUtilMode) {// 使用remove.bg API
            LogUtil.d(TAG, "httpm 使用 RemoveBgUtil 抠图");
            RemoveBgUtil.removeBackground(this, mCropUri, true, new RemoveBgUtil.RemoveBgCallback() {
                @Override
                public void onSuccess(File file) {
                    LogUtil.d(TAG, "httpm 抠图成功: " + file.getAbsolutePath());
                    mRmbgImageUri = "file://" + file.getAbsolutePath();

                    // 上传抠图图片到OSS
                    uploadRmbgImageToOSS().subscribe(uploadedUrl -> {
                        if (uploadedUrl != null) {
                            ivBadge.loadImage(uploadedUrl);
                            CustomToast.showToast("抠图成功");
                            hideCostDialog();
                        } else {
                            LogUtil.e(TAG, "httpm 抠图图片上传失败，无法继续");
                            CustomToast.showToast("操作失败，请稍后重试");
                        }
                        // 释放任务锁
                        TaskLockManager.unlock(TASK_BAJI_REMOVE_BG);
                    });
                }

                @Override
                public void onError(String message) {
                    TaskLockManager.unlock(TASK_BAJI_REMOVE_BG);
                    LogUtil.e(TAG, "httpm 抠图失败: " + message);
                    CustomToast.showToast("抠图失败: " + message);
                }
            });
        } else {
            LogUtil.d(TAG, "httpm 使用 bajiPresenter.transparentBadge 接口抠图");

            // 先确保 badge_id 存在，再上传原图
            ensureBadgeIdExists().flatMap(badgeId -> uploadCropImageToOSS(true).map(imageUrl -> new Object[]{badgeId, imageUrl})).subscribe(data -> {
                int badgeId = (int) data[0];
                String imageUrl = (String) data[1];
                if (imageUrl != null) {
                    LogUtil.d(TAG, "httpm 原图URL准备完成，开始调用透明吧唧接口: " + imageUrl);
                    LogUtil.d(TAG, "httpm 使用badge_id: " + badgeId);
                    // 调用透明吧唧接口
                    bajiPres.transparentBadge(this, badgeId, imageUrl);
                } else {
                    LogUtil.e(TAG, "httpm 原图上传失败");
                    CustomToast.showToast("图片上传失败，请稍后重试");
                    TaskLockManager.unlock(TASK_BAJI_REMOVE_BG);
                }
            }, error -> {
                LogUtil.e(TAG, "httpm 抠图准备异常: " + error.getMessage());
                CustomToast.showToast("操作失败，请稍后重试");
                TaskLockManager.unlock(TASK_BAJI_REMOVE_BG);
            });
        }

    }

    /**
     * 使用原图
     */
    private void useOriginalImage() {
        // Switching back to the crop is refused while a cutout runs, so the result arriving
        // afterwards cannot override the user's choice without notice.
        if (mCropUri != null) {// 检查是否正在抠图
            if (TaskLockManager.isLocked(TASK_BAJI_REMOVE_BG)) {
                LogUtil.d(TAG, "httpm 正在抠图");
                CustomToast.showToast("正在抠图中，请稍候");
                return;
            }

            LogUtil.d(TAG, "httpm 使用原图: " + mCropUri);
            isUseOriginalImage = true;
            ivBadge.loadImage(mCropUri);

        } else {
            LogUtil.d(TAG, "httpm 没有圆形图片URI");
        }

    }

    /**
     * 上传裁剪图片到OSS（返回URL）
     * 用于上传用户裁剪的正方形图片到阿里云OSS，供后续抠图和更新吧唧使用
     * 
     * @param reuseExisting true: 如果 mBadgeBaseUrl 已存在，直接返回；false:总是重新上传
     * @return Observable<String> 返回上传后的图片URL，失败返回 null
     */
    private Observable<String> uploadCropImageToOSS(boolean reuseExisting) {

        if (reuseExisting && !TextUtils.isEmpty(mBadgeBaseUrl)) {
            LogUtil.d(TAG, "httpm mBadgeBaseUrl已存在，无需重复上传: " + mBadgeBaseUrl);
            return Observable.just(mBadgeBaseUrl);
        }

        if (mCropUri == null) {
            LogUtil.e(TAG, "httpm mCropUri为空，无法上传");
            return Observable.just(null);
        }

        int curUid = AccountManager.getInstance().getUserId();
        if (curUid <= 0) {
            LogUtil.e(TAG, "httpm 用户未登录，无法上传");
            return Observable.just(null);
        }

        // 将 URI 转换为 File
        Uri uri = Uri.parse(mCropUri);
        // Only the path part of the URI is used, so the crop is expected to be a local file URI.
        File imageFile = new File(uri.getPath());
        if (!imageFile.exists()) {
            LogUtil.e(TAG, "httpm 图片文件不存在: " + imageFile.getAbsolutePath());
            return Observable.just(null);
        }

        // 生成唯一的文件名：baji_crop_[uid]_[productId]_[timestamp].jpg
        long timestamp = System.currentTimeMillis();
        // Example: user 42 and product 7 give baji_crop_42_7_<millis>.jpg, so the millisecond
        // timestamp keeps repeated uploads from reusing a name.
        String fileName = String.format("baji_crop_%d_%d_%d.jpg", curUid, mProductId, timestamp);

        LogUtil.d(TAG, "httpm 开始上传裁剪图片到OSS，文件名: " + fileName);

        // 直接开始上传
        return ProductMgr.inst().initAliOssIfNeeded(this).observeOn(Schedulers.io()).flatMap(success -> {
            if (success) {
                return ProductMgr.inst().uploadFile(this, fileName, imageFile);
            } else {
                LogUtil.e(TAG, "httpm 阿里云初始化失败");
                return Observable.just(null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(url -> {// 保存上传后的URL
            if (url != null) {
                mBadgeBaseUrl = url;
                LogUtil.d(TAG, "httpm 裁剪图片上传成功: " + mBadgeBaseUrl);
            }
            return url;
        }).onErrorReturn(e -> {

            LogUtil.e(TAG, "httpm 裁剪图片上传失败: " + e.getMessage());
            return null;
        });
    }

    /**
     * 上传抠图图片到OSS（返回URL）
     */
    private Observable<String> uploadRmbgImageToOSS() {
        if (mRmbgImageUri == null) {
            LogUtil.e(TAG, "httpm mRmbgImageUri为空，无法上传");
            return Observable.just(null);
        }

        int curUid = AccountManager.getInstance().getUserId();
        if (curUid <= 0) {
            LogUtil.e(TAG, "httpm 用户未登录，无法上传");
            return Observable.just(null);
        }

        // 将 URI 转换为 File
        Uri uri = Uri.parse(mRmbgImageUri);
        File imageFile = new File(uri.getPath());

        if (!imageFile.exists()) {
            LogUtil.e(TAG, "httpm 图片文件不存在: " + imageFile.getAbsolutePath());
            return Observable.just(null);
        }

        // 生成唯一的文件名：baji_rmbg_[uid]_[productId]_[timestamp].jpg
        long timestamp = System.currentTimeMillis();
        // Same naming scheme as the crop upload with a baji_rmbg prefix, so crop and cutout files
        // for one badge stay apart.
        String fileName = String.format("baji_rmbg_%d_%d_%d.jpg", curUid, mProductId, timestamp);

        LogUtil.d(TAG, "httpm 开始上传抠图图片到OSS，文件名: " + fileName);

        return ProductMgr.inst().initAliOssIfNeeded(this).observeOn(Schedulers.io()).flatMap(success -> {
            if (success) {
                return ProductMgr.inst().uploadFile(this, fileName, imageFile);
            } else {
                LogUtil.e(TAG, "httpm 阿里云初始化失败");
                return Observable.just(null);
            }
        }).observeOn(AndroidSchedulers.mainThread()).map(url -> {// 保存上传后的URL
            if (url != null) {
                mBadgeBmbgUrl = url;
                LogUtil.d(TAG, "httpm 抠图图片上传成功: " + mBadgeBmbgUrl);
            }
            return url;
        }).onErrorReturn(e -> {

            LogUtil.e(TAG, "httpm 抠图图片上传失败: " + e.getMessage());
            return null;
        });
    }

    @Override
    public void onGetBajiInfoDetail(GetBajiInfoDetailBean bean) {
        if (TextUtils.equals(bean.getRet_code() + "", "0")) {
            mBajiInfo = bean.getBadge_info();
            mBadgeBaseUrl = mBajiInfo.getBadge_base_url();
            mBadgeBmbgUrl = mBajiInfo.getBadge_img_url();
            isUseOriginalImage = false;
        }
    }

    @Override
    public void onUpdateBajiInfo(UpdateBajiInfoBean bean) {
        if (mUpdateBajiInfoSubscriber != null && !mUpdateBajiInfoSubscriber.isUnsubscribed()) {
            mUpdateBajiInfoSubscriber.onNext(bean);
            mUpdateBajiInfoSubscriber.onCompleted();
            mUpdateBajiInfoSubscriber = null;
        }
    }

    @Override
    public void onTransparentBadge(TransparentBadgeBean bean) {
        boolean error = true;
        if (TextUtils.equals(bean.getRet_code() + "", "0")) {
            BajiInfo badgeInfo = bean.getBadge_info();
            if (badgeInfo != null) {
                // A badge id of 0 or less in the response keeps the current badge info instead of
                // replacing it.
                if (badgeInfo.getBadge_id() > 0) {
                    mBajiInfo = badgeInfo;
                }
                // 获取 badge_img_url
                String badgeImgUrl = badgeInfo.getBadge_img_url();

                // 处理 badge_img_url（抠图后的图片URL）
                if (!TextUtils.isEmpty(badgeImgUrl)) {
                    LogUtil.d(TAG, "httpm 获取到抠图后的URL: " + badgeImgUrl);
                    mBadgeBmbgUrl = badgeImgUrl;
                    ivBadge.loadImage(badgeImgUrl);
                    error = false;
                    CustomToast.showToast("抠图成功");
                    hideCostDialog();

                    AccountManager.getInstance().setCoin(bean.getCoinBalance());
                    mCutoutStatus = bean;
                    // update rmbg badge
                    updateRmbgBadge();

                } else {
                    LogUtil.e(TAG, "httpm 抠图URL为空");
                }
            }
        }
        TaskLockManager.unlock(TASK_BAJI_REMOVE_BG);
        if (error) {
            CustomToast.showToast("抠图失败，请重试");
        }
    }

    @Override
    public void onBadgeCutoutStatus(BadgeCutoutStatusBean bean) {
        // A failed status request only logs, leaving mRmbgStatus at its previous value, EMPTY on
        // first load.
        if (bean != null && bean.getRet_code() == 0) {
            // 获取抠图状态成功
            LogUtil.d(TAG, "httpm 获取抠图状态成功");
            AccountManager.getInstance().setCoin(bean.getCoinBalance());
            mCutoutStatus = bean;
            updateRmbgBadge();// 更新抠图标签
        } else {
            // 获取抠图状态失败，不影响使用
            LogUtil.e(TAG, "httpm 获取抠图状态失败");
        }
    }

    /**
     * Remaining free plus bought uses decide first: any use left gives FREE and a count label
     * (with VIP styling when the account is VIP); with none left, enough coins under the daily
     * limit give COST with the price, otherwise EMPTY with a grayed button.
     */
    private void updateRmbgBadge() {
        if (mCutoutStatus == null) {
            clRmbgTag.setVisibility(View.GONE);
            return;
        }
        boolean isVip = AccountManager.getInstance().isVip();

        int freeTimesLeft = mCutoutStatus.getFreeTimesLeft();
        int boughtTimesLeft = mCutoutStatus.getBoughtTimesLeft();
        int cutoutCoin = mCutoutStatus.getDeductAmount();
        int totalCoin = mCutoutStatus.getCoinBalance();
        boolean reachDailyBuyLimit = mCutoutStatus.isReachDailyBuyLimit();

        int marginLeft = 10;
        int textSize = 11;

        // Example: 0 free, 0 bought, balance 30, price 20, limit not reached gives COST and the
        // label 20; 1 free and 2 bought give FREE and a count of 3.
        if (freeTimesLeft <= 0 && boughtTimesLeft <= 0) {// 免费和购买抠图次数为0，看多多币够不够扣
            if (totalCoin >= cutoutCoin && !reachDailyBuyLimit) {// 多多币够，显示多多币
                mRmbgStatus = RmbgStatus.COST;
                cvRmbgTag.setVisibility(View.VISIBLE);
                ivCoinIcon.setVisibility(View.VISIBLE);
                cvRmbgTag.setBackgroundColor(Color.parseColor("#FD9552"));
                tvRmbgTag.setText(cutoutCoin + "");
                ivRmbg.setImageResource(R.drawable.baji_btn_znkt);

            } else {// 多多币不够或已达到日购买限制，请明日刷新
                mRmbgStatus = RmbgStatus.EMPTY;
                cvRmbgTag.setVisibility(View.VISIBLE);
                ivCoinIcon.setVisibility(View.GONE);
                cvRmbgTag.setBackgroundColor(Color.parseColor("#EBEBEB"));
                tvRmbgTag.setText("明日刷新");
                // The "refresh tomorrow" text is longer, so this case uses a 7 dp margin and 9 dp
                // text instead of the default 10 and 11.
                marginLeft = 7;
                textSize = 9;
                GlideUtil.loadGrayImage(this, R.drawable.baji_btn_znkt, ivRmbg, true);
            }

        } else {// 免费和购买的抠图次数之和
            mRmbgStatus = RmbgStatus.FREE;
            clRmbgTag.setVisibility(View.VISIBLE);
            ivCoinIcon.setVisibility(View.GONE);
            // 如果是VIP，显示次数：
            if (isVip) {
                cvRmbgTag.setBackgroundColor(Color.parseColor("#FD9552"));
                tvRmbgTag.setText("次数: " + (freeTimesLeft + boughtTimesLeft));

            } else {// 非VIP，显示试用：
                cvRmbgTag.setBackgroundColor(Color.parseColor("#4CE04C"));
                tvRmbgTag.setText("试用: " + (freeTimesLeft + boughtTimesLeft));
            }
            ivRmbg.setImageResource(R.drawable.baji_btn_znkt);

        }

        // 调整文字左边距
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) tvRmbgTag.getLayoutParams();
        layoutParams.leftMargin = Utils.getPixelSize(marginLeft);
        tvRmbgTag.setLayoutParams(layoutParams);
        // 调整文字大小
        tvRmbgTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.getPixelSize(textSize));

    }

    @Override
    public void onError(String tag, Throwable e) {

        LogUtil.e(TAG, "httpm 吧唧操作失败: " + e.getMessage());

        CustomToast.showToast("操作失败，请稍后重试");

        // 兜底：确保释放锁（防止未覆盖的路径）
        TaskLockManager.unlock(TASK_BAJI_CREATE);
        TaskLockManager.unlock(TASK_BAJI_UPDATE);
        TaskLockManager.unlock(TASK_BAJI_REMOVE_BG);
    }

    @Override
    public void exit() {
        LogUtil.d(TAG, "httpm LibGDX exit called");
        finish();
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        // Each of the three payment outcomes closes the casting screen; other event types are left
        // to the base class call above.
        switch (message.getType()) {
            case 52:// 支付成功
                LogUtil.d(TAG, "httpm 收到支付成功事件，关闭");
                finish();
                break;
            case 53:// 用多多币支付
                LogUtil.d("httpm", "收到用coin支付事件，关闭");
                finish();
                break;
            case 54:// 不支付
                LogUtil.d("httpm", "收到不支付事件，关闭");
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Locks are released here so a screen closed mid-task does not leave the cutout, create or
        // update locks held.
        super.onDestroy();
        TaskLockManager.unlock(TASK_BAJI_REMOVE_BG);
        TaskLockManager.unlock(TASK_BAJI_CREATE);
        TaskLockManager.unlock(TASK_BAJI_UPDATE);
        LogUtil.d(TAG, "httpm Activity 销毁，释放任务锁");

        // 删除裁剪图片文件
        if (!TextUtils.isEmpty(mCropUri)) {
            try {
                Uri uri = Uri.parse(mCropUri);
                File cropFile = new File(uri.getPath());
                if (cropFile.exists()) {
                    boolean deleted = cropFile.delete();
                    LogUtil.d(TAG, "httpm 删除裁剪图片: " + cropFile.getAbsolutePath() + ", 结果: " + deleted);
                } else {
                    LogUtil.d(TAG, "httpm 裁剪图片文件不存在: " + cropFile.getAbsolutePath());
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 删除裁剪图片失败: " + e.getMessage());
            }
        }
    }
}
