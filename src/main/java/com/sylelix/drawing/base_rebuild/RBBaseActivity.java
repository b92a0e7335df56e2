package com.sylelix.drawing.base_rebuild;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.ActivityCollector;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.vv.vv_commonlibrary.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens. onCreate sets the content view from getLayoutId, then runs initView,
 * initData and setListener in that order (setListener may use what initData made). The screen is
 * registered with ActivityCollector and EventBus for its whole life.
 */
public abstract class RBBaseActivity extends RxAppCompatActivity implements View.OnClickListener {

    /** This screen; also the RxAppCompatActivity that requests are bound to. */
    protected RxAppCompatActivity mContext;
    /** A fresh vlayout manager for this screen's list; subclasses may replace it. */
    protected VirtualLayoutManager layoutManager;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void setListener();

    public void initData() {
    }

    /**
     * Shows the screen in the language chosen in the settings ("ch", "en" or "ko"; Chinese until one is chosen).
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(languageContext(base));
    }

    /**
     * The base context in the stored language. The application's resources, which the toasts and
     * messages made outside a screen read, are set to the same language.
     */
    public static Context languageContext(Context base) {
        Context context = Utils.attachBaseContext(base, SPUtil.getString(base, RBConstants.LANGUAGE, "ch"));
        Resources app = base.getApplicationContext().getResources();
        Configuration config = new Configuration(app.getConfiguration());
        config.setLocales(context.getResources().getConfiguration().getLocales());
        app.updateConfiguration(config, app.getDisplayMetrics());
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityCollector.addActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setContentView(getLayoutId());
        layoutManager = new VirtualLayoutManager(this);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on every resume, as popups and dialogs may bring the bars back.
        initStatusBar();
    }

    /**
     * Hides the status and navigation bars for a full-screen page.
     */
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
     * Gives the field focus and opens the soft keyboard for it.
     */
    public void showSoftInput(EditText editText) {
        AppUtil.showSoftInput(editText);
    }

    /**
     * Starts the screen; with anim the new screen slides in from the right.
     */
    public void startActivity(Intent intent, boolean anim) {
        startActivity(intent);
        if (anim) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * EventBus delivery on the main thread. Subclasses override it and call super.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
    }

    /**
     * Failure callback of the contracts' views; subclasses override it where they show something.
     */
    public void onError(String msg, Throwable e) {
        LogUtil.e(getClass().getSimpleName() + " onError: " + msg + (e == null ? "" : ", " + e.getMessage()));
    }

    /**
     * Shared click hook; subclasses call super first and then handle their own views.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
