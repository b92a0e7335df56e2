/*
 * Plays a GIF resource in an image view through Glide, with settings read from XML attributes or
 * setters. play first clears any earlier playback, then loads the resource as a GifDrawable,
 * optionally circle-cropped. Once Glide delivers it, applyPlayMode either loops it endlessly or
 * plays it once and schedules another play after an estimated duration plus mDelayMillis. Playback
 * starts on attach, or on becoming visible, when auto-play is on and a resource is set. release
 * runs on detach or when hidden, cancelling any pending replay through the shared main-thread
 * Handler.
 */
package com.sylelix.drawing.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;

/**
 * 自定义GIF显示View，基于Glide
 * 支持动态设置多种播放模式
 */
public class GifImageView extends AppCompatImageView {
    
    private static final String TAG = "GifImageView";
    
    // GIF资源ID
    private int mGifResId = 0;
    
    // Glide加载的GIF Drawable
    private GifDrawable mGifDrawable;
    
    // 当前播放模式
    private PlayMode mPlayMode = PlayMode.LOOP_FOREVER;
    
    // 延迟时间（毫秒）
    private int mDelayMillis = 1000;
    
    // Handler用于延迟播放
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    // 是否自动播放
    private boolean mAutoPlay = true;
    
    // 是否圆形裁剪
    private boolean mCircleCrop = false;
    
    /**
     * 播放模式枚举
     */
    public enum PlayMode {
        /**
         * 循环播放，播放完所有帧后重新开始（默认）
         */
        LOOP_FOREVER(0),
        
        /**
         * 播放一遍所有帧后，停留指定时间，然后再播放一遍
         */
        LOOP_ONCE_WITH_DELAY(1);
        
        private final int value;
        
        PlayMode(int value) {
            this.value = value;
        }
        
        public int getValue() {
            return value;
        }
        
        /**
         * Maps a stored attribute integer back to a mode; unknown values fall back to LOOP_FOREVER
         * instead of failing.
         */
        public static PlayMode fromValue(int value) {
            for (PlayMode mode : values()) {
                if (mode.value == value) {
                    return mode;
                }
            }
            return LOOP_FOREVER;
        }
    }
    
    public GifImageView(Context context) {
        super(context);
        init(context, null);
    }
    
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
    
