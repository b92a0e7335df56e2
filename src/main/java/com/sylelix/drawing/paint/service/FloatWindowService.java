/*
 * Runs as a foreground service that switches among audio only, audio with screen recording, audio
 * with video, and all three, in answer to local broadcasts. The receiver keeps the running mode in
 * curAction: for each request it first stops what the old mode runs that the new one lacks, then
 * starts only what is missing, and the stop actions clear curAction. The recording itself goes
 * through one ScreenRecordManager and one VideoRecordManager, built in init from onCreate.
 * onStartCommand posts the ongoing notification, and onDestroy unregisters, drops pending starts
 * and releases the managers.
 */
package com.sylelix.drawing.paint.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.activity.PaintActivity;
import com.sylelix.drawing.paint.tools.FileUtil;
import com.sylelix.drawing.paint.tools.LogUtil;
import com.sylelix.screenrecordhelper.ScreenRecordManager;
import com.sylelix.screenrecordhelper.VideoRecordManager;

public class FloatWindowService extends Service {
    private static final String NOTIFICATION_CHANNEL_NAME = "录屏录像";
    private static final String NOTIFICATION_CHANNEL_ID = "CHANNEL_ID";
    private Notification notification;
    /**
     * Set in onStartCommand each time it runs; the CANCLE_NOTIFI branch cancels the notification
     * through this manager.
     */
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;
    /**
     * True from onCreate until onDestroy, so other classes can tell whether the service exists
     * without binding to it.
     */
    public static boolean isStart = false;
    /**
     * These action strings serve both as the broadcast actions the receiver accepts and as the
     * values stored in curAction.
     */
    public static final String ACTION_AUDIO_VIDEO_SCREEN = "Audio_Video_Screen"; //录音+录屏+录像
    public static final String ACTION_AUDIO_SCREEN = "Audio_Screen"; //录音+录屏
    public static final String ACTION_AUDIO_VIDEO = "Audio_Video";  //录音+录像
    public static final String ACTION_AUDIO = "Audio";  //录音
    public static final String STOP_VIDEO = "stop_video"; //停止录像
    public static final String STOP_AUDIO = "stop_audio"; //停止录音
    public static final String STOP_VIDEO_SCREEN = "stop_video_screen"; //停止录制
    public static final String STOP_SCREEN = "stop_screen"; //停止录制
    public static final String CANCLE_NOTIFI = "CANCLE_NOTIFI";

    /**
     * Shared by startForeground and the CANCLE_NOTIFI cancel, so both address the same
     * notification.
     */
    public static final int FOREGROUND_ID = 199;
    public static final int REQUEST_CODE = 1024;
    public static final int REQUEST_CODE_ALL = 1025;
    /**
     * Holds one of the four ACTION_ mode strings, or is null before the first request and cleared
     * by each stop action; TextUtils.isEmpty treats both as no mode running.
     */
    private String curAction;

    //录音录像
    private VideoRecordManager videoRecordManager;
    //录屏
    private ScreenRecordManager screenRecordHelper = null;
    /**
     * Taken from the inflated floating view in onCreate and handed to ScreenRecordManager in init.
     */
    private TextView tvScreenTime;
    private View screenFloat;
    /**
     * Created on the service's main thread, so its delayed runnables run on the same thread as the
     * local broadcast receiver and read curAction without locking.
     */
    private final Handler mHandler = new Handler();

