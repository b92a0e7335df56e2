/*
 * Shows a full-screen web page (service agreement, privacy policy or membership terms) in a
 * DialogFragment, with an optional consent variant that must be accepted or refused. newInstance
 * builds the page address from the type and the stored language code. onCreateView inflates one of
 * two layouts and loads the page through AgentWeb, whose lifecycle then follows onResume, onPause
 * and onDestroy. In consent mode, accepting initialises UMConfigure and CrashApi and stores the
 * choice, while refusing posts an event and finishes the host activity. Neither the back key nor
 * an outside touch closes it.
 */
package com.sylelix.drawing.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.LogUtil;
import com.just.agentweb.AgentWeb;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.vv.vv_commonlibrary.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

public class WebViewDialog extends DialogFragment {

    public static final String USER_SERVICE_PROXY = "https://docs.example/useragreement"; // 用户服务协议
    public static final String PRIVATE_PROXY = "https://docs.example/privacy"; // 用户隐私协议
    public static final String VIP_PROXY = "https://docs.example/service"; // 用户vip协议

    OnBtnClickListener callback;
    /**
     * Static, so every instance shares it: the most recent newInstance call decides the page that
     * any dialog loads in initWebView. A type other than 1, 2 or 3 leaves the previous value in
     * place.
     */
    private static String url;
    private FrameLayout mWebView;
    private AgentWeb agentWeb;
    /**
     * True selects the consent layout with confirm and close buttons. False selects the plain
     * viewer, which has only a close button.
     */
    private boolean showConsent;
    public static WebViewDialog newInstance(int type, boolean showConsent, OnBtnClickListener callback) {
        WebViewDialog fragment = new WebViewDialog();
        fragment.callback = callback;
        fragment.showConsent = showConsent;

        // Falls back to "ch" when no language is stored. Example: type 2 with a stored value of
        // "en" gives PRIVATE_PROXY + "_en.html".
        String lang = SPUtil.getString(MyApp.getContext(), "current_language", "ch");
        switch (type) {
            case 1:
                url = USER_SERVICE_PROXY + "_" + lang + ".html";
                break;
            case 2:
                url = PRIVATE_PROXY + "_" + lang + ".html";
                break;
            case 3:
                url = VIP_PROXY + "_" + lang + ".html";
                break;
        }

        return fragment;
    }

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
        // The window starts non-focusable. The flag is cleared only in onShow, and only then are
        // the immersion bar settings applied to the shown window.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog d = getDialog();
                if (d != null && d.getWindow() != null) {
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    initStatusBar();
                }
            }
        });

        //点击空白处和点击返回键不消失
        getDialog().setCanceledOnTouchOutside(false);
        // Consumes only the back key, so back never closes the dialog; all other keys pass
        // through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public void setOnBtnClickListener(OnBtnClickListener callback) {
        this.callback = callback;
    }

    /**
     * 设置对话框
     */
    @Override
    public void onStart() {
        // The window attributes are read and written back unchanged, then the decor background is
        // made transparent before the dialog starts.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        super.onStart();
    }

    /**
     * 初始化对话框
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(showConsent){

            View view = inflater.inflate(R.layout.initdialog_webview, null);//对话框View
            mWebView = view.findViewById(R.id.webview_parnent_layout);
            TextView tv_confirm = view.findViewById(R.id.tv_confirm);
            TextView tv_cancle = view.findViewById(R.id.tv_close);
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //初始化友盟
                    UMConfigure.init(MyApp.getContext(), null, null, UMConfigure.DEVICE_TYPE_PHONE, "");
                    // Before the host is told, the crash reporter receives a custom boolean flag
                    // through CrashApi.updateCustomInfo.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("mCallNativeDefaultHandler", true);
                    CrashApi api = CrashApi.getInstance();
                    api.updateCustomInfo(bundle);
                    if(callback!=null){
                        callback.onConfirm(v);
                    }
                    // Acceptance is stored under PrivatePolicy as true. The refusal path writes
                    // nothing here.
                    SPUtil.put(MyApp.getContext(),"PrivatePolicy",true);
                    dismiss();
                }
            });
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        callback.onCancel(v);
                    }
                    // Refusing posts EventMessage(12) on the default EventBus, then dismisses and
                    // finishes the hosting activity.
                    EventBus.getDefault().post(new EventMessage(12));
                    dismiss();
                    getActivity().finish();
                }
            });
            initWebView();
            return view;
        }
        // Plain viewer mode: closing only dismisses, with no stored choice and no event.
        View view = inflater.inflate(R.layout.dialog_webview, null);//对话框View
        mWebView = view.findViewById(R.id.webview_parnent_layout);
        TextView tv_close = view.findViewById(R.id.tv_close);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initWebView();
        return view;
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

        // Any certificate error cancels the load, so the page is not shown over a failed SSL
        // check.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不加载页面
            handler.cancel();
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    private void initWebView() {
        // Fills the layout's container with AgentWeb's WebView, shows a progress indicator in the
        // primary colour and loads the shared static url.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // agentWeb stays null until onCreateView has run initWebView, so lifecycle calls before
        // that are skipped.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }

    @Override
    public void onDestroy() {
        //回收资源 AgentWeb
        super.onDestroy();

        // The AgentWeb web view is destroyed after the fragment's own onDestroy has run.
        if (agentWeb != null) {
            LogUtil.e("回收webview资源");
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    /********************************回调方法********************************/
    public interface OnBtnClickListener {
        /**
         * onConfirm runs after the SDK setup and before the choice is stored. onCancel runs before
         * the refusal event is posted and the activity finishes.
         */
        void onConfirm(View button);

        void onCancel(View button);
    }

}
