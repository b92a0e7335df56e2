/*
 * Shows one custom-layout toast at a time, from any thread. Each showToast overload ends in the
 * five-argument one, which runs showToastInternal directly on the main thread or otherwise posts
 * it to the handler from MyApp.getMainHandler(). showToastInternal cancels the previous toast held
 * in the static mToast and creates a new one, so a new message replaces the old one instead of
 * queueing behind it.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;

import java.lang.reflect.Field;

/**
 * 自定义toast
 */
public class CustomToast {

    public final static int TOAST_TYPE_SUCCESS = 0;
    public final static int TOAST_TYPE_ERROR = 1;
    public final static int TOAST_TYPE_WARNING = 2;
    private static Toast mToast = null;


    public static void showToast(CharSequence message) {
        // Uses the application context from MyApp, no image, and duration 0, which is
        // Toast.LENGTH_SHORT.
        showToast(MyApp.getContext(), message, false);
    }

    public static void showToast(Context context, CharSequence message, boolean hasImage) {
        // resId -1 means keep whatever image the layout declares.
        showToast(context, message, 0, hasImage, -1);
    }

    public static void showToast(Context context, CharSequence message, boolean hasImage, int imageRes) {
        showToast(context, message, 0, hasImage, imageRes);
    }

    public static void showToast(final Context context, final CharSequence message, final int duration, final boolean hasImage, final int resId) {
        // The toast view is built and shown on the main thread; from any other thread, including
        // one with no Looper, the call is posted to the main handler instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToastInternal(context, message, duration, hasImage, resId);
        } else {
            MyApp.getMainHandler().post(() -> showToastInternal(context, message, duration, hasImage, resId));
        }
    }

    public static void showToastInternal(Context context, CharSequence message, int duration, boolean hasImage, int resId) {

        // Null or empty text shows nothing and leaves any current toast running.
        if (TextUtils.isEmpty(message)) return;

        // 取消上一个toast后重新创建
        if (mToast == null) {
            mToast = new Toast(context);
        } else {
            mToast.cancel();
            mToast = new Toast(context);
        }

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflate.inflate(R.layout.toast_xml, null);
        TextView tv = (TextView) layout.findViewById(R.id.message);
        ImageView image = (ImageView) layout.findViewById(R.id.image_iv);

        if (hasImage) {
            // With an image the toast is centered on screen; resId -1 keeps the layout's own
            // drawable.
            image.setVisibility(View.VISIBLE);
            if (resId != -1)
                image.setImageResource(resId);

            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            image.setVisibility(View.GONE);
            // Without an image the toast sits at the bottom, raised by 160 pixels.
            mToast.setGravity(Gravity.BOTTOM, 0, 160);
        }

        tv.setText(message);
        mToast.setView(layout);
        mToast.setDuration(duration);
        mToast.show();
    }

    private static Object getField(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(object);
        }
        return null;
    }

}
