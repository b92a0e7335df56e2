/*
 * Hosts an embedded uCrop fragment for a fixed 1:1 circular crop. The input arrives as a URI, as a
 * local file path, or as a URL that Glide first downloads into a cache file. Once the fragment is
 * attached, a 100 ms polling loop reads the crop view's scale through reflection, shows it on a
 * 0–100 seek bar as a multiple of the starting scale, and displays the crop box size in source
 * pixels with a blur warning. Dragging the seek bar pauses polling and pushes the chosen multiple
 * back to the crop view. Confirm triggers the crop, and onCropFinish publishes the result through
 * setResult and EventBus before finishing.
 */
package com.sylelix.drawing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BajiCropGuideView;
import com.sylelix.drawing.widget.CustomToast;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements UCropFragmentCallback so the embedded fragment can report its loading state and the
 * crop outcome back to this activity.
 */
public class BajiUCropActivity extends RBBaseActivity implements UCropFragmentCallback {

    private SeekBar seekBarScale;
    ImageView ivConfirm;
    private ImageView ivBack;
    private TextView tvCropSize;
    private TextView tvBlurWarning;
    private BajiCropGuideView guideView;
    private ImageView ivMagicCircle;

    private UCropFragment mUCropFragment;

    /**
     * Source image for the cropper, taken from the intent or derived from mInputPath or the
     * downloaded file; it must be non-null before initUCropFragment runs.
     */
    Uri mInputUri;
    private Uri mOutputUri;
    private String mInputUrl;  // 网络图片URL
    private String mInputPath;  // 本地图片路径
    /**
     * Assigned only after a download succeeds; onDestroy deletes the file if it still exists.
     */
    File mDownloadedTempFile;  // 下载的临时文件（用于清理）
    private int mProductId;
    private String mProductName;
    /**
     * Last warning state shown, so updateBlurWarning touches the TextView only when the state
     * flips.
     */
    private boolean mIsShowingBlurWarning = false;
    
    /**
     * Starting at -1 guarantees the first poll differs by more than 0.01, so the seek bar is
     * refreshed at least once.
     */
    private float mLastScale = -1;
    /**
     * A negative value means not yet captured. checkAndSyncScale returns early and the seek-bar
     * listener ignores drags until syncSeekBarWithCurrentScale stores the first reading.
     */
    private float mInitialScale = -1;  // 记录进入编辑器时的初始缩放值
    /**
     * Stays true for 100 ms after each user drag step, so the poll does not overwrite the thumb
     * with a scale that is still catching up.
     */
    private boolean mIsSeekBarChanging = false;
    /**
     * Set immediately after the fragment transaction is committed; the confirm button refuses to
     * crop until it is true.
     */
    private boolean mIsFragmentReady = false;  // Fragment 是否准备就绪
    /**
     * A value of 0 or below skips withMaxResultSize, so the output size is then not capped by this
     * activity.
     */
    private int mMaxSize = 1000;  // 输出尺寸上限，从Intent传入
    
    /**
     * Together with the max, these define the seek-bar mapping: progress 0 is 1.0x the initial
     * scale, progress 50 is 1.75x, and progress 100 is 2.5x.
     */
    private static final float SCALE_MULTIPLIER_MIN = 1.0f;  // 最小倍数（与初始值相同）
    private static final float SCALE_MULTIPLIER_MAX = 2.5f;  // 最大倍数

