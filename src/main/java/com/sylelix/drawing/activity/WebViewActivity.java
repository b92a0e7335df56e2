/*
 * Gives the app a web page screen and a way to open its other screens by name. The base activity's
 * onCreate calls initView, which sets up the WebView and its two clients, before initData loads
 * the url, so the WebView exists when loading starts. Page links with the http or https scheme
 * stay in the view, and other schemes go out as view intents. The static createIntentByPageType
 * turns a page type plus a JSON parameter string into an intent by reflection. The lifecycle
 * overrides pass resume, pause and destroy on to the WebView.
 */
package com.sylelix.drawing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Shows the web page given in the "html_url" extra, with the page title in the title bar. Back
 * goes back in the page history first, then closes the screen.
 */
public class WebViewActivity extends RBBaseActivity {

    /**
     * Extra key that initData reads the url from; callers put the address under this name.
     */
    public static final String EXTRA_HTML_URL = "html_url";
    /**
     * Package that findActivity builds candidate class names from and also requires as a prefix,
     * so only classes inside it can be resolved.
     */
    private static final String APP_PACKAGE = "com.sylelix.drawing";

    /**
     * Set in initView; onBackPressed and onDestroy still check it for null before using it.
     */
    private WebView webView;
    private TextView tvTitle;
    private ProgressBar pbWeb;

    /**
     * Builds the intent for one of the app's screens named by pageType (a simple name under
     * activity/, or a full class name in the app), with the extras of the JSON object params.
     * Returns null when no such screen exists; malformed params throw JSONException.
     */
    public static Intent createIntentByPageType(Context context, String pageType, String params) throws JSONException {
        // Unknown or empty page types give null here, so callers must check the returned intent.
        Class<?> cls = findActivity(pageType);
        if (cls == null) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        // Null or empty params give an intent with no extras.
        if (!TextUtils.isEmpty(params)) {
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Numbers arrive as Integer when they fit in an int, as Long when larger, and as
                // Double with a fraction; e.g. {"id":5,"big":9999999999,"on":true,"t":"a"} gives
                // an int, a long, a boolean and a String extra.
                Object value = json.get(key);
                if (value instanceof Integer) {
                    intent.putExtra(key, (Integer) value);
                } else if (value instanceof Long) {
                    intent.putExtra(key, (Long) value);
                } else if (value instanceof Double) {
                    intent.putExtra(key, (Double) value);
                } else if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value != JSONObject.NULL) {
                    intent.putExtra(key, value.toString());
                }
            }
        }
        return intent;
    }

    private static Class<?> findActivity(String pageType) {
        if (TextUtils.isEmpty(pageType)) {
            return null;
        }
        // With no dot two names are tried in order, e.g. "WebViewActivity" tries
        // com.sylelix.drawing.activity.WebViewActivity and then
        // com.sylelix.drawing.WebViewActivity; a name containing a dot is used as it is.
        String[] names = pageType.contains(".")
                ? new String[]{pageType}
                : new String[]{APP_PACKAGE + ".activity." + pageType, APP_PACKAGE + "." + pageType};
        for (String name : names) {
            // The prefix includes the trailing dot, so "android.app.Activity" and
            // "com.sylelix.drawingx.A" are both skipped without being loaded.
            if (!name.startsWith(APP_PACKAGE + ".")) {
                continue;
            }
            try {
                Class<?> cls = Class.forName(name);
                // A class that exists but is not an Activity does not end the search; the next
                // candidate is tried.
                if (Activity.class.isAssignableFrom(cls)) {
                    return cls;
                }
            } catch (ClassNotFoundException ignored) {
                // try the next name
            }
        }
        LogUtil.d("httpm no page for type " + pageType);
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView() {
        webView = findViewById(R.id.wv_web);
        tvTitle = findViewById(R.id.tv_title);
        pbWeb = findViewById(R.id.pb_web);

        WebSettings settings = webView.getSettings();
        // Pages may run scripts and use DOM storage; the wide viewport with overview mode fits a
        // page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // Other schemes belong to other apps; open them there if one is installed.
                try {
                    // Failure to start, for example when no installed app handles the scheme, is
                    // only logged; the link is consumed either way, so the WebView never tries to
                    // load that scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtil.d("httpm cannot open " + url);
                }
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不加载页面
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWeb.setProgress(newProgress);
                // Progress runs 0 to 100; the bar hides at 100 and shows again when a new load
                // reports less.
                pbWeb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        String url = getIntent().getStringExtra(EXTRA_HTML_URL);
        // A missing or empty url closes the screen, and the return keeps loadUrl from running on
        // the finishing activity.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base hook first, as RBBaseActivity asks of subclasses.
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            // Sends the back icon through onBackPressed so it walks the page history just like the
            // system back key.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused along with the screen, so it halts its own processing
        // while the screen is not in front.
        webView.onResume();
    }

    @Override
    protected void onPause() {
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before the WebView is destroyed, and both happen before
            // super.onDestroy; the WebView must not be used after destroy.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
