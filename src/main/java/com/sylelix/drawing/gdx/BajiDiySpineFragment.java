/*
 * Embeds a libGDX surface in an Android fragment and draws movable medals on it. Each medal is a
 * circular image texture, and can also have a looping Spine skeleton and a base texture. Public
 * methods are called on the UI thread; they hand work to the inner renderer through
 * Gdx.app.postRunnable, so the medal map and z-order are only changed on the render thread. Icons
 * are fetched with Glide, circle-cropped and turned into textures before the medal is added. Each
 * frame the renderer advances animations, draws skeletons and then textures, reads touch input for
 * drags and delayed single clicks, and frees the textures of removed medals.
 */
package com.sylelix.drawing.gdx;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.GdxUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 勋章渲染Fragment
 * 基于 AndroidFragmentApplication，提供 Spine 勋章与图片勋章的渲染、拖拽与点击。
 */
public class BajiDiySpineFragment extends AndroidFragmentApplication {

    private static final String TAG = "SpineFragment";

    /**
     * 勋章数据包装类
     */
    public static class MedalDataWrapper {
        /**
         * Numeric id from the caller's data. The renderer keys medals by the separate string
         * medalId, not by this value.
         */
        public int id;
        public String name;
        public String iconUrl;
        /**
         * The value 2 makes the renderer load the shared Spine skeleton and, when no icon texture
         * exists, draw the gold-ringed fallback circle.
         */
        public int badgePayType; // 2-收费勋章spine，其他为普通勋章图
        /**
         * Read once when the renderer builds its medal. The withAnimation entry points set it to
         * true on the caller's object, so reusing that wrapper carries the flag forward.
         */
        public boolean needsAnimation = false;

        public String baseIconUrl = null;
        /**
         * A non-zero Android resource id makes the renderer build a base texture drawn under the
         * icon. Zero means no base.
         */
        public int baseResId = 0;

        public MedalDataWrapper() {}

        public MedalDataWrapper(int id, String name, String iconUrl, int badgePayType) {
            this.id = id;
            this.name = name;
            this.iconUrl = iconUrl;
            this.badgePayType = badgePayType;
        }
    }

    // 渲染器实例
    private MedalSpineRenderer mSpineRenderer;

    // Fragment 视图
    private View mSpineView;

    // 是否使用透明Surface渲染，默认透明
    private boolean useTransparentSurface = true;

    /**
     * Public no-argument constructor so Android can recreate the fragment. The transparency
     * setting then falls back to true.
     */
    public BajiDiySpineFragment() {}

    public static BajiDiySpineFragment newInstance() {
        return new BajiDiySpineFragment();
    }

    /**
     * The flag must be set before onCreateView, where it chooses the surface alpha bits and pixel
     * format.
     */
    public static BajiDiySpineFragment newInstance(boolean useTransparentSurface) {
        BajiDiySpineFragment fragment = new BajiDiySpineFragment();
        fragment.useTransparentSurface = useTransparentSurface;
        return fragment;
    }

    /**
     * 监听器接口
     */
    public interface OnMedalEventListener {
        /**
         * All three callbacks are invoked from the renderer, so they run on the libGDX render
         * thread and not on the Android main thread.
         */
        void onMedalAdded(String medalId);
        void onMedalRemoved(String medalId);
        void onMedalPositionChanged(String medalId, float x, float y);
    }

    /**
     * Coordinates passed here are the medal centre in surface pixels, with y growing downward.
     */
    public interface OnMedalDragListener {
        void onMedalDragStart(String medalId, float x, float y);
        void onMedalDragging(String medalId, float x, float y);
        void onMedalDragEnd(String medalId, float x, float y);
    }

    /**
     * Fired only after the finger lifts without crossing the drag threshold and DOUBLE_TAP_TIMEOUT
     * has then elapsed, so a tap is reported about 300 ms late.
     */
    public interface OnMedalClickListener {
        void onMedalClicked(String medalId);
    }

    /**
     * Held here so listeners set before onCreateView can be passed to the renderer once it exists.
     */
    private OnMedalEventListener mMedalEventListener;
    private OnMedalDragListener mMedalDragListener;
    private OnMedalClickListener mMedalClickListener;

    /**
     * Receives null when the URL is empty or loading fails. In those cases the callback can run on
     * the calling thread rather than the render thread.
     */
    private interface TextureLoadCallback {
        void onTextureLoaded(Texture texture);
    }

    private static final float DESIGN_BAJI_SIZE_NORMAL = 55f;
    // 底座尺寸与勋章尺寸的比例（1.0 表示相同大小），如果需要底座略大于勋章可提高该值
    private static final float BASE_TO_BADGE_RATIO = 1.0f;

    // 底座相对于勋章的偏移（右移和下移为正值）
    private static final float DESIGN_BASE_OFFSET_RIGHT = 0f;
    /**
     * The offsets are multiplied by the base size, so they are fractions of it. For example 0.1
     * with a 70 px base shifts the base 7 px.
     */
    private static final float DESIGN_BASE_OFFSET_TOP = 0f;

    /**
     * A copy of the last size passed to setContainerSize. Drag and move clamping use the
     * renderer's own float copy.
     */
    private int mContainerWidth;
    private int mContainerHeight;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView, useTransparentSurface: " + useTransparentSurface);

        // A new renderer is built for every view creation, and the listeners saved so far are
        // handed to it.
        mSpineRenderer = new MedalSpineRenderer();

        if (mMedalEventListener != null) mSpineRenderer.setOnMedalEventListener(mMedalEventListener);
        if (mMedalDragListener != null) mSpineRenderer.setOnMedalDragListener(mMedalDragListener);
        if (mMedalClickListener != null) mSpineRenderer.setOnMedalClickListener(mMedalClickListener);

        // Eight bits per colour channel. The alpha channel is requested only for the transparent
        // mode, so content behind the surface can show through the cleared pixels.
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.r = 8;
        config.g = 8;
        config.b = 8;
        config.a = useTransparentSurface ? 8 : 0;
        config.useCompass = false;
        config.useAccelerometer = false;
        config.useGyroscope = false;

        // initializeForView creates the GL view and starts libGDX with the renderer. Gdx.app and
        // the posting methods become usable from this point.
        mSpineView = initializeForView(mSpineRenderer, config);

        // Marking the view clickable and focusable lets it receive the touch stream that libGDX
        // reads through Gdx.input.
        if (mSpineView != null) {
            mSpineView.setClickable(true);
            mSpineView.setFocusable(true);
            mSpineView.setFocusableInTouchMode(true);
        }

