/*
 * Shows a full-screen register dialog whose one tappable text reports a confirm to a listener and
 * then closes the dialog. The listener comes from newInstance or setOnBtnClickListener and is kept
 * only in a field. onViewCreated keeps the window unfocusable until the dialog is on screen, then
 * restores focus and applies immersive system-bar styling through initStatusBar. onStart makes the
 * window background transparent.
 */
package com.sylelix.drawing.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;

public class RegisterDialog extends DialogFragment {
    OnBtnClickListener callback;

    public static RegisterDialog newInstance(OnBtnClickListener callback) {
        RegisterDialog mDialog = new RegisterDialog();
        mDialog.callback = callback;
        return mDialog;
    }

    /**
     * Sets black, nearly transparent status and navigation bars, hides both bars and goes full
     * screen; it runs from the show listener, once the dialog window exists.
     */
    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_000000)
                .navigationBarColor(R.color.color_000000)
                .barAlpha(0.1f)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .navigationBarDarkIcon(false)
                .init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The flag is added before the dialog is shown and cleared in onShow, so the window
        // regains focus and key input only after it is on screen.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog dialog1 = getDialog();
                if (dialog1 != null && dialog1.getWindow() != null) {
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    initStatusBar();
                }
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOnBtnClickListener(OnBtnClickListener callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        // The attributes are written back unchanged; the transparent decor background lets only
        // the inflated layout's own drawing show.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_register_layout, null);
        TextView tv_login_txt3 = view.findViewById(R.id.iv_login_txt3);
        tv_login_txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap neither notifies anyone nor dismisses the dialog.
                if (callback != null) {
                    callback.onConfirm(v);
                    dismiss();
                }
            }
        });
        return view;
    }

    public interface OnBtnClickListener {
        void onConfirm(View view);

        void onCancel(View view);
    }
}
