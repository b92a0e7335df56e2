/*
 * Hosts a libGDX surface in an Android fragment that plays a looping Spine animation with three
 * image layers drawn over it: a base image from a drawable resource, a circle-cropped user image
 * fetched by URL through Glide, and a fixed overlay drawable. The fragment keeps its inputs in the
 * arguments bundle and hands them to the nested renderer in onCreateView; later changes go through
 * updateBadgeData, which is queued onto the GL thread. The renderer follows create, resize,
 * render, dispose; create sizes its layers with fallback values because resize, which scales
 * everything by view height over 500, has not run yet.
 */
package com.sylelix.drawing.gdx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.GdxUtil;
import com.sylelix.drawing.utils.LogUtil;

/**
 * Gdx Fragment，用于显示 Spine 动画
 */
public class BajiOrderGdxFragment extends AndroidFragmentApplication {
    private static final String TAG = "BajiOrderGdxFragment";
    private static final String ARG_BADGE_BASE_URL = "badge_base_url";
    private static final String ARG_BASE_IMAGE_RES_ID = "base_image_res_id";

    /**
     * Created in onCreateView, so it stays null until the view exists; updateBadgeData does
     * nothing before then.
     */
    private BajiOrderGdxRenderer mRenderer;
    private String mBadgeBaseUrl;
    private int mBaseImageResId;

    /**
     * Writes the values both into the arguments bundle and straight into the fields; the bundle is
     * what survives when the system recreates the fragment through its no-argument constructor.
     */
    public static BajiOrderGdxFragment newInstance(String badgeBaseUrl, int baseImageResId) {
        BajiOrderGdxFragment fragment = new BajiOrderGdxFragment();
        Bundle args = new Bundle();
        args.putString(ARG_BADGE_BASE_URL, badgeBaseUrl);
        args.putInt(ARG_BASE_IMAGE_RES_ID, baseImageResId);
        fragment.setArguments(args);
        fragment.mBadgeBaseUrl = badgeBaseUrl;
        fragment.mBaseImageResId = baseImageResId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "httpm onCreateView");
        // Re-reads the bundle so a recreated fragment gets its URL and resource id back; a missing
        // int comes back as 0, which the renderer treats as "no base image".
        Bundle args = getArguments();
        if (args != null) {
            mBadgeBaseUrl = args.getString(ARG_BADGE_BASE_URL);
            mBaseImageResId = args.getInt(ARG_BASE_IMAGE_RES_ID);
        }
        // The renderer gets the fragment's context for decoding resources and for Glide; its
        // constructor only stores the values, and all GL work waits for create.
        mRenderer = new BajiOrderGdxRenderer(getContext(), mBadgeBaseUrl, mBaseImageResId);
        
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.a = 8; // alpha bits
        
        // Starts the libGDX backend with the renderer as its listener; this also sets the static
        // Gdx.app used later by postRunnable.
        View view = initializeForView(mRenderer, config);
        
