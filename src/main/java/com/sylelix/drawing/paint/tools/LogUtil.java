package com.sylelix.drawing.paint.tools;

import android.util.Log;

/**
 * Log shortcuts of the drawing screen, all under one tag.
 */
public class LogUtil {
    private static final String TAG = "paint";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
