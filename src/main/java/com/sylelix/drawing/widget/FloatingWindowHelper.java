/*
 * Shows a draggable, resizable overlay window above other apps that hosts a web page through
 * AgentWeb, chosen by type and workId. addDrawing inflates the layout, loads the page, places the
 * window at the given x and y and adds it to the WindowManager. After that, the top bar's listener
 * drags the window and the root view's listener resizes it from the left, right or bottom strip.
 * Both listeners and expandx/expandy share one layoutParams object and push each change with
 * updateViewLayout, so addDrawing must run before any touch arrives. The lock and scale checkboxes
 * gate dragging and resizing, and onDestroy tears down the web page and the window.
 */
package com.sylelix.drawing.widget;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.LogUtil;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.vv.vv_commonlibrary.widget.expandTextView.DensityUtil;

import java.util.Map;

public class FloatingWindowHelper {
    //跟随画图的控件
    private ConstraintLayout followDrawing;
    //屏幕代理
    private WindowManager mWindowManager;
    //参数
    private WindowManager.LayoutParams layoutParams;

    private ConstraintLayout clTop;
    private FloatingWindowHelper floatingWindowHelper;
    private Map<View, WindowManager.LayoutParams> mChildViewMap;
    /**
     * Set by the scale checkbox; a resize only happens while this is true and isLock is false.
     */
    private boolean isCanScale = false;
    /**
     * Set by the lock checkbox; while true, neither dragging nor resizing changes the window.
     */
    private boolean isLock = false;

    private Context context;
    //模板的url
    private String videoUrl;
    //添加标识
    public int type = 0;
    //放webview的容器
    private FrameLayout parentLayout;
    private AgentWeb agentWeb;
    /**
     * Handed to AgentWeb; both callbacks only defer to the default WebViewClient behaviour.
     */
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

    public static FloatingWindowHelper newInstance(Context context) {
        return new FloatingWindowHelper(context);
    }

