/*
 * Shows a toast with an orange rounded background, centered on screen, from any thread. The
 * showToast overloads funnel into the five-argument one, which calls showToastInternal directly on
 * the main thread or posts it to the handler from MyApp.getMainHandler(). The static mToast is
 * cancelled and replaced on each call, so only the newest message stays on screen.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.GradientDrawableBuilder;

/**
 * 自定义toast
 */
public class CustomToast2 {

    private static Toast mToast = null;


    public static void showToast(CharSequence message) {
        showToast(MyApp.getContext(), message, false);
    }

    public static void showToast(Context context, CharSequence message, boolean hasImage) {
        // Duration 0 is Toast.LENGTH_SHORT.
        showToast(context, message, 0, hasImage, -1);
    }

    public static void showToast(Context context, CharSequence message, boolean hasImage, int imageRes) {
        showToast(context, message, 0, hasImage, imageRes);
    }

    public static void showToast(final Context context, final CharSequence message, final int duration, final boolean hasImage, final int resId) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastInternal(context, message, duration, hasImage, resId);
        } else {
            MyApp.getMainHandler().post(() -> showToastInternal(context, message, duration, hasImage, resId));
        }
    }

    public static void showToastInternal(Context context, CharSequence message, int duration, boolean hasImage, int resId) {

        // Null or empty text is ignored, and the previous toast keeps showing.
        if (TextUtils.isEmpty(message)) return;

        if (mToast == null) {
            mToast = new Toast(context);
        } else {
            mToast.cancel();
            mToast = new Toast(context);
        }

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(R.layout.toast_xml2, null);

        View root = layout.findViewById(R.id.toast_layout_root);
        // The background is built in code: all four corners use the qb_px_18 dimension and the
        // fill is the given hex color, replacing whatever background the layout root declares.
        Drawable gb = new GradientDrawableBuilder()
                .setCornerRadius(context.getResources().getDimension(R.dimen.qb_px_18),context.getResources().getDimension(R.dimen.qb_px_18),context.getResources().getDimension(R.dimen.qb_px_18),context.getResources().getDimension(R.dimen.qb_px_18))
                .setFillColor("#FD9552")
                .build();
        root.setBackground(gb);

        TextView tv = (TextView) layout.findViewById(R.id.message);

        // Centered with no offset on every call.
        mToast.setGravity(Gravity.CENTER, 0, 0);

        tv.setText(message);
        mToast.setView(layout);
        mToast.setDuration(duration);
        mToast.show();
    }

}
