/*
 * Shows a notice with the current number of pending claim applications against the allowed
 * maximum, and its only button closes it. newInstance stores both counts, and initData formats
 * them into tv_current_count, so initView must bind that view first. setListener routes the OK
 * button to onClick, which dismisses the dialog.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ClaimWarnDialog extends RBBaseDialog {
    /**
     * This fallback maximum stays in effect only when the dialog is built without newInstance,
     * since newInstance always overwrites it.
     */
    private static final int DEFAULT_MAX_APPLICATION_COUNT = 1;
    private TextView tv_current_count;

    private int currentApplicationCount = 0;
    private int maxApplicationCount = DEFAULT_MAX_APPLICATION_COUNT;

    private RxAppCompatActivity context;
    private RBConstants.ICallBack<Boolean> nextListener;

    public static ClaimWarnDialog newInstance(RxAppCompatActivity context, int currentApplicationCount, int maxApplicationCount) {
        ClaimWarnDialog dialog = new ClaimWarnDialog();
        dialog.context = context;
        dialog.currentApplicationCount = currentApplicationCount;
        dialog.maxApplicationCount = maxApplicationCount;
        return dialog;
    }

    public void setNextListener(RBConstants.ICallBack<Boolean> nextListener) {
        this.nextListener = nextListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_claim_warn;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_ok:
                dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
    }

    @Override
    public void initView() {
        tv_current_count = root.findViewById(R.id.tv_current_count);
    }

    @Override
    public void initData() {
        // For a current count of 2 and a maximum of 5 this gives "2 / 5". The counts are not
        // checked against each other, so a current value above the maximum is shown as it is.
        String count = currentApplicationCount + " / " + maxApplicationCount;
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append("当前申请中：");
        // The span runs from the end of the prefix to the end of the text, so only the count is
        // coloured. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge uncoloured.
        int colorStart = spannable.length();
        spannable.append(count);
        int colorEnd = spannable.length();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FFFD9552"));
        spannable.setSpan(colorSpan, colorStart, colorEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_current_count.setText(spannable);
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.cv_ok).setOnClickListener(this);
    }


}