    /**
     * 初始化，读取xml属性（按styleable中的下标）
     */
    private void init(Context context, AttributeSet attrs) {
        // Without attributes, as when built in code, the field defaults stay: endless looping, a
        // 1000 ms delay, auto-play on and no crop.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GifImageView);
            mGifResId = a.getResourceId(R.styleable.GifImageView_gifResId, 0);
            mPlayMode = PlayMode.fromValue(a.getInt(R.styleable.GifImageView_playMode, 0));
            mDelayMillis = a.getInt(R.styleable.GifImageView_delayMillis, 1000);
            mAutoPlay = a.getBoolean(R.styleable.GifImageView_autoPlay, true);
            mCircleCrop = a.getBoolean(R.styleable.GifImageView_circleCrop, false);
            a.recycle();
        }
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing plays until a resource id is set, either here from XML or later through
        // setGifResource.
        if (mAutoPlay && mGifResId != 0) {
            play();
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 释放资源
        release();
    }
    
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding drops the drawable reference, and that null check is what lets playback restart
        // when the view becomes visible again.
        if (visibility != VISIBLE) {
            // 页面不可见时停止播放
            release();
        } else {
            // 页面可见时重新加载
            if (mAutoPlay && mGifResId != 0 && mGifDrawable == null) {
                play();
            }
        }
    }
    
    /**
     * 设置GIF资源
     * @param resId GIF资源ID
     */
    public void setGifResource(int resId) {
        // Plays immediately, regardless of mAutoPlay.
        mGifResId = resId;
        play();
    }
    
    /**
     * 设置播放模式
     * @param playMode 播放模式
     */
    public void setPlayMode(PlayMode playMode) {
        // Only takes effect once the next drawable arrives, since applyPlayMode reads it then.
        this.mPlayMode = playMode;
    }
    
    /**
     * 设置延迟时间
     * @param delayMillis 延迟时间（毫秒）
     */
    public void setDelayMillis(int delayMillis) {
        // Read when a replay is scheduled, so it affects the next cycle.
        this.mDelayMillis = delayMillis;
    }
    
    /**
     * 设置是否自动播放
     * @param autoPlay 是否自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        this.mAutoPlay = autoPlay;
    }
    
    /**
     * 设置是否圆形裁剪
     * @param circleCrop 是否圆形裁剪
     */
    public void setCircleCrop(boolean circleCrop) {
        // Read only when play builds the request.
        this.mCircleCrop = circleCrop;
    }
    
    /**
     * 开始播放GIF
     */
    public void play() {
        if (mGifResId == 0) {
            LogUtil.e(TAG, "GIF resource not set");
            return;
        }
        
        Context context = getContext();
        if (context == null) {
            LogUtil.e(TAG, "Context is null");
            return;
        }
        
        // 停止当前播放并释放资源
        release();
        
        // 使用RequestBuilder获取GifDrawable
        RequestBuilder<GifDrawable> requestBuilder = Glide.with(context)
                .asGif()
                .load(mGifResId);
        
        // 如果设置了圆形裁剪，应用圆形裁剪
        if (mCircleCrop) {
            requestBuilder = requestBuilder.circleCrop();
        }
        
        // Both callbacks return false, so Glide still puts the result or error on this view
        // itself. onResourceReady only keeps the drawable so the mode can be applied to it.
        requestBuilder.listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        LogUtil.e(TAG, "GIF load failed: " + (e != null ? e.getMessage() : ""));
                        return false;
                    }
                    
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        mGifDrawable = resource;
                        applyPlayMode();
                        return false;
                    }
                })
                .into(this);
    }
    
    /**
     * 应用播放模式
     */
    private void applyPlayMode() {
        if (mGifDrawable == null) {
            return;
        }

        switch (mPlayMode) {
            case LOOP_FOREVER:
                // 循环播放，播放完所有帧后重新开始
                mGifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
                mGifDrawable.start();
                break;
                
            case LOOP_ONCE_WITH_DELAY:
                // 播放一遍所有帧后，停留指定时间，然后再播放一遍
                mGifDrawable.setLoopCount(1);
                mGifDrawable.start();
                // 延迟后重新播放，实现再播一遍的效果
                // 计算GIF播放一遍的时间：帧数 * 平均帧间隔（通常为100ms）
                int frameCount = mGifDrawable.getFrameCount();
                int estimatedDuration = frameCount * 100; // 估算每帧100ms
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 重新播放一遍
                        Context context = getContext();
                        // The replay is skipped when the view is not visible or its activity fails
                        // Utils.isActivityValid, which ends the cycle until play is called again.
                        if (context != null && getVisibility() == VISIBLE) {
                            if (context instanceof Activity) {
                                Activity activity = (Activity) context;
                                if (Utils.isActivityValid(activity)) {
                                    play();
                                }
                            } else {
                                play();
                            }
                        }
                    }
                }, estimatedDuration + mDelayMillis);
                break;
        }
    }
    
    /**
     * 停止播放
     */
    public void stop() {
        if (mGifDrawable != null) {
            mGifDrawable.stop();
        }
        // Removing all callbacks cancels a pending delayed replay.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    /**
     * 释放资源
     */
    public void release() {
        // stop runs first so a scheduled replay cannot reload the GIF after the reference is
        // dropped.
        stop();
        if (mGifDrawable != null) {
            // 不手动recycle，Glide会管理资源
            // 只清除引用，让Glide处理资源回收
            mGifDrawable = null;
        }
    }
    
    /**
     * 获取当前播放模式
     */
    public PlayMode getPlayMode() {
        return mPlayMode;
    }
    
    /**
     * 获取延迟时间
     */
    public int getDelayMillis() {
        return mDelayMillis;
    }
    
    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        // False between calling play and the load finishing, and after release.
        return mGifDrawable != null && mGifDrawable.isRunning();
    }
}
