/*
 * Shows a payment-success dialog for one badge order. The caller builds it with newInstance and
 * chains setBajiInfo, setOrderNo and setPayAmount, and initData copies those fields into the
 * views. The badge id taken from setBajiInfo gates everything: without it the dialog closes
 * itself, and with it the check-progress button opens the order progress screen for that id.
 * initView must have found the views before initData or setListener touch them, and the product
 * spec line comes from the shared ConfigManager config rather than from the caller.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.BajiOrderProgressActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BajiView;
import com.sylelix.drawing.widget.GradientTextView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 支付成功弹窗
 */
public class BajiPaySucDialog extends RBBaseDialog {

    private static final String TAG = "BajiPaySucDialog";

    /**
     * Stores the activity in a field rather than in fragment arguments; it is used later as the
     * Intent context for the progress screen.
     */
    public static BajiPaySucDialog newInstance(RxAppCompatActivity context) {
        BajiPaySucDialog dialog = new BajiPaySucDialog();
        dialog.mContext = context;
        return dialog;
    }

    private RxAppCompatActivity mContext;
    private String mSubtitle; // 副标题文字，为空时保留布局默认文字
    private String mOrderNo; // 订单号
    private int mPayAmount; // 支付金额（分）
    /**
     * Only set by setBajiInfo; it stays 0 when that is never called or is given null, which makes
     * initData dismiss at once.
     */
    private int mBadgeId; // 吧唧ID

    private TextView tvSubtitle;
    private TextView tvOrderNo;
    private TextView tvPayAmount;
    private BajiView badgeView;
    private GradientTextView gtvProductSpec;
    private ImageView ivCheckProgress; // 查看进度按钮

    private BajiInfo mBajiInfo;

    @Override
    public void initView() {
        tvSubtitle = root.findViewById(R.id.tv_subtitle);
        tvOrderNo = root.findViewById(R.id.tv_order_no);
        tvPayAmount = root.findViewById(R.id.tv_pay_amount);
        badgeView = root.findViewById(R.id.badge_view);
        gtvProductSpec = root.findViewById(R.id.gtv_product_spec);
        ivCheckProgress = root.findViewById(R.id.iv_check_progress);
        AppUtil.setupClickScaleEffect(ivCheckProgress);
    }

    @Override
    public void initData() {
        // 如果吧唧ID无效，直接关闭弹窗
        if (mBadgeId <= 0) {
            dismiss();
            return;
        }

        // 设置副标题、订单号和支付金额
        if (mSubtitle != null) {
            tvSubtitle.setText(mSubtitle);
        }
        // A null order number keeps whatever text the layout defines.
        if (mOrderNo != null) {
            tvOrderNo.setText(mOrderNo);
        }
        // Zero or negative amounts leave the layout's default text. A positive amount in cents is
        // formatted by Utils.formatYuan and prefixed with the yuan sign, so setPayAmount(1990)
        // shows "¥ " followed by formatYuan(1990).
        if (mPayAmount > 0) {
            String ymd = Utils.formatYuan(mPayAmount);
            tvPayAmount.setText("¥ " + ymd);
        }
        // 显示吧唧图片
        BusinessUtil.showBajiView(badgeView, mBajiInfo);

        // 填充client_tips数据（用于产品规格展示）
        fillClientTipsData();
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        ivCheckProgress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by Utils.canClick are ignored entirely.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_quit) {
            dismiss();
        } else if (id == R.id.iv_check_progress) {
            // 跳转到订单进度页面
            Intent intent = new Intent(mContext, BajiOrderProgressActivity.class);
            // The progress screen receives the badge id under the key badge_id, and the dialog
            // closes right after starting it.
            intent.putExtra("badge_id", mBadgeId);
            startActivity(intent);
            dismiss();
        }
    }

    /**
     * 设置订单号
     */
    public BajiPaySucDialog setOrderNo(String orderNo) {
        mOrderNo = orderNo;
        return this;
    }

    /**
     * 设置支付金额（分）
     */
    public BajiPaySucDialog setPayAmount(int payAmount) {
        mPayAmount = payAmount;
        return this;
    }

    /**
     * 设置吧唧信息
     */
    public BajiPaySucDialog setBajiInfo(BajiInfo bajiInfo) {
        // A null argument is ignored, keeping any earlier info and id rather than clearing them.
        if (bajiInfo != null) {
            mBajiInfo = bajiInfo;
            mBadgeId = bajiInfo.getBadge_id();
        }
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_pay_suc;
    }

    /**
     * 填充client_tips数据
     */
    private void fillClientTipsData() {
        // 从ConfigManager获取client_tips数据
        BadgeCutoutStatusBean badgeCutoutStatus = ConfigManager.getInstance().badgeCutoutStatus;
        // A missing config object or missing client_tips leaves the spec text at its layout
        // default; only a log line is written.
        if (badgeCutoutStatus == null || badgeCutoutStatus.getClient_tips() == null) {
            LogUtil.d(TAG, "httpm client_tips数据为空");
            return;
        }

        BadgeCutoutStatusBean.ClientTips clientTips = badgeCutoutStatus.getClient_tips();

        // 填充产品规格描述
        if (clientTips.getProduct_desc() != null) {
            BadgeCutoutStatusBean.ProductDesc productDesc = clientTips.getProduct_desc();
            // The spec text is set only when the view exists and spec_desc is non-null, so each
            // nested level is null-checked before use.
            if (gtvProductSpec != null && productDesc.getSpec_desc() != null) {
                gtvProductSpec.setText(productDesc.getSpec_desc());
            }
        }
    }
}
