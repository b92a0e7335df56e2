/*
 * Tells the user they lack enough favourites to claim, showing their count against the required
 * minimum as count/min, e.g. 80/100; both the confirm button and the quit icon only close it.
 */
package com.sylelix.drawing.dialog;

import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ClaimQualifyDialog extends RBBaseDialog {

    private TextView tv_collect_count;

    private RxAppCompatActivity context;

    /**
     * newInstance overwrites this default with the caller's value, and that value is the one
     * shown.
     */
    private int collect_min = 100;
    private int collect_count = 0;

    public static ClaimQualifyDialog newInstance(RxAppCompatActivity context, int collect_count, int collect_min){
        ClaimQualifyDialog dialog = new ClaimQualifyDialog();
        dialog.context = context;
        dialog.collect_count = collect_count;
        dialog.collect_min = collect_min;
        return dialog;
    }

    @Override
    public void onClick(View v) {

        // Unlike the other claim dialogs, clicks here are not filtered through Utils.canClick.
        switch (v.getId()) {
            case R.id.cv_ok:
            case R.id.iv_quit:
                dismiss();
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
    }

    @Override
    public void initView() {
        tv_collect_count = root.findViewById(R.id.tv_collect_count);
    }

    @Override
    public void initData() {

        // Both numbers are shown exactly as passed in, so a count above the minimum still appears,
        // e.g. 120/100.
        tv_collect_count.setText(collect_count+"/"+collect_min);
    }

    @Override
    public void setListener() {

        RBBaseDialog dialog = this;
        root.findViewById(R.id.cv_ok).setOnClickListener(dialog);
        root.findViewById(R.id.iv_quit).setOnClickListener(dialog);

    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_claim_qualify;
    }

}
