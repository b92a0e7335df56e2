/*
 * Builds a LottieLoadingDialog for a wait state and returns it. The static fields hold the most
 * recent builder and dialog, so each call replaces the previous references.
 */
package com.sylelix.drawing.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

/**
 * 弹窗
 */
public class DialogMaker {
    private String msg ;

    public void setmsg(String msg)
    {
        this.msg = msg;
    }

    private static LottieLoadingDialog dialog;
    private static LottieLoadingDialog.Builder dialogBuilder;

    public static Dialog showCommenWaitDialog(Context context, String msg, boolean isCancelAble)
    {
        dialogBuilder = new LottieLoadingDialog.Builder(context,isCancelAble);
        // A null or empty message leaves the builder's own message in place.
        if (!TextUtils.isEmpty(msg))
        {
            dialogBuilder.setMessage(msg);
        }
        dialog = dialogBuilder.create();
        return dialog;
    }
}
