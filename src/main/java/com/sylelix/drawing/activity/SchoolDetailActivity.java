/*
 * Shows a product detail page from a remote site inside an AgentWeb view. The page URL carries the
 * product id, the stored account tokens and the current language. The web view is built only on
 * API level 20 and above, and on those levels the page's script gets an "android" bridge object
 * that can post events, record analytics, close the screen and report full-screen state. The
 * full-screen flag from the page decides whether the back key goes to the page script or closes
 * the activity. Resume, pause and destroy are passed on to the web view's lifecycle whenever it
 * was created.
 */
package com.sylelix.drawing.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.dialog.FollowDialog;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.utils.LogUtil;
import com.just.agentweb.AgentWeb;
import com.umeng.analytics.MobclickAgent;
import com.vv.vv_commonlibrary.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class SchoolDetailActivity extends RBBaseActivity {

    private FrameLayout parentLayout;

    private AgentWeb agentWeb;

    private FollowDialog followDialog;

    private String productId;

    private String fullState = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_detail;
    }

    @Override
    public void initView() {
        productId = getIntent().getStringExtra("productId");
        parentLayout = (FrameLayout) findViewById(R.id.webview_parnent_layout);
        // The language defaults to "ch" when no "current_language" preference has been stored.
        String language = SPUtil.getString(MyApp.getContext(), "current_language", "ch");
        String url = "https://h5.app.example/#/detail?id=" + productId + "&huashiToken="
                + AccountManager.getInstance().getToken() + "&huashiLoginDevice=" +
                AccountManager.getInstance().getDeviceToken() + "&language=" + language;
        // Below API level 20, agentWeb stays null. Every later use of it in the lifecycle methods
        // and initData is guarded the same way or by a null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(parentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorPrimary))
                    .createAgentWeb()
                    .ready()
                    .go(url);
            // LOAD_DEFAULT lets the web view reuse cached resources according to their HTTP cache
            // headers, with the app cache also turned on.
            agentWeb.getWebCreator().getWebView().getSettings().setAppCacheEnabled(true);
            agentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw coordinates are screen-absolute, which is what followDialog receives. After the
        // check, the event is always passed on to normal dispatch.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (followDialog != null) {
                    followDialog.endScaleIfTouchOutside(x, y);
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    class AndroidInterface {
        private AgentWeb agent;
        private Context context;

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        @JavascriptInterface
        public void collectChange() {
            // EventMessage 10 tells any EventBus subscribers that the page changed a collection
            // state. An analytics event is recorded as well.
            EventMessage eventMessage = new EventMessage(10);
            EventBus.getDefault().post(eventMessage);
            MobclickAgent.onEvent(SchoolDetailActivity.this, "Lesson_collection");
        }

        @JavascriptInterface
        public void intentToDraw(String id) {
        }

        @JavascriptInterface
        public void classItem() {
            MobclickAgent.onEvent(SchoolDetailActivity.this, "Lesson_lessonlist");
        }

        @JavascriptInterface
        public void closeWebView() {
            finish();
        }

        @JavascriptInterface
        public void fullScreenState(String state) {
            // The page sends its full-screen state as a string. onKeyDown treats only "1" as full
            // screen.
            fullState = state;
        }
    }

    private WebChromeClient webChromeClient = new WebChromeClient() {
    };

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            LogUtil.e(request.getUrl().toString());
            return super.shouldInterceptRequest(view, request);
        }
    };

    @Override
    public void initData() {
        super.initData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // This must run after initView has created agentWeb; the same API check ensures it is
            // not null here.
            agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, this));
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every configuration change asks for landscape orientation before the default handling
        // runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onConfigurationChanged(newConfig);
        LogUtil.e("onConfigurationChanged");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full-screen state, the back key calls the page's androidBack function and is
        // consumed. Otherwise it behaves normally and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && TextUtils.equals(fullState, "1")) {
            agentWeb.getJsAccessEntrace().quickCallJs("androidBack");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e("onResume");
        // Forwarding resume and pause lets the AgentWeb view resume and pause its page activity
        // along with the activity.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("onPause");
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view's resources when the activity is destroyed. This is skipped when
        // the view was never built.
        if (agentWeb != null) {
            LogUtil.e("回收webview资源");
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }


}