    private final static String WARNING_TEXT_BLUR = "可能会模糊";
    /**
     * Crop widths in source pixels below this value show the blur warning text.
     */
    private static final int TARGET_SIZE = 827;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baji_ucrop;
    }

    @Override
    public void initView() {
        seekBarScale = findViewById(R.id.seekbar_scale);
        ivConfirm = findViewById(R.id.iv_confirm);
        ivBack = findViewById(R.id.iv_back);
        tvCropSize = findViewById(R.id.tv_crop_size);
        tvBlurWarning = findViewById(R.id.tv_blur_warning);
        guideView = findViewById(R.id.guide_view);
        ivMagicCircle = findViewById(R.id.iv_magic_circle);
    }

    @Override
    public void initData() {
        getIntentData();
    }

    @Override
    public void setListener() {
        setupSeekBar();

        ivConfirm.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        AppUtil.setupClickScaleEffect(ivConfirm);
    }

    @Override
    public void onClick(View v) {
        // Utils.canClick filters out rapid repeated taps before either button acts. Back cancels
        // the activity, while confirm proceeds only once the fragment exists.
        super.onClick(v);
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.iv_confirm) {
            // 检查 Fragment 是否准备好
            if (!mIsFragmentReady) {
                CustomToast.showToast("图片加载中，请稍候...");
                LogUtil.d("httpm 确认裁剪失败：Fragment 未准备好");
                return;
            }
            
            // 检查 mUCropFragment 是否为 null
            if (mUCropFragment != null) {
                LogUtil.d("httpm 开始裁剪");
                // The crop runs asynchronously, and its outcome comes back through onCropFinish.
                mUCropFragment.cropAndSaveImage();
            } else {
                CustomToast.showToast("图片加载失败，请重试");
                LogUtil.e("httpm 确认裁剪失败：mUCropFragment 为 null");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resolves the input in priority order: an explicit URI, then an existing local file, then a
     * URL download. The URL branch returns early because the download callback creates the
     * fragment later. Every other path reaches the final null check, which shows a toast and
     * finishes if either URI is missing.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        mProductName = intent.getStringExtra("baji_product_name");
        mProductId = intent.getIntExtra("baji_product_id", 0);
        mInputUri = intent.getParcelableExtra("baji_input_uri");
        mInputUrl = intent.getStringExtra("baji_input_url");
        mInputPath = intent.getStringExtra("baji_input_path");
        mOutputUri = intent.getParcelableExtra("baji_output_uri");
        mMaxSize = intent.getIntExtra("baji_max_size", 1000);  // 默认1000px

        //如果mInputUri为null，检查是否有本地路径或网络URL
        if (mInputUri == null) {
            if (!TextUtils.isEmpty(mInputPath)) {
                //有本地路径，直接使用
                File localFile = new File(mInputPath);
                // A missing file leaves mInputUri null, so the check below ends the activity.
                if (localFile.exists()) {
                    mInputUri = Uri.fromFile(localFile);
                    LogUtil.d("httpm 使用本地文件路径: " + mInputPath);
                } else {
                    LogUtil.e("httpm 本地文件不存在: " + mInputPath);
                }
            } else if (!TextUtils.isEmpty(mInputUrl)) {
                //有网络URL，需要下载
                LogUtil.d("httpm 需要下载网络图片: " + mInputUrl);
                downloadImageFromUrl();
                return;  // 异步下载，等待完成
            }
        }

        if (mInputUri != null && mOutputUri != null) {
            initUCropFragment();
        } else {
            LogUtil.e("httpm BajiUCropActivity: input or output uri is null");
            CustomToast.showToast("参数错误");
            finish();
        }
    }

    /**
     * 从网络下载图片并保存为本地文件
     */
    private void downloadImageFromUrl() {
        // 下载期间禁用确认按钮
        runOnUiThread(() -> {
            ivConfirm.setEnabled(false);
            ivConfirm.setAlpha(0.5f);
        });
        
        // 在子线程中使用 Glide 下载图片
        new Thread(() -> {
            try {
                // 创建缓存目录
                File cacheDir = new File(getExternalCacheDir(), "baji");
                if (!cacheDir.exists()) {
                    cacheDir.mkdirs();
                }
                
                // 创建临时文件
                File downloadedFile = new File(cacheDir, "baji_download_" + System.currentTimeMillis() + ".jpg");
                
                // 使用 Glide 下载图片并保存到本地
                Glide.with(BajiUCropActivity.this)
                    .asBitmap()
                    .load(mInputUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            try {
                                // 保存 Bitmap 到本地文件
                                FileOutputStream fos = new FileOutputStream(downloadedFile);
                                // Re-encoded at quality 100 so the cropper works on the
                                // least-degraded copy of the downloaded image.
                                resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();
                                
                                // 保存临时文件引用，用于后续清理
                                mDownloadedTempFile = downloadedFile;
                                
                                // 使用本地文件URI
                                mInputUri = Uri.fromFile(downloadedFile);
                                LogUtil.d("httpm 图片下载成功: " + downloadedFile.getAbsolutePath());
                                
                                // 在主线程中初始化 uCrop
                                runOnUiThread(() -> {
                                    initUCropFragment();
                                    // The button is re-enabled only after initUCropFragment has
                                    // set mUCropFragment and mIsFragmentReady.
                                    ivConfirm.setEnabled(true);
                                    ivConfirm.setAlpha(1.0f);
                                });
                            } catch (Exception e) {
                                LogUtil.e("httpm 保存图片失败: " + e.getMessage());
                                runOnUiThread(() -> {
                                    CustomToast.showToast("图片下载失败");
                                    finish();
                                });
                            }
                        }
                        
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            LogUtil.e("httpm 图片下载失败");
                            runOnUiThread(() -> {
                                CustomToast.showToast("图片下载失败");
                                finish();
                            });
                        }
                    });
                    
            } catch (Exception e) {
                LogUtil.e("httpm downloadImageFromUrl error: " + e.getMessage());
                runOnUiThread(() -> {
                    CustomToast.showToast("图片下载失败");
                    finish();
                });
            }
        }).start();
    }

    /**
     * Builds the crop options, packs them with a square aspect ratio and the optional size cap
     * into uCrop's intent extras, and hands those extras to a new UCropFragment that replaces the
     * container's content.
     */
    final void initUCropFragment() {
        // 创建 UCrop Options，隐藏多余UI，固定1:1圆形裁剪
        UCrop.Options options = new UCrop.Options();
        options.setCircleDimmedLayer(true);       // 使用圆形裁剪框
        options.setShowCropGrid(false);           // 隐藏裁剪网格线
        options.setShowCropFrame(true);           // 显示裁剪边框
        options.setFreeStyleCropEnabled(false);   // 禁用自由裁剪
        options.setCompressionQuality(95);        // 提高输出质量
        options.setAllowedGestures(1, 2, 3);      // 设置各选项卡允许的手势
        options.setMaxScaleMultiplier(5.0f);      // 最大缩放倍数，防止过度放大
        options.setDimmedLayerColor(Color.parseColor("#AA000000")); // 半透明遮罩

        // The bottom controls are hidden because this activity's own seek bar takes over scaling.
        options.setHideBottomControls(true);

        UCrop uCrop = UCrop.of(mInputUri, mOutputUri)
                .withAspectRatio(1, 1)
                .withOptions(options);

        if (mMaxSize > 0) {
            uCrop.withMaxResultSize(mMaxSize, mMaxSize);
        }

        // Initialize fragment instance & attach to container view
        mUCropFragment = UCropFragment.newInstance(uCrop.getIntent(BajiUCropActivity.this).getExtras());
        mUCropFragment.setCallback(BajiUCropActivity.this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_ucrop_container, mUCropFragment)
                .commit();

        // Set before the fragment's views exist. The reflective helpers below cope with that gap
        // by catching any exception.
        mIsFragmentReady = true;

        // 延迟初始化，等待 UCrop 内部 View 完全加载
        seekBarScale.postDelayed(() -> {
            syncSeekBarWithCurrentScale();
            startScaleMonitor();
            updateGuideCircle();  // 初始化引导圆圈
        }, 300);
    }

    /**
     * 从 GestureCropImageView 获取当前缩放值并同步到 SeekBar
     */
    private void syncSeekBarWithCurrentScale() {
        try {
            if (mUCropFragment == null) return;
            
            Field mGestureCropImageViewField = mUCropFragment.getClass().getDeclaredField("mGestureCropImageView");
            mGestureCropImageViewField.setAccessible(true);
            Object gestureCropView = mGestureCropImageViewField.get(mUCropFragment);
            
            if (gestureCropView != null) {
                Method getCurrentScaleMethod = gestureCropView.getClass().getMethod("getCurrentScale");
                float currentScale = (Float) getCurrentScaleMethod.invoke(gestureCropView);
                
                // 记录初始缩放值（第一次调用时）
                if (mInitialScale < 0) {
                    mInitialScale = currentScale;
                    LogUtil.d("httpm 记录初始缩放值: mInitialScale=" + mInitialScale);
                }
                
                // 计算当前倍数：currentScale / mInitialScale
                float multiplier = currentScale / mInitialScale;
                
                // 将倍数映射到进度条（0-100）
                int progress = (int) ((multiplier - SCALE_MULTIPLIER_MIN) / (SCALE_MULTIPLIER_MAX - SCALE_MULTIPLIER_MIN) * 100);
                // Clamped because zooming below the start is possible: 0.9x gives (int)(-6.67) =
                // -6, which becomes 0, and anything past 2.5x becomes 100.
                progress = Math.max(0, Math.min(100, progress));
                
                seekBarScale.setProgress(progress);
                LogUtil.d("httpm syncSeekBarWithCurrentScale: currentScale=" + currentScale + ", initialScale=" + mInitialScale + ", multiplier=" + multiplier + ", progress=" + progress);
            }
        } catch (Exception e) {
            LogUtil.e("httpm syncSeekBarWithCurrentScale error: " + e.getMessage());
        }
    }

    /**
     * Created lazily on the thread calling startScaleMonitor, which is always the main thread
     * through the posted delay or the seek-bar callbacks.
     */
    private Handler mScaleMonitorHandler;
    private Runnable mScaleMonitorRunnable;

    /**
     * 启动缩放监控，定期检查缩放值是否变化
     */
    private void startScaleMonitor() {
        if (mScaleMonitorHandler == null) {
            mScaleMonitorHandler = new Handler();
        }
        
        if (mScaleMonitorRunnable == null) {
            mScaleMonitorRunnable = new Runnable() {
                @Override
                public void run() {
                    // Skips the read while a drag step is settling but keeps rescheduling, so
                    // polling resumes on its own.
                    if (!mIsSeekBarChanging) {
                        checkAndSyncScale();
                    }
                    mScaleMonitorHandler.postDelayed(this, 100); // 每100ms检查一次
                }
            };
        }
        
        mScaleMonitorHandler.post(mScaleMonitorRunnable);
        LogUtil.d("httpm startScaleMonitor");
    }

    /**
     * 停止缩放监控
     */
    private void stopScaleMonitor() {
        // Removes every pending post of the runnable, which ends the chain. Nothing happens if
        // monitoring never started.
        if (mScaleMonitorHandler != null && mScaleMonitorRunnable != null) {
            mScaleMonitorHandler.removeCallbacks(mScaleMonitorRunnable);
            LogUtil.d("httpm stopScaleMonitor");
        }
    }

    /**
     * Uses the same multiplier-to-progress mapping as syncSeekBarWithCurrentScale, but calls
     * setProgress only when the scale moved more than 0.01 since the last tick. Because this runs
     * every 100 ms, exceptions are swallowed silently.
     */
    private void checkAndSyncScale() {
        try {
            if (mUCropFragment == null || mInitialScale < 0) return;
            
            Field mGestureCropImageViewField = mUCropFragment.getClass().getDeclaredField("mGestureCropImageView");
            mGestureCropImageViewField.setAccessible(true);
            Object gestureCropView = mGestureCropImageViewField.get(mUCropFragment);
            
            if (gestureCropView != null) {
                Method getCurrentScaleMethod = gestureCropView.getClass().getMethod("getCurrentScale");
                float currentScale = (Float) getCurrentScaleMethod.invoke(gestureCropView);
                
                if (Math.abs(currentScale - mLastScale) > 0.01f) {
                    mLastScale = currentScale;
                    
                    // 计算当前倍数：currentScale / mInitialScale
                    float multiplier = currentScale / mInitialScale;
                    
                    // 将倍数映射到进度条（0-100）
                    int progress = (int) ((multiplier - SCALE_MULTIPLIER_MIN) / (SCALE_MULTIPLIER_MAX - SCALE_MULTIPLIER_MIN) * 100);
                    progress = Math.max(0, Math.min(100, progress));
                    
                    seekBarScale.setProgress(progress);
                    LogUtil.d("httpm checkAndSyncScale: currentScale=" + currentScale + ", multiplier=" + multiplier + ", progress=" + progress);
                }
                
                // Runs on every tick, even when the scale is unchanged, so the size label and blur
                // warning stay current.
                updateCropSize(gestureCropView);
            }
        } catch (Exception e) {
            // Ignore errors
        }
    }

    /**
     * 动态更新引导圆圈大小，匹配裁剪框尺寸
     */
    private void updateGuideCircle() {
        try {
            if (mUCropFragment == null) return;
            
            Field mOverlayViewField = mUCropFragment.getClass().getDeclaredField("mOverlayView");
            mOverlayViewField.setAccessible(true);
            Object overlayView = mOverlayViewField.get(mUCropFragment);
            
            if (overlayView != null) {
                Method getCropViewRectMethod = overlayView.getClass().getMethod("getCropViewRect");
                Object cropRect = getCropViewRectMethod.invoke(overlayView);
                
                if (cropRect != null && cropRect instanceof android.graphics.RectF) {
                    android.graphics.RectF rect = (android.graphics.RectF) cropRect;
                    float diameter = rect.width();  // 裁剪框是正方形，直径就是宽度
                    float radius = diameter / 2f;
                    
                    // 更新引导圆圈大小
                    if (ivMagicCircle != null) {
                        // Truncated to whole pixels, so a 720.6 px wide crop box yields a 720 px
                        // circle.
                        int sizePx = (int) diameter;
                        android.view.ViewGroup.LayoutParams params = ivMagicCircle.getLayoutParams();
                        params.width = sizePx;
                        params.height = sizePx;
                        ivMagicCircle.setLayoutParams(params);
                    }
                    
                    LogUtil.d("httpm updateGuideCircle: radius=" + radius);
                }
            }
        } catch (Exception e) {
            LogUtil.e("httpm updateGuideCircle error: " + e.getMessage());
        }
    }

    /**
     * Converts the on-screen crop box into source-image pixels by dividing by the crop view's
     * current scale. For example, a 600 px box at scale 0.5 reads as 1200 x 1200, while the same
     * box at scale 2.0 reads as 300 x 300.
     */
    private void updateCropSize(Object gestureCropView) {
        try {
            Method getCurrentScaleMethod = gestureCropView.getClass().getMethod("getCurrentScale");
            float currentScale = (Float) getCurrentScaleMethod.invoke(gestureCropView);
            
            Field mOverlayViewField = mUCropFragment.getClass().getDeclaredField("mOverlayView");
            mOverlayViewField.setAccessible(true);
            Object overlayView = mOverlayViewField.get(mUCropFragment);
            
            if (overlayView != null) {
                Method getCropViewRectMethod = overlayView.getClass().getMethod("getCropViewRect");
                Object cropRect = getCropViewRectMethod.invoke(overlayView);
                
                if (cropRect != null && cropRect instanceof android.graphics.RectF) {
                    android.graphics.RectF rect = (android.graphics.RectF) cropRect;
                    int actualWidth = Math.round(rect.width() / currentScale);
                    int actualHeight = Math.round(rect.height() / currentScale);
                    
                    if (tvCropSize != null) {
                        tvCropSize.setText(actualWidth + " x " + actualHeight);
                    }
                    
                    // Only the width is checked, since the crop box is fixed to a 1:1 ratio.
                    updateBlurWarning(actualWidth);
                    LogUtil.d("httpm updateCropSize: scale=" + currentScale + ", viewSize=" + rect.width() + "x" + rect.height() + ", actualSize=" + actualWidth + "x" + actualHeight);
                }
            }
        } catch (Exception e) {
            LogUtil.e("httpm updateCropSize error: " + e.getMessage());
        }
    }

    /**
     * A width of 800 shows the warning (below 827), while 900 clears it. The text is written only
     * when the state changes.
     */
    private void updateBlurWarning(int actualWidth) {
        if (tvBlurWarning == null) return;
        
        boolean shouldShow = actualWidth < TARGET_SIZE;
        if (shouldShow != mIsShowingBlurWarning) {
            mIsShowingBlurWarning = shouldShow;
            tvBlurWarning.setText(shouldShow ? WARNING_TEXT_BLUR : "");
            
            if (shouldShow) {
                LogUtil.d("httpm 显示模糊警告: actualWidth=" + actualWidth + " < TARGET_SIZE=" + TARGET_SIZE);
            } else {
                LogUtil.d("httpm 清除模糊警告: actualWidth=" + actualWidth + " >= TARGET_SIZE=" + TARGET_SIZE);
            }
        }
    }

    private void setupSeekBar() {
        // Progress starts at 50 until the first sync after fragment setup overwrites it.
        seekBarScale.setMax(100);
        seekBarScale.setProgress(50);  // 初始化为中间位置
        
        seekBarScale.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check keeps programmatic setProgress calls from the monitor from
                // feeding back into applyScale. The mInitialScale > 0 check ignores drags before
                // the first scale reading.
                if (fromUser && mUCropFragment != null && mInitialScale > 0) {
                    mIsSeekBarChanging = true;
                    
                    // 将进度（0-100）映射到倍数范围（1.0x - 2.5x）
                    float multiplier = SCALE_MULTIPLIER_MIN + (progress / 100f) * (SCALE_MULTIPLIER_MAX - SCALE_MULTIPLIER_MIN);
                    
                    // 计算目标缩放值：mInitialScale * multiplier
                    float targetScale = mInitialScale * multiplier;
                    
                    applyScale(targetScale);
                    
                    // The flag is cleared after 100 ms, one polling interval, so the next tick
                    // reads the already-applied scale.
                    seekBarScale.postDelayed(() -> mIsSeekBarChanging = false, 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling pauses during the drag so it cannot pull the thumb back while the user
                // moves it.
                stopScaleMonitor();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restarts the 100 ms chain that stopScaleMonitor removed on touch start.
                startScaleMonitor();
            }
        });
    }

    /**
     * 应用缩放值到 GestureCropImageView
     * @param targetScale 目标缩放值
     */
    private void applyScale(float targetScale) {
        try {
            if (mUCropFragment == null) return;
            
            // 获取 mGestureCropImageView 字段
            Field mGestureCropImageViewField = mUCropFragment.getClass().getDeclaredField("mGestureCropImageView");
            mGestureCropImageViewField.setAccessible(true);
            Object gestureCropView = mGestureCropImageViewField.get(mUCropFragment);
            
            if (gestureCropView != null) {
                // 调用 postScale 方法来设置精确的缩放值
                Method postScaleMethod = gestureCropView.getClass().getMethod("postScale", float.class, float.class, float.class);
                
                // Casting the reflected object to View supplies the pivot point; if the cast
                // fails, the catch below handles it.
                View cropView = (View) gestureCropView;
                float centerX = cropView.getWidth() / 2f;
                float centerY = cropView.getHeight() / 2f;
                
                // 获取当前缩放值
                Method getCurrentScaleMethod = gestureCropView.getClass().getMethod("getCurrentScale");
                float currentScale = (Float) getCurrentScaleMethod.invoke(gestureCropView);
                
                // 计算需要应用的缩放增量
                float deltaScale = targetScale / currentScale;
                
                postScaleMethod.invoke(gestureCropView, deltaScale, centerX, centerY);
                
                LogUtil.d("httpm applyScale: targetScale=" + targetScale + ", currentScale=" + currentScale + ", deltaScale=" + deltaScale + ", initialScale=" + mInitialScale + ", multiplier=" + (targetScale / mInitialScale));
            }
        } catch (Exception e) {
            LogUtil.e("httpm applyScale error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void loadingProgress(boolean showLoader) {
        LogUtil.d("httpm loadingProgress: " + showLoader);
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        LogUtil.d("httpm onCropFinish: " + result.mResultCode);
        switch (result.mResultCode) {
            case RESULT_OK:
                handleCropSuccess(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
            default:
                break;
        }
    }

    /**
     * Null data cancels. Otherwise the output file must exist and be non-empty before the result
     * is published. A null output URI throws inside the try and also ends in the cancel path.
     */
    private void handleCropSuccess(Intent data) {
        if (data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Uri cropUri = UCrop.getOutput(data);
        LogUtil.d("httpm handleCropSuccess cropUri: " + cropUri);

        try {
            File file = new File(cropUri.getPath());
            if (file.exists() && file.length() != 0) {
                // BajiUtil.setJpegDpi is given the output file path and 300 before the result is
                // set and the event posted.
                BajiUtil.setJpegDpi(file.getAbsolutePath(), 300);
                
                Intent resultIntent = new Intent();
                resultIntent.putExtra(UCrop.EXTRA_OUTPUT_URI, cropUri);
                setResult(RESULT_OK, resultIntent);

                LogUtil.d("httpm 发送EventBus事件: BAJI_CROP_SUCCESS");
                LogUtil.d("httpm   cropUri(正方形): " + cropUri);
                LogUtil.d("httpm   productId: " + mProductId);
                LogUtil.d("httpm   productName: " + mProductName);

                // 50: 裁剪成功事件
                EventMessage busEvent = new EventMessage(50);
                busEvent.setMsg(cropUri.toString());
                busEvent.setmIntParam(mProductId);
                busEvent.setMsg2(mProductName);
                // Listeners receive the crop URI, product id and product name through EventBus, in
                // addition to the activity result set above.
                EventBus.getDefault().post(busEvent);

                // Finishing here runs onDestroy, which deletes any downloaded source file; the
                // crop output itself lives at mOutputUri.
                finish();
            } else {
                LogUtil.e("httpm 裁剪图片文件无效");
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            LogUtil.e("httpm 处理裁剪图片失败: " + e.getMessage());
            e.printStackTrace();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Masks a bitmap to a circle and saves it as a timestamped PNG in the cache directory. The
     * masked bitmap is recycled after writing, and failures are swallowed without logging.
     */
    void createCircleFile(Bitmap squareBitmap) {
        try {
            Bitmap circleBitmap = createCircleBitmap(squareBitmap);
            
            File cacheDir = new File(getExternalCacheDir(), "baji");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            File circleFile = new File(cacheDir, "baji_circle_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(circleFile);
            circleBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            
            circleBitmap.recycle();
            
            LogUtil.d("httpm 圆形图片保存成功 circleUri: " + Uri.fromFile(circleFile));
        } catch (Exception e) {

        }
    }

    /**
     * Draws an opaque circle, then SRC_IN paints the source only where that circle already has
     * pixels, leaving the corners transparent. The source is center-cropped to a square first:
     * 800x600 gives size 600, left 100 and top 0.
     */
    private Bitmap createCircleBitmap(Bitmap squareBitmap) {
        int width = squareBitmap.getWidth();
        int height = squareBitmap.getHeight();
        int size = Math.min(width, height);
        
        Bitmap circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        
        // 从源图中心截取正方形区域
        float left = (width - size) / 2f;
        float top = (height - size) / 2f;
        
        canvas.drawBitmap(squareBitmap, new Rect((int) left, (int) top, (int) (left + size), (int) (top + size)), new Rect(0, 0, size, size), paint);
        
        return circleBitmap;
    }

    /**
     * Passes uCrop's error intent straight through as the activity result with UCrop.RESULT_ERROR,
     * so the caller can read the error itself.
     */
    private void handleCropError(Intent data) {
        if (data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            LogUtil.e("httpm handleCropError: " + cropError.getMessage());
        }

        setResult(UCrop.RESULT_ERROR, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Teardown stops polling first so no tick touches the fragment afterward, then clears the
        // callback so a late crop result cannot reach this finished activity.
        super.onDestroy();
        
        stopScaleMonitor();
        
        if (mUCropFragment != null) {
            mUCropFragment.setCallback(null);
        }
        
        if (mDownloadedTempFile != null && mDownloadedTempFile.exists()) {
            boolean deleted = mDownloadedTempFile.delete();
            LogUtil.d("httpm 删除下载的临时文件: " + mDownloadedTempFile.getAbsolutePath() + ", 结果: " + deleted);
        }
    }
}
