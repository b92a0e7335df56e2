package com.sylelix.drawing.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;

/**
 * Loading dialog: a looping Lottie spinner (assets/lottie/loading.json) with an optional message
 * on a rounded dark card. Made through its Builder.
 */
public class LottieLoadingDialog extends Dialog {

    private static final String ANIMATION_ASSET = "lottie/loading.json";

    private final LottieAnimationView animationView;
    private final TextView messageView;

    private LottieLoadingDialog(Context context, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setMinimumWidth((int) (110 * density));
        card.setPadding(padding, padding, padding, padding);
        float corner = 12 * density;
        card.setBackground(new GradientDrawableBuilder().setFillColor("#CC1F1F1F")
                .setCornerRadius(corner, corner, corner, corner).build());

        animationView = new LottieAnimationView(context);
        // A missing or broken asset only leaves the spinner empty instead of throwing.
        animationView.setFailureListener(t -> LogUtil.e("LottieLoadingDialog", "animation failed: " + t));
        animationView.setAnimation(ANIMATION_ASSET);
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        int size = (int) (56 * density);
        card.addView(animationView, new LinearLayout.LayoutParams(size, size));

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (8 * density);
        card.addView(messageView, textParams);

        setContentView(card);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.2f);
        }
    }

    /**
     * An empty message hides the text line.
     */
    void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        animationView.playAnimation();
    }

    @Override
    public void dismiss() {
        animationView.cancelAnimation();
        super.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final boolean cancelable;
        private String message;
        private LottieLoadingDialog dialog;

        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        /**
         * Also changes the message of a dialog this builder already created.
         */
        public Builder setMessage(String message) {
            this.message = message;
            if (dialog != null) {
                dialog.setMessage(message);
            }
            return this;
        }

        public LottieLoadingDialog create() {
            dialog = new LottieLoadingDialog(context, cancelable);
            dialog.setMessage(message);
            return dialog;
        }
    }
}
