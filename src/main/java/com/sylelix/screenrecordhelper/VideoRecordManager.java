/*
 * Records video from the front camera or audio from the microphone into a new temporary file under
 * RecordVideo on external storage, and shows elapsed seconds in an optional TextView. record()
 * stops any running capture, creates the file, opens and previews the camera for video, then
 * configures and starts a MediaRecorder. After that it starts a one-second Timer whose ticks reach
 * the UI thread through a weakly held Handler. stop() cancels the timer, stops and releases the
 * recorder, and for video also frees the camera. When a preview surface exists, its destruction
 * stops a video recording and its re-creation starts a new one.
 */
package com.sylelix.screenrecordhelper;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * 录制视频
 */
public class VideoRecordManager implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private static final String TAG = "iocan_log_tag";

    /**
     * Type codes passed to record and stop; any other value makes stopRecord do nothing.
     */
    public static final int VIDEO_RECORD = 1;
    public static final int AUDIO_RECORD = 2;

    /**
     * Handler's no-argument constructor binds to the Looper of the thread that builds this
     * manager, so tick messages are handled there.
     */
    private MyHandler handler = new MyHandler(this);

    private OnVideoRecordListener onVideoRecordListener;
    private Camera camera;
    private MediaRecorder videoRecorder;

    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * Set only by the three-argument constructor; the handler writes the elapsed seconds into it.
     */
    public TextView tvRecordTime;

    // 记录文件
    private File mRecordFile;
    /**
     * Replaced on each record call and cancelled in stopRecord.
     */
    private Timer mTimer;
    /**
     * Incremented on the Timer thread and sent as the message's what value.
     */
    private int mTimeCount;
    /**
     * Holds the running capture's type, -1 after stop and 0 before the first record call.
     */
    private int curType;
    /**
     * Set when the preview surface is destroyed during video, and read by surfaceCreated to resume
     * recording.
     */
    private boolean restartVideoRecord;


    public int getCurType() {
        return curType;
    }

    public void setCurType(int curType) {
        this.curType = curType;
    }


    // 录制回调
    public interface OnVideoRecordListener {
        // 录制
        void onBeforeRecord();

        void onStartRecord();

        void onEndRecord();

        void onCancelRecord();
    }

    public VideoRecordManager(SurfaceView surfaceView, OnVideoRecordListener onVideoRecordListener) {
        this.onVideoRecordListener = onVideoRecordListener;
        this.surfaceView = surfaceView;
        init();
    }


    public VideoRecordManager(TextView textView, SurfaceView surfaceView, OnVideoRecordListener onVideoRecordListener) {
        this.onVideoRecordListener = onVideoRecordListener;
        this.surfaceView = surfaceView;
        this.tvRecordTime = textView;
        init();
    }

    /**
     * No SurfaceView is given, so surfaceHolder stays null and no surface callback is registered.
     */
    public VideoRecordManager(OnVideoRecordListener onVideoRecordListener) {
        this.onVideoRecordListener = onVideoRecordListener;
        init();
    }

    /**
     * 开始录制
     *
     * @param type
     */
    public void record(int type) {

        // A recording still running is stopped first: its timer and recorder are not left behind.
        stopRecord(curType);
        // Assigned only after stopRecord has used the previous type, so the old recording is the
        // one stopped.
        curType = type;
        if (type == VideoRecordManager.VIDEO_RECORD)
            Log.e(TAG, "record: 录像开始");
        else
            Log.e(TAG, "record: 录音开始");

        // The file must exist first, because initRecord passes its path to setOutputFile.
        this.createRecordDir(type);

        // Any failure in camera or recorder set-up, including the RuntimeException from
        // initRecord, ends up here; the timer is then never started, though curType is already
        // set.
        try {
            if (VIDEO_RECORD == type) {
                // 打开照相机
                initCamera();
            }

            initRecord(type);

            this.mTimeCount = 0;// 时间重置

            mTimer = new Timer();
            // The delay is 0, so the first tick fires at once: mTimeCount goes 0 to 1 and the view
            // shows "1s", then "2s" a second later.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mTimeCount++;
                    Message message = handler.obtainMessage();
                    message.what = mTimeCount;
                    VideoRecordManager.this.handler.sendMessage(message);
                }
            }, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "record error: " + e.getMessage());
        }


    }


    /**
     * 初始化录制
     */
    private void initRecord(int type) {
        // Drops the previous recorder, including the one init() created, before a fresh one is
        // built.
        releaseRecord();
        videoRecorder = new MediaRecorder();// 创建mediarecorder对象

        videoRecorder.reset();
        // MediaRecorder can use the camera only after initCamera has unlocked it; if opening
        // failed, the camera is null and no camera is set.
        if (this.camera != null && type == VideoRecordManager.VIDEO_RECORD) {
            videoRecorder.setCamera(this.camera);
        }

        videoRecorder.setOnErrorListener(this);

        videoRecorder.setOnInfoListener(this);

        // MediaRecorder needs this order: sources, then output format, then encoders and sizes,
        // with setOutputFile before prepare.
        if (VideoRecordManager.VIDEO_RECORD == type) {
            videoRecorder.setPreviewDisplay(this.surfaceHolder.getSurface());

            videoRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);//从照相机采集视频
            videoRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频源
            videoRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            videoRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            // Video size, frame rate and bit rate are copied from the device's high-quality
            // camcorder profile.
            CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

            Log.e(TAG, "initRecord: " + camcorderProfile.videoFrameWidth + "---" + camcorderProfile.videoFrameHeight + camcorderProfile.videoFrameRate + "---" + camcorderProfile.videoBitRate);
            videoRecorder.setVideoSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);
            videoRecorder.setVideoFrameRate(camcorderProfile.videoFrameRate);
            videoRecorder.setVideoEncodingBitRate(camcorderProfile.videoBitRate);
            // Stores a 180-degree rotation in the file's metadata for players to apply; the frames
            // themselves are not rotated.
            videoRecorder.setOrientationHint(180);
            videoRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
        } else if (VideoRecordManager.AUDIO_RECORD == type) {
            videoRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频源
            videoRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            videoRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            videoRecorder.setAudioChannels(2);
            // 1 * 1024 * 1024 gives 1048576 bits per second.
            videoRecorder.setAudioEncodingBitRate(1 * 1024 * 1024);

        }

        // If createRecordDir failed, mRecordFile is null and this throws a NullPointerException,
        // which record's catch logs.
        videoRecorder.setOutputFile(mRecordFile.getAbsolutePath());

        try {
            // prepare must succeed before start; a failure is rethrown so that record skips the
            // timer.
            videoRecorder.prepare();
            videoRecorder.start();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "MediaRecorder.start error: " + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * 初始化相机
     *
     * @throws IOException
     */
    public void initCamera() throws IOException {
        // Calling this again first frees the camera that is already open.
        if (this.camera != null) {
            freeCameraResource();
        }

        try {
            this.camera = Camera.open(findFrontCameraId());// 打开摄像头
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("111", "Camera.open() error: " + e.getMessage());
            freeCameraResource();
        }

        // When opening failed, the method returns without a preview and recording goes on without
        // a camera set.
        if (this.camera == null) {
            return;
        }

        setCameraParams();

        this.camera.setPreviewDisplay(this.surfaceHolder);
        this.camera.startPreview();
        // Unlocking hands the camera to MediaRecorder; freeCameraResource locks it again before
        // releasing it.
        this.camera.unlock();
    }

    /**
     * Returns the index of the first front-facing camera, or -1 when there is none.
     */
    private int findFrontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设置摄像机参数
     */
    private void setCameraParams() {
        if (this.camera != null) {
            Camera.Parameters params = this.camera.getParameters();

            params.set("orientation", "portrait");

            this.camera.setParameters(params);
        }
    }

    /**
     * 创建记录目录
     */
    private void createRecordDir(int type) {
        // The directory is created when missing; the result of mkdirs is not checked.
        File sampleDir = new File(Environment.getExternalStorageDirectory() + File.separator + "RecordVideo/");
        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }

        try {
            // 创建临时文件
            if (type == VIDEO_RECORD) {
                // createTempFile puts a unique part between prefix and suffix, so each recording
                // gets its own new file.
                this.mRecordFile = File.createTempFile("recording", ".mp4", sampleDir);
            } else if (type == AUDIO_RECORD) {
                this.mRecordFile = File.createTempFile("recording", ".mp3", sampleDir);
            }
            Log.d(TAG, mRecordFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "createTempFile error: " + e.getMessage());
            // A null file makes initRecord throw later, and record logs that error.
            this.mRecordFile = null;
        }

    }

    /**
     * 初始化
     */
    private void init() {
        if (this.surfaceView != null) {
            this.surfaceHolder = this.surfaceView.getHolder();
        }

        // This recorder is only a placeholder: the first record call releases it in initRecord.
        this.videoRecorder = new MediaRecorder();// 创建mediarecorder对象

        // 仅在有预览界面时监听其销毁
        if (this.surfaceHolder != null) {
            this.surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // Clearing the flag first means that a single destroy and re-create pair
                    // restarts recording only once.
                    if (restartVideoRecord) {
                        restartVideoRecord = false;
                        record(VideoRecordManager.VIDEO_RECORD);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // Only video depends on the surface; audio recording keeps running when the
                    // surface goes away.
                    if (curType == VideoRecordManager.VIDEO_RECORD) {
                        // stop clears restartVideoRecord, so the flag has to be set after the
                        // call.
                        stop(curType);
                        restartVideoRecord = true;
                    }
                }
            });
        }
    }


    /**
     * 释放摄像头资源
     */
    private void freeCameraResource() {
        if (this.camera != null) {
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            // Takes the camera back from MediaRecorder before release.
            this.camera.lock();
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * 录制错误
     *
     * @param mediaRecorder
     * @param what
     * @param extra
     */
    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        Log.e(TAG, "onError: " + extra);
        if (mediaRecorder != null) {
            // reset returns the recorder to its idle state; the timer and curType are left as they
            // are.
            mediaRecorder.reset();
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        Log.e(TAG, "onInfo: " + extra);
        // These cases, reached through a size or duration limit, are only logged.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED ||
                what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            Log.e(TAG, "onInfo: 录制完成");
        }

    }

    /**
     * 停止录制
     */
    public void stop(int type) {
        if (type == VIDEO_RECORD)
            Log.e(TAG, "record: 录像结束");
        else
            Log.e(TAG, "record: 录音结束");

        // A stop that is not the preview's own keeps the next surfaceCreated from recording again.
        restartVideoRecord = false;
        // The value -1 makes a later stop(curType), for example from onDestroy, skip stopRecord
        // and the camera release.
        curType = -1;
        this.stopRecord(type);

        // The recorder must be stopped before release; afterwards it is null and is rebuilt by the
        // next initRecord.
        this.releaseRecord();

        if (VIDEO_RECORD == type) {
            this.freeCameraResource();
        }

    }

    /**
     * 释放录音
     */
    private void stopRecord(int type) {

        if (type == VIDEO_RECORD || type == AUDIO_RECORD) {
            if (this.mTimer != null) {
                this.mTimer.cancel();
            }

            if (this.videoRecorder != null) {
                videoRecorder.setOnErrorListener(null);
                // Detaches the preview surface before stopping, so a surface that is already gone
                // is no longer used.
                videoRecorder.setPreviewDisplay(null);

                try {
                    // stop throws when nothing was recorded or the recorder never started; the
                    // exception is caught and the release still follows in stop.
                    this.videoRecorder.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "MediaRecorder.stop error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 释放录音资源
     */
    private void releaseRecord() {
        if (this.videoRecorder != null) {
            this.videoRecorder.setOnErrorListener(null);
            this.videoRecorder.release();

            this.videoRecorder = null;
        }
    }


    /**
     * Stops the capture, then drops queued tick messages so that no late update reaches the view.
     */
    public void onDestroy() {
        this.stop(curType);
        this.handler.removeCallbacksAndMessages(null);
    }

    static class MyHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep the manager alive.
         */
        private WeakReference<VideoRecordManager> weakReference;

        public MyHandler(VideoRecordManager videoRecordManager) {
            this.weakReference = new WeakReference<>(videoRecordManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoRecordManager manager = weakReference.get();
            if (manager != null && manager.tvRecordTime != null) {
                // msg.what carries the seconds count, for example 5 becomes "5s".
                manager.tvRecordTime.setText(msg.what + "s");
            }

        }
    }
}
