/*
 * Hosts the app's home screen: a two-page ViewPager holding the square and course fragments, two
 * tab cards that switch it, and entry buttons for drawing, search, profile, VIP, the claim zone
 * and a floating banner. initView binds the views and, after 500 ms, starts the pulse, shimmer and
 * GIF decorations; initData then builds the presenters and the pager adapter, which needs the
 * viewPager bound in initView. It also schedules staggered network loads through
 * MyApp.postDelayed, each re-checking that the activity is still valid. Presenter callbacks turn
 * the results into an update dialog, banners and action dialogs. Integer-typed bus events drive
 * navigation, badge dots and login redirects, and onDestroy stops every running animation and
 * pending GIF replay.
 */
package com.sylelix.drawing;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.common.collect.Lists;
import com.sylelix.drawing.activity.BajiCastActivity;
import com.sylelix.drawing.activity.LoginActivity;
import com.sylelix.drawing.activity.MyActivity;
import com.sylelix.drawing.activity.PaintTestActivity;
import com.sylelix.drawing.activity.SearchActivity;
import com.sylelix.drawing.activity.VipActivity;
import com.sylelix.drawing.activity.WebViewActivity;
import com.sylelix.drawing.adapter.TabFragmentPagerAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.common.BannerInfo;
import com.sylelix.drawing.bean.common.BannerListBean;
import com.sylelix.drawing.bean.common.GetApkBean;
import com.sylelix.drawing.bean.user.GetUserInfoBean;
import com.sylelix.drawing.bean.user.GetUserMessageBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.TaskContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.fragment.DrawingCourseFragment;
import com.sylelix.drawing.fragment.DrawingSquareFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.BadgeManager;
import com.sylelix.drawing.manager.OSSManager;
import com.sylelix.drawing.manager.ProductMgr;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.manager.UpdateManager;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.NoticePresenter;
import com.sylelix.drawing.presenter.TaskPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.ActivityCollector;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.ShimmerImageView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends RBBaseActivity implements ConfigContract.View, UserInfoContract.View, TaskContract.View {

    private ViewPager viewPager;
    private List<RBBaseFragment> fragments;
    private DrawingSquareFragment drawingSquareFragment;
    private DrawingCourseFragment drawingCourseFragment;
    private UserAvatarView cl_avatar;
    private CardView cdv_square;
    private CardView cdv_school;
    private UserInfoPresenter userInfoPres;
    private ConfigPresenter configPres;
    private TaskPresenter taskPresenter;
    private View ll_parent;
    private ImageView ivVipCenter;
    private ImageView iv_banner_float;
    private ShimmerImageView iv_claim_zone;
    private ImageView iv_go_draw;
    private GifDrawable mGoDrawGif;
    private ObjectAnimator pulseAnimator;

    /**
     * Banners whose location is 4; only the first entry is ever shown or opened on click.
     */
    private List<BannerInfo> mBannerFloatList = new ArrayList<>();
    /**
     * Set by showBannerFloat; the banner click handler also requires it before opening a link.
     */
    private boolean mIsBannerFloat = false;
    /**
     * Latches after the first location-3 banner, so the pop-up dialog appears at most once per
     * activity instance even if the banner list is fetched again.
     */
    private boolean mIsBannerPop = false;

    /**
     * Runs on the main looper and carries only the GIF replay runnable, so onDestroy can drop
     * pending replays with removeCallbacksAndMessages(null).
     */
    private Handler mGifHandler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 0, so the first onResume always passes the interval check in onResume.
     */
    private long lastNoticeCheckTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        ll_parent = findViewById(R.id.ll_parent);
        viewPager = findViewById(R.id.take_job_viewpager);
        cl_avatar = findViewById(R.id.cl_avatar);
        cdv_square = findViewById(R.id.cdv_square);
        cdv_school = findViewById(R.id.cdv_school);
        ivVipCenter = findViewById(R.id.iv_vip_center);
        iv_banner_float = findViewById(R.id.iv_banner_float);
        iv_claim_zone = findViewById(R.id.iv_claim_zone);
        iv_go_draw = findViewById(R.id.iv_go_draw);

        // Logs screen metrics 500 ms later. Smallest width in dp is pixels divided by (densityDpi
        // / 160): for example, 1080 px at 480 dpi gives 1080 / 3.0 = 360 dp. The result is logged
        // next to the base_dpi resource string for comparison.
        ll_parent.postDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayMetrics size = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(size);
                int width = size.widthPixels;
                int height = size.heightPixels;
                int smallWidth = Math.min(width, height);
                LogUtil.e("dpi : " + size.densityDpi + "   smallest width pixels : " + smallWidth + "---height=" + width);
                LogUtil.e("计算出来的smallestWidth : " + (smallWidth / (size.densityDpi / 160.0)) + "dp-----最小高度" + (width / (size.densityDpi / 160.0)));
                LogUtil.e("实际使用的smallestWidth :  " + getResources().getString(R.string.base_dpi));
            }
        }, 500);

        // Delayed so the views are attached and laid out before animating; the validity check
        // skips the work if the activity has gone away in those 500 ms.
        cl_avatar.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isActivityValid(mContext)) {
                    return;
                }
                playVipGlowAni();
                playClaimZoneShimmer();
                playGoDrawGif();
            }
        }, 500);
    }

    @Override
    public void initData() {
        userInfoPres = new UserInfoPresenter(this);
        taskPresenter = new TaskPresenter(this);
        configPres = new ConfigPresenter(this);

        drawingSquareFragment = new DrawingSquareFragment();
        drawingCourseFragment = new DrawingCourseFragment();
        fragments = Lists.newArrayList(
                drawingSquareFragment,
                drawingCourseFragment
        );

        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // page_type 1 opens the drawing screen for a logged-in user, 2 shows page 0 and 3 shows
        // page 1; a missing extra reads as 0 and, like any other value, leaves the pager on its
        // default page.
        switch (getIntent().getIntExtra("page_type", 0)) {
            case 1:
                if (AccountManager.getInstance().isLogin(this, true)) {
                    try {
                        Intent intent;
                        // IS_PAINT_TEST picks the explicit test activity, otherwise an implicit
                        // action intent is used; any exception from building or starting it is
                        // only logged, so the home screen still opens.
                        if (RBConstants.IS_PAINT_TEST)
                            intent = new Intent(this, PaintTestActivity.class);
                        else
                            intent = new Intent("com.sylelix.drawing.paint");
                        Bundle bundle = new Bundle();
                        // drawing_state 3 and drawing_catalog 0 travel inside a nested bundle
                        // under the drawing_bundle key, which is where the drawing screen reads
                        // them.
                        bundle.putInt("drawing_state", 3);
                        bundle.putInt("drawing_catalog", 0);
                        intent.putExtra("drawing_bundle", bundle);
                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.e(e.toString());
                    }
                }
                break;
            case 2:
                viewPager.setCurrentItem(0);
                break;
            case 3:
                viewPager.setCurrentItem(1);
                break;
        }
        initAliOss();
        // May call finish() for one channel, but the loads below are still scheduled; each of them
        // checks activity validity before it runs.
        checkLauncher();

        loadPublicData();
        loadLoginData(0);
        ReportMgr.inst().reportObject("app_home_load", "hasLogin", AccountManager.getInstance().hasLogin() ? "是" : "否");
    }

    /**
     * Staggers the two config requests 50 ms and 100 ms after initData so they don't start in the
     * same frame; neither needs a login.
     */
    private void loadPublicData() {
        MyApp.postDelayed(() -> {
            if (!Utils.isActivityValid(mContext)) {
                return;
            }
            configPres.getApk(mContext, AnalyticsConfig.getChannel(mContext), Utils.getVersionCode(mContext));
        }, 50);

        MyApp.postDelayed(() -> {
            if (!Utils.isActivityValid(mContext)) {
                return;
            }
            configPres.getAppCfg(mContext, 0);
        }, 100);
    }

    /**
     * Does nothing for a logged-out user. from is passed to getMyUserInfo and comes back as
     * fromType in onGetMyUserInfo; events 3 and 4 pass 1, which triggers the analytics sign-in.
     * Requests run at 50, 200, 500 and 1500 ms, with the task list last.
     */
    private void loadLoginData(int from) {
        if (!AccountManager.getInstance().hasLogin()) {
            return;
        }
        MyApp.postDelayed(() -> {
            if (!Utils.isActivityValid(mContext)) {
                return;
            }
            userInfoPres.getMyUserInfo(mContext, from);
        }, 50);

        MyApp.postDelayed(() -> {
            if (!Utils.isActivityValid(mContext)) {
                return;
            }
            userInfoPres.getUserMessage(mContext, 60 * 1000);
        }, 200);

        MyApp.postDelayed(() -> {
            if (!Utils.isActivityValid(mContext)) {
                return;
            }
            configPres.getBannerList(mContext, -1);
        }, 500);

        MyApp.postDelayed(() -> {
            if (!Utils.isActivityValid(mContext)) {
                return;
            }
            taskPresenter.getTaskList(mContext, 0, "");
        }, 1500);
    }

    /**
     * Only for the "nineschool" channel: if the launcher package named below is not installed, the
     * activity closes itself.
     */
    private void checkLauncher() {
        if (TextUtils.equals(AnalyticsConfig.getChannel(mContext), "nineschool")) {//九校渠道检查桌面是否存在
            if (!Utils.homeExist("com.jxw.launcher", MyApp.getContext())) {
                LogUtil.e("渠道包不存在对应包名，应用关闭");
                finish();
            }
        }
    }

    /**
     * Requests both OSS parameter sets; the callbacks are empty, so whatever bucket code they
     * deliver is not used here.
     */
    private void initAliOss() {
        OSSManager.getInstance().getAliOssParam(this, new OSSManager.OnInitOver() {
            @Override
            public void onInit(String bucketCode) {

            }
        });
        OSSManager.getInstance().getLimitAliOssParam(this, new OSSManager.OnInitOver() {
            @Override
            public void onInit(String bucketCode) {

            }
        });
    }

    /**
     * Presenter errors arrive here and are dropped, so a failed request leaves the screen in its
     * earlier state.
     */
    @Override
    public void onError(String errorInfo, Throwable th) {

    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_go_draw).setOnClickListener(this);
        findViewById(R.id.iv_vip_center).setOnClickListener(this);
        findViewById(R.id.iv_claim_zone).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        cdv_school.setOnClickListener(this);
        cdv_square.setOnClickListener(this);
        cl_avatar.setOnClickListener(this);
        iv_banner_float.setOnClickListener(this);
        // Swiping to page 1 while logged out snaps back to page 0. That jump fires onPageSelected
        // again, which restyles the tabs for page 0. This check passes false to isLogin, unlike
        // the click handlers, which pass true.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Runs before the login check so the tab cards always match the page actually
                // shown, including the bounce back to 0.
                updateTabStyle();
                if (i == 1 && !AccountManager.getInstance().isLogin(mContext, false)) {
                    viewPager.setCurrentItem(0, true);
                    return;
                }
                if (i == 1) {
                    // Only the course page is told it became visible; the square page gets no call
                    // here.
                    drawingCourseFragment.updateVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Base class handling runs first; the canClick gate then drops this click entirely when it
        // returns false.
        super.onClick(v);
        if (!Utils.canClick()) return;
        switch (v.getId()) {
            case R.id.cdv_square:
                // The square tab is the only entry that needs no login.
                viewPager.setCurrentItem(0, true);
                ReportMgr.inst().reportObject("app_home_home");
                break;
            case R.id.cdv_school:
                if (AccountManager.getInstance().isLogin(this, true)) {
                    viewPager.setCurrentItem(1, true);
                    ReportMgr.inst().reportObject("app_home_lesson");
                }
                break;
            case R.id.iv_search:
                if (AccountManager.getInstance().isLogin(this, true))
                    startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.cl_avatar:
                // Reported before the login check, so taps by logged-out users are counted too;
                // the VIP and course entries report only after a successful check.
                ReportMgr.inst().reportObject("app_home_profile");
                if (AccountManager.getInstance().isLogin(this, true))
                    startActivity(new Intent(this, MyActivity.class));
                break;
            case R.id.iv_banner_float:
                // Opens only the first float banner, and only when it has a non-empty html_url; an
                // empty URL makes the tap a no-op.
                if (AccountManager.getInstance().isLogin(this, true) && mIsBannerFloat && mBannerFloatList.size() > 0) {
                    String html_url = mBannerFloatList.get(0).getHtml_url();
                    if (!TextUtils.isEmpty(html_url)) {
                        mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                                .putExtra("html_url", html_url));
                    }
                }
                break;
            case R.id.iv_claim_zone:
                if (AccountManager.getInstance().isLogin(this, true))
                    DialogManager.showClaimZoneDialog();
                break;
            case R.id.iv_go_draw:
                ReportMgr.inst().reportObject("app_home_create");
                if (AccountManager.getInstance().isLogin(this, true)) {
                    // When needHandleDraft returns true, the options dialog is not shown and
                    // onClick returns at once.
                    if (BusinessUtil.needHandleDraft()) {
                        return;
                    }
                    DialogManager.showDrawingOptionDialog();
                }
                break;
            case R.id.iv_vip_center:
                if (AccountManager.getInstance().isLogin(this, true)) {
                    startActivity(new Intent(mContext, VipActivity.class));
                    ReportMgr.inst().reportObject("app_home_vip");
                }
                break;
        }
    }

    /**
     * The tab for the current page gets a white, flat card; the other gets the tinted color and
     * qb_px_12 elevation. For example, current item 0 makes the square card white and raises the
     * school card.
     */
    public void updateTabStyle() {
        CardView firstTab;
        CardView secondTab;
        if (viewPager.getCurrentItem() == 0) {
            firstTab = cdv_square;
            secondTab = cdv_school;
        } else {
            firstTab = cdv_school;
            secondTab = cdv_square;
        }
        firstTab.setCardBackgroundColor(getColor(R.color.white));
        firstTab.setElevation(0F);
        secondTab.setCardBackgroundColor(getColor(R.color.color_FEF8E0));
        secondTab.setElevation(getResources().getDimension(R.dimen.qb_px_12));
    }

    @Override
    public void onGetMyUserInfo(GetUserInfoBean bean, int fromType) {
        // ret_code is turned into a string before comparing with "0", so a numeric or string code
        // both match. The analytics sign-in with the phone number happens only when fromType is 1.
        if (TextUtils.equals("0", bean.getRet_code() + "")) {
            UserInfo userInfo = bean.getData();
            if (userInfo == null) return;
            if (fromType == 1) {
                MobclickAgent.onProfileSignIn(userInfo.getPhoneNum());//umeng
            }
        }
    }

    /**
     * Uses the cached account data, not a new request; with no cached user the avatar keeps its
     * current state.
     */
    public void updateUserInfo() {
        UserInfo myInfo = AccountManager.getInstance().getData();
        if (myInfo == null) return;
        cl_avatar.updateUserInfo(myInfo, true);
    }

    @Override
    public void onGetApk(GetApkBean bean) {
        // Only a forced update to a higher version_num than the installed versionCode shows a
        // dialog; non-forced newer versions are ignored here.
        if (TextUtils.equals("0", bean.getRet_code() + "")) {//成功
            GetApkBean.ApkInfo apkInfo = bean.getApk_info();
            int versionCode = Utils.getVersionCode(mContext);
            if (apkInfo != null) {
                if (apkInfo.getVersion_num() > versionCode) {
                    if (apkInfo.isForce_update()) {
                        // 安装后三天内不弹强制更新
                        int nowTime = (int) (System.currentTimeMillis() / 1000);
                        // Seconds since epoch stored as int. The window is 3*24*3600 = 259200 s:
                        // an install 100000 s ago returns without a dialog. A missing INSTALL_TS
                        // reads as 0, so the difference is huge and the dialog is shown.
                        int lastTime = DataStore.getInt("business_data", "INSTALL_TS", 0);
                        if ((nowTime - lastTime) < 3*24*3600) return;
                        UpdateManager updateManager = new UpdateManager();
                        updateManager.showDialog(this, apkInfo, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Time of the last login redirect in event 2; 0 means no redirect has happened yet in this
     * activity instance.
     */
    private long current;

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume");

        // Throttles the notice check to once per NOTICE_CHECK_INTERVAL (60000 ms): resuming 30 s
        // after a check skips it, and resuming 61 s after runs it again. The check itself is
        // posted 600 ms after resume.
        long now = System.currentTimeMillis();
        if (now - lastNoticeCheckTime >= NOTICE_CHECK_INTERVAL) {
            lastNoticeCheckTime = now;
            ll_parent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!Utils.isActivityValid(mContext)) {
                        return;
                    }
                    NoticePresenter.checkNotice(mContext);
                }
            }, 600);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("onDestroy");
        // Stops the endless pulse and the shimmer. It also stops and releases the GIF, and clears
        // the GIF handler so a queued replay cannot reload into a destroyed activity. Runnables
        // posted through MyApp.postDelayed are not removed; they rely on their own isActivityValid
        // checks.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (iv_claim_zone != null) {
            iv_claim_zone.stopShimmer();
        }
        if (mGoDrawGif != null) {
            mGoDrawGif.stop();
            mGoDrawGif = null;
        }
        if (mGifHandler != null) {
            mGifHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onEventMainThread(EventMessage e) {
        super.onEventMainThread(e);
        switch (e.getType()) {
            case 53:
                MyApp.postDelayed(() -> {
                    if (!Utils.isActivityValid(mContext)) {
                        return;
                    }
                    startActivity(new Intent(this, MyActivity.class));
                }, 100);
                break;
            case 52:
                // The event's fields are read into locals before posting, so the delayed lambdas
                // don't depend on the event object afterwards.
                String debugMsg = e.getMsg();
                int debugCode = e.getmIntParam();
                BajiInfo bajiInfo = (BajiInfo) e.getObject();
                // The profile screen starts at 100 ms and the success dialog at 200 ms, so the
                // dialog comes after the profile screen is launched.
                MyApp.postDelayed(() -> {
                    if (!Utils.isActivityValid(mContext)) {
                        return;
                    }
                    startActivity(new Intent(this, MyActivity.class));
                }, 100);
                MyApp.postDelayed(() -> {
                    if (!Utils.isActivityValid(mContext)) {
                        return;
                    }
                    DialogManager.showBajiPaySuc(debugMsg, debugCode, bajiInfo);
                }, 200);
                break;
            case 26:
                int page = e.getmIntParam();
                // Only 0 and 1 are valid pager indexes; any other value is ignored.
                if (page >= 0 && page <= 1) {
                    viewPager.setCurrentItem(page);
                }
                break;
            case 41:
                updateUserInfo();
                break;
            case 12:
                finish();
                break;
            case 5:
                // Refreshes with fromType 0, so no analytics sign-in happens on this path.
                userInfoPres.getMyUserInfo(this, 0);
                break;
            case 3:
            case 4:
                loadLoginData(1);
                break;
            case 2:
                // The first logout event always opens login and clears the avatar. Later ones
                // redirect only if more than 2000 ms have passed and the top activity is not
                // already LoginActivity. For example, two events 500 ms apart give a single login
                // screen.
                if (current == 0) {
                    current = System.currentTimeMillis();
                    cl_avatar.updateUserInfo(null, false);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Activity topActivity = ActivityCollector.activities.get(ActivityCollector.activities.size() - 1);
                    LogUtil.d("currrent top activity is " + topActivity.getClass().getName());
                    if (System.currentTimeMillis() - current > 2000 && !TextUtils.equals(topActivity.getClass().getName(), LoginActivity.class.getName())) {
                        startActivity(new Intent(this, LoginActivity.class));
                        LogUtil.d("intent to loginactivity " + topActivity.getClass().getName());
                        current = System.currentTimeMillis();
                        cl_avatar.updateUserInfo(null, false);
                    }
                }
                break;
            case 43:
                // Red-dot visibility follows the int parameter: positive shows the dot, zero or
                // negative hides it without removing it from layout.
                findViewById(R.id.rd_task).setVisibility(e.getmIntParam() > 0 ? View.VISIBLE : View.INVISIBLE);
                break;
            case 48:
                BadgeManager badgeManager = BadgeManager.getInstance();
                View dotView = findViewById(R.id.rd_badge);
                int badgeCount = e != null ? e.getmIntParam() : -1;
                // The badge dot shows if the manager still has unhandled badges, even when the
                // event count is 0.
                boolean hasBadge = badgeManager.hasUnhandledBadges() || (badgeCount != -1 && badgeCount > 0);
                dotView.setVisibility(hasBadge ? View.VISIBLE : View.INVISIBLE);
                break;
            case 28:
                findViewById(R.id.rd_noti).setVisibility(e.getmIntParam() > 0 ? View.VISIBLE : View.INVISIBLE);
                break;
            case 50:
                String cropUri = e.getMsg();
                int productId = e.getmIntParam();
                String productName = e.getMsg2();
                LogUtil.d("httpm MainActivity收到裁剪成功事件");
                LogUtil.d("httpm   cropUri(正方形): " + cropUri);
                LogUtil.d("httpm   productId: " + productId);
                LogUtil.d("httpm   productName: " + productName);
                // Forwards the square crop URI, product id and product name from the event as
                // BajiCastActivity extras.
                Intent intent = new Intent(this, BajiCastActivity.class);
                intent.putExtra("baji_crop_uri", cropUri);
                intent.putExtra("baji_product_id", productId);
                intent.putExtra("baji_product_name", productName);
                startActivity(intent);
                break;
            case 57:
                LogUtil.d("httpm 收到生成临时草稿事件");
                // Only refreshes the temporary draft timestamp; no UI changes.
                ProductMgr.inst().updateTempDraftTimestamp();
                break;
        }
    }

    private void playVipGlowAni() {
        addPulseGlowEffect(ivVipCenter);

    }

    private void playClaimZoneShimmer() {
        if (iv_claim_zone != null) {
            // Direction code 4 is passed straight to the widget before starting.
            iv_claim_zone.setShimmerDirection(4);
            iv_claim_zone.startShimmer();
        }
    }

    /**
     * Scales to 1.09 and fades to 0.9 over 1500 ms, then reverses, forever, so one full
     * grow-and-shrink cycle takes 3000 ms. The animator is kept in pulseAnimator so onDestroy can
     * cancel it.
     */
    private void addPulseGlowEffect(ImageView targetIv) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.09f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.09f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f);

        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(targetIv, scaleX, scaleY, alpha);
        pulseAnimator.setDuration(1500);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        pulseAnimator.start();
    }


    public void addBanner(List<BannerInfo> bannerList) {
        // A null or empty list returns before clear(), so the previously shown float banner stays
        // in place.
        if (bannerList == null || bannerList.size() <= 0) return;
        mBannerFloatList.clear();
        for (BannerInfo info : bannerList) {
            int type = info.getLocation();
            // Location 4 entries collect for the float banner; location 3 shows the pop-up dialog.
            // One banner can match only one of them, since the location has a single value.
            if (type == 4) {
                mBannerFloatList.add(info);
            }
            //主页弹窗
            if (type == 3) {
                if (!mIsBannerPop) {
                    mIsBannerPop = true;
                    DialogManager.showBannerPopDialog(info);
                }
            }
        }
        // If no location-4 banner arrived, it returns with the list already cleared and leaves the
        // view's current visibility unchanged.
        if (mBannerFloatList.size() <= 0) {
            return;
        }
        showBannerFloat(true);
    }

    /**
     * 是否显示横幅浮窗
     */
    public void showBannerFloat(boolean isShow) {
        // The flag is set even when the list is empty; that case hides the view, and the click
        // handler's size check keeps the flag from opening anything.
        mIsBannerFloat = isShow;
        if (isShow && mBannerFloatList.size() > 0) {
            iv_banner_float.setVisibility(View.VISIBLE);
            String url = mBannerFloatList.get(0).getPic_url();
            GlideUtil.loadImage(mContext, url, iv_banner_float, true);
        } else {
            iv_banner_float.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetBannerList(BannerListBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {//成功
            addBanner(bean.getBanner_list());
            // The same banner list also goes to the square fragment, which filters it on its own.
            drawingSquareFragment.addBanner(bean.getBanner_list());
        }
    }

    /**
     * Makes the daily login report check run at most once per activity instance; the stored date
     * keeps it to once per calendar day.
     */
    private boolean mIsCheckReport = false;

    @Override
    public void onGetUserMessage(GetUserMessageBean bean) {
        if (TextUtils.equals("0", bean.getRet_code() + "")) {//成功
            //是否上报用户登录事件
            if (!mIsCheckReport) {
                // The day comes from the device clock here, while the per-action dedupe below uses
                // the server's ts from the response.
                String lastDay = DataStore.getString("task_related", "login_date_str", "");
                String curDay = Utils.tsToDate((System.currentTimeMillis() / 1000));
                if (!curDay.equals(lastDay)) {
                    ReportMgr.inst().reportTaskEvent("user_login", 1);
                    DataStore.putString("task_related", "login_date_str", curDay);
                }
                mIsCheckReport = true;
            }

            ArrayList<GetUserMessageBean.ActionInfo> list = bean.getActions();
            if (list == null || list.size() == 0) {
                return;
            }
            // Handles at most one action per response: the loop returns right after the first
            // handled entry, and also stops on the first entry with no data.
            for (int i = 0; i < list.size(); i++) {
                GetUserMessageBean.ActionInfo info = list.get(i);
                GetUserMessageBean.ActionData actionData = info.getData();
                if (info == null || actionData == null) {
                    return;
                }
                boolean isHandle = false;
                int actionType = actionData.getDialog_id();
                int con_type = actionData.getShow_type();//2 每次处理  1 每天处理一次
                // show_type 2 fires on every response; show_type 1 fires once per day per action,
                // with the date kept under "msg_action" plus the action number. Any other value is
                // skipped and the loop goes on. For example, an action-1 entry already stored
                // under today's date is skipped and the next entry is checked.
                if (con_type == 2) {
                    isHandle = true;
                } else if (con_type == 1) {
                    int ts = bean.getTs();
                    String key = "msg_action" + info.getAction();
                    String date = DataStore.getString("business_data", key, "");
                    String dateStr = Utils.tsToDate(ts);
                    LogUtil.d("httpm " + key + " " + dateStr + " " + date);
                    if (!dateStr.equals(date)) {
                        isHandle = true;
                        DataStore.putString("business_data", key, dateStr);
                    }
                }
                if (isHandle) {
                    int action = info.getAction();
                    // Action 1 opens the web page; action 2 shows the winner dialog only when
                    // dialog_id is 1. Either way the method returns, so later entries wait for a
                    // later response.
                    switch (action) {
                        case 1:
                            String url = actionData.getHtml_url();
                            mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                                    .putExtra("html_url", url));
                            break;
                        case 2:
                            if (actionType == 1) {
                                DialogManager.showChallengeWinnerDialog(actionData, mContext);
                            }
                            break;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Frame time assumed for every frame of the go-draw GIF when computing how long one play
     * lasts.
     */
    private static final int GIF_FRAME_DURATION = 100; // 10fps = 100ms per frame
    /**
     * Pause after one full play before the GIF starts again.
     */
    private static final long GIF_REPLAY_DELAY = 5000;
    private static final long NOTICE_CHECK_INTERVAL = 60_000L;

    /**
     * Plays the GIF once, then schedules a fresh load after its length plus GIF_REPLAY_DELAY. For
     * example, 20 frames give 20 × 100 + 5000 = 7000 ms. Each cycle reloads through Glide and
     * replaces mGoDrawGif.
     */
    private void playGoDrawGif() {
        if (iv_go_draw == null || !Utils.isActivityValid(this)) {
            return;
        }
        Glide.with(this)
                .asGif()
                .load(R.drawable.main_go_draw2)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // No replay is scheduled on failure, so the cycle stops after a failed
                        // load.
                        LogUtil.e("httpm playGoDrawGif load failed: " + (e != null ? e.getMessage() : ""));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        mGoDrawGif = resource;
                        mGoDrawGif.setLoopCount(1);
                        mGoDrawGif.start();
                        // GIF帧率10fps = 1帧100ms，总时长 = 帧数 × 100ms
                        int gifFrameCount = mGoDrawGif.getFrameCount();
                        long gifDuration = gifFrameCount * GIF_FRAME_DURATION;
                        mGifHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 检查Activity是否还有效
                                if (Utils.isActivityValid(mContext)) {
                                    // 延迟重新开始播放GIF
                                    playGoDrawGif();
                                }
                            }
                        }, gifDuration + GIF_REPLAY_DELAY);
                        // Returning false lets Glide still put the drawable into iv_go_draw; the
                        // listener only adds the loop limit and the replay timer.
                        return false;
                    }
                })
                .into(iv_go_draw);
    }

    public interface OnDrawRefresh {
        public void onRefresh();
    }

}
