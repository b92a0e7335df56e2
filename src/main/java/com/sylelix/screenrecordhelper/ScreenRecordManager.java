package com.sylelix.screenrecordhelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

/**
 * <p>
 * 录屏: records the screen through MediaProjection into an mp4 (H.264, with microphone audio when
 * it can be opened) in the given folder, showing the elapsed time in a TextView.
 */
public class ScreenRecordManager {

    private static final String TAG = "iocan_log_tag";
    private static final int FRAME_RATE = 30;
    private static final int BITS_PER_PIXEL_FRAME = 6;

    // 录制回调
    public interface OnVideoRecordListener {
        void onBeforeRecord();

        void onStartRecord();

        void onCancelRecord();

        void onEndRecord();
    }

    private final TextView tvRecordTime;
    private final Context context;
    private final OnVideoRecordListener listener;
    private final File saveDir;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaProjection mediaProjection;
    private MediaRecorder mediaRecorder;
    private VirtualDisplay virtualDisplay;
    private File recordFile;
    private boolean isRecording = false;
    private int timeCount;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            timeCount++;
            showTime();
            handler.postDelayed(this, 1000);
        }
    };

    private final MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            // The system or the user ended the projection (e.g. from the status bar).
            handler.post(ScreenRecordManager.this::stopRecord);
        }
    };

    public ScreenRecordManager(TextView tvRecordTime, Context context, OnVideoRecordListener listener, File saveDir) {
        this.tvRecordTime = tvRecordTime;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.saveDir = saveDir;
    }

    /**
     * Starts recording with the result of the screen-capture consent screen. A refused consent,
     * missing data or a recorder failure ends in onCancelRecord.
     */
    public void startRecord(int resultCode, Intent data) {
        if (isRecording) {
            Log.e(TAG, "startRecord: already recording");
            return;
        }
        if (listener != null) listener.onBeforeRecord();
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.e(TAG, "startRecord: capture not permitted");
            cancel();
            return;
        }
        recordFile = null;
        try {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mediaProjection = manager == null ? null : manager.getMediaProjection(resultCode, data);
            if (mediaProjection == null) {
                cancel();
                return;
            }
            // Android 14 requires the callback before a virtual display is created.
            mediaProjection.registerCallback(projectionCallback, handler);

            DisplayMetrics metrics = new DisplayMetrics();
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(metrics);
            // Encoders want even sizes.
            int width = metrics.widthPixels & ~1;
            int height = metrics.heightPixels & ~1;

            if (!saveDir.exists()) {
                saveDir.mkdirs();
            }
            recordFile = new File(saveDir, "screen_" + System.currentTimeMillis() + ".mp4");
            mediaRecorder = createRecorder(width, height);
            mediaRecorder.prepare();
            virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.getSurface(), null, null);
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecord error: " + e.getMessage());
            releaseAll();
            if (recordFile != null) recordFile.delete();
            cancel();
            return;
        }

        isRecording = true;
        timeCount = 0;
        showTime();
        handler.postDelayed(ticker, 1000);
        Log.d(TAG, "record to " + recordFile.getAbsolutePath());
        if (listener != null) listener.onStartRecord();
    }

    private MediaRecorder createRecorder(int width, int height) {
        MediaRecorder recorder = new MediaRecorder();
        boolean withAudio;
        try {
            // Needs RECORD_AUDIO; without it the video is recorded silent.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            withAudio = true;
        } catch (Exception e) {
            withAudio = false;
        }
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(recordFile.getAbsolutePath());
        recorder.setVideoSize(width, height);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoFrameRate(FRAME_RATE);
        recorder.setVideoEncodingBitRate(width * height * BITS_PER_PIXEL_FRAME);
        if (withAudio) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(128000);
        }
        return recorder;
    }

    /**
     * Stops the recording and finishes the mp4; does nothing when not recording.
     */
    public void stopRecord() {
        if (!isRecording) {
            return;
        }
        isRecording = false;
        handler.removeCallbacks(ticker);
        boolean saved = true;
        try {
            // stop throws when nothing valid was captured, e.g. right after start.
            mediaRecorder.stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecord error: " + e.getMessage());
            saved = false;
        }
        releaseAll();
        if (!saved && recordFile != null) {
            recordFile.delete();
        }
        if (tvRecordTime != null) {
            tvRecordTime.setText("");
        }
        if (listener != null) listener.onEndRecord();
    }

    private void releaseAll() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    private void cancel() {
        if (listener != null) listener.onCancelRecord();
    }

    private void showTime() {
        if (tvRecordTime != null) {
            tvRecordTime.setText(String.format(Locale.US, "%02d:%02d", timeCount / 60, timeCount % 60));
        }
    }
}
