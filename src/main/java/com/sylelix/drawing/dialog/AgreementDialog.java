/*
 * Shows the agreement dialog and turns its taps into EventBus messages. initView styles the panel
 * and the confirm button, and setListener sends the taps on three views to the shared onClick.
 * onClick either closes the dialog or posts an EventMessage on the default bus for subscribers to
 * handle. The agreement text posts type 14 and leaves the dialog open, while the confirm button
 * posts type 13 and then dismisses.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.GradientDrawableBuilder;

import org.greenrobot.eventbus.EventBus;

/**
 * 协议弹窗
 */
public class AgreementDialog extends RBBaseDialog {

    private Context context;
    TextView tv_ok;

    public AgreementDialog(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_agreement;
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.tv_content).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_quit:
                dismiss();
                break;
            case R.id.tv_content:
                // Posts type 14 without dismissing, so the dialog stays on screen after this tap.
                EventBus.getDefault().post(new EventMessage(14));
                break;
            case R.id.tv_ok:
                // The event is posted before dismiss, so the same tap that closes the dialog also
                // announces type 13.
                EventBus.getDefault().post(new EventMessage(13));
                dismiss();
                break;
        }
    }

    @Override
    public void initView() {
        tv_ok = root.findViewById(R.id.tv_ok);
        // getDimension returns pixels as a float, and the same value on all four corners gives an
        // evenly rounded panel under a top-to-bottom two-color gradient.
        float radius = getResources().getDimension(R.dimen.qb_px_18);
        root.findViewById(R.id.dialog).setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radius, radius, radius, radius)
                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

        // The radius variable is reused with a larger dimension for the confirm button's solid
        // rounded fill.
        radius = getResources().getDimension(R.dimen.qb_px_22);
        GradientDrawable drawable = new GradientDrawableBuilder()
                .setCornerRadius(radius, radius, radius, radius)
                .setFillColor("#FFFD9552")
                .build();
        tv_ok.setBackground(drawable);
    }
}