        // 设置 SurfaceView 为透明模式
        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            // Putting the surface above the window and making its format translucent lets the
            // transparent clear in render show the views underneath wherever no layer is drawn.
            surfaceView.setZOrderOnTop(true);
            surfaceView.getHolder().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
            LogUtil.d(TAG, "httpm 使用 SurfaceView 透明模式");
        }
        
        return view;
    }

    /**
     * 更新吧唧的用户图片和底座
     *
     * @param badgeImgUrl 用户图片 URL
     * @param baseImageResId 底座图片资源ID
     */
    public void updateBadgeData(String badgeImgUrl, int baseImageResId) {
        // Texture creation must happen on the GL thread, so the call is queued with postRunnable
        // rather than run on the caller's thread; the parameters are captured by the runnable.
        if (mRenderer != null) {
            // 需要在 GL 线程中执行纹理加载
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mRenderer.updateBadgeData(badgeImgUrl, baseImageResId);
                }
            });
        }
    }

    /**
     * Owns every GL resource: the Spine skeleton and its atlas, and three sprite layers, each with
     * its own texture. All methods except the constructor run on the GL thread, either as
     * lifecycle callbacks or through postRunnable.
     */
    private static class BajiOrderGdxRenderer implements ApplicationListener {
        /**
         * Kept for decoding drawable resources and for Glide; both texture loaders skip their work
         * when it is null.
         */
        private Context context;
        private Skeleton skeleton;
        private AnimationStateData stateData;
        private AnimationState state;
        private SkeletonRenderer skeletonRenderer;
        private PolygonSpriteBatch batch;
        private OrthographicCamera camera;
        private TextureAtlas atlas;
        
        // 底座图层
        private Sprite baseSprite;
        private Texture baseTexture;
        
        // 用户图片层
        private Sprite userSprite;
        private Texture userTexture;
        
        // 覆膜层（使用图片渲染）
        private Sprite laminatingSprite;
        private Texture laminatingTexture;
        
        // 待更新的数据
        private String badgeImgUrl;
        /**
         * The base resource id is read by create through loadTextures and replaced by
         * updateBadgeData; the URL is stored but create does not load it, so the user layer
         * appears only after updateBadgeData.
         */
        private int baseImageResId;
        
        // 设计稿基准（用于缩放计算）
        private static final float DESIGN_HEIGHT = 500f;
        
        // 按设计稿比例计算的尺寸（基于高度500px的比例）
        private static final float DESIGN_BASE_SIZE = 270f;      // 底座尺寸
        private static final float DESIGN_USER_SIZE = 270f;      // 用户图片尺寸
        private static final float DESIGN_LAMINATING_SIZE = 270f; // 覆膜圆形尺寸
        private static final float DESIGN_BASE_OFFSET_TOP = 0f; // 底座顶部偏移
        private static final float DESIGN_BASE_OFFSET_RIGHT = 0f; // 底座右侧偏移
        
        // 当前缩放后的实际尺寸
        private float actualBaseSize;
        /**
         * All of these stay 0 until the first resize, and the loaders check for that to fall back
         * to the design values.
         */
        private float actualUserSize;
        private float actualLaminatingSize;
        private float actualBaseOffsetTop;
        private float actualBaseOffsetRight;

        public BajiOrderGdxRenderer(Context context, String badgeImgUrl, int baseImageResId) {
            this.context = context;
            this.badgeImgUrl = badgeImgUrl;
            this.baseImageResId = baseImageResId;
        }

        @Override
        public void create() {
            LogUtil.d(TAG, "httpm BajiOrderGdxRenderer create");
            
            // 初始化相机
            camera = new OrthographicCamera();
            // With yDown false the origin is bottom-left and y grows upward, which is why the top
            // offsets are added to y; resize calls this again to match the new size.
            camera.setToOrtho(false);
            
            // 初始化批处理
            batch = new PolygonSpriteBatch();
            skeletonRenderer = new SkeletonRenderer();
            // Spine attachments are drawn with straight, not premultiplied, alpha.
            skeletonRenderer.setPremultipliedAlpha(false);
            
            // 加载 Spine 动画资源
            try {
                // Any failure while loading the atlas or skeleton is caught below and leaves
                // skeleton and state null, so render then draws only the image layers.
                atlas = new TextureAtlas(Gdx.files.internal("spine/SSR.atlas"));
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(0.8f); // 设置骨架缩放比例
                
                // 读取骨架数据文件
                FileHandle skeletonFile = Gdx.files.internal("spine/SSR.json");
                SkeletonData skeletonData = json.readSkeletonData(skeletonFile);
                
                skeleton = new Skeleton(skeletonData);
                // Centres the skeleton on the current surface; resize moves it again once the real
                // size arrives.
                skeleton.setPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
                
                stateData = new AnimationStateData(skeletonData);
                state = new AnimationState(stateData);
                
                // 播放默认动画
                if (skeletonData.getAnimations().size > 0) {
                    // Plays the first animation in the skeleton data on track 0 and loops it; a
                    // skeleton with no animations is shown in its setup pose.
                    state.setAnimation(0, skeletonData.getAnimations().get(0).getName(), true);
                    LogUtil.d(TAG, "httpm 播放动画: " + skeletonData.getAnimations().get(0).getName());
                }
                
                LogUtil.d(TAG, "httpm Spine 动画加载完成");
                
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载 Spine 动画失败: " + e.getMessage());
                e.printStackTrace();
            }
            
            // 加载图片层（底座、用户图片等）
            loadTextures();
        }

        /**
         * 加载底座和覆膜纹理（底座使用参数传入的图片，覆膜使用固定的本地资源）
         */
        private void loadTextures() {
            try {
                // 加载底座图片（使用构造函数传入的资源ID）
                if (baseImageResId > 0 && context != null) {
                    // An id of 0 or less, such as a missing argument, leaves the base layer empty.
                    loadBaseTexture(baseImageResId);
                }
                
                // 加载覆膜图片（使用固定的本地资源）
                if (context != null) {
                    // The overlay resource is fixed and loaded whenever a context exists,
                    // independent of the base id.
                    loadLaminatingTexture(R.drawable.baji_laminating_0_1);
                }
                
                LogUtil.d(TAG, "httpm 图片层加载完成");
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载图片层失败: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * 加载覆膜纹理
         */
        private void loadLaminatingTexture(int laminatingResId) {
            try {
                // 使用 Android 的 Bitmap 加载覆膜图片
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), laminatingResId);
                // A null result from decoding leaves the overlay sprite null, so render skips it.
                if (bitmap != null) {
                    // 使用 GdxUtil 创建纹理
                    laminatingTexture = GdxUtil.createTextureFromBitmap(bitmap);
                    if (laminatingTexture == null) {
                        LogUtil.e(TAG, "httpm 创建覆膜纹理失败");
                        // The bitmap is recycled on both the failure path here and the success
                        // path below.
                        bitmap.recycle();
                        return;
                    }

                    laminatingSprite = new Sprite(laminatingTexture);
                    
                    // Called from create before resize, the sizes are still 0, so the sprite uses
                    // the 270 design size and a zero offset; resize later replaces both.
                    float size = actualLaminatingSize > 0 ? actualLaminatingSize : DESIGN_LAMINATING_SIZE;
                    float offsetTop = actualBaseOffsetTop != 0 ? actualBaseOffsetTop : 0;
                    float offsetRight = actualBaseOffsetRight != 0 ? actualBaseOffsetRight : 0;
                    laminatingSprite.setSize(size, size);
                    
                    float centerX = Gdx.graphics.getWidth() / 2f;
                    float centerY = Gdx.graphics.getHeight() / 2f;
                    // Places the sprite's bottom-left corner so its centre lands on the surface
                    // centre, then shifts by the offsets.
                    laminatingSprite.setPosition(centerX - size / 2 + offsetRight, centerY - size / 2 + offsetTop);
                    LogUtil.d(TAG, "httpm 覆膜图片加载成功，资源ID: " + laminatingResId + ", 尺寸: " + size);
                    bitmap.recycle();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载覆膜图片失败: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * 加载底座纹理
         */
        private void loadBaseTexture(int baseResId) {
            try {
                // 使用 Android 的 Bitmap 加载底座图片
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), baseResId);
                if (bitmap != null) {
                    // 使用 GdxUtil 创建纹理
                    baseTexture = GdxUtil.createTextureFromBitmap(bitmap);
                    if (baseTexture == null) {
                        LogUtil.e(TAG, "httpm 创建底座纹理失败");
                        bitmap.recycle();
                        return;
                    }

                    baseSprite = new Sprite(baseTexture);
                    
                    // Same fallback rule as the overlay: before the first resize the base is 270
                    // units wide and high.
                    float size = actualBaseSize > 0 ? actualBaseSize : DESIGN_BASE_SIZE;
                    float offsetTop = actualBaseOffsetTop != 0 ? actualBaseOffsetTop : 0;
                    float offsetRight = actualBaseOffsetRight != 0 ? actualBaseOffsetRight : 0;
                    baseSprite.setSize(size, size);
                    
                    float centerX = Gdx.graphics.getWidth() / 2f;
                    float centerY = Gdx.graphics.getHeight() / 2f;
                    // For example, on a 1080x1000 surface before any resize, x is 540 - 135 = 405
                    // and y is 500 - 135 = 365.
                    float baseX = centerX - size / 2 + offsetRight;
                    float baseY = centerY - size / 2 + offsetTop;
                    baseSprite.setPosition(baseX, baseY);
                    
                    LogUtil.d(TAG, "httpm 底座图片加载成功，资源ID: " + baseResId + ", 尺寸: " + size + ", 位置: (" + baseX + ", " + baseY + ")");
                    bitmap.recycle();
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载底座图片失败: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void resize(int width, int height) {
            LogUtil.d(TAG, "httpm resize: " + width + "x" + height);

            // Resets the projection to the new surface size so one world unit still equals one
            // pixel.
            camera.setToOrtho(false);
            camera.update();

            // 按设计稿比例计算缩放比例（基于高度）
            // 设计稿高度500px对应实际高度，按此比例缩放所有尺寸
            float scaleRatio = (float) height / DESIGN_HEIGHT;

            // 计算实际尺寸（按比例缩放）
            actualBaseSize = DESIGN_BASE_SIZE * scaleRatio;
            // Every size scales by height / 500; for a height of 1000 the ratio is 2, so each
            // layer becomes 540 units and the offsets stay 0.
            actualUserSize = DESIGN_USER_SIZE * scaleRatio;
            actualLaminatingSize = DESIGN_LAMINATING_SIZE * scaleRatio;
            actualBaseOffsetTop = DESIGN_BASE_OFFSET_TOP * scaleRatio;
            actualBaseOffsetRight = DESIGN_BASE_OFFSET_RIGHT * scaleRatio;

            LogUtil.d(TAG, "httpm 缩放比例: " + scaleRatio + ", 实际底座尺寸: " + actualBaseSize + ", 偏移: top=" + actualBaseOffsetTop + ", right=" + actualBaseOffsetRight);

            // 更新骨骼位置
            float centerX = width / 2f;
            float centerY = height / 2f;
            if (skeleton != null) {
                // The skeleton and all three sprites are re-centred on the new size so they stay
                // aligned.
                skeleton.setPosition(centerX, centerY);
            }
            
            // 更新底座尺寸和位置
            if (baseSprite != null) {
                // Only sprites that already exist are resized; a sprite created later reads the
                // stored actual sizes instead.
                float baseSize = actualBaseSize;
                baseSprite.setSize(baseSize, baseSize);
                // 底座居中显示（偏移值为0，相对于实际尺寸比例）
                float baseX = centerX - baseSize / 2 + actualBaseOffsetRight;
                float baseY = centerY - baseSize / 2 + actualBaseOffsetTop;
                baseSprite.setPosition(baseX, baseY);
                LogUtil.d(TAG, "httpm 底座位置: (" + baseX + ", " + baseY + ")");
            }
            
            // 更新用户图片尺寸和位置（居中）
            if (userSprite != null) {
                float userSize = actualUserSize;
                userSprite.setSize(userSize, userSize);
                // The user layer is centred with no offsets, unlike the base and overlay.
                userSprite.setPosition(centerX - userSize / 2, centerY - userSize / 2);
            }

            // 更新覆膜尺寸和位置
            if (laminatingSprite != null) {
                float laminatingSize = actualLaminatingSize;
                laminatingSprite.setSize(laminatingSize, laminatingSize);
                float laminatingX = centerX - laminatingSize / 2 + actualBaseOffsetRight;
                float laminatingY = centerY - laminatingSize / 2 + actualBaseOffsetTop;
                laminatingSprite.setPosition(laminatingX, laminatingY);
            }
        }

        @Override
        public void render() {
            // 更新动画
            if (state != null) {
                // Advances the animation by the frame time and poses the skeleton;
                // updateWorldTransform must follow so bones have world positions before drawing.
                state.update(Gdx.graphics.getDeltaTime());
                state.apply(skeleton);
            }
            
            if (skeleton != null) {
                skeleton.updateWorldTransform();
            }
            
            // 清屏
            Gdx.gl.glClearColor(0, 0, 0, 0); // 透明背景
            // Clearing to zero alpha keeps the surface see-through wherever nothing is drawn,
            // which the translucent SurfaceView relies on.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            
            // 设置混合模式以支持透明
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
            
            camera.update();
            // The camera's combined matrix maps world units to the surface for every draw in this
            // batch.
            batch.setProjectionMatrix(camera.combined);
            
            batch.begin();
            
            // 1. 绘制骨骼动画（在底层）
            if (skeleton != null) {
                // Draw order sets stacking: later draws cover earlier ones, so the skeleton is the
                // bottom layer and the overlay is the top layer.
                skeletonRenderer.draw(batch, skeleton);
            }
            
            // 2. 绘制底座（在骨骼动画上方）
            if (baseSprite != null) {
                baseSprite.draw(batch);
            }
            
            // 3. 绘制用户图片（在底座上方）
            if (userSprite != null) {
                userSprite.draw(batch);
            }
            
            // 4. 绘制覆膜（在最上层）
            if (laminatingSprite != null) {
                laminatingSprite.draw(batch);
            }
            
            batch.end();
        }

        @Override
        public void pause() {
            LogUtil.d(TAG, "httpm pause");
        }

        @Override
        public void resume() {
            LogUtil.d(TAG, "httpm resume");
        }

        @Override
        public void dispose() {
            LogUtil.d(TAG, "httpm dispose");
            // Sprites only point at textures, so disposing the batch, the atlas and the three
            // textures frees every GL resource the renderer created.
            if (batch != null) {
                batch.dispose();
            }
            if (atlas != null) {
                atlas.dispose();
            }
            if (baseTexture != null) {
                baseTexture.dispose();
            }
            if (userTexture != null) {
                userTexture.dispose();
            }
            if (laminatingTexture != null) {
                laminatingTexture.dispose();
            }
        }

        /**
         * 更新吧唧数据
         */
        public void updateBadgeData(String badgeImgUrl, int baseImageResId) {
            // Runs on the GL thread because the fragment posts it there.
            this.badgeImgUrl = badgeImgUrl;
            this.baseImageResId = baseImageResId;
            
            LogUtil.d(TAG, "httpm 更新吧唧数据 - 用户图片URL: " + badgeImgUrl + ", 底座资源ID: " + baseImageResId);
            
            // 加载底座图片（使用参数传入的图片）
            if (baseImageResId > 0 && context != null) {
                // 释放旧的底座纹理
                if (baseTexture != null) {
                    // The old base texture is freed and the sprite dropped before loading, so if
                    // loading fails the base layer simply disappears; an id of 0 or less keeps the
                    // current base.
                    baseTexture.dispose();
                    baseTexture = null;
                    baseSprite = null;
                }
                // 加载新的底座图片
                loadBaseTexture(baseImageResId);
            }
            
            // 使用 Glide 加载用户图片
            loadUserImageWithGlide(badgeImgUrl);
        }

        /**
         * 使用 Glide 加载用户图片
         */
        private void loadUserImageWithGlide(String imageUrl) {
            // A null or empty URL leaves any existing user image in place.
            if (imageUrl == null || imageUrl.isEmpty()) {
                LogUtil.d(TAG, "httpm 用户图片URL为空，跳过加载");
                return;
            }

            if (context == null) {
                LogUtil.e(TAG, "httpm context is null，无法加载用户图片");
                return;
            }

            // Glide fetches the image and crops it to a circle, so the corners of the square user
            // sprite are transparent.
            Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            LogUtil.d(TAG, "httpm 用户图片加载成功，尺寸: " + resource.getWidth() + "x" + resource.getHeight());
                            if (Gdx.app != null) {
                                // Glide delivers the bitmap on a different thread from the GL
                                // thread, so texture creation is posted back to the GL thread.
                                Gdx.app.postRunnable(() -> loadUserTextureFromBitmap(resource));
                            }
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            // On failure nothing changes and the previous user image, if any,
                            // stays visible.
                            super.onLoadFailed(errorDrawable);
                            LogUtil.e(TAG, "httpm 用户图片加载失败");
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        }

        /**
         * 从 Bitmap 加载用户图片纹理
         */
        private void loadUserTextureFromBitmap(Bitmap bitmap) {
            try {
                // 释放旧的用户图片纹理
                if (userTexture != null) {
                    // Frees the previous texture before creating a new one so repeated updates
                    // don't leave old textures behind.
                    userTexture.dispose();
                    userTexture = null;
                    userSprite = null;
                }

                // 使用 GdxUtil 创建纹理
                userTexture = GdxUtil.createTextureFromBitmap(bitmap);
                // On failure both userTexture and userSprite are null, so render draws no user
                // layer.
                if (userTexture == null) {
                    LogUtil.e(TAG, "httpm 创建用户图片纹理失败");
                    return;
                }

                // 创建 Sprite
                userSprite = new Sprite(userTexture);
                
                // 设置尺寸和位置（居中）
                float size = actualUserSize > 0 ? actualUserSize : DESIGN_USER_SIZE;
                // Before the first resize this is the 270 design size; afterwards it is the scaled
                // size from resize.
                userSprite.setSize(size, size);
                float centerX = Gdx.graphics.getWidth() / 2f;
                float centerY = Gdx.graphics.getHeight() / 2f;
                // Centred with no offsets, matching how resize positions this layer.
                userSprite.setPosition(centerX - size / 2, centerY - size / 2);
                
                LogUtil.d(TAG, "httpm 用户图片纹理加载成功，尺寸: " + size);
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载用户图片纹理失败: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
