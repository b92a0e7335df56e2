/*
 * Sets up process-wide state for the app. A static block registers SmartRefreshLayout's default
 * header and footer factories before any layout is built. onCreate records the main thread id and
 * the application context, initializes DibEnv and pre-initializes the analytics SDK. Full
 * analytics init and crash info setup happen only when the stored "PrivatePolicy" flag is true. It
 * then registers lifecycle callbacks that time each monitored paint activity from onStart to
 * onDestroy and report whole seconds through ReportMgr via the shared main-thread Handler. Static
 * helpers expose the context, that Handler, main-thread checks and the channel name from manifest
 * metadata.
 */
package com.sylelix.drawing;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sylelix.drawing.activity.PaintTestActivity;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.tools.LogUtil;
import com.sylelix.drawing.paint.tools.ToastUtil;
import com.sylelix.drawing.widget.MyClassicsFooter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.vv.vv_commonlibrary.utils.SPUtil;

public class MyApp extends Application {

    /**
     * Set in onCreate to the application context rather than an activity, so keeping it in a
     * static does not hold a screen alive; it is null until onCreate runs.
     */
    private static Context context;
    /**
     * 添加全局Handler，方便在任意线程中操作UI
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled in onCreate with Process.myTid, which runs on the main thread; it reads 0 before
     * that, and being public and non-final it can be overwritten by other code.
     */
    public static long mMainThreadId;
    
