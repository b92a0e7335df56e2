/*
 * A bottom sheet that offers three app languages. A tap stores the code ("ch", "en" or "ko") under
 * current_language, logs an analytics event and hands the code to the callback before closing. The
 * callback comes from newInstance or setOnBtnClickListener and is not kept in arguments, so a
 * re-created dialog has none, and a tap then only closes it. The window is set up in onViewCreated
 * and onStart, and the bars are styled once the dialog is on screen.
 */
package com.sylelix.drawing.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.utils.SPUtil;

/**
 * Extends DialogFragment directly, unlike the other dialogs here, and builds its own view in
 * onCreateView.
 */
public class LanguageSwitchDialog extends DialogFragment {

    OnBtnClickListener callback;

    public static LanguageSwitchDialog newInstance(OnBtnClickListener callback) {
        LanguageSwitchDialog dialog = new LanguageSwitchDialog();
        dialog.callback = callback;
        return dialog;
    }
    /**
     * Applies ImmersionBar to this dialog: black bars at 0.1 alpha, bars hidden, full screen, and
     * dark navigation icons turned off.
     */
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_000000)
                .navigationBarColor(R.color.color_000000)
                .barAlpha(0.1f)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true).navigationBarDarkIcon(false)
                .init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //给dialog设置 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE标志位
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // The flag is removed only after the window is on screen, so the dialog is non-focusable
        // while being shown and focusable afterwards. initStatusBar runs in the same callback, so
        // the bar settings apply to the visible window.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Dialog dialog1 = getDialog();
                if (dialog1 != null && dialog1.getWindow() != null) {
                    //在show的时候清理 WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE标志位
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    initStatusBar();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        callback = listener;
    }


    @Override
    public void onStart() {
        // The window attributes are changed before super.onStart, which is where DialogFragment
        // shows the dialog, so it first appears full width and at the bottom.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);

        // 对话框背景透明
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        // 设置弹窗显示在底部
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from the XML are not applied.
        // The width comes from onStart instead.
        View view = inflater.inflate(R.layout.dialog_language_switch, null);
        TextView tv_ch = view.findViewById(R.id.tv_ch);
        TextView tv_en = view.findViewById(R.id.tv_en);
        TextView tv_ko = view.findViewById(R.id.tv_ko);

        tv_ch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, nothing is logged or stored, but the dialog still closes. The
                // same holds for all three buttons.
                if (callback != null) {
                    MobclickAgent.onEvent(getContext(),"Language_Chinese");
                    SPUtil.putString(MyApp.getContext(),"current_language","ch");
                    callback.onConfirm("ch");
                }
                dismiss();
            }
        });

        tv_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    MobclickAgent.onEvent(getContext(),"Language_English");
                    SPUtil.putString(MyApp.getContext(),"current_language","en");
                    callback.onConfirm("en");
                }
                dismiss();
            }
        });
        tv_ko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    MobclickAgent.onEvent(getContext(),"Language_Korean");
                    SPUtil.putString(MyApp.getContext(),"current_language","ko");
                    callback.onConfirm("ko");
                }
                dismiss();
            }
        });

        return view;
    }

    public interface OnBtnClickListener {
        void onConfirm(String language);
    }

}
