package com.vv.vv_commonlibrary.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.vv.vv_commonlibrary.R;

/**
 * A centred alert with an optional title, a message, and confirm and optional cancel buttons.
 * Either button closes it after telling the listener.
 */
public class CenterDialog extends Dialog {

    private CenterDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {

        /**
         * Button callbacks; only onConfirm has to be written.
         */
        public interface OnBtnClickListener {
            void onConfirm(View view);

            default void onCancel(View view) {
            }
        }

        private final Activity activity;
        private String title;
        private String message;
        private String cancelText;
        private String confirmText;
        private Integer cancelTextColor;
        private Integer confirmTextColor;
        private OnBtnClickListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Shows the cancel button with this text; without it only confirm is shown.
         */
        public Builder setCancel(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfrim(String confirmText, OnBtnClickListener listener) {
            this.confirmText = confirmText;
            this.listener = listener;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        public Builder setConfirmTextColor(int color) {
            this.confirmTextColor = color;
            return this;
        }

        public CenterDialog builder() {
            final CenterDialog dialog = new CenterDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(activity).inflate(R.layout.vv_dialog_center, null);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(12 * activity.getResources().getDisplayMetrics().density);
            view.setBackground(bg);

            TextView tvTitle = view.findViewById(R.id.tv_center_title);
            TextView tvMessage = view.findViewById(R.id.tv_center_message);
            TextView tvCancel = view.findViewById(R.id.tv_center_cancel);
            TextView tvConfirm = view.findViewById(R.id.tv_center_confirm);
            View divider = view.findViewById(R.id.v_center_divider);

            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(title);
            }
            tvMessage.setText(message);
            if (TextUtils.isEmpty(cancelText)) {
                tvCancel.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                tvCancel.setText(cancelText);
            }
            tvConfirm.setText(TextUtils.isEmpty(confirmText) ? activity.getString(android.R.string.ok) : confirmText);
            if (cancelTextColor != null) {
                tvCancel.setTextColor(cancelTextColor);
            }
            if (confirmTextColor != null) {
                tvConfirm.setTextColor(confirmTextColor);
            }
            tvConfirm.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm(v);
                }
            });
            tvCancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            });

            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
