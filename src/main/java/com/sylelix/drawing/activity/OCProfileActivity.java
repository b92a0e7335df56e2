/*
 * Shows one OC's profile page: it reads "oc_id" from the launching intent, fetches the OC, fills
 * three swipeable tab fragments, and lets the viewer toggle a like. initData builds the tabs and
 * pager, creates the presenters and requests the OC info. onGetOCInfo stores the response,
 * repaints the like button and calls onInitData, which checks ownership and status, feeds the
 * fragments, loads the cover, requests the owner's user info and only then enables liking through
 * mPageState. The tab strip and the ViewPager are kept in step through updateTab and mTabIdx, and
 * an event carrying this OC's id refetches everything.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.common.collect.Lists;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.TabFragmentPagerAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.TabEntity;
import com.sylelix.drawing.bean.oc.OCInfo;
import com.sylelix.drawing.bean.oc.OCInfoBean;
import com.sylelix.drawing.bean.oc.OCInfoUpdateBean;
import com.sylelix.drawing.bean.oc.OCListBean;
import com.sylelix.drawing.bean.oc.OCSubmitBean;
import com.sylelix.drawing.bean.product.CollectProductBean;
import com.sylelix.drawing.bean.product.ProductFavoriteBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.bean.user.GetUserInfoBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.fragment.OCCommentFragment;
import com.sylelix.drawing.fragment.OCDiaryFragment;
import com.sylelix.drawing.fragment.OCOverviewFragment;
import com.sylelix.drawing.fragment.OCWidgetFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.OCInfoPresenter;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

public class OCProfileActivity extends RBBaseActivity implements OCInfoContract.View, ProductContract.View, UserInfoContract.View {

    /**
     * Results of its requests come back through onGetOCInfo; the other OCInfoContract.View
     * callbacks here ignore them.
     */
    private OCInfoPresenter mOcInfoPres;
    private ProductPresenter productPres;

    private ImageView iv_oc;
    private View cdv_knock;
    private ImageView iv_knock;
    private TextView tv_knock;

    /**
     * Holds the last successful OC response; its favorite state drives checkLike and is
     * overwritten in place by onFavoriteProduct.
     */
    private OCInfoBean mOcInfoBean;
    public OCInfo mOcInfo = null;
    public ProductInfo mProductInfo = null;

    /**
     * Mirrors the product favorite state after each checkLike; doKnock uses it to decide whether
     * to send a like or an unlike.
     */
    private boolean mIsFavorite;

    /**
     * Set only by updateProduct when a non-empty image URL is found; tapping the cover opens a
     * preview only once it is set.
     */
    private String cover_url;

    private ViewPager viewPager;
    private CommonTabLayout tab_oc;
    private List<RBBaseFragment> fragments;
    private OCOverviewFragment ocOverviewFrag;
    private OCDiaryFragment ocDiaryFrag;
    private OCCommentFragment ocCommentFrag;
    private OCWidgetFragment ocWidgetFrag;

    /**
     * Becomes false only when the OC's owner id equals the logged-in user id; the fragments
     * receive it to adjust what they show.
     */
    private boolean mIsVisitor = true;

    /**
     * Starts at -1 so that the first updateTab(0) is not skipped as a repeat of the current tab.
     */
    private int mTabIdx = -1;

    private int mOcId = 0;
    private int mUserId;

    /**
     * 0 until onInitData has fed all fragments, then 1; doKnock does nothing while it is 0, so
     * likes cannot be sent before data has loaded.
     */
    private int mPageState = 0;

    private UserInfoPresenter mUserInfoPres;

    /**
     * A non-empty value from the intent makes onInitData open the diary tab once; it is then
     * cleared, so a later refetch goes through updateTab(0) instead.
     */
    private String mDiaryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends the opposite of the current state: 1 to like when not yet liked, 0 to unlike. The
     * button itself is not changed here; it is repainted only when onFavoriteProduct reports
     * success.
     */
    public void doKnock() {
        if (mPageState != 1) {
            return;
        }

        if (!mIsFavorite) {
            //点亮
            productPres.favoriteProduct(OCProfileActivity.this, 2, mOcId, 1);

            ReportMgr.inst().reportObject("app_oc_works_liked");
            ReportMgr.inst().reportTaskEvent("like_artwork", 1);
        } else {
            //取消点亮
            productPres.favoriteProduct(OCProfileActivity.this, 2, mOcId, 0);

            ReportMgr.inst().reportObject("app_oc_works_unliked");
        }
    }

    //检测是否点亮
    public void checkLike() {
        if (mOcInfoBean == null) {
            return;
        }

        // Only a state of exactly 1 counts as liked; 0 or any other value shows the unliked icon
        // and the grey text colour.
        int like = mOcInfoBean.getProduct_favorite_state();
        mIsFavorite = (like == 1);

        iv_knock.setImageResource(mIsFavorite ? R.drawable.oc_knock1 : R.drawable.oc_knock0);
        tv_knock.setTextColor(getColor(mIsFavorite ? R.color.color_FD9552 : R.color.color_878787));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_oc_profile;
    }

    @Override
    public void initView() {
        tab_oc = findViewById(R.id.tab_oc);
        viewPager = findViewById(R.id.viewpager);
        iv_oc = findViewById(R.id.iv_oc);
        cdv_knock = findViewById(R.id.cdv_knock);
        iv_knock = findViewById(R.id.iv_knock);
        tv_knock = findViewById(R.id.tv_knock);

        updateStyles();
    }

    /**
     * Order matters: tabs, fragments and presenters must exist before the intent is checked,
     * because a missing or non-positive oc_id finishes the page right away and sends no request.
     */
    @Override
    public void initData() {
        // Tab
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        String[] titles = {"基本信息", "OC日记", "设定集"};
        for (int i = 0; i < titles.length; i++) {
            CustomTabEntity tab = new TabEntity(titles[i], 0, 0);
            tabs.add(tab);
        }

        tab_oc.setTabData(tabs);
        tab_oc.setCurrentTab(0);

        ocOverviewFrag = new OCOverviewFragment();
        ocDiaryFrag = new OCDiaryFragment();
        ocCommentFrag = new OCCommentFragment();
        ocWidgetFrag = new OCWidgetFragment();


        // Page indices here must match the three titles above and the cases in updateTab: 0
        // overview, 1 diary, 2 widget settings.
        fragments = Lists.newArrayList(ocOverviewFrag, ocDiaryFrag, ocWidgetFrag);
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        mOcInfoPres = new OCInfoPresenter(this);
        productPres = new ProductPresenter(this);
        mUserInfoPres = new UserInfoPresenter(this);

        // Compared with the OC owner id in onInitData to tell owner from visitor.
        mUserId = AccountManager.getInstance().getUserId();

        Intent intent = getIntent();
        mOcId = intent.getIntExtra("oc_id", 0);
        if (mOcId <= 0) {
            CustomToast.showToast("操作失败");
            finish();
            return;
        }

        mOcInfoPres.getOCInfo(this, mOcId);

        // May be null when the extra is absent; TextUtils.isEmpty in onInitData treats null the
        // same as an empty string.
        mDiaryId = intent.getStringExtra("diary_id");
        ReportMgr.inst().reportObject("app_oc_works_load");
        ReportMgr.inst().reportTaskEvent("view_artwork", 1);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        cdv_knock.setOnClickListener(this);
        iv_oc.setOnClickListener(this);

        // tab
        tab_oc.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                updateTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // When the user swipes, the tab strip follows. Pages moved by updateTab already match
        // mTabIdx, so they are ignored here and the two listeners do not trigger each other.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position != mTabIdx) {
                    tab_oc.setCurrentTab(position);
                    updateTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (!Utils.canClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_back:
                ReportMgr.inst().reportObject("app_oc_works_return");
                finish();
                break;

            case R.id.cdv_knock: {
                doKnock();
            }
            break;

            case R.id.iv_oc: {
                // VIP users preview the ORIGINAL image quality, everyone else HIGH.
                if (!TextUtils.isEmpty(cover_url)) {
                    GlideUtil.ImageQuality imageQuality = AccountManager.getInstance().isVip() ?
                            GlideUtil.ImageQuality.ORIGINAL : GlideUtil.ImageQuality.HIGH;
                    DialogManager.showPreviewImageDialog(cover_url, imageQuality);
                }
            }
            break;

            default:
                break;
        }

    }

    public void updateStyles() {
        float mRadius = getResources().getDimension(R.dimen.qb_px_2);

    }

    /**
     * Repeated selections return early. For example, swiping from page 0 to 2 sets mTabIdx to 2,
     * moves the pager, then refreshes the widget fragment; the resulting onPageSelected(2) sees 2
     * == mTabIdx and does nothing.
     */
    public void updateTab(int idx) {
        if (idx == mTabIdx) {
            return;
        }

        mTabIdx = idx;

        // mTabIdx is assigned before this call, which is why the page-change callback that follows
        // finds nothing to do.
        viewPager.setCurrentItem(idx, true);

        switch (idx) {

            case 0: {
                ocOverviewFrag.updateVisible();

                ReportMgr.inst().reportObject("app_oc_works_base_profile");
            }
            break;

            case 1: {
                ocDiaryFrag.updateVisible();
                ReportMgr.inst().reportObject("app_oc_works_diary");
            }
            break;

            case 2: {
                ocWidgetFrag.updateVisible();
            }
            break;
        }

    }

    /**
     * Needs both the OC and its product info; if either is missing the call is a no-op. A visitor
     * may only view an OC whose status is 2; for any other status a toast is shown and the page
     * closes before any fragment is filled.
     */
    public void onInitData() {
        if (mOcInfo == null || mProductInfo == null) {
            return;
        }

        if (mOcInfo.getOc_user_id() == mUserId) {
            mIsVisitor = false;
        } else {
            mIsVisitor = true;

            if (mOcInfo.getOc_status() != 2) {
                CustomToast.showToast("该OC修改中~");
                finish();
                return;
            }
        }

        // 更新基本信息
        ocOverviewFrag.setOcInfo(mOcInfoBean, mIsVisitor);

        // 更新OC日记
        ocDiaryFrag.setOcInfo(mOcInfo.getOc_id(), mProductInfo.getProduct_id(), mIsVisitor);

        // 更新评论
        ocCommentFrag.setOcInfo(mOcInfo.getOc_id(), mProductInfo.getProduct_id(), mProductInfo.getCreate_user_id(), mIsVisitor);

        // 更新设定集
        ocWidgetFrag.setOcInfo(mOcInfo.getOc_id(), mOcInfo.getOc_user_id(), mIsVisitor);

        updateProduct();

        // Requests the owner's profile; the answer reaches the overview and diary fragments
        // through onGetUserInfo.
        mUserInfoPres.getUserInfo(this, mOcInfo.getOc_user_id(), 0x00FFFFFF);

        // Set only after every fragment has its data, which is what enables doKnock.
        mPageState = 1;

        if (!TextUtils.isEmpty(mDiaryId)) {
            mDiaryId = "";
            tab_oc.setCurrentTab(1);
            updateTab(1);
        } else {
            updateTab(0);     // 默认进入第一个页面
        }
    }

    /**
     * Utils.firstImage chooses between the product URL and the icon URL. An empty result leaves
     * the previous cover and cover_url untouched.
     */
    public void updateProduct() {
        if (mProductInfo != null) {
            String media_url = mProductInfo.getIcon_url();
            String cover_url = Utils.firstImage(mProductInfo.getProduct_url(), media_url);
            if (!TextUtils.isEmpty(cover_url)) {
                float dp2 = getResources().getDimension(R.dimen.qb_px_16);
                this.cover_url = cover_url;

                GlideUtil.loadImage(this, cover_url, iv_oc, true);
            }

        }
    }

    @Override
    public void onError(String requestCode, Throwable ex) {

    }

    @Override
    public void onGetOCInfo(OCInfoBean bean) {
        // Prefixing "" turns the return code into text, so "0" is matched whatever type
        // getRet_code returns; any other code closes the page.
        if (TextUtils.equals("0", "" + bean.getRet_code())) {
            mOcInfoBean = bean;
            mOcInfo = bean.getOc_info();
            mProductInfo = bean.getProduct_info();
            checkLike();

            // When the overview fragment's mIsFill flag is set, the flag is cleared and the
            // updateOCTimes call is skipped for this response only; otherwise updateOCTimes is
            // sent with 1.
            if (ocOverviewFrag.mIsFill) {
                ocOverviewFrag.mIsFill = false;
            } else {
                mOcInfoPres.updateOCTimes(this, mOcId, 1);
            }

            onInitData();

        } else {
            finish();
        }
    }

    @Override
    public void onGetOCList(OCListBean bean) {

    }

    @Override
    public void onSubmitOC(OCSubmitBean bean) {

    }

    @Override
    public void onUpdateOCInfo(OCInfoUpdateBean bean) {

    }

    @Override
    public void onCollectProduct(CollectProductBean bean) {
        boolean bSuccess = TextUtils.equals("0", "" + bean.getRet_code());
        if (!bSuccess) {
            return;
        }

    }

    @Override
    public void onUnCollectProduct(CollectProductBean bean) {
        boolean bSuccess = TextUtils.equals("0", "" + bean.getRet_code());
        if (!bSuccess) {
            return;
        }

    }

    @Override
    public void onFavoriteProduct(ProductFavoriteBean bean) {
        boolean bSuccess = TextUtils.equals("0", "" + bean.getRet_code());
        if (!bSuccess) {
            return;
        }

        if (mOcInfoBean == null) {
            return;
        }

        // Stores the state the server returned rather than flipping the local flag, then repaints
        // from it.
        mOcInfoBean.setProduct_favorite_state(bean.getFavorite());
        checkLike();

    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        int eventType = event.getType();
        switch (eventType) {
            // Only event type 35 carrying this page's positive OC id triggers a refetch, which
            // runs onGetOCInfo and onInitData again.
            case 35: {
                int ocId = event.getmIntParam();
                if (ocId > 0 && ocId == mOcId) {
                    mOcInfoPres.getOCInfo(this, mOcId);
                }
            }
            break;
        }
    }

    @Override
    public void onGetUserInfo(GetUserInfoBean bean) {
        // User info goes to the overview and diary fragments only; a failed response or null data
        // leaves them unchanged.
        boolean success = TextUtils.equals("0", "" + bean.getRet_code());
        if (success) {
            UserInfo info = bean.getData();
            if (info == null) {
                return;
            }

            ocOverviewFrag.setUserInfo(info);
            ocDiaryFrag.setUserInfo(info);
        }
    }

}
