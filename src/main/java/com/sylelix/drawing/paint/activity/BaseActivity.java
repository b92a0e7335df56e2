/*
 * Abstract base for the app's activities: it sets up a shared screen shell and offers helpers for
 * toasts, popups, a progress dialog and the soft keyboard. onCreate registers the activity with
 * ActivityCollector and EventBus, applies the window flags, inflates the subclass layout and binds
 * views. It then calls initView, initData and setListener in that order. onResume reapplies the
 * immersive bars each time the screen returns. onDestroy reverses onCreate's registrations and
 * dismisses any toast or progress dialog still on screen.
 */
package com.sylelix.drawing.paint.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.paint.dialog.AlertPickerPopup;
import com.sylelix.drawing.paint.dialog.FilePickerPopup;
import com.sylelix.drawing.paint.tools.LogUtil;
import com.sylelix.drawing.utils.ActivityCollector;
import com.sylelix.drawing.widget.LottieLoadingDialog;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseActivity extends RxAppCompatActivity {

    public Context context;
    protected abstract void initView();
    protected abstract void initData();
    protected abstract void setListener();
    protected abstract int setLayoutId();
    private Unbinder unbinder;
    /**
     * Static, so one toast is shared by every activity; a new toast from any screen cancels the
     * one before it.
     */
    private static Toast toast;
    private LottieLoadingDialog.Builder builder;
    /**
     * The three flags are read only inside onCreate, after super.onCreate, so a subclass must call
     * the setters before calling super.onCreate for them to take effect.
     */
    private boolean isShowTitle = true;//是否有标题
    private boolean isShowStatusBar = true;//是否显示状态栏
    private boolean isAllowScreenRoate = true;//是否允许屏幕旋转

    private BasePopupView confirmPopupView;//提示框

    @Override
    protected void attachBaseContext(Context base) {
        // Every subclass gets its base context through RBBaseActivity.languageContext before any
        // resources are loaded.
        super.attachBaseContext(RBBaseActivity.languageContext(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = BaseActivity.this;//方便上下文的使用
        ActivityCollector.addActivity(this);
        // The check stops a second register call, which EventBus rejects for a subscriber that is
        // already registered.
        if(!EventBus.getDefault().isRegistered(this)) {//判断EventBus是否已经注册
            EventBus.getDefault().register(this);
        }
        if(!isShowTitle){//是否显示标题
            // requestWindowFeature must come before setContentView below, or Android throws when
            // the content is already set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if(isShowStatusBar){//是否显示状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(setLayoutId());
        // Binding must follow setContentView so ButterKnife can find the inflated views; unbinder
        // is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);/*横屏*/
        // The three hooks run after the layout and bindings exist, so subclasses can use bound
        // views in all of them.
        initView();
        initData();
        setListener();
    }

    protected void initStatusBar(){
        ImmersionBar.with(this)
                .statusBarColor(R.color.black)//状态栏颜色
                .navigationBarColor(R.color.black)
                .barAlpha(0.1f)//透明度
                .hideBar(BarHide.FLAG_HIDE_BAR)//隐藏状态栏和导航栏
                .fullScreen(true)//全屏
                .navigationBarDarkIcon(false)//导航栏图标不使用深色
                .init();
    }


    private LottieLoadingDialog dialog_progress=null;
    /**
     * The dialog and its builder are created on the first call and then reused. If the dialog is
     * already showing, the call returns early and the new message str is dropped, so the old text
     * stays.
     */
    public void showProgress(String str) {
        if (dialog_progress == null) {
            builder = new LottieLoadingDialog.Builder(context, false);
            dialog_progress = builder.create();
        }

        if (dialog_progress.isShowing()) {
            return;
        }

        builder.setMessage(str);
        dialog_progress.show();
    }


    public void hideProgress(){
        // Safe to call when no dialog was ever created, or when it is already hidden.
        if (dialog_progress != null && dialog_progress.isShowing()) {
            dialog_progress.dismiss();
        }
    }

    /**
     * 设置是否显示头部
     */
    public void setShowTitle(boolean showTitle){
        isShowTitle = showTitle;
    }

    /**
     * 设置是否显示状态栏
     */
    public void setShowStatusBar(boolean ShowStatusBar){
        isShowStatusBar = ShowStatusBar;
    }

    /**
     * 设置是否允许屏幕自动旋转

     */
    public void setAllowScreenRoate(boolean allowScreenRoate){
        isAllowScreenRoate = allowScreenRoate;
    }


    /**
     * 获取事件消息
     * */
    @Subscribe
    public void onEventMainThread(EventMessage message){

    }


    /**
     * Logs the text, then shows it with a fixed default title.
     */
    public void showPopupView(String str){
        LogUtil.e("content:"+str);
        showPopupView("提示",str);
    }

    /**
     * 加载提示框
     */
    public void showPopupView(String title,String contentStr){
        AlertPickerPopup content = new AlertPickerPopup(context,false);
        content.setTitle(title);
        content.setContent(contentStr);
        // Each call builds a new popup and overwrites confirmPopupView; a popup still showing is
        // not dismissed first.
        confirmPopupView = new XPopup.Builder(context)
                .hasNavigationBar(false)
                .hasStatusBar(false)
                .navigationBarColor(Color.TRANSPARENT)
                .dismissOnTouchOutside(true)
                .asCustom(content);
        confirmPopupView.show();
    }

    /**
     * Null text shows an empty toast. A call from a background thread is passed to the UI thread
     * through runOnUiThread.
     */
    public void showToast(String str){
        try {
            str = str == null ? "" : str;
            // The cancel runs on whichever thread called; on a background thread, the recursive
            // call below cancels again on the UI thread before showing.
            if(null != toast){
                toast.cancel();
            }
            // 判断是否运行在主线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
                toast.show();
            } else {
                final String text = str;
                // Re-enters showToast on the UI thread, where the Looper check passes and the
                // toast is created.
                runOnUiThread(() -> showToast(text));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Toast for a refused permission.
     */
    public void showToastErrorPermission() {
        showToast("Permission denied");
    }

    /**
     * Lets the user pick picture files from storage (one, or several when single is false) and
     * hands their paths to callback.
     */
    public void showFilePickerPopup(boolean single, FilePickerPopup.Callback callback) {
        // The popup is built with no status or navigation bar space and is not stored, so nothing
        // here can dismiss it.
        new XPopup.Builder(context).hasStatusBar(false).hasNavigationBar(false)
                .asCustom(new FilePickerPopup(context, single, callback)).show();
    }

    /**
     * 获取TextView内容
     * @param tv
     * @return
     */
    public String gtr(TextView tv){
        // A null tv throws NullPointerException; empty text returns "".
        return tv.getText().toString();
    }

    public boolean isNull(String text){
        // True for both null and "" (TextUtils.isEmpty).
        return TextUtils.isEmpty(text);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view has focus, and then nothing is hidden.
        if(getCurrentFocus() != null && imm != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 关闭键盘
     * @param text
     */
    public void closeKeybord(EditText text) {
        // Unlike hideSoftInput, this uses the given field's window token, so it works even when no
        // view currently holds focus.
        if(text==null)
            return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(text.getWindowToken(),0);
    }

    /**
     * 显示软键盘
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if(getCurrentFocus() != null && imm != null){
            imm.showSoftInput(getCurrentFocus(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume so the bars are hidden again after the activity comes back to the
        // foreground.
        initStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
        if(toast!=null){
            toast.cancel();
        }
        // The static toast is cleared so it no longer holds this activity's context once the
        // activity is gone.
        toast=null;
        if(dialog_progress!=null&&dialog_progress.isShowing()){
            dialog_progress.dismiss();
            // dialog_progress is reset to null only when it was showing; a hidden dialog stays
            // referenced until the activity object is freed.
            dialog_progress=null;
        }
        ActivityCollector.removeActivity(this);
        if(EventBus.getDefault().isRegistered(this)) {//判断EventBus是否已经注册
            EventBus.getDefault().unregister(this);
        }
    }
}
