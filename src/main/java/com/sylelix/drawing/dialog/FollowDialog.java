/*
 * Shows content in a floating, non-modal window that can be dragged, resized and switched to full
 * screen over the activity below it. A static factory puts the URL, offsets, content type and
 * aspect ratio into static fields. onCreateView then reads those fields to size the window, attach
 * the drag and resize listeners, and load one of three things into the fl_webview container: a web
 * page through AgentWeb, an image fragment or a video fragment. The floating geometry lives in
 * layoutParams and in floatX/floatY/floatWidth/floatHeight, which the drag and resize handlers
 * keep current so closeFullScreen can restore it. The lock and scale check boxes gate those
 * handlers. The web page can toggle full screen through the "android" JavaScript object.
 */
package com.sylelix.drawing.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.R;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.fragment.ExoPlayerFragment;
import com.sylelix.drawing.fragment.FollowImageFragment;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.just.agentweb.AgentWeb;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

public class FollowDialog extends DialogFragment {
    /**
     * BORDER is in dp. onCreateView converts it to borderPx for the edge hit test, and
     * endScaleIfTouchOutside passes it to Utils.isTouchPointInView.
     */
    public static final int BORDER = 30;
    /**
     * The window size is in dp and is static and mutable. A ratio given to newInstance or
     * updateRatio changes DEFAULT_HEIGHT for every later instance, until the plain newInstance
     * sets it back to 246.
     */
    public static int DEFAULT_WIDTH = 345;
    public static int DEFAULT_HEIGHT = 246;
    /**
     * imageRatio is curRadio multiplied by 0.87. It is used only to derive DEFAULT_HEIGHT.
     */
    private static float imageRatio;
    public static final float DEFAULT_RADIO = 1.4f;
    /**
     * Width-to-height ratio that resizing keeps: newHeight = newWidth / curRadio. When the window
     * would be taller than the screen, the width becomes curRadio * screenHeight.
     */
    private static float curRadio;
    private FrameLayout mWebView;
    private AgentWeb agentWeb;
    /**
     * Static, so it is shared by all instances. newInstance sets it and the content loaders read
     * it later.
     */
    private static String url;
    /**
     * Initial window position in pixels. onCreateView copies it into layoutParams.x and
     * layoutParams.y.
     */
    static int xoffset;
    static int yoffset;
    private ConstraintLayout clBorder;
    private ImageView iv_scale1;
    private ImageView iv_scale2;
    private ImageView iv_rotate1;
    private ImageView iv_rotate2;
    private ConstraintLayout clTop;
    private ConstraintLayout followDrawing;
    private CheckBox cbScale;
    /**
     * isCanScale mirrors cbScale and isLock mirrors cbLock. The resize handlers check isLock
     * before isCanScale, so a lock blocks resizing even in scale mode.
     */
    private boolean isCanScale = false;
    private boolean isLock = false;
    private int borderPx = 0;
    /**
     * Only AndroidInterface.expand changes this field. Both resize listeners ignore touches while
     * it is 1.
     */
    private int fullScreenState = 0;//0不是全屏 1全屏
    /**
     * Last floating geometry in pixels. Drag and resize update it, and closeFullScreen reads it to
     * leave full screen.
     */
    private int floatX = 0;
    private int floatY = 0;

    private int floatWidth = 0;
    private int floatHeight = 0;
    private Context context;
    /**
     * Padding that fullScreen saves before zeroing it. closeFullScreen puts each saved value back
     * on all four sides.
     */
    private int follPadding;
    private int paddingLeft;
    private int screenWidth;
    private int screenHeight;
    /**
     * Window parameters built by createLayoutParams. Dragging, expandx/expandy and the full-screen
     * toggle change them and then push them with setAttributes.
     */
    private WindowManager.LayoutParams layoutParams;
    /**
     * Content kind: 1 and 3 load a web page, 2 and 5 an image, and 4 a video, as chosen by the
     * switch in onCreateView.
     */
    public static int mType;
    /**
     * Start position handed to the video player. It is used once and then reset to 0.
     */
    private int watchSecond;

