/*
 * Shows a shipping-time notice in one of two looks chosen by mode, and records in DataStore that
 * the notice was acknowledged when either button is tapped. The mode is fixed at construction and
 * applied to the background, the button image and the quit text in initData.
 */
package com.sylelix.drawing.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class BajiShipTimeDialog extends RBBaseDialog {

    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static BajiShipTimeDialog newInstance(RxAppCompatActivity context) {
        return newInstance(context, MODE_1);
    }

    public static BajiShipTimeDialog newInstance(RxAppCompatActivity context, int mode) {

        return new BajiShipTimeDialog(mode);
    }

    // 功能模式
    private int mMode = MODE_1;

    private ImageView ivBg, ivOk;
    // 关闭
    private TextView tvQuit;

    /**
     * The no-argument constructor also falls back to MODE_1.
     */
    public BajiShipTimeDialog() {
        this(MODE_1);
    }

    public BajiShipTimeDialog(int mode) {
        mMode = mode;
    }

    @Override
    public void initView() {
        ivBg = root.findViewById(R.id.iv_bg);
        ivOk = root.findViewById(R.id.iv_ok);
        tvQuit = root.findViewById(R.id.tv_quit);
    }

    @Override
    public void initData() {
        // Modes other than 1 and 2 leave the layout's images and quit visibility unchanged.
        if (mMode == MODE_1) {
            ivBg.setImageResource(R.drawable.baji_ship_time_bg);
            ivOk.setImageResource(R.drawable.baji_btn_wyzx);
            tvQuit.setVisibility(View.VISIBLE);
        }
        else if (mMode == MODE_2) {
            ivBg.setImageResource(R.drawable.baji_ship_time_bg2);
            ivOk.setImageResource(R.drawable.baji_btn_wyzx2);
            // With quit hidden, the ok button is the only view here whose tap dismisses the
            // dialog.
            tvQuit.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        ivOk.setOnClickListener(this);
        tvQuit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_ok || id == R.id.tv_quit) {
            // Both buttons store the same true flag under business_data/baji_ship_time before
            // closing, so quitting counts as acknowledged too.
            DataStore.putBoolean("business_data", "baji_ship_time", true);
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_ship_time;
    }
}
