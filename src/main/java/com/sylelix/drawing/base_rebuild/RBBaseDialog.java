package com.sylelix.drawing.base_rebuild;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's dialogs, shown with show(fragmentManager, tag). The view root is inflated from
 * getLayoutId, then initView, initData and setListener run in that order. The window is
 * transparent, centred and 85% of the screen wide (the layouts fill their width), and keeps the
 * page's bars hidden; with isShowAni the content pops in.
 */
public abstract class RBBaseDialog extends DialogFragment implements View.OnClickListener {

    /** The inflated layout; subclasses look their views up in it. */
    protected View root;
    /** Whether the content plays the pop-in animation when shown. */
    protected boolean isShowAni = true;
    private boolean aniPlayed;

    public RBBaseDialog() {
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void setListener();

    public void initData() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(getLayoutId(), container, false);
        aniPlayed = false;
        initView();
        initData();
        setListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // Not focusable until shown, so showing the window does not bring the bars back; onShow
        // makes it focusable again and hides the bars for the dialog window too.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setOnShowListener(d -> {
            Dialog shown = getDialog();
            if (shown != null && shown.getWindow() != null) {
                shown.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                initStatusBar();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The layouts' widths are match_parent or 0dp: a wrap_content window would shrink to
            // their only fixed-width child.
            window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.85f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        if (isShowAni && !aniPlayed && root != null) {
            aniPlayed = true;
            root.setScaleX(0.8f);
            root.setScaleY(0.8f);
            root.setAlpha(0f);
            root.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).start();
        }
    }

    protected void initStatusBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)
                .navigationBarColor(R.color.black)
                .barAlpha(0.1f)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .navigationBarDarkIcon(false)
                .init();
    }

    /**
     * EventBus delivery on the main thread while the view exists. Subclasses override and call
     * super.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
    }

    /**
     * Failure callback of the contracts' views.
     */
    public void onError(String msg, Throwable e) {
        LogUtil.e(getClass().getSimpleName() + " onError: " + msg + (e == null ? "" : ", " + e.getMessage()));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
