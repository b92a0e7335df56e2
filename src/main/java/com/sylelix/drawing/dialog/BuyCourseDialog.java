/*
 * Builds a dialog whose background, dividers and two buttons get gradient, fill or outline
 * drawables in code, then fills a privilege strip with fixed text and a remotely loaded image.
 * initView styles the views found under root and calls setVipPrivilege partway through.
 * setListener wires only the close icon, and onClick dismisses the dialog when it is tapped.
 * initData is empty, so nothing else is loaded into the views.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.utils.GradientDrawableBuilder;

public class BuyCourseDialog extends RBBaseDialog {

    /**
     * Set only by the one-argument constructor; it stays null when the no-argument constructor is
     * used.
     */
    private Context context;

    public BuyCourseDialog() {
    }

    public BuyCourseDialog(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_buy_course;
    }

    @Override
    public void initView() {
        // The three corner radii come from dimension resources: large rounds the whole dialog,
        // middle the two buttons, and small the privilege label.
        float radiusLarge = getResources().getDimension(R.dimen.qb_px_18);
        float radiusMiddle = getResources().getDimension(R.dimen.qb_px_16);
        float radiusSmall = getResources().getDimension(R.dimen.qb_px_10);

        ConstraintLayout cl_home = root.findViewById(R.id.dialog);
        cl_home.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radiusLarge, radiusLarge, radiusLarge, radiusLarge)
                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

        TextView tv_divide1 = root.findViewById(R.id.tv_divide1);
        // The two dividers use the same pair of colours in opposite top-to-bottom order, so each
        // fades towards the other's transparent end.
        tv_divide1.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#00101010", "#3D101010", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

        TextView tv_divide2 = root.findViewById(R.id.tv_divide2);
        tv_divide2.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#3D101010", "#00101010", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

        // Runs before tv_privilege is styled below: it sets the label's text and starts the image
        // load, and the label's background is applied afterwards.
        setVipPrivilege(root);

        TextView btn_join = root.findViewById(R.id.tv_btn_join);
        btn_join.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radiusMiddle, radiusMiddle, radiusMiddle, radiusMiddle)
                .setFillColor("#FFFD9552")
                .build());

        TextView btn_course = root.findViewById(R.id.tv_btn_course);
        // The course button has no fill, only a 1-unit outline in the same colour the join button
        // is filled with.
        btn_course.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radiusMiddle, radiusMiddle, radiusMiddle, radiusMiddle)
                .setStroke(1, "#FFFD9552")
                .build());

        TextView tv_privilege = root.findViewById(R.id.tv_privilege);
        tv_privilege.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(0, 0, radiusSmall, radiusSmall)
                .setFillColor("#A3000000")
                .build());

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon has a listener, so no other id reaches this method.
        if (v.getId() == R.id.iv_quit) {
            dismiss();
        }
    }

    public void setVipPrivilege(View root) {

        ConstraintLayout layout_privilege = root.findViewById(R.id.layout_privilege);
        TextView tv_privilege = root.findViewById(R.id.tv_privilege);
        String privilege = "文案 ";
        tv_privilege.setText(privilege);
        String url="https://q1.itc.cn/q_70/images03/20240816/892da213990741b5a592638dde3ff5b1.png";
        // Glide loads into a CustomTarget rather than an ImageView because the image becomes a
        // ConstraintLayout background. The load is asynchronous, so the layout keeps its earlier
        // background until onResourceReady runs.
        Glide.with(this).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
            {
                layout_privilege.setBackground(resource);
            }
            // Nothing is done when the request is cleared, so no placeholder replaces the
            // background.
            @Override
            public void onLoadCleared(Drawable placeholder) {}});
    }

}