    /**
     * 设置全局的Header、Footer构建器
     */
    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setHeaderTriggerRate(1);//触发刷新距离为头部高度
                layout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
                layout.setDisableContentWhenRefresh(true);//是否在刷新的时候禁止列表的操作
                // Each refresh layout gets its own MaterialHeader, built from the context handed
                // to the factory.
                return new MaterialHeader(context);
            }
        });

        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                MyClassicsFooter myClassicsFooter = new MyClassicsFooter(context);
                // Applied to every footer created through this default factory; layouts that set
                // their own footer are not affected.
                myClassicsFooter.setTextSizeTitle(14);
                return myClassicsFooter;
            }
        });

    }

    /**
     * Returns the context stored by onCreate, so code that runs before Application.onCreate gets
     * null.
     */
    public static Context getContext() {
        return context;
    }

    public static long getMainThreadId() {
        return mMainThreadId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化资源等通用工具，最早初始化
        mMainThreadId = android.os.Process.myTid();
        
        // Stored first so that getContext returns a value for everything that runs after this
        // point in onCreate.
        context = getApplicationContext();
        DibEnv.init(getApplicationContext(), "fly/");


        //预初始化SDK
        UMConfigure.preInit(this, null, null);

        //只有当用户同意隐私协议之后，才能进行集成
        if (getFirstFirstPolicy_check()) {
            //集成

            UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, "");

            //崩溃收集
            Bundle bundle = new Bundle();
            // 禁止sdk内部重启主进程
            bundle.putBoolean("mCallNativeDefaultHandler", true);
            // Reached only when the PrivatePolicy preference is true; otherwise only preInit has
            // run for this process start, and no crash custom info is set.
            CrashApi.getInstance().updateCustomInfo(bundle);
        }

        // 注册Activity生命周期回调，用于监听绘画界面停留时长
        registerPaintActivityLifecycle();
    }

    /**
     * 注册Activity生命周期回调，监听绘画界面停留时长
     */
    private void registerPaintActivityLifecycle() {
        // One callback object serves every activity, so paintTs holds a single start time shared
        // by all monitored activities and is reset to 0 after each reported destroy.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // 记录绘画界面的开始时间
            long paintTs = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // 不在此记录时间戳，仅做监听
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // 判断是否是绘画页面
                if (shouldMonitorActivity(activity)) {
                    // Overwritten on every start, so after the user comes back from another screen
                    // or from the background, the duration counts from that return, not from
                    // creation.
                    paintTs = System.currentTimeMillis();
                    LogUtil.d("httpm " + "绘画界面启动 onStart - " + activity.getClass().getSimpleName() + " 时间戳:" + paintTs);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // 不在此记录时间戳，仅做监听
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // 不在此记录时间戳，仅做监听
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // 不在此记录时间戳，仅做监听
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                // 不在此记录时间戳，仅做监听
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Example: start at 1,000,000 ms and destroy at 1,125,400 ms gives duration
                // 125,400 and seconds 125, since integer division drops the remainder. If paintTs
                // is still 0, the duration equals the current epoch time, far above one day, so
                // the range check drops it.
                if (shouldMonitorActivity(activity)) {
                    // 计算停留时长：当前时间 - 记录的绘画页面启动时间
                    long duration = System.currentTimeMillis() - paintTs;
                    // 转换为秒
                    int seconds = (int)(duration / 1000);

                    // Logged for every monitored destroy, including durations that the range check
                    // below rejects.
                    LogUtil.d("httpm " + "绘画界面销毁 onDestroy - " + activity.getClass().getSimpleName() + " 停留时长:" + seconds + "秒 (" + duration + "毫秒)");

                    // 上报停留时长（避免异常值，只上报合理范围的时长）
                    if (seconds > 0 && seconds < 24 * 60 * 60) {
                        // 延迟上报
                        MyApp.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread 100 ms after the destroy. Only 1 to
                                // 86,399 seconds reach here, so a visit of 999 ms (0 seconds) is
                                // never reported.
                                ReportMgr.inst().reportTaskEvent("paint_duration", seconds);
                            }
                        }, 100);
                    }
                    // 重置计时
                    paintTs = 0;
                }
            }
        });
    }

    /**
     * 判断是否需要监控的绘画Activity
     * @param activity 当前Activity
     * @return 是否需要监控
     */
    private boolean shouldMonitorActivity(Activity activity) {
        // In test mode only PaintTestActivity counts. Otherwise the intent action must be
        // "com.sylelix.drawing.paint", and a null intent or action counts as not monitored.
        if(RBConstants.IS_PAINT_TEST){
            return activity instanceof PaintTestActivity;
        } else {

            if(activity.getIntent() != null && activity.getIntent().getAction() != null) {
                return "com.sylelix.drawing.paint".equals(activity.getIntent().getAction());
            }
        }
        return false;
    }

    /**
     * 全局Handler，运行在主线程
     * @return 主线程Handler
     */
    public static Handler getMainHandler() {
        // The same Handler for all callers, bound to the main Looper when the class is loaded.
        return mainHandler;
    }

    /**
     * 便捷方法：在主线程执行UI操作
     * @param runnable 要执行的任务
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the task runs synchronously and finishes before this method returns.
        // From another thread it is queued and this returns at once, so callers must not rely on
        // it having run.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 已经在主线程，直接执行
            runnable.run();
        } else {
            // 不在主线程，切换到主线程执行
            mainHandler.post(runnable);
        }
    }

    /**
     * 便捷方法：在主线程执行UI操作
     * @param runnable 要执行的任务
     */
    public static void post(Runnable runnable) {
        // Always queues, even when called on the main thread, so the task runs only after the
        // current message finishes, unlike runOnMainThread.
        mainHandler.post(runnable);
    }

    /**
     * 便捷方法：在主线程延迟执行UI操作
     * @param runnable 要执行的任务
     * @param delayMillis 延迟时间，毫秒
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        // The delay is measured by Handler.postDelayed on the uptime clock, so time spent in deep
        // sleep does not count toward it.
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 判断当前是否在主线程
     * @return true 表示在主线程，false 表示不在主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 获取渠道号
     * @param ctx
     * @return
     */
    public static String getChannelName(Context ctx) {
        // A null context yields null, while any other failure yields "Unknown", so callers must
        // handle both.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        // Concatenating with "" turns the metadata value into text, so a numeric
                        // channel value also comes back as a string.
                        channelName = "" + applicationInfo.metaData.get("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Null (no metadata, or the package lookup failed) or empty falls back to "Unknown".
        return TextUtils.isEmpty(channelName) ? "Unknown" : channelName;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the RUNNING_CRITICAL level shows the toast; every other trim level just calls
        // super.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            ToastUtil.show(MyApp.getContext(), "内存不足，请及时清理");
        }
    }

    /**
     * 获取隐私政策第一次是否弹出标志
     * @return 隐私政策第一次是否弹出标志
     */
    public Boolean getFirstFirstPolicy_check() {
        // Reads the value stored under "PrivatePolicy", defaulting to false when unset, so a fresh
        // install skips the full SDK init in onCreate; the cast expects a Boolean to have been
        // stored.
        return (Boolean) SPUtil.get(this, "PrivatePolicy", false);
    }
}
