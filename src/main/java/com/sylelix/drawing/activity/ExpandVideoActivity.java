/*
 * Hosts a full-screen web page in an AgentWeb view inside the FrameLayout with caching turned off,
 * and passes the activity's resume, pause and destroy on to the web lifecycle. The page gets a
 * JavaScript bridge named android. Its closeExpand call, like the back key, sets RESULT_OK and
 * finishes. AgentWeb is built only on API level KITKAT_WATCH and above; below that agentWeb stays
 * null, which is why the lifecycle overrides check for null and initData repeats the version
 * check.
 */
package com.sylelix.drawing.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.utils.LogUtil;
import com.just.agentweb.AgentWeb;

public class ExpandVideoActivity extends RBBaseActivity {

    private AgentWeb agentWeb;
    private String productId;

    private FrameLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        productId = getIntent().getStringExtra("productId");
        parentLayout = (FrameLayout) findViewById(R.id.webview_parnent_layout);
        LogUtil.e("https://h5.app.example/#/fullScreen");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(parentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                    .useDefaultIndicator(ContextCompat.getColor(this, R.color.colorPrimary))// 设置进度条颜色
                    .createAgentWeb().ready().go("https://h5.app.example/#/fullScreen");
            WebSettings webSettings = agentWeb.getWebCreator().getWebView().getSettings();
            // With the app cache off and LOAD_NO_CACHE, each load goes to the network rather than
            // using stored copies.
            webSettings.setAppCacheEnabled(false);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            LogUtil.e("回收webview资源");
            // Clears the web cache first, then destroys the web view through its lifecycle.
            agentWeb.clearWebCache();
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_school_detail;
    }


    @Override
    public void initData() {
        super.initData();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // Registers AndroidInterface so page script can call its methods on the object named
            // android; agentWeb must already exist from initView, which the matching version check
            // ensures.
            agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, this));
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.e("--------------keyCode-------------" + keyCode + "------KeyEvent-------" + event.toString());

        // Back always closes the screen with RESULT_OK and returns true, so the default handling
        // does not run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);

        }

    }

    /**
     * @function:action与js交互
     */
    class AndroidInterface {
        private AgentWeb agent;
        private Context context;

        public AndroidInterface(AgentWeb agent, Context cnt) {
            this.agent = agent;
            this.context = cnt;
        }

        /**
         * Callable from page script only because of the JavascriptInterface annotation; closing
         * reports RESULT_OK the same way the back key does.
         */
        @JavascriptInterface
        public void closeExpand() {

            setResult(RESULT_OK);
            finish();

        }
    }

}
