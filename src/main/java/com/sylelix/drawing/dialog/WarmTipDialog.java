/*
 * Shows a confirm-or-cancel prompt whose title, content and button texts are passed to
 * newInstance, and reports the choice through an ICallBack<Boolean>. initView finds the views,
 * initData replaces the layout texts only with non-empty strings, and setListener routes both
 * buttons to onClick. onClick reports the choice and then dismisses.
 */
package com.sylelix.drawing.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class WarmTipDialog extends RBBaseDialog {
    private RxAppCompatActivity context;

    private String title;
    private String content;
    private String cancelStr;
    private String confirmStr;

    /**
     * Optional. Cancel calls fail with an empty string and confirm calls success(true), and the
     * dialog closes in both cases.
     */
    private RBConstants.ICallBack<Boolean> callback;

    private CustomView cvCancel;
    private CustomView cvConfirm;
    private TextView tvCancel;
    private TextView tvConfirm;
    private TextView tvContent;
    private TextView tvTitle;

    public static WarmTipDialog newInstance(RxAppCompatActivity context, String title, String content, String cancelStr, String confirmStr, RBConstants.ICallBack<Boolean> callback) {
        WarmTipDialog dialog = new WarmTipDialog();
        dialog.context = context;
        dialog.title = title;
        dialog.content = content;
        dialog.callback = callback;
        dialog.cancelStr = cancelStr;
        dialog.confirmStr = confirmStr;
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_warm_tip;
    }

    @Override
    public void initView() {
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
        cvCancel = root.findViewById(R.id.cv_cancel);
        cvConfirm = root.findViewById(R.id.cv_confirm);
        tvCancel = root.findViewById(R.id.tv_cancel);
        tvConfirm = root.findViewById(R.id.tv_confirm);
    }

    @Override
    public void initData() {
        // Null or empty strings keep whatever text the layout already defines.
        if(!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if(!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        if(!TextUtils.isEmpty(cancelStr)) {
            tvCancel.setText(cancelStr);
        }
        if(!TextUtils.isEmpty(confirmStr)) {
            tvConfirm.setText(confirmStr);
        }
    }

    @Override
    public void setListener() {
        cvCancel.setOnClickListener(this);
        cvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps refused by Utils.canClick are ignored completely: there is no callback and no
        // dismiss.
        if (!Utils.canClick()) {
            return;
        }
        int id = view.getId();
        // Any click from a view other than these two buttons falls through with no effect.
        if (id == R.id.cv_cancel) {
            if (callback != null) {
                callback.fail("");
            }
            dismiss();
        } else if (id == R.id.cv_confirm) {
            if (callback != null) {
                callback.success(true);
            }
            dismiss();
        }
    }
}
