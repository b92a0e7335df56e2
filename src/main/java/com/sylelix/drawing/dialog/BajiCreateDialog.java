/*
 * Shows a finished badge with its name, creation time and rendered preview, and offers three
 * actions on it. The create button opens the order progress screen when the badge's pay type is 2,
 * and otherwise opens the cashier dialog. The back button hands the badge to BajiDiyActivity when
 * that activity is on top. Every action closes the dialog, and initView must run before initData
 * and setListener because both use the views it finds.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.BajiDiyActivity;
import com.sylelix.drawing.activity.BajiOrderProgressActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BajiView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 创建徽章 弹窗
 */
public class BajiCreateDialog extends RBBaseDialog {

    private RxAppCompatActivity context;
    private BajiInfo mBajiInfo;
    /**
     * Stays 0 when newInstance gets a null BajiInfo.
     */
    private int mBadgeId = 0;

    private ImageView ivClose;
    private ImageView ivCreate;
    private ImageView ivBajiBack;

    private TextView tvName;
    private TextView tvTime;

    private BajiView badgeView;

    //==============================================================================================
    // 公共方法
    //==============================================================================================

    /**
     * 新建
     */
    public static BajiCreateDialog newInstance(RxAppCompatActivity context, BajiInfo bajiInfo) {
        BajiCreateDialog dialog = new BajiCreateDialog();
        dialog.context = context;
        dialog.mBajiInfo = bajiInfo;
        if (bajiInfo != null) {
            dialog.mBadgeId = bajiInfo.getBadge_id();
        }
        return dialog;
    }


    //==============================================================================================
    // 基础方法
    //==============================================================================================

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_create;
    }

    @Override
    public void initView() {
        ivClose = (ImageView) root.findViewById(R.id.iv_close);
        ivCreate = (ImageView) root.findViewById(R.id.iv_create);
        ivBajiBack = (ImageView) root.findViewById(R.id.iv_baji_back);

        tvName = (TextView) root.findViewById(R.id.tv_name);
        tvTime = (TextView) root.findViewById(R.id.tv_time);

        badgeView = (BajiView) root.findViewById(R.id.badge_view2);
    }

    @Override
    public void initData() {
        // With no badge info, the views keep whatever the layout defines.
        if (mBajiInfo == null) {
            return;
        }
        tvName.setText(mBajiInfo.getBadge_name());
        // The time is shown as raw text after the "制作于 " prefix, with no formatting.
        tvTime.setText("制作于 " + mBajiInfo.getBadge_create_time());

        BusinessUtil.showBajiView(badgeView, mBajiInfo);
    }

    @Override
    public void setListener() {
        ivClose.setOnClickListener(this);
        ivCreate.setOnClickListener(this);
        ivBajiBack.setOnClickListener(this);
    }


    //==============================================================================================
    // 内部方法
    //==============================================================================================

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any branch runs.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_create) {
            // 创建徽章
            // 支付类型为 2 时跳进度页，否则弹收银台
            if (mBajiInfo == null) {
                // With no badge info there is nothing to pay for or track, so the tap only closes
                // the dialog.
                dismiss();
                return;
            }
            if (mBajiInfo.getBadge_pay_type() == 2) {
                // 跳到制作进度页
                Intent intent = new Intent(context, BajiOrderProgressActivity.class);
                // The progress screen receives the id captured in newInstance, under the extra key
                // badge_id.
                intent.putExtra("badge_id", mBadgeId);
                startActivity(intent);
            } else {
                // 弹出收银台
                RBConstants.SHOW_PAY_QUIT = false;
                DialogManager.showBajiCashier(mBajiInfo);
            }

            // Reached from both branches, so the dialog closes after the new screen or cashier has
            // been requested.
            dismiss();
        } else if (id == R.id.iv_baji_back) {
            // 返回徽章列表
            try {
                // Only a BajiDiyActivity on top gets the badge back; any other top activity, a
                // null top, or a thrown error just falls through to the dismiss below.
                RxAppCompatActivity topActivity = DialogManager.getTopActivity();
                if (topActivity != null) {

                    if (topActivity instanceof BajiDiyActivity) {
                        ((BajiDiyActivity) topActivity).returnBadgeToList(mBajiInfo);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            dismiss();
        }
    }
}