    /**
     * Resets curRadio and DEFAULT_HEIGHT to their defaults so a ratio from an earlier call does
     * not carry over. Types 1 and 3 put the given URL as a query parameter on a fixed page
     * address. Types 2, 4 and 5 use it unchanged. Any other type leaves the static url as it was.
     */
    public static FollowDialog newInstance(String url, int xoffset, int yoffset, int type) {
        curRadio = DEFAULT_RADIO;
        DEFAULT_HEIGHT = 246;
        FollowDialog dialog = new FollowDialog();
        FollowDialog.xoffset = xoffset;
        FollowDialog.yoffset = yoffset;
        FollowDialog.mType = type;
        switch (type) {
            case 1:
                FollowDialog.url = "https://h5.sketchpad.example/#/productgodraw?url=" + url;
                break;
            case 2:
                FollowDialog.url = url;
                break;
            case 3:
                FollowDialog.url = "https://h5.sketchpad.example/#/godraw?productUrl=" + url;
                break;
            case 4:
                FollowDialog.url = url;
                break;
            case 5:
                FollowDialog.url = url;
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Example with ratio 1.0: imageRatio = 0.87, DEFAULT_HEIGHT = (int)(345 / 0.87) + 20 = 396 +
     * 20 = 416, and curRadio = 345 / 416 ≈ 0.83. A ratio of 0 skips all of this and keeps whatever
     * DEFAULT_HEIGHT and curRadio were already set.
     */
    public static FollowDialog newInstance(String fileUrl, int xoffset, int yoffset, int type, float ratio) {
        if (ratio != 0) {
            curRadio = ratio;
            // The 0.7 floor caps the height. A ratio of 0.5 is raised to 0.7, so imageRatio =
            // 0.609 and DEFAULT_HEIGHT = 566 + 20 = 586.
            if (curRadio < 0.7f) {
                curRadio = 0.7f;
            }
            imageRatio = curRadio * 0.87f;
            FollowDialog.DEFAULT_HEIGHT = (int) (DEFAULT_WIDTH / imageRatio) + 20;
            // curRadio is recomputed from the rounded height, so later resizing keeps the window's
            // real proportions rather than the requested ratio.
            curRadio = DEFAULT_WIDTH / (float) DEFAULT_HEIGHT;


        }

        FollowDialog dialog = new FollowDialog();
        FollowDialog.xoffset = xoffset;
        FollowDialog.yoffset = yoffset;

        FollowDialog.mType = type;
        switch (type) {
            case 1:
                FollowDialog.url = "https://h5.sketchpad.example/#/productgodraw?url=" + fileUrl;
                break;
            case 2:
                FollowDialog.url = fileUrl;
                break;
            case 3:
                FollowDialog.url = "https://h5.sketchpad.example/#/godraw?productUrl=" + fileUrl;
                break;
            case 4:
                FollowDialog.url = fileUrl;
                break;
            case 5:
                FollowDialog.url = fileUrl;
                break;
            default:
                break;
        }

        return dialog;
    }

    /**
     * Turns scale mode off when Utils.isTouchPointInView, given BORDER, reports the point outside
     * followDrawing. performClick toggles cbScale, and its listener then hides the handles and the
     * blue border. Before the view is inflated the method does nothing.
     */
    public void endScaleIfTouchOutside(int x, int y) {
        if (followDrawing == null) {
            return;
        }
        boolean inRange = Utils.isTouchPointInView(followDrawing, x, y, BORDER);
        if (!inRange) {
            if (cbScale != null && cbScale.isChecked()) {
                cbScale.performClick();
            }
        }


    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initStatusBar() {
        // Builds the full-screen, hidden-bar style for this fragment's window. It runs from
        // onShow, once the window is visible.
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_000000)     //状态栏颜色，不写默认透明色
                .navigationBarColor(R.color.color_000000) //导航栏颜色，不写默认黑色
                .barAlpha(0.1f)           //状态栏、导航栏颜色透明度，取值 0~1 之间
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)         //是否全屏显示，不写默认false
                .navigationBarDarkIcon(false)
                .init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for reference; most of the class resolves resources through MyApp.getContext()
        // instead.
        this.context = requireContext();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen size is read first because createLayoutParams, the resize clamps and
        // updateRatio all compare against it.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        borderPx = DensityUtil.dp2px(MyApp.getContext(), BORDER);
        // Touches outside must not close the window, because together with the flags below they
        // belong to the activity behind it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);//窗口外的触摸交给后面的窗口
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);//接收窗口外的触摸通知


        // Inflated with no parent; the dialog becomes its parent once this view is returned.
        followDrawing = (ConstraintLayout) inflater.inflate(R.layout.follow_drawing, null);
        mWebView = followDrawing.findViewById(R.id.fl_webview);
        clBorder = followDrawing.findViewById(R.id.cl_border);
        iv_scale1 = followDrawing.findViewById(R.id.iv_scale1);
        iv_scale2 = followDrawing.findViewById(R.id.iv_scale2);
        iv_rotate1 = followDrawing.findViewById(R.id.iv_rotate1);
        iv_rotate2 = followDrawing.findViewById(R.id.iv_rotate2);
        // The handles start hidden because scale mode starts off.
        showScaleBtn(false);
        iv_scale1.setOnTouchListener(new ScaleTouchListener());
        iv_scale2.setOnTouchListener(new ScaleTouchListener());
        ImageView ivClose = followDrawing.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        CheckBox cbLock = followDrawing.findViewById(R.id.cb_lock);
        cbScale = followDrawing.findViewById(R.id.cb_scale);
        clTop = followDrawing.findViewById(R.id.cl_top);

        // Locking disables cbScale and tells the page through getLockState. The handles keep their
        // visibility, but the touch handlers refuse to act. Unlocking re-applies the handles and
        // the border for the current isCanScale.
        cbLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isLock = b;
                if (isLock) {
                    cbScale.setEnabled(false);

                    if (agentWeb != null) {
                        agentWeb.getJsAccessEntrace().quickCallJs("getLockState", "true");
                    }

                } else {
                    cbScale.setEnabled(true);
                    showScaleBtn(isCanScale);
                    clBorder.setBackground(isCanScale ? ContextCompat.getDrawable(MyApp.getContext(), R.drawable.shape_2589ff) : null);

                    if (agentWeb != null) {
                        agentWeb.getJsAccessEntrace().quickCallJs("getLockState", "false");
                    }
                }
            }
        });
        // While locked, only the flag is stored. The visuals follow when cbLock is unchecked.
        cbScale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


                isCanScale = b;
                if (!isLock) {
                    showScaleBtn(isCanScale);
                    if (isCanScale) {
                        clBorder.setBackground(ContextCompat.getDrawable(MyApp.getContext(), R.drawable.shape_2589ff));
                    } else {
                        clBorder.setBackground(null);
                    }
                }
            }
        });

        // This needs the dialog window and screenHeight, both available by this point. It also
        // fills floatWidth and floatHeight.
        layoutParams = createLayoutParams();

        layoutParams.x = xoffset;
        layoutParams.y = yoffset;
        // Saved so closeFullScreen returns to the start position if the window was never dragged.
        this.floatX = layoutParams.x;
        this.floatY = layoutParams.y;
        // Only the top bar (clTop) moves the window.
        clTop.setOnTouchListener(new FloatingOnTouchListener());
        // Each loader puts its content into the fl_webview container. Any other type leaves it
        // empty.
        switch (mType) {
            case 1:
            case 3:
                this.initWebView();
                break;
            case 2:
            case 5:
                this.initFollowImage();
                break;
            case 4:
                this.initExoPlayer();
                break;
            default:
                break;
        }
        return followDrawing;
    }

    /**
     * The rotation handles are hidden on every call, whatever isVisible is. INVISIBLE keeps their
     * layout space, so the content does not shift when the handles appear.
     */
    public void showScaleBtn(boolean isVisible) {
        iv_scale1.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        iv_scale2.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        iv_rotate1.setVisibility(View.INVISIBLE);
        iv_rotate2.setVisibility(View.INVISIBLE);
    }

    /**
     * Must be called before the delayed playback in initExoPlayer runs, because that code reads
     * watchSecond and then clears it.
     */
    public void setExoPlayerWatch(int seconds) {
        this.watchSecond = seconds;
    }

    public void initExoPlayer() {
        final ExoPlayerFragment playerFragment = new ExoPlayerFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fl_webview, playerFragment);
        // commit is asynchronous, so playback is posted 300 ms later to give the fragment time to
        // attach.
        transaction.commit();

        followDrawing.postDelayed(new Runnable() {
            @Override
            public void run() {
                playerFragment.hideFullScreen();
                playerFragment.playVideo(url, watchSecond);
                // Reset so that a later initExoPlayer starts from 0 unless setExoPlayerWatch is
                // called again.
                watchSecond = 0;
            }
        }, 300);
    }

    public void initFollowImage() {
        FollowImageFragment imageFragment = new FollowImageFragment();
        Bundle bundle = new Bundle();
        // The image fragment reads its URL from the "icon_url" argument.
        bundle.putString("icon_url", url);
        imageFragment.setArguments(bundle);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.fl_webview, imageFragment);
        transaction.commit();
        // Only type 5 resizes the window to the loaded image's ratio. Type 2 keeps the size chosen
        // at newInstance.
        if (mType == 5) {
            imageFragment.setOnLoadListener(new RBConstants.ICallBack<Float>() {
                @Override
                public void success(Float data) {
                    LogUtil.d("httpm xxx 加载图片比例：" + data);
                    updateRatio(data);
                }

                @Override
                public void fail(String errorMsg) {

                }
            });
        }

    }

    /**
     * Repeats the ratio math of the ratio-taking newInstance, then applies the result to the live
     * window's attributes. A ratio of 0 is ignored.
     */
    public void updateRatio(float ratio) {
        if (ratio != 0) {
            curRadio = ratio;
            if (curRadio < 0.7f) {
                curRadio = 0.7f;
            }
            imageRatio = curRadio * 0.87f;
            FollowDialog.DEFAULT_HEIGHT = (int) (DEFAULT_WIDTH / imageRatio) + 20;
            curRadio = DEFAULT_WIDTH / (float) DEFAULT_HEIGHT;

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            int width = DensityUtil.dp2px(MyApp.getContext(), DEFAULT_WIDTH);
            int height = DensityUtil.dp2px(MyApp.getContext(), DEFAULT_HEIGHT);
            // If the window is taller than the screen, the height is fitted to the screen and the
            // width derived from it. For example, curRadio 0.59 with screenHeight 2000 gives 1180
            // x 2000.
            if (height < screenHeight) {
                params.width = width;
                params.height = height;
            } else {
                params.width = (int) (curRadio * screenHeight);
                params.height = screenHeight;
            }

            LogUtil.d("httpm xxx 窗口缩放" + DEFAULT_WIDTH + " " + DEFAULT_HEIGHT + " " + imageRatio + " " + curRadio + " " + params.width + " " + params.height + " " + screenWidth + " " + screenHeight);
            // dimAmount 0 keeps the activity behind the window undimmed.
            params.dimAmount = 0f;
            getDialog().getWindow().setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //  显示前先设为不可获焦
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The listener re-fetches the dialog because it runs later, when the dialog may already be
        // gone.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Dialog dialogInside = getDialog();
                if (dialogInside != null) {
                    if (dialogInside.getWindow() == null) {
                        return;
                    }
                    //  修改窗口可获焦，在显示之后就可以修改 focusable 属性，dialog 可以响应其他区域事件啦
                    getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                    initStatusBar();
                }

            }
        });
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Start-and-top gravity makes x and y offsets from the screen's top-left corner. At a density
     * of 3 the default size is about 1035 x 738 px; it is clamped only if the height reaches
     * screenHeight.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;

        params.width = DensityUtil.dp2px(MyApp.getContext(), DEFAULT_WIDTH);
        params.height = DensityUtil.dp2px(MyApp.getContext(), DEFAULT_HEIGHT);
        if (params.height >= screenHeight) {
            params.width = (int) (curRadio * screenHeight);
            params.height = screenHeight;
        }

        // Initial floating size, kept so the window can be restored after full screen.
        floatWidth = params.width;
        floatHeight = params.height;

        return params;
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


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load instead of proceeding.
            handler.cancel();


        }
    };
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {


        }

    };

    /**
     * AgentWeb uses fl_webview as its parent and loads url. The web view and its parent are made
     * transparent so the floating window's own look shows through.
     */
    private void initWebView() {

        LinearLayout.LayoutParams webViewParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebView, webViewParam)
                .useDefaultIndicator(ContextCompat.getColor(getContext(), R.color.colorPrimary))
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(url);
        agentWeb.getWebCreator().getWebView().setBackgroundColor(ContextCompat.getColor(MyApp.getContext(), R.color.transparent1));
        ViewGroup parent = (ViewGroup) agentWeb.getWebCreator().getWebView().getParent();
        parent.setBackgroundColor(ContextCompat.getColor(MyApp.getContext(), R.color.transparent1));

        // The page sees this object as "android", and its expand() toggles full screen.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, MyApp.getContext()));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result with request code 1 and RESULT_OK is passed to the page through callByAndroid.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (agentWeb != null) {
                    agentWeb.getJsAccessEntrace().quickCallJs("callByAndroid");
                }
            }
        }

    }

    @Override
    public void onStart() {


        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        // The size is filled in only while the window width is still a WRAP_CONTENT or
        // MATCH_PARENT placeholder, so a size already set is kept.
        if (params.width == WindowManager.LayoutParams.WRAP_CONTENT || params.width == WindowManager.LayoutParams.MATCH_PARENT) {
            int width = DensityUtil.dp2px(MyApp.getContext(), DEFAULT_WIDTH);
            int height = DensityUtil.dp2px(MyApp.getContext(), DEFAULT_HEIGHT);
            if (height < screenHeight) {
                params.width = width;
                params.height = height;
            } else {
                params.width = (int) (curRadio * screenHeight);
                params.height = screenHeight;
            }

            LogUtil.d("httpm xxx 窗口缩放" + DEFAULT_WIDTH + " " + DEFAULT_HEIGHT + " " + imageRatio + " " + curRadio + " " + params.width + " " + params.height + " " + screenWidth + " " + screenHeight);
        }

        params.dimAmount = 0f;
        getDialog().getWindow().setAttributes(params);
        // A transparent decor background leaves only followDrawing visible.
        getDialog().getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));

        // This listener removes itself on the first layout and does nothing else.
        followDrawing.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                followDrawing.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web page is paused, resumed and released together with the fragment. agentWeb exists
        // only for types 1 and 3.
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
        super.onDestroy();
        if (agentWeb != null) {
            LogUtil.d("回收webview资源");
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    /**
     * Rotation is applied to followDrawing inside the window, not to the window, so the window
     * bounds do not change.
     */
    public void resetRotation() {
        currentRotation = 0;
        followDrawing.setRotation(currentRotation);
    }

    public float getCurrentRotation() {
        return currentRotation;
    }

    /**
     * Saves the current size, switches to MATCH_PARENT and zeroes the decor and content padding so
     * the content fills the screen with a black border. x and y are left unchanged.
     */
    public void fullScreen() {
        floatWidth = layoutParams.width;
        floatHeight = layoutParams.height;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        paddingLeft = getDialog().getWindow().getDecorView().getPaddingLeft();
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        clBorder.setBackground(ContextCompat.getDrawable(MyApp.getContext(), R.drawable.shape_black));
        follPadding = followDrawing.getPaddingLeft();
        followDrawing.setPadding(0, 0, 0, 0);

        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * Restores position and size from the float fields. The border follows the current scale mode.
     */
    private void closeFullScreen() {
        layoutParams.x = floatX;
        layoutParams.y = floatY;
        layoutParams.width = floatWidth;
        layoutParams.height = floatHeight;
        getDialog().getWindow().getDecorView().setPadding(paddingLeft, paddingLeft, paddingLeft, paddingLeft);
        followDrawing.setPadding(follPadding, follPadding, follPadding, follPadding);
        if (isCanScale) {
            clBorder.setBackground(ContextCompat.getDrawable(MyApp.getContext(), R.drawable.shape_2589ff));
        } else {
            clBorder.setBackground(null);
        }
        getDialog().getWindow().setAttributes(layoutParams);
    }

    /**
     * Resizes from a horizontal delta and derives the height. With curRadio 1.4, width 1000 and dx
     * 50, the window becomes 1050 x 750. A width below DEFAULT_WIDTH / 2 (172 dp, by integer
     * division) is rejected. A result larger than the screen is ignored.
     */
    public void expandx(int dx, int dy) {
        int oldHeight = layoutParams.height;
        int newWidth = layoutParams.width + dx;
        int newHeight = (int) (newWidth / curRadio);
        LogUtil.d("httpm xxx expandx=" + dx + " " + dy);
        if (newWidth < DensityUtil.dp2px(MyApp.getContext(), (DEFAULT_WIDTH / 2))) {
            return;
        }

        if (newHeight <= screenHeight && newWidth <= screenWidth) {
            layoutParams.width = newWidth;
            layoutParams.height = newHeight;
            floatWidth = layoutParams.width;
            floatHeight = layoutParams.height;

            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * The height-driven counterpart of expandx. With curRadio 1.4, height 750 and dy 50, the
     * window becomes 1120 x 800. The same screen limit applies.
     */
    public void expandy(int dx, int dy) {
        int oldHeight = layoutParams.height;
        int oldWidth = layoutParams.width;
        int newHeight = layoutParams.height + dy;
        int newWidth = (int) (newHeight * curRadio);
        LogUtil.d("httpm xxx expandy=" + dx + " " + dy);
        if (newHeight < DensityUtil.dp2px(MyApp.getContext(), (DEFAULT_HEIGHT / 2))) {
            return;
        }
        if (newHeight <= screenHeight && newWidth <= screenWidth) {
            layoutParams.height = newHeight;
            layoutParams.width = newWidth;
            floatWidth = layoutParams.width;
            floatHeight = layoutParams.height;

            getDialog().getWindow().setAttributes(layoutParams);
        }
    }

    private boolean isScaling = false;
    private boolean isRotating = false;
    private int initialDistance = 0;
    private float initialAngle = 0;
    private int centerX = 0;
    private int centerY = 0;
    /**
     * Rotation in degrees applied to followDrawing. It is kept across gestures, so each new
     * rotation starts from the last one.
     */
    private float currentRotation = 0;

    /**
     * Resizes from the corner handles using only the horizontal finger movement, keeping curRadio.
     * iv_scale1 grows as the finger moves left and keeps the bottom-right corner fixed. The other
     * handle keeps the top-left corner fixed.
     */
    public class ScaleTouchListener implements View.OnTouchListener {
        private int startX;
        private int startY;
        private int startWidth;
        private int startHeight;
        private int startDialogX;
        private int startDialogY;

        public ScaleTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the touch unhandled while locked, out of scale mode or in
            // full screen.
            if (isLock || !isCanScale || fullScreenState != 0) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isScaling = true;
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();

                    WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
                    startWidth = params.width;
                    startHeight = params.height;
                    startDialogX = params.x;
                    startDialogY = params.y;

                    // The window center is recorded in the shared centerX/centerY fields.
                    centerX = startDialogX + startWidth / 2;
                    centerY = startDialogY + startHeight / 2;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!isScaling) {
                        return false;
                    }
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();
                    int dx = currentX - startX;
                    // Example with the left handle: startWidth 1000 and dx -100 give newWidth 1100
                    // and, with curRadio 1.4, newHeight 785.
                    boolean isLeft = (v == iv_scale1);
                    int newWidth = isLeft ? (startWidth - dx) : (startWidth + dx);
                    int newHeight = (int) (newWidth / curRadio);
                    int minWidth = DensityUtil.dp2px(MyApp.getContext(), (DEFAULT_WIDTH / 2));
                    int minHeight = DensityUtil.dp2px(MyApp.getContext(), (DEFAULT_HEIGHT / 2));
                    int maxWidth = screenWidth;
                    int maxHeight = screenHeight;
                    // When the size is out of range, the event is still consumed but the last
                    // valid size is kept, so the window stops at the limit.
                    if (newWidth < minWidth || newHeight < minHeight || newWidth > maxWidth || newHeight > maxHeight) {
                        return true;
                    }
                    WindowManager.LayoutParams params1 = getDialog().getWindow().getAttributes();
                    params1.width = newWidth;
                    params1.height = newHeight;

                    if (isLeft) {
                        // Continuing the example, x moves by 1000 - 1100 = -100 and y by 714 - 785
                        // = -71, so the bottom-right corner stays in place.
                        params1.x = startDialogX + (startWidth - newWidth);
                        params1.y = startDialogY + (startHeight - newHeight);
                    }
                    // The window is then pushed back inside the screen on all four sides.
                    if (params1.x < 0) {
                        params1.x = 0;
                    }
                    if (params1.y < 0) {
                        params1.y = 0;
                    }
                    if (params1.x + newWidth > screenWidth) {
                        params1.x = screenWidth - newWidth;
                    }
                    if (params1.y + newHeight > screenHeight) {
                        params1.y = screenHeight - newHeight;

                    }
                    getDialog().getWindow().setAttributes(params1);

                    // Stored so that leaving full screen returns to this size and position.
                    floatX = params1.x;
                    floatY = params1.y;
                    floatWidth = newWidth;
                    floatHeight = newHeight;
                    return true;
                case MotionEvent.ACTION_UP:
                    isScaling = false;
                    return true;
            }

            return false;
        }
    }

    /**
     * Rotates followDrawing around the window's center by the change in angle between the
     * touch-down point and the current finger position.
     */
    public class RotateTouchListener implements View.OnTouchListener {

        private int startX;
        private int startY;
        private float startRotation;
        private int dialogCenterX, dialogCenterY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (isLock || !isCanScale || fullScreenState != 0) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isRotating = true;
                    startX = (int) event.getRawX();
                    startY = (int) event.getRawY();
                    startRotation = currentRotation;

                    WindowManager.LayoutParams params1 = getDialog().getWindow().getAttributes();
                    dialogCenterX = params1.x + params1.width / 2;
                    dialogCenterY = params1.y + params1.height / 2;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!isRotating) {
                        return false;
                    }

                    // Calculate the initial angle from the dialog center to the first touch down point
                    float initialAngle = (float) Math.toDegrees(Math.atan2(startY - dialogCenterY, startX - dialogCenterX));

                    // Calculate the angle from the dialog center to the current touch position
                    int currentX = (int) event.getRawX();
                    int currentY = (int) event.getRawY();

                    float currentAngle = (float) Math.toDegrees(Math.atan2(currentY - dialogCenterY, currentX - dialogCenterX));

                    // Calculate the difference between the current angle and the initial angle
                    float angleDifference = currentAngle - initialAngle;

                    // The two handles turn in opposite directions for the same finger motion.
                    if (v == iv_rotate1) {
                        currentRotation = startRotation + angleDifference;
                    } else {
                        currentRotation = startRotation - angleDifference;
                    }

                    followDrawing.setRotation(currentRotation);

                    return true;
                case MotionEvent.ACTION_UP:
                    isRotating = false;
                    return true;
            }

            return false;
        }
    }

    /**
     * Drags the window by the finger's movement since the previous event. Returning true for every
     * action keeps move events coming to clTop.
     */
    public class FloatingOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While locked the window stays put, but ACTION_DOWN still records the start
                    // point.
                    if (isLock) {
                        break;
                    }
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // Example: at x = 100, a finger moving 30 px right puts the window at x = 130.
                    // Only the left and top edges are clamped at 0.
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                    }
                    if (layoutParams.y < 0) {
                        layoutParams.y = 0;
                    }
                    floatX = layoutParams.x;
                    floatY = layoutParams.y;

                    getDialog().getWindow().setAttributes(layoutParams);
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    private boolean isStartScale = false;
    private boolean isBottomBorder = false;
    int[] location = new int[2];

    /**
     * Resizes from the edges: a press in a border strip of width borderPx starts a gesture, and
     * moves are turned into expandx or expandy calls.
     */
    public class FloatRootOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // location is a shared field reused on every event, holding the view's top-left corner
            // on screen.
            v.getLocationOnScreen(location);
            int width = v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();

                    // Hit areas: the left and right strips below the top borderPx, the bottom
                    // strip, and the top-left corner square. With borderPx 90, a press within 90
                    // px of the bottom edge qualifies.
                    if ((x < location[0] + borderPx && x > location[0] && y > (location[1] + borderPx))//左边
                            || (x < location[0] + width && x > location[0] + width - borderPx && y > (location[1] + borderPx))//右边
                            || (x < location[0] + width && x > location[0] && y < (location[1] + height) && y > location[1] + height - borderPx)//底边
                            || (x < location[0] + borderPx && x > location[0] && y > location[1] && y < location[1] + borderPx)//左上角
                    ) {
                        isStartScale = true;
                        // The bottom strip wins over the side strips, so a press in a bottom
                        // corner resizes by height.
                        if ((x < location[0] + width && x > location[0] && y < (location[1] + height) && y > location[1] + height - borderPx)//底边
                        ) {
                            isBottomBorder = true;
                        } else {
                            isBottomBorder = false;
                        }

                        return true;


                    }

                    break;
                case MotionEvent.ACTION_MOVE:

                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger always ends the edge gesture, even while locked.
                    isStartScale = false;
                    return true;
                default:
                    break;
            }
            // Moves that do not follow a valid edge press are not handled.
            if (isLock || !isCanScale || !isStartScale || fullScreenState != 0) {
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int nowX = (int) event.getRawX();
                int nowY = (int) event.getRawY();
                int movedX = nowX - x;
                int movedY = nowY - y;
                x = nowX;
                y = nowY;
                if (isBottomBorder) {
                    expandy(movedX, movedY);
                } else {
                    expandx(movedX, movedY);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The JavaScript bridge the web page uses to control this window.
     */
    class AndroidInterface {
        private AgentWeb agent;
        private Context context;

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;
        }

        @JavascriptInterface
        public void expand() {
            // JavascriptInterface methods are called off the UI thread, so the window change is
            // posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each call flips between the floating window and full screen.
                    if (fullScreenState == 0) {
                        fullScreenState = 1;
                        fullScreen();
                    } else {
                        fullScreenState = 0;
                        closeFullScreen();
                    }

                }
            });


        }
    }
}
