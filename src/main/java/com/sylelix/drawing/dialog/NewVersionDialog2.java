/*
 * Shows a non-cancelable, full-screen update prompt with the new version string and description
 * from an ApkInfo, and reports download progress in it. Callers pass the ApkInfo through
 * setVersion before the view is created, because onCreateView reads it only once. The update
 * button forwards to an OnUpgradeListener, and the host then pushes progress through setProgress
 * or setProgressSafely. The window is kept unfocusable until it is shown, and the show listener
 * then restores focus and applies the immersive bar settings.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.common.GetApkBean;
import com.sylelix.drawing.utils.LogUtil;

public class NewVersionDialog2 extends DialogFragment {
    /**
     * Public and null until onCreateView runs; setProgress replaces its text with the download
     * label once progress is above zero.
     */
    public TextView updateTv;
    private TextView versionNumberTv;
    private TextView progressTv;
    private ProgressBar progressBar;
    public TextView tv_content;

    /**
     * When this is null, onCreateView leaves the version and description views with their layout
     * defaults.
     */
    private GetApkBean.ApkInfo apkInfo;
    private OnUpgradeListener onUpgradeListener;

    /**
     * Returns this so it can be chained, e.g. newInstance().setVersion(info); it must be called
     * before onCreateView for the text to appear.
     */
    public NewVersionDialog2 setVersion(GetApkBean.ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
        return this;
    }

    public static NewVersionDialog2 newInstance( ) {
        return new NewVersionDialog2();
    }

    /**
     * Called from the show listener only, after the window exists, so the bar settings apply to a
     * live dialog window.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //用于隐藏状态栏
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getDialog can return null if the fragment is dismissed before the show callback
                // fires, so both the dialog and its window are checked.
                Dialog dialog1 = getDialog();
                if (dialog1 != null && dialog1.getWindow() != null){
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    initStatusBar();
                }
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        getDialog().getWindow().setAttributes(params);
        getDialog().setCancelable(false); //不能取消弹出框
        getDialog().setCanceledOnTouchOutside(false); //点击外部无效

        // A transparent decor background removes the default dialog frame, so only the inflated
        // layout is drawn.
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_ attributes are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.dialog_new_version_layout2, null);
        versionNumberTv = view.findViewById(R.id.tv_version);
        updateTv = view.findViewById(R.id.tv_update);
        progressTv = view.findViewById(R.id.tv_progress);
        progressBar = view.findViewById(R.id.pb_update);
        tv_content  = view.findViewById(R.id.tv_content);
        ImageView ivDelete = view.findViewById(R.id.iv_dialog_delete);

        if (null != apkInfo) {
            // The label is the localized version_new string, a colon and version_string, e.g.
            // label + ":" + "2.1.0".
            versionNumberTv.setText(getContext().getResources().getString(R.string.version_new) + ":" + apkInfo.getVersion_string());
            tv_content.setText(apkInfo.getVersion_desc());

        }
        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set the click does nothing, and the dialog stays open either
                // way.
                if (null != onUpgradeListener) {
                    onUpgradeListener.onUpgrade();
                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewVersionDialog2.this.dismiss();
            }
        });
        return view;
    }

    /**
     * Requires onCreateView to have run, or the view fields are null; e.g. 42 shows "42%", moves
     * the bar to 42 and switches the button text, while 0 leaves the button text unchanged.
     */
    public void setProgress(int progress) {
        progressTv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressTv.setText(progress + "%");

        progressBar.setProgress(progress);
        if (progress > 0) {
            updateTv.setText(getString(R.string.version_download));
        }
    }

    public void setProgressSafely(int progress) {
        // Forwards only while the fragment is attached to an activity, and logs any exception
        // instead of throwing, so progress callbacks that arrive after dismissal do not crash.
        if (isAdded() && !isDetached() && getActivity() != null) {
            try {
                setProgress(progress);
            } catch (Exception e) {
                LogUtil.e("setProgress error: " + e.getMessage());
            }
        }
    }

    public void setOnUpgradeListener(OnUpgradeListener onUpgradeListener) {
        this.onUpgradeListener = onUpgradeListener;
    }

    /**
     * Implemented by the host to start the download when the update button is tapped.
     */
    public interface OnUpgradeListener {
        void onUpgrade();
    }
}