        // Setting z-order on top puts the surface above the window, so a translucent format can
        // blend with views underneath. The opaque branch keeps it below and opaque.
        if (mSpineView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) mSpineView;
            if (useTransparentSurface) {
                try {
                    surfaceView.setZOrderOnTop(true);
                } catch (Throwable t) {
                    LogUtil.e(TAG, "设置 SurfaceView setZOrderOnTop 时异常: " + t);
                }
                surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                surfaceView.setBackgroundColor(0x00000000);
            } else {
                surfaceView.setZOrderMediaOverlay(false);
                surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
            }

            // The format is set again whenever the surface is created or resized, so the chosen
            // translucency holds after the surface is rebuilt.
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(@NonNull SurfaceHolder holder) {
                    holder.setFormat(useTransparentSurface ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
                }

                @Override
                public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                    holder.setFormat(useTransparentSurface ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
                }

                @Override
                public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                    LogUtil.d(TAG, "Surface destroyed");
                }
            });
        }

        // Fills the parent FrameLayout. The renderer's camera later matches whatever pixel size
        // this ends up with.
        mSpineView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        return mSpineView;
    }

    /**
     * super drives the libGDX lifecycle. The renderer hook after it only logs.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mSpineRenderer != null) mSpineRenderer.onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mSpineRenderer != null) mSpineRenderer.onActivityPause();
    }

    // --- 对外公共API ---
    public View getSpineView() { return mSpineView; }
    public boolean isViewReady() { return mSpineView != null; }

    /**
     * Written on the render thread after the first frame and read from the UI thread, hence
     * volatile.
     */
    private volatile boolean hasRenderedFirstFrame = false;
    public boolean isRenderReady() { return hasRenderedFirstFrame; }

    /**
     * Must run before dragging or moving works as intended. Until then the renderer's width and
     * height are 0, and clamping pins every medal to x = radius and y = radius.
     */
    public void setContainerSize(int width, int height) {
        this.mContainerWidth = width;
        this.mContainerHeight = height;
        if (mSpineRenderer != null) {
            // The renderer also calls resize with the integer size, so the camera viewport is set
            // to the container rather than only the surface.
            Gdx.app.postRunnable(() -> mSpineRenderer.setContainerSize(width, height));
        }
    }

    /**
     * Returns the id at once, but the medal only exists after the texture load and one or two
     * posted runnables finish. Moving or removing it before then finds nothing.
     */
    public String addSpineMedal(String medalId, MedalDataWrapper medalData, float x, float y, float scale) {
        if (mSpineRenderer == null) {
            LogUtil.e(TAG, "渲染器为空，无法添加Spine勋章");
            return null;
        }
        // An id is generated when none is given, as the prefix plus the current millis plus a
        // random number 0–999, e.g. spine_medal_1700000000000_42. Two calls in the same
        // millisecond can in principle collide. The renderer then rejects the second as a
        // duplicate.
        if (medalId == null || medalId.isEmpty()) {
            medalId = "spine_medal_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        }

        // The icon is loaded first, and the medal is added with or without it. A null texture
        // makes the renderer draw a fallback circle instead.
        if (medalData.iconUrl != null && !medalData.iconUrl.isEmpty()) {
            final String finalMedalId = medalId;
            loadImageTexture(medalData.iconUrl, texture -> {
                if (texture != null) {
                    Gdx.app.postRunnable(() -> mSpineRenderer.addSpineMedal(finalMedalId, medalData, x, y, scale, texture));
                } else {
                    Gdx.app.postRunnable(() -> mSpineRenderer.addSpineMedal(finalMedalId, medalData, x, y, scale, null));
                }
            });
        } else {
            final String finalMedalId = medalId;
            Gdx.app.postRunnable(() -> mSpineRenderer.addSpineMedal(finalMedalId, medalData, x, y, scale, null));
        }

        return medalId;
    }

    /**
     * Same flow as addSpineMedal, but the renderer never loads a skeleton, so only the icon and
     * the optional base are drawn.
     */
    public String addImageMedal(String medalId, MedalDataWrapper medalData, float x, float y) {
        if (mSpineRenderer == null) {
            LogUtil.e(TAG, "渲染器为空，无法添加图片勋章");
            return null;
        }
        if (medalId == null || medalId.isEmpty()) {
            medalId = "image_medal_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        }

        final String finalMedalId = medalId;
        loadImageTexture(medalData.iconUrl, texture -> {
            if (texture != null) {
                Gdx.app.postRunnable(() -> mSpineRenderer.addImageMedal(finalMedalId, medalData, x, y, texture));
            } else {
                Gdx.app.postRunnable(() -> mSpineRenderer.addImageMedal(finalMedalId, medalData, x, y, null));
            }
        });

        return medalId;
    }

    /**
     * No icon is fetched here, so the medal always shows the generated fallback circle. The pop-in
     * scale animation is driven by updateMedals.
     */
    public String addSpineMedalWithAnimation(String medalId, MedalDataWrapper medalData, float x, float y, float scale) {
        if (mSpineRenderer == null) return null;
        if (medalId == null || medalId.isEmpty()) {
            medalId = "spine_medal_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        }
        // Sets the flag on the caller's wrapper object, not on a copy.
        medalData.needsAnimation = true;
        final String finalMedalId = medalId;
        Gdx.app.postRunnable(() -> mSpineRenderer.addSpineMedal(finalMedalId, medalData, x, y, scale, null));
        return medalId;
    }

    /**
     * Unlike addImageMedal, a null texture is passed straight through. The renderer treats it the
     * same as a failed load.
     */
    public String addImageMedalWithAnimation(String medalId, MedalDataWrapper medalData, float x, float y) {
        if (mSpineRenderer == null) return null;
        if (medalId == null || medalId.isEmpty()) {
            medalId = "image_medal_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        }
        medalData.needsAnimation = true;
        final String finalMedalId = medalId;
        loadImageTexture(medalData.iconUrl, texture -> Gdx.app.postRunnable(() -> mSpineRenderer.addImageMedal(finalMedalId, medalData, x, y, texture)));
        return medalId;
    }

    /**
     * Wraps a bare URL in a throwaway wrapper with badgePayType 0. A failed load therefore gets
     * the grey, non-premium fallback circle.
     */
    public String addImageUrl(String imageUrl, String medalId, float x, float y) {
        if (imageUrl == null || imageUrl.isEmpty() || mSpineRenderer == null) {
            LogUtil.e(TAG, "参数错误，无法添加网络图片");
            return null;
        }
        if (medalId == null || medalId.isEmpty()) {
            medalId = "network_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000);
        }
        MedalDataWrapper wrapper = new MedalDataWrapper();
        wrapper.id = 0;
        wrapper.name = "网络图片";
        wrapper.iconUrl = imageUrl;

        final String finalMedalId = medalId;
        loadImageTexture(imageUrl, texture -> {
            if (texture != null) Gdx.app.postRunnable(() -> mSpineRenderer.addImageMedal(finalMedalId, wrapper, x, y, texture));
            else Gdx.app.postRunnable(() -> mSpineRenderer.addImageMedal(finalMedalId, wrapper, x, y, null));
        });
        return medalId;
    }

    /**
     * Runs on the render thread. The renderer clamps the position to the container and reports the
     * clamped value to onMedalPositionChanged.
     */
    public void moveMedal(String medalId, float x, float y) {
        if (mSpineRenderer != null) Gdx.app.postRunnable(() -> mSpineRenderer.moveMedal(medalId, x, y));
    }

    /**
     * Removal is queued: the renderer drops the medal from drawing at once but frees its textures
     * only at the end of a frame.
     */
    public void removeMedal(String medalId) {
        if (mSpineRenderer != null) Gdx.app.postRunnable(() -> mSpineRenderer.removeMedal(medalId));
    }

    /**
     * Unlike removeMedal, this frees every texture immediately and fires no onMedalRemoved
     * callbacks.
     */
    public void clearAllMedals() {
        if (mSpineRenderer != null) Gdx.app.postRunnable(() -> mSpineRenderer.clearAllMedals());
    }

    public void setMedalVisible(String medalId, boolean visible) {
        if (mSpineRenderer != null) Gdx.app.postRunnable(() -> mSpineRenderer.setMedalVisible(medalId, visible));
    }

    /**
     * Updates both the stored listener and the live renderer, so the setter works before and after
     * onCreateView.
     */
    public void setOnMedalEventListener(OnMedalEventListener listener) {
        this.mMedalEventListener = listener;
        if (mSpineRenderer != null) mSpineRenderer.setOnMedalEventListener(listener);
    }

    public void setOnMedalDragListener(OnMedalDragListener listener) {
        this.mMedalDragListener = listener;
        if (mSpineRenderer != null) mSpineRenderer.setOnMedalDragListener(listener);
    }

    public void setOnMedalClickListener(OnMedalClickListener listener) {
        this.mMedalClickListener = listener;
        if (mSpineRenderer != null) mSpineRenderer.setOnMedalClickListener(listener);
    }

    /**
     * The duration is given in milliseconds and converted to seconds on the render thread. The
     * medal jumps to fromScale when the runnable runs.
     */
    public void animateMedalScale(String medalId, float fromScale, float toScale, long durationMs) {
        if (mSpineRenderer == null) return;
        try {
            Gdx.app.postRunnable(() -> mSpineRenderer.animateMedalScale(medalId, fromScale, toScale, durationMs));
        } catch (Throwable t) {
            LogUtil.e(TAG, "animateMedalScale 调用失败: " + t);
        }
    }

    // --- 图片加载与其他私有工具方法 ---
    private void loadImageTexture(String imageUrl, TextureLoadCallback callback) {
        // Empty or null URLs report null synchronously on the caller's thread.
        if (imageUrl == null || imageUrl.isEmpty()) {
            callback.onTextureLoaded(null);
            return;
        }
        // requireContext throws if the fragment is not attached. The crop transformation trims the
        // bitmap to a circle before it reaches GL.
        Glide.with(this.requireContext())
                .asBitmap()
                .load(imageUrl)
                .apply(RequestOptions.bitmapTransform(new CropCircleTransformation(0.82857144f)))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Texture creation needs the GL context, so the bitmap is converted on the
                        // render thread. The callback therefore runs there too, and callers post
                        // once more.
                        Gdx.app.postRunnable(() -> {
                            Texture texture = createTextureFromBitmap(resource);
                            callback.onTextureLoaded(texture);
                        });
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        LogUtil.e(TAG, "图片加载失败: " + imageUrl);
                        // Reports null on Glide's callback thread. Callers post the add
                        // themselves, so the medal is still built on the render thread.
                        callback.onTextureLoaded(null);
                    }
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) { }
                });
    }

    /**
     * Same pipeline as loadImageTexture, without the circle crop.
     */
    private void loadBitmapTextureNoCrop(String imageUrl, TextureLoadCallback callback) {
        if (imageUrl == null || imageUrl.isEmpty()) {
            callback.onTextureLoaded(null);
            return;
        }
        Glide.with(this.requireContext())
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        Gdx.app.postRunnable(() -> {
                            Texture texture = createTextureFromBitmap(resource);
                            callback.onTextureLoaded(texture);
                        });
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        LogUtil.e(TAG, "底座图片加载失败: " + imageUrl);
                        callback.onTextureLoaded(null);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) { }
                });
    }

    /**
     * Returns null for a null or recycled bitmap and for any error thrown during conversion, so
     * callers treat every failure as "no texture".
     */
    private Texture createTextureFromBitmap(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) return GdxUtil.createTextureFromBitmap(bitmap);
            LogUtil.e(TAG, "Bitmap为空或已回收");
            return null;
        } catch (Throwable t) {
            LogUtil.e(TAG, "创建纹理失败: " + t);
            return null;
        }
    }

    // --- 内部渲染器 ---
    private class MedalSpineRenderer implements ApplicationListener {
        /**
         * Skeletons go through the polygon batch, and flat textures through the sprite batch. Both
         * share the camera matrix.
         */
        private PolygonSpriteBatch polygonBatch;
        private SpriteBatch spriteBatch;
        private OrthographicCamera camera;

        private SkeletonRenderer skeletonRenderer;
        private SkeletonData skeletonData;
        private TextureAtlas spineAtlas;

        /**
         * All per-medal state keyed by string id. It is only touched on the render thread, through
         * posted runnables or render().
         */
        private Map<String, RenderMedalData> medals = new HashMap<>();
        /**
         * Draw and hit-test order: later entries are drawn later and so appear on top. It is
         * copy-on-write so iteration in render stays stable while entries move.
         */
        private CopyOnWriteArrayList<String> zOrder = new CopyOnWriteArrayList<>();
        private Random random = new Random();
        /**
         * Medals removed mid-frame wait here until render has drawn everything, then their
         * textures are disposed.
         */
        private final List<RenderMedalData> pendingRemoval = new ArrayList<>();

        private OnMedalEventListener medalEventListener;
        private OnMedalDragListener medalDragListener;
        private OnMedalClickListener medalClickListener;

        /**
         * The drag state lasts across frames. Touch is polled each frame instead of delivered as
         * events.
         */
        private String draggingMedalId = null;
        private float touchOffsetX = 0;
        private float touchOffsetY = 0;
        private boolean isDragging = false;

        /**
         * Recorded on each tap release.
         */
        private long lastTapTime = 0;
        private String lastTapMedalId = null;
        /**
         * Milliseconds a released tap waits before onMedalClicked fires.
         */
        private static final long DOUBLE_TAP_TIMEOUT = 300;

        /**
         * Bounds used to clamp medal centres, set by setContainerSize. Zero until then.
         */
        private float containerWidth = 0;
        private float containerHeight = 0;

        /**
         * Keyed by asset path. They let every Spine medal share one atlas and one SkeletonData.
         */
        private Map<String, SkeletonData> skeletonDataCache = new HashMap<>();
        private Map<String, TextureAtlas> atlasCache = new HashMap<>();
        private Map<String, Texture> textureCache = new HashMap<>();

        /**
         * The medal under the finger at touch-down. It stays set until the finger lifts, and turns
         * into a drag if movement passes TOUCH_DRAG_THRESHOLD.
         */
        private String potentialClickMedalId = null;
        private float touchStartX = 0;
        private float touchStartY = 0;
        /**
         * Pixels the finger may move on either axis before a press on a draggable medal becomes a
         * drag.
         */
        private final float TOUCH_DRAG_THRESHOLD = 8f;
        private boolean potentialDragStarted = false;

        /**
         * A tap that has been released and is waiting out DOUBLE_TAP_TIMEOUT before it is
         * reported.
         */
        private String pendingClickMedalId = null;
        private long pendingClickTime = 0;

        /**
         * Called once on the render thread when the GL context is ready. Blending is turned on so
         * textures with alpha mix correctly with the transparent clear colour.
         */
        @Override
        public void create() {
            LogUtil.v(TAG, "MedalSpineRenderer create");

            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            camera = new OrthographicCamera();

            polygonBatch = new PolygonSpriteBatch();
            spriteBatch = new SpriteBatch();

            initSpineAnimation();
            LogUtil.d(TAG, "MedalSpineRenderer 初始化完成");
        }

        /**
         * Failures are only logged. The renderer keeps running, and Spine medals later load
         * through loadSpineResources with its own cache.
         */
        private void initSpineAnimation() {
            try {
                skeletonRenderer = new SkeletonRenderer();
                // The Spine assets are treated as straight alpha, which matches the SRC_ALPHA /
                // ONE_MINUS_SRC_ALPHA blend set in create.
                skeletonRenderer.setPremultipliedAlpha(false);

                spineAtlas = new TextureAtlas(Gdx.files.internal("spine/SSR.atlas"));

                SkeletonJson json = new SkeletonJson(spineAtlas);
                // Loads at 0.01 scale into the renderer's own fields. Medals build their skeletons
                // from the cached SkeletonData in loadSpineResources instead.
                json.setScale(0.01f);
                skeletonData = json.readSkeletonData(Gdx.files.internal("spine/SSR.json"));
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载Spine动画失败: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Called by libGDX when the surface changes size, and by setContainerSize.
         */
        @Override
        public void resize(int width, int height) {
            LogUtil.v(TAG, "resize: " + width + "x" + height);
            // The y-down orthographic camera puts (0,0) at the top-left, one unit per pixel. Raw
            // Gdx.input coordinates can then be compared with medal positions without
            // unprojecting.
            camera.setToOrtho(true, width, height);
            camera.position.set(width / 2, height / 2, 0);
            camera.update();
            LogUtil.v(TAG, "相机视口: " + width + "x" + height + " (Y-down)");
        }

        /**
         * Each frame runs in order: advance animations, draw skeletons, draw textures, process
         * touch, free removed medals, and flag the first frame.
         */
        @Override
        public void render() {
            // The clear colour has zero alpha, so in transparent mode the views behind the surface
            // show wherever nothing is drawn.
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            float deltaTime = Gdx.graphics.getDeltaTime();
            // Scale and animation state must be updated before drawing so this frame uses the new
            // values.
            updateMedals(deltaTime);

            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            camera.update();
            polygonBatch.setProjectionMatrix(camera.combined);
            spriteBatch.setProjectionMatrix(camera.combined);

            // All skeletons are drawn in this pass and all textures in the next. zOrder therefore
            // orders medals only within each pass, and every texture lands above every skeleton.
            polygonBatch.begin();
            for (String id : zOrder) {
                RenderMedalData medal = medals.get(id);
                if (medal == null || !medal.visible || medal.spineSkeleton == null) continue;
                // The medal scale is applied to the root bone only for this draw, then reset so
                // the next frame starts from 1.
                if (medal.scale != 1f && medal.spineSkeleton.getRootBone() != null) {
                    medal.spineSkeleton.getRootBone().setScale(medal.scale, medal.scale);
                }
                medal.spineAnimationState.apply(medal.spineSkeleton);
                medal.spineSkeleton.updateWorldTransform();
                skeletonRenderer.draw(polygonBatch, medal.spineSkeleton);
                if (medal.scale != 1f && medal.spineSkeleton.getRootBone() != null) {
                    medal.spineSkeleton.getRootBone().setScale(1f, 1f);
                }
            }
            polygonBatch.end();

            // The sprite batch runs after the polygon batch has ended, since only one batch may be
            // active at a time.
            spriteBatch.begin();
            for (String id : zOrder) {
                RenderMedalData medal = medals.get(id);
                if (medal != null && medal.visible && medal.texture != null) {
                    // The scale is applied to the radius. For example, radius 35 and scale 1.2
                    // give renderSize 42, a 84 px square, and top-left (x−42, y−42).
                    float renderSize = medal.radius * medal.scale;
                    float size = renderSize * 2f;
                    float drawX = medal.x - renderSize;
                    float drawY = medal.y - renderSize;

                    // The base is drawn before the icon so it sits underneath. With ratio 1 and
                    // zero offsets it covers the same square as the icon.
                    if (medal.baseTexture != null) {
                        float baseSize = size * BASE_TO_BADGE_RATIO;
                        float baseHalf = baseSize / 2f;
                        float offsetX = baseSize * DESIGN_BASE_OFFSET_RIGHT;
                        float offsetY = baseSize * DESIGN_BASE_OFFSET_TOP; // 明确：下移为正
                        float baseX = medal.x - baseHalf + offsetX;
                        float baseY = medal.y - baseHalf + offsetY;
                        // flipY is true because the y-down camera would otherwise show the texture
                        // upside down.
                        spriteBatch.draw(medal.baseTexture, baseX, baseY, baseSize, baseSize,
                                         0, 0, medal.baseTexture.getWidth(), medal.baseTexture.getHeight(), false, true);
                    }

                    // The origin is at renderSize, i.e. the square's centre. The scale arguments
                    // are 1, since the size already includes medal.scale.
                    spriteBatch.draw(medal.texture, drawX, drawY, renderSize, renderSize,
                                   size, size, 1, 1, 0, 0, 0,
                                   medal.texture.getWidth(), medal.texture.getHeight(), false, true);
                }
            }
            spriteBatch.end();

            // Touch is handled after drawing, so drag moves made here appear on the next frame.
            handleTouchEvents();

            // Disposal happens only after both batches have ended, so no texture freed here is
            // still queued for drawing this frame.
            if (!pendingRemoval.isEmpty()) {
                for (RenderMedalData rem : pendingRemoval) {
                    try { if (rem.texture != null) rem.texture.dispose(); } catch (Exception e) { LogUtil.e(TAG, "释放勋章纹理失败: " + e); }
                    // The atlas is shared through atlasCache, so it is only dereferenced here.
                    // dispose() frees it.
                    if (rem.spineAtlas != null) rem.spineAtlas = null;
                    try { if (rem.baseTexture != null) rem.baseTexture.dispose(); } catch (Exception e) { LogUtil.e(TAG, "释放底座纹理失败: " + e); }
                }
                pendingRemoval.clear();
            }

            if (!hasRenderedFirstFrame) {
                hasRenderedFirstFrame = true;
            }
        }

        /**
         * Runs for every medal, visible or not. Only the Spine state update is skipped when a
         * medal is hidden.
         */
        private void updateMedals(float deltaTime) {
            for (RenderMedalData medal : medals.values()) {
                if (medal.visible && medal.spineAnimationState != null) medal.spineAnimationState.update(deltaTime);

                if (medal.scaleAnimating) {
                    medal.scaleAnimTime += deltaTime;
                    // The 0.0001 floor avoids dividing by zero. A durationMs of 0 makes t equal 1
                    // on the first frame, so the medal snaps to toScale.
                    float t = Math.min(1f, medal.scaleAnimTime / Math.max(0.0001f, medal.scaleAnimDuration));
                    // Ease-out cubic: with t = 0.5, e = 1 − 0.5³ = 0.875. A 0.5 to 1.0 animation
                    // is then at scale 0.9375.
                    float e = (float)(1f - Math.pow(1f - t, 3));
                    medal.scale = medal.scaleAnimFrom + (medal.scaleAnimTo - medal.scaleAnimFrom) * e;
                    if (t >= 1f) {
                        medal.scaleAnimating = false;
                        medal.scale = medal.scaleAnimTo;
                    }
                }

                // The pop-in runs after the scale animation and overwrites medal.scale while
                // active. The 0.6 s timeline goes 0.1 → 1.2 over 40%, 1.2 → 0.9 over 30%, then 0.9
                // → 1.0. At 0.12 s the progress is 0.2, giving scale 0.65.
                if (medal.needsAnimation) {
                    medal.animationTime += deltaTime;
                    float progress = Math.min(1f, medal.animationTime / 0.6f);
                    if (progress < 0.4f) {
                        float s = progress / 0.4f; medal.scale = 0.1f + s * 1.1f;
                    } else if (progress < 0.7f) {
                        float t = (progress - 0.4f) / 0.3f; medal.scale = 1.2f - t * 0.3f;
                    } else {
                        float t = (progress - 0.7f) / 0.3f; medal.scale = 0.9f + t * 0.1f;
                    }
                    if (progress >= 1f) { medal.needsAnimation = false; medal.scale = 1f; }
                }
            }
        }

        /**
         * Polled once per frame. Any exception is caught and logged so one bad listener call
         * cannot stop rendering.
         */
        private void handleTouchEvents() {
            try {
                long currentTime = System.currentTimeMillis();

                // Touch-down records the start point and remembers the topmost medal under it.
                if (Gdx.input.justTouched()) {
                    float inputX = Gdx.input.getX();
                    float inputY = Gdx.input.getY();

                    touchStartX = inputX;
                    touchStartY = inputY;
                    potentialDragStarted = false;

                    potentialClickMedalId = findMedalAtPoint(inputX, inputY);
                }

                // Movement beyond the threshold on either axis turns the press into a drag, but
                // only for a draggable medal. Otherwise it stays a potential click.
                if (Gdx.input.isTouched() && potentialClickMedalId != null && !isDragging) {
                    float inputX = Gdx.input.getX();
                    float inputY = Gdx.input.getY();
                    float dx = Math.abs(inputX - touchStartX);
                    float dy = Math.abs(inputY - touchStartY);

                    if (!potentialDragStarted && (dx > TOUCH_DRAG_THRESHOLD || dy > TOUCH_DRAG_THRESHOLD)) {
                        RenderMedalData medal = medals.get(potentialClickMedalId);
                        if (medal != null && medal.draggable) {
                            draggingMedalId = potentialClickMedalId;
                            isDragging = true;
                            bringMedalToFront(draggingMedalId);

                            // The offset between the finger and the medal centre is kept, so the
                            // medal does not jump under the finger as the drag starts.
                            touchOffsetX = touchStartX - medal.x;
                            touchOffsetY = touchStartY - medal.y;
                            potentialDragStarted = true;
                            pendingClickMedalId = null;

                            if (medalDragListener != null) medalDragListener.onMedalDragStart(draggingMedalId, medal.x, medal.y);
                        }
                    }
                }

                // While dragging, the rest of the method is skipped each frame by the return
                // below, including the pending-click timer.
                if (isDragging && draggingMedalId != null) {
                    RenderMedalData medal = medals.get(draggingMedalId);
                    if (medal != null && Gdx.input.isTouched()) {
                        float inputX = Gdx.input.getX();
                        float inputY = Gdx.input.getY();
                        float newX = inputX - touchOffsetX;
                        float newY = inputY - touchOffsetY;

                        // The centre is clamped to stay one unscaled radius inside the container.
                        // With radius 35 and width 400, x stays within 35–365.
                        newX = Math.max(medal.radius, Math.min(newX, containerWidth - medal.radius));
                        newY = Math.max(medal.radius, Math.min(newY, containerHeight - medal.radius));

                        medal.x = newX; medal.y = newY;
                        if (medal.spineSkeleton != null) medal.spineSkeleton.setPosition(newX, newY);

                        if (medalDragListener != null) medalDragListener.onMedalDragging(draggingMedalId, newX, newY);
                    } else if (!Gdx.input.isTouched()) {
                        if (isDragging && draggingMedalId != null) {
                            RenderMedalData endMedal = medals.get(draggingMedalId);
                            if (endMedal != null) {
                                if (medalDragListener != null) medalDragListener.onMedalDragEnd(draggingMedalId, endMedal.x, endMedal.y);
                                if (medalEventListener != null) medalEventListener.onMedalPositionChanged(draggingMedalId, endMedal.x, endMedal.y);
                            }
                            LogUtil.d(TAG, "结束拖拽勋章: " + draggingMedalId);
                        }
                        // All drag and press state is reset on release, so the next touch-down
                        // starts fresh.
                        isDragging = false; draggingMedalId = null; potentialClickMedalId = null; potentialDragStarted = false;
                    }
                    return;
                } else {
                    // A release with no drag becomes a pending click instead of firing at once.
                    if (!Gdx.input.isTouched() && potentialClickMedalId != null && !potentialDragStarted) {
                        String clickedId = potentialClickMedalId;
                        potentialClickMedalId = null; lastTapMedalId = clickedId; lastTapTime = currentTime;

                        pendingClickMedalId = clickedId;
                        pendingClickTime = currentTime;
                    }
                }

                // Checked every frame. Once more than DOUBLE_TAP_TIMEOUT ms have passed since
                // release, the click is delivered to the listener and cleared.
                if (pendingClickMedalId != null) {
                    if (currentTime - pendingClickTime > DOUBLE_TAP_TIMEOUT) {
                        String toClick = pendingClickMedalId;
                        pendingClickMedalId = null; pendingClickTime = 0;
                        try { if (medalClickListener != null) medalClickListener.onMedalClicked(toClick); } catch (Throwable t) { LogUtil.e(TAG, "单击回调异常: " + t); }
                        LogUtil.d(TAG, "单击勋章: " + toClick);
                    }
                }
            } catch (Throwable t) { LogUtil.e(TAG, "handleTouchEvents 异常: " + t); }
        }

        /**
         * Moves the id to the end of zOrder, so it is drawn last in its pass and hit-tested first.
         */
        private void bringMedalToFront(String medalId) {
            if (medalId == null || medalId.isEmpty()) return;
            try {
                if (zOrder == null) return;
                if (zOrder.size() <= 1) return;
                // Skipped when the medal is already last, which avoids a copy of the copy-on-write
                // list.
                if (medalId.equals(zOrder.get(zOrder.size() - 1))) return;
                zOrder.remove(medalId);
                zOrder.add(medalId);
            } catch (Throwable t) { LogUtil.e(TAG, "bringMedalToFront 异常: " + t); }
        }

        /**
         * Walks zOrder from the end so the topmost visible medal wins when circles overlap. Hidden
         * medals cannot be hit.
         */
        private String findMedalAtPoint(float x, float y) {
            for (int i = zOrder.size() - 1; i >= 0; i--) {
                String id = zOrder.get(i);
                RenderMedalData medal = medals.get(id);
                if (medal != null && medal.visible) {
                    float dx = x - medal.x; float dy = y - medal.y;
                    // The test uses the unscaled radius, so a medal scaled to 1.2 can only be hit
                    // within its original circle.
                    if (dx*dx + dy*dy <= medal.radius*medal.radius) return id;
                }
            }
            return null;
        }

        @Override public void pause() { LogUtil.d(TAG, "MedalSpineRenderer pause"); }
        @Override public void resume() { LogUtil.d(TAG, "MedalSpineRenderer resume"); }

        /**
         * Called by libGDX on the render thread when the application shuts down. It frees the
         * batches, cached and per-medal textures, and atlases.
         */
        @Override
        public void dispose() {
            LogUtil.d(TAG, "MedalSpineRenderer dispose");
            if (polygonBatch != null) { polygonBatch.dispose(); polygonBatch = null; }
            if (spriteBatch != null) { spriteBatch.dispose(); spriteBatch = null; }

            // Cached textures are freed first and the cache is cleared.
            for (Texture texture : textureCache.values()) {
                if (texture != null) {
                    try { texture.dispose(); } catch (Exception e) { LogUtil.e(TAG, "释放纹理失败: " + e); }
                }
            }
            textureCache.clear();

            for (RenderMedalData medal : medals.values()) {
                if (medal.texture != null) {
                    try { if (!textureCache.containsValue(medal.texture)) medal.texture.dispose(); } catch (Exception e) { LogUtil.e(TAG, "释放勋章纹理失败: " + e); }
                }
                if (medal.baseTexture != null) { try { medal.baseTexture.dispose(); } catch (Exception e) { LogUtil.e(TAG, "释放底座纹理失败: " + e); } }
            }
            medals.clear();

            // The atlases in atlasCache are the ones medals refer to through spineAtlas, so each
            // is freed once here.
            for (TextureAtlas atlas : atlasCache.values()) { atlas.dispose(); }
            atlasCache.clear();
            if (spineAtlas != null) { spineAtlas.dispose(); spineAtlas = null; }

            skeletonDataCache.clear();
            if (skeletonRenderer != null) { skeletonRenderer = null; }

            LogUtil.d(TAG, "MedalSpineRenderer 资源释放完成");
        }

        /**
         * Stores the bounds used for clamping, then reuses resize so the camera matches the
         * container size.
         */
        public void setContainerSize(float width, float height) {
            this.containerWidth = width; this.containerHeight = height; resize((int) width, (int) height);
        }

        /**
         * Builds the fallback icon when no image texture exists. A filled disc with a second disc
         * 4 px smaller on top gives a ring: gold around dark when premium, grey around light
         * otherwise.
         */
        public Texture createCircleTexture(int radius, boolean isPremium) {
            int size = radius * 2;
            try {
                Pixmap pixmap = new Pixmap(size, size, Pixmap.Format.RGBA8888);
                if (isPremium) {
                    pixmap.setColor(1f, 0.84f, 0f, 1f); pixmap.fillCircle(radius, radius, radius);
                    // The inner radius is radius − 4. For radius 35 that is 31, leaving a 4 px
                    // ring.
                    pixmap.setColor(0.2f, 0.2f, 0.2f, 0.8f); pixmap.fillCircle(radius, radius, radius - 4);
                } else {
                    pixmap.setColor(0.5f, 0.5f, 0.5f, 1f); pixmap.fillCircle(radius, radius, radius);
                    pixmap.setColor(0.8f, 0.8f, 0.8f, 0.8f); pixmap.fillCircle(radius, radius, radius - 4);
                }
                Texture texture = new Texture(pixmap); texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
                pixmap.dispose(); return texture;
            } catch (Exception e) { LogUtil.e(TAG, "创建圆形纹理失败" + e); return createDefaultCircleTexture(radius, isPremium); }
        }

        /**
         * Used only when the ringed version throws. It draws a single disc, random-coloured for
         * non-premium medals.
         */
        private Texture createDefaultCircleTexture(int radius, boolean isPremium) {
            int size = radius * 2;
            Pixmap pixmap = new Pixmap(size, size, Pixmap.Format.RGBA8888);
            if (isPremium) pixmap.setColor(1f, 0.84f, 0f, 0.8f); else pixmap.setColor(random.nextFloat(), random.nextFloat(), random.nextFloat(), 0.8f);
            pixmap.fillCircle(radius, radius, radius);
            Texture texture = new Texture(pixmap); texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            pixmap.dispose(); return texture;
        }

        /**
         * Runs on the render thread. It builds the medal, picks its icon and base, attaches a
         * skeleton when badgePayType is 2, then registers it on top of the z-order.
         */
        public void addSpineMedal(String medalId, MedalDataWrapper medalData, float x, float y, float scale, Texture iconTexture) {
            try {
                // For a duplicate id, the already loaded texture is disposed because nothing else
                // would own it, and the existing medal is left unchanged.
                if (medals.containsKey(medalId)) { LogUtil.w(TAG, "勋章已存在: " + medalId); if (iconTexture != null) iconTexture.dispose(); return; }

                RenderMedalData medal = new RenderMedalData();
                medal.id = medalId; medal.x = x; medal.y = y;
                // The radius is half of a dimension in pixels, using integer division, so an odd
                // pixel size rounds down.
                medal.radius = getResources().getDimensionPixelSize(R.dimen.qb_px_70) / 2;
                medal.draggable = true; medal.visible = true;
                medal.needsAnimation = medalData.needsAnimation;

                // Spine medals still get a texture, so they are drawn in both passes: skeleton
                // first, then icon.
                if (iconTexture != null) medal.texture = iconTexture; else medal.texture = createCircleTexture((int) medal.radius, (medalData.badgePayType == 2));

                // A failed base load only logs, and the medal is added without a base.
                if (medalData.baseResId != 0) {
                    try { medal.baseTexture = GdxUtil.createTextureFromResId(getActivity(), medalData.baseResId); } catch (Throwable t) { LogUtil.e(TAG, "创建底座纹理失败: " + t); }
                }

                // Happens before the medal is put in the map. If loading fails, the medal is still
                // added with only its texture.
                if (medalData.badgePayType == 2) loadSpineResources(medalData, medal, x, y, scale);

                // Appending puts the new medal on top of all current ones.
                medals.put(medalId, medal); zOrder.add(medalId);
                if (medalEventListener != null) medalEventListener.onMedalAdded(medalId);
                LogUtil.d(TAG, "添加Spine勋章成功: " + medalId + "，位置: (" + x + ", " + y + ")");
            } catch (Exception e) { LogUtil.e(TAG, "添加Spine勋章失败: " + medalId + e); }
        }

        /**
         * Same construction as addSpineMedal but with no skeleton.
         */
        public void addImageMedal(String medalId, MedalDataWrapper medalData, float x, float y, Texture iconTexture) {
            try {
                if (medals.containsKey(medalId)) { LogUtil.w(TAG, "勋章已存在: " + medalId); if (iconTexture != null) iconTexture.dispose(); return; }
                RenderMedalData medal = new RenderMedalData();
                medal.id = medalId; medal.x = x; medal.y = y;
                medal.radius = getResources().getDimensionPixelSize(R.dimen.qb_px_70) / 2;
                medal.draggable = true; medal.visible = true; medal.hasSpine = false;
                medal.needsAnimation = medalData.needsAnimation;
                if (iconTexture != null) medal.texture = iconTexture; else medal.texture = createCircleTexture((int) medal.radius, (medalData.badgePayType == 2));
                if (medalData.baseResId != 0) {
                    try { medal.baseTexture = GdxUtil.createTextureFromResId(getActivity(), medalData.baseResId); } catch (Throwable t) { LogUtil.e(TAG, "创建底座纹理失败: " + t); }
                }
                medals.put(medalId, medal); zOrder.add(medalId);
                if (medalEventListener != null) medalEventListener.onMedalAdded(medalId);
                LogUtil.d(TAG, "添加图片勋章成功: " + medalId + "，位置: (" + x + ", " + y + ")");
            } catch (Exception e) { LogUtil.e(TAG, "添加图片勋章失败: " + medalId + e); }
        }

        /**
         * Attaches a skeleton and a looping animation state to the medal, built from cached assets
         * when possible.
         */
        private void loadSpineResources(MedalDataWrapper medalData, RenderMedalData medal, float x, float y, float scale) {
            try {
                LogUtil.d(TAG, "开始加载Spine资源: " + "spine/SSR.atlas" + ", " + "spine/SSR.json");
                // On a cache miss both the atlas and the skeleton data are reloaded, and the new
                // atlas replaces the cached one.
                SkeletonData skeletonData = skeletonDataCache.get("spine/SSR.json"); TextureAtlas atlas = atlasCache.get("spine/SSR.atlas");
                if (skeletonData == null || atlas == null) {
                    LogUtil.d(TAG, "缓存未命中，重新加载资源"); atlas = new TextureAtlas(Gdx.files.internal("spine/SSR.atlas"));
                    LogUtil.d(TAG, "加载atlas成功，区域数量: " + atlas.getRegions().size); atlasCache.put("spine/SSR.atlas", atlas);
                    // The scale here applies only when the data is first read. Later medals reuse
                    // the cached SkeletonData, so their scale argument has no effect on skeleton
                    // size.
                    SkeletonJson json = new SkeletonJson(atlas); json.setScale(scale);
                    skeletonData = json.readSkeletonData(Gdx.files.internal("spine/SSR.json"));
                    LogUtil.d(TAG, "加载skeletonData成功，动画数量: " + skeletonData.getAnimations().size);
                    skeletonDataCache.put("spine/SSR.json", skeletonData);
                } else { LogUtil.d(TAG, "从缓存中获取资源"); }
                Skeleton skeleton = new Skeleton(skeletonData);
                skeleton.setPosition(x, y);
                // A skin failure is logged, and the skeleton is kept with its setup state.
                try { skeleton.setSkin("default"); skeleton.setSlotsToSetupPose(); LogUtil.d(TAG, "设置皮肤成功"); } catch (Exception e) { LogUtil.e(TAG, "设置皮肤失败: " + e); }
                AnimationStateData stateData = new AnimationStateData(skeletonData); AnimationState animState = new AnimationState(stateData);
                // Plays "box" looped on track 0. If that throws, it falls back to the first
                // animation in the data, if there is one.
                try { animState.setAnimation(0, "box", true); LogUtil.d(TAG, "设置动画成功，动画名: box"); } catch (Exception e) { LogUtil.e(TAG, "设置动画失败: " + e); Array<Animation> animations = skeletonData.getAnimations(); if (animations.size > 0) { animState.setAnimation(0, animations.get(0).getName(), true); LogUtil.d(TAG, "使用默认动画: " + animations.get(0).getName()); } }
                medal.spineSkeleton = skeleton; medal.spineAnimationState = animState; medal.spineAtlas = atlas; LogUtil.d(TAG, "Spine资源加载完成");
            } catch (Exception e) { LogUtil.e(TAG, "加载Spine资源失败: " + e); if (medal.spineAtlas != null) { medal.spineAtlas.dispose(); medal.spineAtlas = null; } medal.spineSkeleton = null; medal.spineAnimationState = null; }
        }

        /**
         * Clamps exactly like a drag, then reports the clamped position.
         */
        public void moveMedal(String medalId, float x, float y) {
            RenderMedalData medal = medals.get(medalId);
            if (medal != null) {
                // Before setContainerSize, width is 0, so min(x, −radius) followed by max(radius,
                // …) always gives radius.
                float newX = Math.max(medal.radius, Math.min(x, containerWidth - medal.radius));
                float newY = Math.max(medal.radius, Math.min(y, containerHeight - medal.radius));
                medal.x = newX; medal.y = newY; if (medal.spineSkeleton != null) medal.spineSkeleton.setPosition(newX, newY);
                if (medalEventListener != null) medalEventListener.onMedalPositionChanged(medalId, newX, newY);
            }
        }

        /**
         * The medal leaves the map and zOrder now, so it is neither drawn nor hit again, but its
         * textures stay alive until the end of the next frame in render.
         */
        public void removeMedal(String medalId) {
            RenderMedalData medal = medals.remove(medalId); zOrder.remove(medalId);
            if (medal != null) {
                // The contains check keeps a medal from being queued, and so disposed, twice.
                try { if (!pendingRemoval.contains(medal)) pendingRemoval.add(medal); } catch (Throwable t) { LogUtil.e(TAG, "pendingRemoval 添加异常: " + t); }
                try { if (medalEventListener != null) medalEventListener.onMedalRemoved(medalId); } catch (Throwable t) { LogUtil.e(TAG, "medalEventListener.onMedalRemoved 异常: " + t); }
                LogUtil.d(TAG, "标记勋章延迟移除: " + medalId);
            }
        }

        /**
         * Unlike removeMedal, textures are freed at once. This is acceptable only because it runs
         * as a posted runnable between frames.
         */
        public void clearAllMedals() {
            for (RenderMedalData medal : medals.values()) { if (medal.texture != null) { try { medal.texture.dispose(); } catch (Exception e) { LogUtil.e(TAG, "释放纹理失败: " + e); } } }
            for (RenderMedalData medal : medals.values()) { if (medal.baseTexture != null) { try { medal.baseTexture.dispose(); } catch (Exception e) { LogUtil.e(TAG, "释放底座纹理失败: " + e); } } }
            medals.clear(); zOrder.clear(); LogUtil.d(TAG, "移除所有勋章");
        }

        /**
         * Hidden medals keep their place in zOrder. Their skeleton animation pauses, and they
         * cannot be clicked or dragged.
         */
        public void setMedalVisible(String medalId, boolean visible) { RenderMedalData medal = medals.get(medalId); if (medal != null) { medal.visible = visible; LogUtil.d(TAG, "设置勋章可见性: " + medalId + " -> " + visible); } }

        public void setOnMedalEventListener(OnMedalEventListener listener) { this.medalEventListener = listener; }
        public void setOnMedalDragListener(OnMedalDragListener listener) { this.medalDragListener = listener; }
        public void setOnMedalClickListener(OnMedalClickListener listener) { this.medalClickListener = listener; }

        // 启动缩放动画，由 updateMedals 逐帧推进（时长以毫秒传入）
        public void animateMedalScale(String medalId, float fromScale, float toScale, long durationMs) {
            RenderMedalData medal = medals.get(medalId);
            if (medal == null) return;
            medal.scaleAnimFrom = fromScale;
            medal.scaleAnimTo = toScale;
            // Converts milliseconds to seconds: 250 ms becomes 0.25 s, matching Gdx deltaTime
            // units.
            medal.scaleAnimDuration = durationMs / 1000f;
            medal.scaleAnimTime = 0f;
            medal.scale = fromScale;
            medal.scaleAnimating = true;
        }

        /**
         * Called from the fragment's onResume and onPause. Both only log, since libGDX itself
         * calls pause and resume on this listener.
         */
        public void onActivityResume() { LogUtil.d(TAG, "MedalSpineRenderer onActivityResume"); }
        public void onActivityPause() { LogUtil.d(TAG, "MedalSpineRenderer onActivityPause"); }

        /**
         * Per-medal state. x and y are the centre in y-down surface pixels, and radius is the
         * unscaled hit and clamp radius. The scale fields drive the eased scale animation, whose
         * default duration is 0.25 s.
         */
        private class RenderMedalData {
            String id; float x, y; float radius;
            Skeleton spineSkeleton; AnimationState spineAnimationState; TextureAtlas spineAtlas;
            Texture texture; Texture baseTexture;
            boolean draggable = true; boolean visible = true;
            boolean isPremium = false; boolean hasSpine = false;
            boolean needsAnimation = false; float animationTime = 0;
            float scale = 1f; boolean scaleAnimating = false; float scaleAnimFrom = 1f; float scaleAnimTo = 1f; float scaleAnimTime = 0f; float scaleAnimDuration = 0.25f;
        }
    }
}
