/*
 * Runs the uCrop crop screen with a no-action-bar theme and full-screen black system bars. The
 * theme and the no-title window feature are set in onCreate before the parent runs, and the bar
 * styling is applied again on every onResume.
 */
package com.sylelix.drawing.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Window;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.LogUtil;
import com.yalantis.ucrop.UCropActivity;

/**
 * 自定义的裁剪页面（沉浸式）
 */
public class MyUCropActivity extends UCropActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the no-title feature must be set before super.onCreate, because window
        // features must be requested before the content view is set.
        setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar settings are applied again on each resume rather than once in onCreate.
        initStatusBar();
    }

    protected void initStatusBar() {
        // Hides the bars and shows the activity full screen, with black bar backgrounds at 0.1
        // alpha and light navigation icons.
        ImmersionBar.with(this)
                .statusBarColor(R.color.black) //状态栏背景颜色
                .navigationBarColor(R.color.black)//底部导航栏颜色
                .barAlpha(0.1f)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)      //有导航栏的情况下，activity全屏显示，也就是activity最下面被导航栏覆盖，不写默认非全屏
                .navigationBarDarkIcon(false) //底部导航栏不使用深色图标
                .init(); //必须调用方可应用以上配置
    }

    /**
     * Resolves windowActionBar and windowNoTitle from the current theme, following references, and
     * logs each as true when its data is non-zero; an attribute that does not resolve is not
     * logged.
     */
    private void getThemeAttributes() {
        TypedValue outValue = new TypedValue();
        boolean val;
        if (getTheme().resolveAttribute(android.R.attr.windowActionBar, outValue, true)) {
            val = outValue.data != 0;
            LogUtil.d("httpm windowActionBar: " + val);
        }
        //读取当前主题中的布尔属性值
        if (getTheme().resolveAttribute(android.R.attr.windowNoTitle, outValue, true)) {
            val = outValue.data != 0;
            LogUtil.d("httpm windowNoTitle: " + val);
        }
    }
}