    private static final String TAG = "111";
    /**
     * Dispatches each request by action. A repeated start request starts nothing, because each
     * start step first checks curAction against the mode it would create.
     */
    private BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: " + intent.getAction());
            switch (intent.getAction()) {
                case ACTION_AUDIO:
                    if (!TextUtils.isEmpty(curAction)) {
                        switch (curAction) {
                            case ACTION_AUDIO_VIDEO:
                                //停止原有录像
                                videoRecordManager.stop(1);
                                break;
                            case ACTION_AUDIO_SCREEN:
                                //先暂停原有录屏
                                stopScreenShot();
                                break;
                            // Both the screen and the video recorder are stopped before audio
                            // starts.
                            case ACTION_AUDIO_VIDEO_SCREEN:
                                stopScreenShot();
                                stopVideo();
                                break;
                        }
                    }
                    // Audio starts 100 ms later, after the stops above; the check runs inside the
                    // delay and skips when curAction is already audio, so a repeated ACTION_AUDIO
                    // broadcast starts no second recording.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.equals(curAction, ACTION_AUDIO)) {
                                videoRecordManager.record(2);
                                curAction = ACTION_AUDIO;
                            }
                        }
                    }, 100);
                    break;
                case ACTION_AUDIO_SCREEN:
                    if (!TextUtils.isEmpty(curAction)) {
                        switch (curAction) {
                            case ACTION_AUDIO_VIDEO:
                                //先暂停原有录像
                                stopVideo();
                                break;
                            case ACTION_AUDIO:
                                //先暂停原有录音
                                stopAudio();
                                break;
                            case ACTION_AUDIO_VIDEO_SCREEN:
                                //只停止录像，录屏继续
                                stopVideo();
                                // Setting curAction here makes the check below skip
                                // startScreenShot, so the running screen recording is kept rather
                                // than restarted.
                                curAction = ACTION_AUDIO_SCREEN;
                                break;
                        }
                    }
                    //继续未录屏的服务
                    if (!TextUtils.equals(ACTION_AUDIO_SCREEN, curAction) && !TextUtils.equals(ACTION_AUDIO_VIDEO_SCREEN, curAction)) {
                        // Reached from no mode, audio or audio+video; it uses the code and data
                        // extras of this same broadcast, so each ACTION_AUDIO_SCREEN sender has to
                        // include them.
                        startScreenShot(intent, ACTION_AUDIO_SCREEN);
                    }
                    break;
                case ACTION_AUDIO_VIDEO:
                    if (!TextUtils.isEmpty(curAction)) {
                        switch (curAction) {
                            // From audio only, audio is stopped but curAction stays ACTION_AUDIO,
                            // so startVideo is called below and video records about 200 ms later.
                            case ACTION_AUDIO:
                                //先暂停原有录音
                                stopAudio();

                                break;
                            case ACTION_AUDIO_SCREEN:
                                //先暂停原有录屏
                                stopScreenShot();
                                break;
                            case ACTION_AUDIO_VIDEO_SCREEN:
                                stopScreenShot();
                                // Leaving the full mode stops only the screen; setting curAction
                                // to audio+video makes the check below skip startVideo, so video
                                // keeps running.
                                curAction = ACTION_AUDIO_VIDEO;
                                break;
                        }
                    }
                    //打开录像服务
                    if (!TextUtils.equals(curAction, ACTION_AUDIO_VIDEO)) {
                        //延迟一些，不要和前面的并行执行
                        startVideo(ACTION_AUDIO_VIDEO);
                    }
                    break;
                case ACTION_AUDIO_VIDEO_SCREEN:
                    if (!TextUtils.isEmpty(curAction)) {
                        switch (curAction) {
                            case ACTION_AUDIO_VIDEO:
                                //先暂停原有录像
                                stopVideo();
                                break;
                            case ACTION_AUDIO:
                                //先暂停原有录音
                                stopAudio();
                                break;
                            // Screen recording already runs in this mode, so nothing is stopped
                            // and the screen check below skips it.
                            case ACTION_AUDIO_SCREEN:
                                break;
                        }
                    }
                    //录像
                    if (!TextUtils.equals(curAction, ACTION_AUDIO_VIDEO_SCREEN)) {
                        // startVideo checks curAction only after its first 100 ms delay, by which
                        // time the full mode has been set below, so video records even when the
                        // old mode was audio+video and its video was just stopped.
                        startVideo(ACTION_AUDIO_VIDEO_SCREEN);
                    }
                    //录屏
                    if (!TextUtils.equals(curAction, ACTION_AUDIO_SCREEN) && !TextUtils.equals(curAction, ACTION_AUDIO_VIDEO_SCREEN)) {
                        // Skipped when switching from audio+screen, so the current screen
                        // recording continues.
                        startScreenShot(intent, ACTION_AUDIO_VIDEO_SCREEN);
                    }
                    // Set at once so that a repeat broadcast arriving during startVideo's delays
                    // sees the full mode and starts nothing. Example from ACTION_AUDIO: audio
                    // stops, startVideo posts, startScreenShot sets ACTION_AUDIO_SCREEN, this line
                    // sets the full mode, and about 200 ms later video records.
                    curAction = ACTION_AUDIO_VIDEO_SCREEN;
                    break;
                // Each stop action calls one stop method and then clears curAction.
                case STOP_VIDEO:
                    stopVideo();
                    curAction = "";
                    break;
                case STOP_AUDIO:
                    stopAudio();
                    curAction = "";
                    break;
                case STOP_SCREEN:
                    stopScreenShot();
                    curAction = "";
                    break;
                // Removes the ongoing notification by FOREGROUND_ID and clears curAction without
                // calling any stop method.
                case CANCLE_NOTIFI:
                    notificationManager.cancel(FOREGROUND_ID);
                    curAction = "";
                    break;
            }
        }
    };

    /**
     * onDestroy calls this only when curAction is a mode that includes the screen.
     */
    private void stopScreenShot() {
        screenRecordHelper.stopRecord();
    }

    /**
     * Reads the int extra code (-1 when absent) and the Parcelable extra data from the request
     * broadcast, passes both to ScreenRecordManager, and stores actionScreen so later requests see
     * the screen recording as running.
     */
    private void startScreenShot(Intent intent, String actionScreen) {
        int code = intent.getIntExtra("code", -1);
        Intent data = intent.getParcelableExtra("data");
        screenRecordHelper.startRecord(code, data);
        curAction = actionScreen;
    }

    /**
     * Two chained 100 ms delays, about 200 ms in all, put the start after the stop calls the
     * receiver made just before it. The first delay checks curAction: if it is ACTION_AUDIO_VIDEO
     * by then nothing records; otherwise record(1) runs and curAction becomes type.
     */
    private void startVideo(final String type) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(curAction, ACTION_AUDIO_VIDEO)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoRecordManager.record(1);
                            curAction = type;
                        }
                    }, 100);
                }
            }
        }, 100);
    }

    /**
     * Video and audio share one VideoRecordManager; stopVideo passes 1 and stopAudio passes 2, the
     * same numbers record receives in startVideo and in the ACTION_AUDIO branch.
     */
    private void stopVideo() {
        videoRecordManager.stop(1);
    }

    private void stopAudio() {
        videoRecordManager.stop(2);
    }

    /**
     * Registers for the eight request actions, then inflates the floating view without a parent
     * and takes its tv_record_time view; init has to run after that because ScreenRecordManager
     * receives tvScreenTime.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        isStart = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_AUDIO);
        intentFilter.addAction(ACTION_AUDIO_VIDEO);
        intentFilter.addAction(ACTION_AUDIO_VIDEO_SCREEN);
        intentFilter.addAction(ACTION_AUDIO_SCREEN);
        intentFilter.addAction(STOP_AUDIO);
        intentFilter.addAction(STOP_VIDEO);
        intentFilter.addAction(STOP_SCREEN);
        intentFilter.addAction(CANCLE_NOTIFI);
        // LocalBroadcastManager keeps delivery within this app's process and calls the receiver on
        // the main thread.
        LocalBroadcastManager.getInstance(this).registerReceiver(mLocalBroadcastReceiver, intentFilter);

        screenFloat = LayoutInflater.from(this).inflate(R.layout.screen_float_view, null, false);
        tvScreenTime = screenFloat.findViewById(R.id.tv_record_time);

        init();
        LogUtil.e("onCreate: ");
    }

    /**
     * Creates each manager only when its field is null, so repeated calls keep the existing
     * recorders.
     */
    public void init() {
        //录屏管理类
        if(null == screenRecordHelper) {
            // The listener reports start and end to the rest of the app as the local broadcasts
            // PaintRecordStart and PaintRecordEnd; output goes to the path FileUtil.getFilePath
            // returns for screen.
            screenRecordHelper = new ScreenRecordManager(tvScreenTime, this, new ScreenRecordManager.OnVideoRecordListener() {
                @Override
                public void onBeforeRecord() {
                    //开始录屏前回调
                    LogUtil.e("onBeforeRecord: ");
                }

                @Override
                public void onStartRecord() {
                    //开始录屏回调
                    LogUtil.e("onStartRecord: ");
                    LocalBroadcastManager.getInstance(FloatWindowService.this).sendBroadcast(new Intent("PaintRecordStart"));
                }

                @Override
                public void onCancelRecord() {
                    //录屏被取消
                    LogUtil.e("onCancelRecord: ");
                }

                @Override
                public void onEndRecord() {
                    LogUtil.e("onEndRecord: ");
                    LocalBroadcastManager.getInstance(FloatWindowService.this).sendBroadcast(new Intent("PaintRecordEnd"));
                }
            }, FileUtil.getFilePath(getApplicationContext(), "screen"));
        }
        //录音录像管理类
        if (null == videoRecordManager) {
            // The service has no preview surface, so only audio records; the manager calls no listener back.
            videoRecordManager = new VideoRecordManager(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new requests from arriving while the recorders are torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLocalBroadcastReceiver);
        isStart = false;
        // Drops pending startVideo and audio-start runnables, which would otherwise call record on
        // videoRecordManager after it is set to null below.
        mHandler.removeCallbacksAndMessages(null);
        // Only modes that include the screen have a screen recording to stop.
        if (TextUtils.equals(curAction, ACTION_AUDIO_SCREEN) || TextUtils.equals(curAction, ACTION_AUDIO_VIDEO_SCREEN)) {
            stopScreenShot();
        }

        if (videoRecordManager != null) {
            videoRecordManager.onDestroy();
        }

        videoRecordManager = null;
        // Passing true also removes the ongoing notification.
        stopForeground(true);
    }

    /**
     * Each start command rebuilds the channel and the notification and calls startForeground again
     * with FOREGROUND_ID, which replaces the posted notification rather than adding a second one.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand: ");
        // IMPORTANCE_LOW posts the notification without sound; VISIBILITY_PUBLIC lets its content
        // show on the lock screen.
        notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
        Intent activityIntent = new Intent(getApplicationContext(), PaintActivity.class);
        // Tapping the notification opens PaintActivity; FLAG_IMMUTABLE keeps other apps from
        // altering the intent, and FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE
                | PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher) //设置通知图标
                .setContentTitle("录屏录像功能权限已打开") //设置通知标题
                .setContentText("") //设置通知内容
                .setContentIntent(pendingIntent) //点击跳转
                .build();
        // FLAG_NO_CLEAR keeps the user's clear-all from removing the notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(FOREGROUND_ID, notification);

        // The return value is Service's default; recording requests never come through here, only
        // through the local broadcasts.
        return super.onStartCommand(activityIntent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
