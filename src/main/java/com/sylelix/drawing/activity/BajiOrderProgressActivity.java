/*
 * Shows the production progress of one badge order: a GDX fragment renders the badge image on its
 * base, and four step items show paid, in production, shipped and complete. initView wires the
 * step views and adds the fragment with empty data, and initData requests the detail for the
 * "badge_id" extra. onGetBajiInfoDetail passes the image URL and base drawable to the fragment,
 * sets mCurrentStatus, may promote shipped to complete, redraws the steps and may show a
 * shipping-time dialog. Step rendering reads mCurrentStatus, so it must be set before
 * updateProgressUI runs.
 */
package com.sylelix.drawing.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.baji.GetBajiInfoDetailBean;
import com.sylelix.drawing.contract.BajiContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.gdx.BajiOrderGdxFragment;
import com.sylelix.drawing.presenter.BajiPresenter;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BajiOrderProgressActivity extends RBBaseActivity implements BajiContract.View, AndroidFragmentApplication.Callbacks {

    private static final String TAG = "BajiOrderProgressActivity";

    /**
     * Intent key for the badge id; a missing or non-positive value skips the detail request.
     */
    private static final String EXTRA_BADGE_ID = "badge_id";

    private BajiPresenter mBajiPresenter;
    private BajiInfo mBajiInfo;

    private ConstraintLayout llRightPanel;
    /**
     * Created with empty data in initView and filled later through updateBadgeData once the detail
     * response arrives.
     */
    private BajiOrderGdxFragment mGdxFragment;

    // 进度条相关
    private View mStatus1, mStatus2, mStatus3, mStatus4;
    private ImageView mIvStatus1, mIvStatus2, mIvStatus3, mIvStatus4;
    private TextView mTvTitle1, mTvTitle2, mTvTitle3, mTvTitle4;
    private TextView mTvDesc1, mTvDesc2, mTvDesc3, mTvDesc4;

    // 当前订单状态值
    private int mCurrentStatus = 0;  // 1=已支付, 2=生产中, 3=已发货, 4=交易完成

    private int mBadgeId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baji_order_progress;
    }

    @Override
    public void initView() {
        mBajiPresenter = new BajiPresenter(this);

        llRightPanel = findViewById(R.id.ll_right_panel);
        // Moves the right panel sideways from its layout position by the pixel size Utils returns
        // for 193.
        llRightPanel.setTranslationX(Utils.getPixelSize(193));

        // 初始化进度条视图
        initProgressViews();

        // 初始化GDX Fragment
        mGdxFragment = BajiOrderGdxFragment.newInstance("", 0);
        // The fragment replaces whatever is in fl_spine_container; the activity implements
        // AndroidFragmentApplication.Callbacks so the fragment's exit reaches this activity.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_spine_container, mGdxFragment);
        fragmentTransaction.commit();
    }

    private void initProgressViews() {
        mStatus1 = findViewById(R.id.status_1);
        mStatus2 = findViewById(R.id.status_2);
        mStatus3 = findViewById(R.id.status_3);
        mStatus4 = findViewById(R.id.status_4);

        // Each status view uses the same item ids, so icon, title and description are found by the
        // same ids inside each one.
        mIvStatus1 = mStatus1.findViewById(R.id.iv_status_icon);
        mIvStatus2 = mStatus2.findViewById(R.id.iv_status_icon);
        mIvStatus3 = mStatus3.findViewById(R.id.iv_status_icon);
        mIvStatus4 = mStatus4.findViewById(R.id.iv_status_icon);

        mTvTitle1 = mStatus1.findViewById(R.id.tv_status_title);
        mTvTitle2 = mStatus2.findViewById(R.id.tv_status_title);
        mTvTitle3 = mStatus3.findViewById(R.id.tv_status_title);
        mTvTitle4 = mStatus4.findViewById(R.id.tv_status_title);

        mTvDesc1 = mStatus1.findViewById(R.id.tv_status_desc);
        mTvDesc2 = mStatus2.findViewById(R.id.tv_status_desc);
        mTvDesc3 = mStatus3.findViewById(R.id.tv_status_desc);
        mTvDesc4 = mStatus4.findViewById(R.id.tv_status_desc);

        mTvTitle1.setText("已支付");
        mTvTitle2.setText("生产中");
        mTvTitle3.setText("已发货");
        mTvTitle4.setText("交易完成");
    }

    @Override
    public void initData() {
        // 获取吧唧详情
        int badgeId = getIntent().getIntExtra(EXTRA_BADGE_ID, 0);
        mBadgeId = badgeId;
        LogUtil.d("httpm badgeId=" + mBadgeId);
        // With no valid id no request is made, so updateProgressUI never runs and the step items
        // keep their layout defaults.
        if (badgeId > 0) {
            mBajiPresenter.getBajiInfoDetail(this, badgeId);
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_quit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored whenever Utils.canClick returns false.
        if (!Utils.canClick()) {
            return;
        }
        if (view.getId() == R.id.iv_quit) {
            finish();
        }
    }

    @Override
    public void onGetBajiInfoDetail(GetBajiInfoDetailBean getBajiInfoDetailBean) {
        // The int ret_code is turned into a string and compared with "0", so only code 0 counts as
        // success; any other code shows the network error toast.
        if (TextUtils.equals(getBajiInfoDetailBean.getRet_code() + "", "0")) {
            mBajiInfo = getBajiInfoDetailBean.getBadge_info();

            // 根据底座SKU获取底座图片
            String baseSku = mBajiInfo.getBadge_base();
            LogUtil.d(TAG, "httpm  获取到底座SKU: " + baseSku);
            
            // The base SKU from the detail is mapped to a local drawable id, which goes with the
            // remote badge image URL to the fragment.
            int baseImageResId = BajiUtil.getBaseImageResIdBySku(baseSku);
            LogUtil.d(TAG, "httpm  底座图片资源ID: " + baseImageResId);
            
            String badgeImageUrl = mBajiInfo.getBadge_img_url();
            if (mGdxFragment != null) {
                mGdxFragment.updateBadgeData(badgeImageUrl, baseImageResId);
            }

            // 根据订单状态更新进度
            int status = mBajiInfo.getBadge_produce_status();
            updateOrderStatus(status);

            // The cutoff is parsed from a fixed literal on each response, and a parse failure is
            // printed and skips the dialog. Before the cutoff, an order whose raw server status is
            // below 3 gets the shipping-time dialog, so shipped and completed orders never see it.
            try {
                long nowTime = BusinessUtil.getCurrentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startDate = sdf.parse("2026-03-10 00:00:00");
                long startTime = startDate.getTime();

                if (nowTime < startTime && status < 3) {
                    DialogManager.showBajiShipTime(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            CustomToast.showToast("网络错误，请重试");
        }
    }

    /**
     * 根据订单状态更新进度
     * @param orderStatus 订单状态: 1=已支付, 2=生产中, 3=已发货, 4=交易完成
     */
    private void updateOrderStatus(int orderStatus) {
        // Store first, then possibly override: for status 3, checkAutoComplete may raise
        // mCurrentStatus to 4 before the steps are drawn.
        mCurrentStatus = orderStatus;

        // 检查是否需要自动完成
        if (orderStatus == 3) {  // 已发货
            checkAutoComplete();
        }

        LogUtil.d(TAG, "httpm 当前订单状态: " + mCurrentStatus);
        updateProgressUI();
    }

    /**
     * 检查是否需要自动将已发货状态改为交易完成
     */
    private void checkAutoComplete() {
        // Uses the badge id from the intent; when BusinessUtil reports the shipping time expired,
        // only the displayed status changes here, from 3 to 4.
        if (BusinessUtil.checkBajiShippedTimeExpired(mBadgeId)) {
            mCurrentStatus = 4;  // 自动完成
            LogUtil.d(TAG, "httpm 发货超过7天，自动完成订单");
        }
    }

    /**
     * 更新进度UI显示
     */
    private void updateProgressUI() {
        LogUtil.d(TAG, "httpm 更新进度UI，当前状态: " + mCurrentStatus);

        // 根据订单状态更新UI (1=已支付, 2=生产中, 3=已发货, 4=交易完成)
        switch (mCurrentStatus) {
            default: // 其他状态
                updateStatusItem(mIvStatus1, mTvTitle1, R.drawable.baji_order_ok, "", false, false);
                updateStatusItem(mIvStatus2, mTvTitle2, R.drawable.baji_order_ok, "", false, false);
                updateStatusItem(mIvStatus3, mTvTitle3, R.drawable.baji_order_ok, "", false, false);
                updateStatusItem(mIvStatus4, mTvTitle4, R.drawable.baji_order_ok, "", false, false);
                break;
            case 1: // 已支付
                updateStatusItem(mIvStatus1, mTvTitle1, R.drawable.baji_order_ok, "", true, true);  // 当前状态
                updateStatusItem(mIvStatus2, mTvTitle2, R.drawable.baji_order_ok, "", false, false);
                updateStatusItem(mIvStatus3, mTvTitle3, R.drawable.baji_order_ok, "", false, false);
                updateStatusItem(mIvStatus4, mTvTitle4, R.drawable.baji_order_ok, "", false, false);
                break;
            case 2: // 生产中
                updateStatusItem(mIvStatus1, mTvTitle1, R.drawable.baji_order_ok, "", true, false);
                updateStatusItem(mIvStatus2, mTvTitle2, R.drawable.baji_order_ok, "", true, true);  // 当前状态
                updateStatusItem(mIvStatus3, mTvTitle3, R.drawable.baji_order_ok, "", false, false);
                updateStatusItem(mIvStatus4, mTvTitle4, R.drawable.baji_order_ok, "", false, false);
                break;
            case 3: // 已发货
                updateStatusItem(mIvStatus1, mTvTitle1, R.drawable.baji_order_ok, "", true, false);
                updateStatusItem(mIvStatus2, mTvTitle2, R.drawable.baji_order_ok, "", true, false);
                updateStatusItem(mIvStatus3, mTvTitle3, R.drawable.baji_order_ok, "", true, true);  // 当前状态
                updateStatusItem(mIvStatus4, mTvTitle4, R.drawable.baji_order_ok, "", false, false);
                break;
            case 4: // 交易完成
                updateStatusItem(mIvStatus1, mTvTitle1, R.drawable.baji_order_ok, "", true, false);
                updateStatusItem(mIvStatus2, mTvTitle2, R.drawable.baji_order_ok, "", true, false);
                updateStatusItem(mIvStatus3, mTvTitle3, R.drawable.baji_order_ok, "", true, false);
                updateStatusItem(mIvStatus4, mTvTitle4, R.drawable.baji_order_ok, "", true, true);  // 当前状态
                break;
        }
    }

    /**
     * 更新进度项的UI
     */
    private void updateStatusItem(ImageView iconView, TextView titleView, int grayResId, String description, boolean completed, boolean isCurrent) {
        // Every step uses the same drawable; a completed step shows it as is, while an uncompleted
        // one is loaded through GlideUtil in gray.
        if (completed) {
            iconView.setImageResource(grayResId);
        } else {
            GlideUtil.loadGrayImage(this, grayResId, iconView, true);
        }

        // 当前处理状态，设置标题颜色为黄色
        if (isCurrent) {
            titleView.setTextColor(Color.parseColor("#FFFBC368"));  // #FFFBC368
        } else {
            titleView.setTextColor(Color.parseColor("#FFFFFFFF"));  // #FFFFFFFF
        }
    }

    @Override
    public void onError(String msg, Throwable throwable) {
        // Only logs; no toast is shown and the steps keep their current state.
        LogUtil.e(TAG, "httpm 获取吧唧详情失败: " + throwable.getMessage());
    }

    @Override
    public void exit() {
        // Called through AndroidFragmentApplication.Callbacks when the GDX application exits, and
        // closes this activity.
        LogUtil.d(TAG, "httpm AndroidFragmentApplication exit");
        finish();
    }

}