    public FloatingWindowHelper(Context context) {
        this.context = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

     /**
      * Builds params for an overlay that does not take key focus and lets touches outside it reach
      * the windows behind. The window starts at 345 by 242 dp, close to the 1.4 width-to-height
      * ratio that expandx and expandy keep.
      */
     private WindowManager.LayoutParams createLayoutParams(){
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Overlays on API 26 and later must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // Top and start gravity makes x and y offsets from the top-left corner, which the drag and
        // left-edge resize arithmetic depend on.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = DensityUtil.dp2px(context, 345);
        layoutParams.height = DensityUtil.dp2px(context, 242);
        return layoutParams;
    }

    /**
     * Needs overlay permission (see canDrawOverlays) and a context that is an RxAppCompatActivity,
     * because initWebView casts it. A type of 2 loads a page built from workId; any other value
     * loads a fixed page.
     */
    public void addDrawing(int x,int y,int type, String workId) {
        if (mWindowManager == null) {
            return;
        }
        // Stored before initWebView, which reads type to choose the URL.
        this.type = type;
        followDrawing = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.follow_drawing, null, false);
        CheckBox cb_scale = followDrawing.findViewById(R.id.cb_scale);
        clTop = followDrawing.findViewById(R.id.cl_top);
        CheckBox cb_lock = followDrawing.findViewById(R.id.cb_lock);
        ImageView ivClose = followDrawing.findViewById(R.id.iv_close);
        parentLayout = followDrawing.findViewById(R.id.fl_webview);
        // parentLayout must be looked up first because the web view is attached into it.
        initWebView(workId);
        //关闭模板
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDestroy();
            }
        });
        //锁定
        cb_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isLock = isChecked;
            }
        });
        //缩放
        cb_scale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCanScale = isChecked;
            }
        });
        // x and y are the window's starting offset in pixels.
        layoutParams = createLayoutParams();
        layoutParams.x = x;
        layoutParams.y = y;
        mWindowManager.addView(followDrawing, layoutParams);
        // The listeners are attached after addView and assume layoutParams is the live params of
        // followDrawing.
        clTop.setOnTouchListener(new FloatingOnTouchListener());
        followDrawing.setOnTouchListener(new FloatRootOnTouchListener());
    }
    private void initWebView(String workId){
        if(type ==2){//剪映模板
            videoUrl = "https://h5.app.example/#/godraw?url=" +workId;
        }else {//商品详情模板
            videoUrl = "https://h5.app.example/#/productgodraw";
        }
        agentWeb = AgentWeb.with((RxAppCompatActivity) context)
                .setAgentWebParent(parentLayout, new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(ContextCompat.getColor(context, R.color.colorPrimary))
                .setWebViewClient(webViewClient)
                .createAgentWeb()
                .ready()
                .go(videoUrl);
        // Exposes AndroidInterface to the page's JavaScript under the name android.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, context));

    }

    /**
     * Bridge object for page scripts; only methods annotated with JavascriptInterface are callable
     * from JavaScript, so onProgress is its single entry point, and it does nothing.
     */
    class AndroidInterface{

        private AgentWeb agent;
        private Context context;

        public AndroidInterface(AgentWeb agent, Context context) {
            this.agent = agent;
            this.context = context;

        }

        @JavascriptInterface
        public void onProgress(int percent){
        }

    }

    /**
     * 删除控件
     *
     * @param view 要删除的控件
     */
    public void removeView(View view) {
        // Returns early once onDestroy has cleared mWindowManager.
        if (mWindowManager == null) {
            return;
        }
        mWindowManager.removeView(view);
    }
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
    }
    protected void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
    }
    /**
     * Clears AgentWeb's caches and destroys the web view, then removes the overlay. Nulling
     * mWindowManager makes removeView, and the window removal in a later call, return early.
     */
    protected void onDestroy() {
        if (null != agentWeb) {
            LogUtil.e("回收webview资源");
            agentWeb.clearWebCache();
            AgentWebConfig.clearDiskCache(context);
            agentWeb.getWebLifeCycle().onDestroy();
        }
        if (mWindowManager == null) {
            return;
        }
        mWindowManager.removeView(followDrawing);
        mWindowManager = null;
        context = null;

    }
    /**
     * Returns true when the app may draw overlays: always below API 23, otherwise only if
     * Settings.canDrawOverlays agrees. With requestIfNeeded, a missing grant opens the system
     * settings screen for this package and still returns false, so the caller must check again
     * later.
     */
    public static boolean canDrawOverlays(Context context, boolean requestIfNeeded) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //6.0以上
            if (Settings.canDrawOverlays(context)) {
                return true;
            }
            if (requestIfNeeded) {
                Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                if (context instanceof Service) {
                    //android.app.Service 中需要新启一个任务栈
                    overlay.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(overlay);
            }
            return false;
        }
        return true;
    }

    /**
     * Width in pixels of the touch strips along the sides and bottom of the window that start a
     * resize.
     */
    public static final int BORDER = 30;
    /**
     * Reused buffer for getLocationOnScreen, so each down event does not allocate.
     */
    int[] location = new int[2];
    /**
     * Set on a down inside a resize strip and cleared on up; moves only resize while it is set.
     */
    private boolean isStartScale = false;
    /**
     * Decided on each resize down: the bottom strip takes priority, and isLeftBorder is only
     * updated for side strips.
     */
    private boolean isBottomBorder = false;
    private boolean isLeftBorder = false;

    /**
     * Drags the window by the top bar, adding the raw pointer delta since the last event to the
     * window position. For example, a down at (100, 500) followed by a move to (130, 480) shifts
     * the window by +30, -20 and makes (130, 480) the new reference. Positions are clamped at 0,
     * so the window cannot pass the top or start edge.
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
                    if (!isLock) {
                        int nowX = (int) event.getRawX();
                        int nowY = (int) event.getRawY();
                        int movedX = nowX - x;
                        int movedY = nowY - y;
                        // The reference advances on every move so deltas stay incremental;
                        // otherwise the whole distance since the down would be added again on each
                        // event.
                        x = nowX;
                        y = nowY;
                        layoutParams.x = layoutParams.x + movedX;
                        layoutParams.y = layoutParams.y + movedY;
                        if (layoutParams.x < 0) {
                            layoutParams.x = 0;
                        }
                        if (layoutParams.y < 0) {
                            layoutParams.y = 0;
                        }
                        mWindowManager.updateViewLayout(followDrawing, layoutParams);
                    }
                    break;
                default:
                    break;
            }

            // Consuming every event keeps the following moves coming to this listener after the
            // down.
            return true;
        }
    }
    /**
     * Resizes the window when a touch starts in the left, right or bottom strip. The side strips
     * ignore the top 30 dp so the top bar stays a drag handle. All comparisons use screen
     * coordinates from the view's on-screen location.
     */
    public class FloatRootOnTouchListener implements View.OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.getLocationOnScreen(location);
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    // Example: with the window at (0, 0), 600 px wide and 420 px tall, a down at
                    // (10, 200) lands in the left strip, (590, 200) in the right strip and (300,
                    // 400) in the bottom strip.
                    if ((x < location[0] + BORDER && x > location[0] && y > location[1] + DensityUtil.dp2px(context, 30))
                            || (x < location[0] + v.getMeasuredWidth() && x > location[0] + v.getMeasuredWidth() - BORDER && y > location[1] + DensityUtil.dp2px(context, 30))
                            || (x < location[0] + v.getMeasuredWidth() && x > location[0] && y < location[1] + v.getMeasuredHeight() && y > location[1] + v.getMeasuredHeight() - BORDER)) {
                        //位于扩增边界上.进行尺寸变换
                        if (!isLock && isCanScale){
                            // The highlight only shows when a resize can actually happen, while
                            // isStartScale is set either way and each move rechecks the flags.
                            v.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_2589ff));
                        }
                        isStartScale = true;
                        // The bottom strip is tested first, so a touch in a bottom corner counts
                        // as a bottom resize.
                        if ((x < location[0] + v.getMeasuredWidth() && x > location[0] && y < location[1] + v.getMeasuredHeight() && y > location[1] + v.getMeasuredHeight() - BORDER)) {
                            //位于底部边界
                            isBottomBorder = true;
                        } else {
                            //位于侧边边界
                            isBottomBorder = false;
                            isLeftBorder = x < location[0] + BORDER;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The lock and scale flags are read on every move, so toggling them
                    // mid-gesture takes effect at once.
                    if (!isLock && isCanScale) {
                        if (isStartScale) {
                            int nowX = (int) event.getRawX();
                            int nowY = (int) event.getRawY();
                            int movedX = nowX - x;
                            int movedY = nowY - y;
                            x = nowX;
                            y = nowY;
                            if (isBottomBorder) {
                                expandy(movedY);
                            } else if (isLeftBorder) {
                                // For a left-edge resize, dragging left (negative movedX) widens
                                // the window, and x shifts by the width change so the right edge
                                // stays put. For example, width 600 with movedX -20 gives width
                                // 620, and x drops by 20. If expandx refuses the change, x is
                                // unchanged.
                                int oldWidth = layoutParams.width;
                                expandx(-movedX);
                                layoutParams.x = layoutParams.x + oldWidth - layoutParams.width;
                                mWindowManager.updateViewLayout(followDrawing, layoutParams);
                            } else {
                                expandx(movedX);
                            }
                        }
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // The background is reset only under the same condition that set the
                    // highlight.
                    if (!isLock && isCanScale) {
                        v.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
                    }
                    isStartScale = false;
                    break;
                default:
                    break;
            }

            return true;
        }
    }

    /**
     * 沿x方向扩增
     */
    public void expandx(int movedX) {
        // Changes the width by movedX and derives the height as width / 1.4, truncated, to keep
        // the aspect ratio. The change is refused when the new height would fall below minHeight.
        // For example, width 600 with movedX 20 gives width 620 and height 442.
        int height = layoutParams.height;
        int width = layoutParams.width;
        if ((int) ((width + movedX) / 1.4) < minHeight()) {
            return;
        }
        layoutParams.width = width + movedX;
        layoutParams.height = (int) (layoutParams.width/1.4);
        mWindowManager.updateViewLayout(followDrawing, layoutParams);
    }

    /**
     * 沿y轴方向扩增
     */
    public void expandy(int movedY) {
        // Changes the height by movedY and derives the width as height * 1.4, truncated; a height
        // below minHeight is refused and nothing changes. For example, height 480 with movedY 20
        // gives height 500 and width 700.
        int height = layoutParams.height;
        int width = layoutParams.width;
        if (height + movedY < minHeight()) {
            return;
        }
        layoutParams.height = height + movedY;
        layoutParams.width = (int) (layoutParams.height*1.4);
        mWindowManager.updateViewLayout(followDrawing, layoutParams);
    }

    /**
     * Smallest height that keeps the top bar, the side strips and the bottom strip usable.
     */
    private int minHeight() {
        // 30 dp plus two strip widths; both expand methods compare the new height against it.
        return DensityUtil.dp2px(context, 30) + 2 * BORDER;
    }
}
