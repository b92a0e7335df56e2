/*
 * Offers a way out of the badge pay sheet: it shows the badge twice, the original price struck
 * through next to the current price, and a second choice that pays for the badge with coins
 * through BajiPresenter. Its buttons reach BajiPayDialog only through EventBus: the success OK
 * button posts 53 and the quit text posts 54, both of which make that dialog run one pay query and
 * close. The pay icon closes only this dialog and leaves the pay sheet open. Effect texts come
 * from the shared ConfigManager status.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BadgePayByCoinBean;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.contract.BajiContract;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.presenter.BajiPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BajiView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.GradientTextView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 八级支付退出选择框
 */
public class BajiPayQuitDialog extends RBBaseDialog implements BajiContract.View {
    private RxAppCompatActivity mContext;
    private BajiView badgeView1;
    private BajiView badgeView2;
    private TextView tvOriginPrice; //价格信息显示::标识tv_origin_price原始价格（代表删除线）
    private GradientTextView gtvPrice; //gtv_price实际支付价格（代表渐变色效果）
    private TextView tvCost;
    private CustomView cvCost;
    private TextView tvCoinNotEnough;
    private ImageView ivPay;
    private TextView tvQuit;
    private View clSucMask;
    private CustomView cvSucOk;
    /**
     * Read once when the instance is built, so later changes to the configured coin price do not
     * reach an open dialog.
     */
    private int mCost = ConfigManager.getInstance().payByCoin;
    // 八级节点
    private BajiInfo mBajiInfo = null;
    private int mBadgeId = 0;
    private BajiPresenter bajiPresenter;
    private GetPayProductsBean.BadgeItem mBadgeProduct;
    // 效果说明相关控件
    private TextView tvNormalEffectTitle;
    private TextView tvNormalEffectText;
    private TextView tvSsrEffectText;

    public BajiPayQuitDialog() {

    }

    /**
     * A null bajiInfo leaves mBadgeId at 0, which makes initData dismiss the dialog at once.
     */
    public static BajiPayQuitDialog newInstance(RxAppCompatActivity context, GetPayProductsBean.BadgeItem bujiContent, BajiInfo bajiInfo) {
        BajiPayQuitDialog dialog = new BajiPayQuitDialog();
        dialog.mContext = context;
        dialog.mBadgeProduct = bujiContent;
        if (bajiInfo != null) {
            dialog.mBajiInfo = bajiInfo;
            dialog.mBadgeId = bajiInfo.getBadge_id();
        }
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_pay_quit;
    }

    @Override
    public void initView() {
        badgeView1 = root.findViewById(R.id.badge_view1);
        badgeView2 = root.findViewById(R.id.badge_view2);
        tvOriginPrice = root.findViewById(R.id.tv_origin_price);
        gtvPrice = root.findViewById(R.id.gtv_price);
        tvCost = root.findViewById(R.id.tv_cost);
        cvCost = root.findViewById(R.id.cv_cost);
        tvCoinNotEnough = root.findViewById(R.id.tv_coin_not_enough);
        ivPay = root.findViewById(R.id.iv_pay);
        tvQuit = root.findViewById(R.id.tv_quit);

        clSucMask = root.findViewById(R.id.cl_suc_mask);
        cvSucOk = root.findViewById(R.id.cv_suc_ok);
        // The success mask stays hidden until a coin payment returns ret_code "0".
        clSucMask.setVisibility(View.GONE);

        // 效果说明控件初始化
        tvNormalEffectTitle = root.findViewById(R.id.tv_normal_effect_title);
        tvNormalEffectText = root.findViewById(R.id.tv_normal_effect_text);
        tvSsrEffectText = root.findViewById(R.id.tv_ssr_effect_text);

        // The presenter is created here so it exists before any click can reach handleCoinPay.
        bajiPresenter = new BajiPresenter(this);
    }

