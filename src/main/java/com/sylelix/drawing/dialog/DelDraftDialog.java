/*
 * The same confirm dialog as DelDraftBackDialog, but with the dialog_del_draft layout and posting
 * EventMessage(29) when OK is pressed. The card has a rounded gradient background, OK has a fill
 * and Cancel has an outline. Cancel only dismisses the dialog; OK posts on the default EventBus
 * and then dismisses it.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.GradientDrawableBuilder;

import org.greenrobot.eventbus.EventBus;

public class DelDraftDialog extends RBBaseDialog {

    private Context context;

    public DelDraftDialog(Context context) {
        this.context = context;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // A single radius from resources is shared by the card and both buttons.
        float radius = getResources().getDimension(R.dimen.qb_px_18);
        ConstraintLayout dialog = (ConstraintLayout) root.findViewById(R.id.dialog);
        GradientDrawable drawable = new GradientDrawableBuilder()
                .setCornerRadius(radius, radius, radius, radius)
                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM)
                .build();
        dialog.setBackground(drawable);

        TextView tv_ok = root.findViewById(R.id.tv_ok);
        drawable = new GradientDrawableBuilder()
                .setCornerRadius(radius, radius, radius, radius)
                .setFillColor("#FFFD9552")
                .build();
        tv_ok.setBackground(drawable);

        TextView tv_cancel = root.findViewById(R.id.tv_cancel);
        drawable = new GradientDrawableBuilder()
                .setCornerRadius(radius, radius, radius, radius)
                .setStroke(1, "#8B8B8B")
                .build();
        tv_cancel.setBackground(drawable);
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_del_draft;
    }

    @Override
    public void onClick(View view) {
        // Both buttons close the dialog; only OK notifies anyone.
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_ok:
                // Code 29 is what lets subscribers tell this confirmation apart from the one in
                // DelDraftBackDialog, which posts 30.
                EventBus.getDefault().post(new EventMessage(29));
                dismiss();
                break;
        }
    }
}
