package com.sylelix.drawing.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Soft keyboard helpers and touch feedback for buttons.
 */
public class AppUtil {

    private static final float PRESSED_SCALE = 0.9f;
    private static final long SCALE_DURATION = 100;

    /**
     * Focuses the field, puts the cursor at the end and opens the keyboard for it. The request is
     * posted so it also works right after the view was shown.
     */
    public static void showSoftInput(EditText editText) {
        if (editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
        editText.post(() -> {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    public static void hideSoftInput(EditText editText) {
        if (editText == null) return;
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }

    /**
     * Shrinks the view while it is pressed and springs it back on release. The touch is not
     * consumed, so the view's click listener still fires.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupClickScaleEffect(View view) {
        if (view == null) return;
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(SCALE_DURATION).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
                    break;
            }
            return false;
        });
    }

    /**
     * Shows normalRes, swaps to pressedRes while the finger is down and back on release. The
     * touch is not consumed, so the click listener still fires.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void setupPressedEffect(ImageView imageView, int normalRes, int pressedRes) {
        if (imageView == null) return;
        imageView.setImageResource(normalRes);
        imageView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    imageView.setImageResource(pressedRes);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    imageView.setImageResource(normalRes);
                    break;
            }
            return false;
        });
    }
}