    @Override
    public void initData() {
        // Without a product or badge id there is nothing to price or pay for, so the dialog
        // closes.
        if (mBadgeProduct == null || mBadgeId <= 0) {
            dismiss();
            return;
        }
        // 价格设置
        tvOriginPrice.setText("¥ " + Utils.formatYuan(mBadgeProduct.getOriginPrice()));
        // 添加删除线
        tvOriginPrice.setPaintFlags(tvOriginPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        gtvPrice.setText("¥ " + Utils.formatYuan(mBadgeProduct.getPrice()));

        // A balance below the cost, for example 5 coins against a cost of 10, shows the hint and
        // greys the button; the button stays clickable, and the server reply decides the outcome.
        tvCost.setText(String.valueOf(mCost));
        // 多多币不足时显示提示并修改背景 - 使用setBackgroundColor改变CustomView的背景颜色
        if (AccountManager.getInstance().getCoin() < mCost) {
            tvCoinNotEnough.setVisibility(View.VISIBLE);
            // 直接设置CustomView的背景颜色为灰色
            cvCost.setBackgroundColor(Color.parseColor("#666666")); // 灰色背景
        } else {
            tvCoinNotEnough.setVisibility(View.GONE);
            // 恢复原始背景颜色
            cvCost.setBackgroundColor(Color.parseColor("#4E82D0")); // 原始蓝色背景
        }
        if (mBajiInfo != null) {
            // Both badge views show the same BajiInfo.
            BusinessUtil.showBajiView(badgeView1, mBajiInfo);
            BusinessUtil.showBajiView(badgeView2, mBajiInfo);
        }

        // 填充client_tips数据
        fillClientTipsData();
    }

    @Override
    public void setListener() {
        cvCost.setOnClickListener(this);
        ivPay.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
        cvSucOk.setOnClickListener(this);

        // 为支付按钮添加缩放动画效果
        AppUtil.setupClickScaleEffect(cvCost);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        // Taps rejected by Utils.canClick never reach this switch.
        switch (v.getId()) {
            case R.id.cv_cost:
                handleCoinPay();
                break;
            case R.id.cv_suc_ok:
                // The event is posted before dismissing, so BajiPayDialog queries and closes along
                // with this dialog.
                EventBus.getDefault().post(new EventMessage(53));
                dismiss();
                break;
            case R.id.iv_pay:
                // Closes only this dialog, returning the user to the QR pay sheet, which stays
                // open.
                dismiss();
                break;
            case R.id.tv_quit:
                // Event 54 makes BajiPayDialog run one query and close, just as 53 does.
                EventBus.getDefault().post(new EventMessage(54));
                dismiss();
                break;
        }
    }

    private void handleCoinPay() {
        // The result arrives in onBadgePayByCoin; errors go to onError.
        bajiPresenter.badgePayByCoin(mContext, mBadgeId);
    }

    @Override
    public void onBadgePayByCoin(BadgePayByCoinBean result) {
        // Any non-zero ret_code is reported as too few coins, whatever the actual cause.
        if (TextUtils.equals(result.getRet_code() + "", "0")) {
            clSucMask.setVisibility(View.VISIBLE);
        } else {
            CustomToast.showToast("多多币不足");
        }
    }

    /**
     * 填充client_tips数据到UI组件
     */
    private void fillClientTipsData() {
        // Same pattern as the pay sheet: each text is set only when its view exists and the tip is
        // non-empty.
        BadgeCutoutStatusBean cutoutStatus = ConfigManager.getInstance().badgeCutoutStatus;
        if (cutoutStatus == null || cutoutStatus.getClient_tips() == null) {
            LogUtil.d("httpm BajiPayQuitDialog client_tips数据为空");
            return;
        }

        BadgeCutoutStatusBean.ClientTips clientTips = cutoutStatus.getClient_tips();

        // 填充normal_effect数据
        if (clientTips.getNormal_effect() != null) {
            BadgeCutoutStatusBean.NormalEffect normalEffect = clientTips.getNormal_effect();
            if (tvNormalEffectTitle != null && !TextUtils.isEmpty(normalEffect.getTitle())) {
                tvNormalEffectTitle.setText(normalEffect.getTitle());
            }
            if (tvNormalEffectText != null && !TextUtils.isEmpty(normalEffect.getBenefit_text())) {
                tvNormalEffectText.setText(normalEffect.getBenefit_text());
            }
        }

        // 填充ssr_effect数据
        if (clientTips.getSsr_effect() != null) {
            BadgeCutoutStatusBean.SsrEffect ssrEffect = clientTips.getSsr_effect();
            if (tvSsrEffectText != null && !TextUtils.isEmpty(ssrEffect.getBenefit_text())) {
                tvSsrEffectText.setText(ssrEffect.getBenefit_text());
            }
        }

        LogUtil.d("httpm BajiPayQuitDialog 填充client_tips数据完成");
    }

    /**
     * Coin payment failures are silent here: no toast is shown and the success mask stays hidden.
     */
    @Override
    public void onError(String path, Throwable e) {
    }
}
