/*
 * Shows badge images as Box2D circles that fall and bounce inside a rounded rectangle drawn over a
 * background, with gravity optionally steered by the accelerometer. The fragment works on the
 * Android main thread: addBall loads and circle-crops the image with Glide, then posts texture and
 * body creation to the gdx thread, and the clearing and gyroscope setters also post their work
 * there. The inner renderer owns the world, camera, batches and textures, and keeps several maps
 * keyed by the same Body objects that sit in its balls array. Each frame it sets gravity, steps
 * physics, draws background, Spine effects, bases, badges and border, detects taps, and drops
 * balls that fell below the world.
 */
package com.sylelix.drawing.gdx;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.GdxUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.widget.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 吧唧球 Fragment
 * 使用 libGDX 框架实现物理掉落和陀螺仪重力感应
 */
public class MyBajiGdxFragment extends AndroidFragmentApplication {

    private static final String TAG = "MyBajiGdxFragment";

    /**
     * 吧唧球点击回调接口
     */
    public interface OnBallClickListener {
        /**
         * Receives the BajiInfo stored for the hit body; through hitTestAtScreen it arrives on the
         * Android main thread, through the renderer's own tap detection on the gdx render thread.
         */
        void onBallClick(BajiInfo bajiInfo);
    }

    /**
     * Created anew in each onCreateView and null before the view exists, which is why every public
     * method checks it before posting work.
     */
    private MyBajiGdxRenderer mGdxRenderer;
    /**
     * Records each accepted BajiInfo as soon as its image load starts, so it also holds badges
     * whose image is still loading or failed; only hasBalls reads it.
     */
    private List<BajiInfo> mBajiInfos = new ArrayList<>();
    /**
     * Kept here as well as in the renderer so a listener set before onCreateView can be handed
     * over once the renderer exists.
     */
    private OnBallClickListener mBallClickListener;

    public void setOnBallClickListener(OnBallClickListener listener) {
        this.mBallClickListener = listener;
        // 如果渲染器已经创建，立即设置监听器
        if (mGdxRenderer != null) {
            mGdxRenderer.setOnBallClickListener(listener);
        }
    }
    
    /**
     * 从屏幕坐标命中检测球体，供外部 dispatch 调用
     * 在 gdx 线程中执行命中检测并在 Android 主线程回调 listener
     */
    public void hitTestAtScreen(float screenX, float screenY) {
        // Without a renderer there is no gdx application to post to, so the tap is dropped.
        if (mGdxRenderer == null) return;
        // Body positions change during the physics step on the gdx thread, so the hit test runs
        // there rather than on the caller's thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // screenX and screenY are view pixels with the origin at the top left; the
                // renderer's hitTestScreen unprojects them into world meters.
                final BajiInfo info = mGdxRenderer.hitTestScreen(screenX, screenY);
                // getActivity is rechecked because the fragment may be detached between posting
                // and running; a miss or a missing listener ends here with no callback.
                if (info != null && mBallClickListener != null && getActivity() != null) {
                    // Hops back to the main thread so the listener may touch Android views.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions thrown by the listener are logged and swallowed here
                            // instead of propagating out of the posted runnable.
                            try {
                                mBallClickListener.onBallClick(info);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "httpm hitTest callback error: " + e.getMessage());
                            }
                        }
                    });
                }
            }
        });
    }

    public static MyBajiGdxFragment newInstance() {
        // Takes no arguments; balls are supplied later through addBall.
        return new MyBajiGdxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "httpm onCreateView");
        // A fresh renderer for every view; libGDX calls its create, resize and render on the gdx
        // thread.
        mGdxRenderer = new MyBajiGdxRenderer();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Together with the translucent surface format below and the transparent clear colour in
        // render, this lets the views behind the surface show wherever nothing is drawn.
        config.a = 8; // 设置 alpha 通道为 8 位，支持透明度
        
        // initializeForView starts the gdx application around the renderer and returns the view
        // hosting the GL surface.
        View rootView = initializeForView(mGdxRenderer, config);
        
        // 设置 SurfaceView 为透明
        if (rootView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) rootView;
            surfaceView.getHolder().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
        }
        
        if (rootView != null) {
            // 捕获所有 touch 事件
            rootView.setClickable(true);
            rootView.setFocusableInTouchMode(true);

            // 如果外部已经设置了监听器，确保渲染器也收到它
            if (mBallClickListener != null && mGdxRenderer != null) {
                mGdxRenderer.setOnBallClickListener(mBallClickListener);
            }
        }
        return rootView;
    }

    /**
     * 添加一个吧唧球到场景
     */
    public void addBall(BajiInfo bajiInfo) {
        // Null input is ignored.
        if (bajiInfo == null) {
            return;
        }
        // Entries without an image URL are dropped entirely: they get no body and are not recorded
        // in mBajiInfos.
        if (!TextUtils.isEmpty(bajiInfo.getBadge_img_url())) {
            addImageUrlWithBajiInfo(bajiInfo);
            // Added right after the Glide request starts, before the image arrives, so hasBalls
            // turns true even if the load later fails.
            mBajiInfos.add(bajiInfo);
        }
    }

    /**
     * 是否已有球（可用于调用方决定是否显示特效层）
     */
    public boolean hasBalls() {
        return mBajiInfos != null && !mBajiInfos.isEmpty();
    }
    /**
     * 判断图片URL是否为jpg/jpeg格式（不需要底座）
     */
    private boolean isJpgOrJpeg(String imageUrl) {
        // Null or empty URLs count as not JPEG.
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        
        String urlLower = imageUrl.toLowerCase();
        // A substring test on the lowercased URL, so the extension may appear anywhere:
        // "x/A.JPG?w=1" gives true, "x/a.png" gives false.
        return urlLower.contains(".jpg") || urlLower.contains(".jpeg");
    }
    
    /**
     * 添加一个带背景图的吧唧球到场景
     */
    private void addImageUrlWithBajiInfo(BajiInfo bajiInfo) {
        // Re-checks the URL on its own instead of relying on addBall's filtering.
        String imageUrl = bajiInfo.getBadge_img_url();
        if (imageUrl == null || imageUrl.isEmpty()) {
            return;
        }
        
        // 判断是否为SSR
        boolean isSSR = bajiInfo.getBadge_pay_type() == 2;
        
        // 获取底座SKU和判断是否需要显示底座
        String baseSku = bajiInfo.getBadge_base();
        // JPEG images are drawn without a base; every other URL asks for a base image by its SKU.
        boolean shouldShowBase = !isJpgOrJpeg(imageUrl); // 非jpg/jpeg需要底座
        
        // Glide.with(this) binds the request to this fragment's lifecycle; the bitmap is cropped
        // by CropCircleTransformation with the factor 0.82857144f before onResourceReady receives
        // it.
        Glide.with(this)
                .asBitmap()
                .load(imageUrl)
                .apply(RequestOptions.bitmapTransform(new CropCircleTransformation(0.82857144f)))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, 
                                               @Nullable Transition<? super Bitmap> transition) {
                        // Runs on the main thread with the cropped bitmap; if the renderer is gone
                        // the ball is skipped, and the base resource id is resolved here before
                        // switching threads.
                        if (mGdxRenderer != null) {
                            // 直接在Android主线程获取baseResId
                            int baseResId = shouldShowBase ? 
                                BajiUtil.getBaseImageResIdBySku(baseSku) : 0;
                            
                            // 投递到OpenGL/Gdx线程处理
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // 在OpenGL线程中创建主纹理
                                    Texture texture = GdxUtil.createTextureFromBitmap(resource);
                                    // Textures need the GL context, which only the gdx thread has;
                                    // a failed conversion returns before any body or base texture
                                    // is made.
                                    if (texture == null) {
                                        LogUtil.e(TAG, "httpm 创建纹理失败");
                                        return;
                                    }
                                    
                                    // 在OpenGL线程中创建底座纹理
                                    Texture baseTexture = null;
                                    // A zero resource id means no base was found for the SKU or
                                    // none is wanted, and the ball is then drawn without a base.
                                    if (shouldShowBase && baseResId != 0) {
                                        baseTexture = GdxUtil.createTextureFromResId(
                                            getActivity(), baseResId);
                                    }
                                    
                                    // 添加球体
                                    mGdxRenderer.addBallWithTexture(isSSR, texture, baseTexture, bajiInfo);
                                    
                                    // Used only for the log line.
                                    String baseInfo = shouldShowBase ? 
                                        "底座SKU: " + baseSku : "无底座(jpg/jpeg)";
                                    LogUtil.d(TAG, "httpm 吧唧球体添加成功: " + bajiInfo.getBadge_name() 
                                        + ", " + baseInfo);
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // A failed load adds no ball, but the BajiInfo stays in mBajiInfos.
                        LogUtil.e(TAG, "httpm 加载吧唧图片失败: " + imageUrl);
                    }
                });
    }

    /**
     * 清除所有球体
     */
    public void clearBalls() {
        // Before onCreateView there is no renderer and nothing to clear; mBajiInfos is not touched
        // here, so hasBalls keeps its earlier answer.
        if (mGdxRenderer != null) {
            // 确保在 gdx 线程中执行清除操作
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mGdxRenderer.clearBalls();
                }
            });
        }
    }

    /**
     * 启用/禁用陀螺仪
     */
    public void setGyroscopeEnabled(boolean enabled) {
        if (mGdxRenderer != null) {
            // render reads the flag on the gdx thread, so it is changed there too, together with
            // the gravity reset done in the renderer.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mGdxRenderer.setGyroscopeEnabled(enabled);
                }
            });
        }
    }

    /**
     * 获取陀螺仪启用状态
     */
    public boolean isGyroscopeEnabled() {
        // Reads the renderer's flag directly on the calling thread, so a value just posted by
        // setGyroscopeEnabled may not be visible yet.
        return mGdxRenderer != null && mGdxRenderer.isGyroscopeEnabled();
    }

    /**
     * 设置陀螺仪灵敏度
     * @param scale 灵敏度系数，默认为8，值越大重力越强
     */
    public void setGyroscopeScale(float scale) {
        // Takes effect on the next frame that reads the accelerometer and has no effect while the
        // gyroscope is off.
        if (mGdxRenderer != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mGdxRenderer.setGyroscopeScale(scale);
                }
            });
        }
    }

    /**
     * 物理世界渲染器
     */
    private static class MyBajiGdxRenderer implements ApplicationListener {
        // World dimensions in meters
        private float WORLD_WIDTH = 10;
        /**
         * The camera always shows 20 m of height; the width follows the surface's aspect ratio and
         * is written into WORLD_WIDTH by resize, which holds 10 until then.
         */
        private static final float WORLD_HEIGHT = 20;

        // Pixel to meter conversion
        private float pixelToMeter;

        // libGDX components
        private OrthographicCamera camera;
        /**
         * Created in create with 9.8 m/s² downward gravity; while the gyroscope is on, render
         * replaces the gravity every frame.
         */
        private World world;
        private Box2DDebugRenderer debugRenderer;
        private ShapeRenderer shapeRenderer;
        private SpriteBatch spriteBatch;
        private PolygonSpriteBatch polygonBatch;

        // Physics bodies
        private Array<Body> balls;
        /**
         * ballTextures, ballBaseTextures, ballInfoMap, ballSkeletons and ballAnimationStates are
         * keyed by the Body objects held in balls; a body missing from a map just skips that layer
         * when drawing, or yields null on a hit.
         */
        private Map<Body, Texture> ballTextures;
        private Map<Body, Texture> ballBaseTextures;  // 底座纹理（单独存储）
        private Map<Body, BajiInfo> ballInfoMap;  // 球体与BajiInfo的映射
        /**
         * Only SSR balls get entries here, and only when the Spine data loaded.
         */
        private Map<Body, Skeleton> ballSkeletons;  // SSR球体的Spine Skeleton
        private Map<Body, AnimationState> ballAnimationStates;  // SSR球体的动画状态
        /**
         * ground doubles as the marker that the four walls exist: resize builds them only while it
         * is null, and clearAllBodies sets it back to null.
         */
        private Body ground;
        private Body leftWall;
        private Body rightWall;
        private Body ceiling;

        // Background texture
        private Texture backgroundTexture;

        // Spine animation resources
        private SkeletonRenderer skeletonRenderer;
        /**
         * Loaded once in create and shared by every SSR skeleton; released in dispose.
         */
        private TextureAtlas spineAtlas;
        /**
         * Null when loading failed, in which case createSpineForBall gives SSR balls no animation.
         */
        private SkeletonData skeletonData;

        // Random number generator
        private Random random;

        // 陀螺仪重力系数，值越大重力越强
        private float gyroscopeScale = 8f;
        
        // 是否启用陀螺仪（默认启用）
        private boolean useGyroscope = true;
        
        // 记录上一次的屏幕旋转角度，用于检测屏幕方向是否刚刚改变
        private int lastRotation = -1;
        
        // 点击事件处理
        private OnBallClickListener ballClickListener;
        /**
         * Tap tracking state: set in the frame a touch starts and cleared in the first frame the
         * pointer is up, whether or not the release counted as a tap.
         */
        private boolean touchDown = false;
        private float touchDownScreenX = 0;
        private float touchDownScreenY = 0;
        private long touchDownTime = 0;
        /**
         * A tap must end within 300 ms of its start.
         */
        private final long TAP_MAX_DURATION_MS = 300; // 最大点按时间
        /**
         * Compared with the squared distance in screen pixels, so up to 10 px of movement still
         * counts as a tap.
         */
        private final float TAP_MAX_MOVE_DP = 10f; // 最大移动距离（像素）
        
        private static final float DESIGN_CONTAINER_HEIGHT = 250f; // 设计图容器高度（像素）
        private static final float DESIGN_BASE_OFFSET_TOP = 0f; // 设计图底座距离容器顶部偏移（像素）
        /**
         * Base diameter relative to the badge; 1 makes the base exactly as wide as the ball.
         */
        private static final float BASE_TO_BADGE_RATIO = 1f; // 底座与徽章的大小比例（1:1）
        
        // 吧唧球大小（设计图中的像素尺寸，直径）
        private static final float DESIGN_BAJI_SIZE_NORMAL = 55f;  // 普通吧唧球直径（像素）
        /**
         * Diameters in design pixels; at 0.08 m per pixel the radius becomes 2.2 m for normal
         * balls and 3.0 m for SSR balls.
         */
        private static final float DESIGN_BAJI_SIZE_SSR = 75f;     // SSR吧唧球直径（像素）

        // 底座相对容器的偏移（设计图像素单位）
        private static final float DESIGN_BASE_OFFSET_RIGHT = 0f;  // 底座距容器右边距的偏移（像素）
        /**
         * The border fields are meters set once in create from design pixels; createBoundaries and
         * drawRoundedRectBorder use the same formulas on them, so walls and drawn frame coincide
         * while WORLD_WIDTH is unchanged.
         */
        private float borderMargin;               // 边框距离边缘的距离（米）
        private float borderMarginBottom;         // 下边框特殊距离（米）
        private float borderHeight;               // 边框总高度（米）
        private float borderCornerRadius;         // 四角圆角半径（米）
        private float borderStrokeWidth;          // 边框线宽（米）

        /**
         * Called once on the gdx thread before the first resize and render; every other renderer
         * method relies on the objects built here.
         */
        public void create() {
            LogUtil.d(TAG, "httpm MyBajiGdxRenderer create");

            // 1 meter = 12.5 pixels
            pixelToMeter =  1 / 12.5f; // 米/像素

            // Calculate UI measurements in meters for physics world
            // Design: padding 8px, marginBottom 58px, height 184px, radius 15px
            borderMargin = 8f * pixelToMeter;  // 8px -> meters (side)
            // At 0.08 m per pixel: side margin 0.64 m, bottom margin 4.64 m, height 14.72 m,
            // corner radius 1.2 m, stroke 0.08 m.
            borderMarginBottom = (58f) * pixelToMeter;  // 58px -> meters (bottom)
            borderHeight = 184f * pixelToMeter;  // 184px -> meters
            borderCornerRadius = 15f * pixelToMeter;  // 15px -> meters
            borderStrokeWidth = 1f * pixelToMeter;  // 1px -> meters

            // Create orthographic camera
            camera = new OrthographicCamera();
            // setToOrtho(false) keeps y pointing up; resize then replaces the viewport with world
            // units.
            camera.setToOrtho(false);

            // Create physics world with gravity
            world = new World(new Vector2(0, -9.8f), true);

            // Create debug renderer (optional, for development)
            debugRenderer = new Box2DDebugRenderer();

            // Create renderers
            shapeRenderer = new ShapeRenderer();
            spriteBatch = new SpriteBatch();
            // The polygon batch is used only for Spine skeletons, whose attachments may be meshes
            // rather than plain quads.
            polygonBatch = new PolygonSpriteBatch();

            // Initialize data structures
            balls = new Array<>();
            ballTextures = new HashMap<>();
            ballBaseTextures = new HashMap<>();
            ballInfoMap = new HashMap<>();
            ballSkeletons = new HashMap<>();
            ballAnimationStates = new HashMap<>();
            random = new Random();
            
            // Both loaders catch their own failures and leave the matching field null, so a
            // missing asset only removes that layer from render.
            initSpineAnimation();
            loadBackgroundTexture();
        }
        
        /**
         * 初始化Spine动画资源
         */
        private void initSpineAnimation() {
            try {
                // 创建SkeletonRenderer
                skeletonRenderer = new SkeletonRenderer();
                // Straight alpha matches the SRC_ALPHA, ONE_MINUS_SRC_ALPHA blend function that
                // render enables before drawing.
                skeletonRenderer.setPremultipliedAlpha(false);
                
                // 加载纹理图集
                spineAtlas = new TextureAtlas(Gdx.files.internal("spine/SSR.atlas"));
                
                // 创建SkeletonJson加载器
                SkeletonJson json = new SkeletonJson(spineAtlas);
                // Scales every skeleton coordinate by 0.013 while reading, so the skeleton is
                // sized in world meters like the bodies it follows; it must be set before
                // readSkeletonData.
                json.setScale(0.013f);

                // A failure here leaves skeletonData null; skeletonRenderer is already set, but no
                // skeleton is ever created for it to draw.
                skeletonData = json.readSkeletonData(Gdx.files.internal("spine/SSR.json"));
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载Spine动画失败: " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        /**
         * 加载背景图纹理（从assets）
         */
        private void loadBackgroundTexture() {
            try {
                // Looks the file up in the app's assets through Gdx.files.internal.
                backgroundTexture = new Texture(Gdx.files.internal("my_top.png"));
                // Linear filtering smooths the image, which render stretches to fill the viewport.
                backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 加载背景图失败: " + e.getMessage());
                e.printStackTrace();
            }
        }
        
        /**
         * 添加带纹理的球体到物理世界（在 gdx 线程调用）
         */
        public void addBallWithTexture(boolean isSSR, Texture texture, Texture baseTexture, 
                                      BajiInfo bajiInfo) {
            // Runs on the gdx thread with textures whose map entries clearBalls and dispose later
            // release.
            float margin = borderMargin;
            float leftBound = margin;
            float rightBound = WORLD_WIDTH - margin;
            // Spawn x spans the inner width at the ball's centre; with WORLD_WIDTH 10 that is 0.64
            // to 9.36 m.
            float spawnWidth = rightBound - leftBound;
            
            // Create body definition
            BodyDef bodyDef = new BodyDef();
            bodyDef.type = BodyDef.BodyType.DynamicBody;
            // 陀螺仪模式下禁用休眠，确保物体根据重力移动
            bodyDef.allowSleep = !useGyroscope;
            
            // Create body at random position near the top border
            float x = leftBound + random.nextFloat() * spawnWidth;
            // 在顶部边框下方 2~4 米的随机高度生成
            float y = WORLD_HEIGHT - margin - 2f - random.nextFloat() * 2f;
            // For a 20 m world with a 0.64 m margin y lies between 15.36 and 17.36 m; the starting
            // velocity below is x in [-2.5, 2.5) m/s and y in [0, 2) m/s.
            bodyDef.position.set(x, y);
            // 给随机的初始水平速度
            bodyDef.linearVelocity.set((random.nextFloat() - 0.5f) * 5f, random.nextFloat() * 2f);
            
            // The world must not be stepping here; the fragment's postRunnable keeps this call
            // outside world.step.
            Body body = world.createBody(bodyDef);
            
            // Create circle shape for ball
            CircleShape shape = new CircleShape();
            // hitTestScreen and render read the radius back from the first fixture's CircleShape,
            // so this single circle fixture is the only size record the body keeps.
            float baseSize = isSSR ? DESIGN_BAJI_SIZE_SSR : DESIGN_BAJI_SIZE_NORMAL;
            float ballRadiusMeters = (baseSize / 2f) * pixelToMeter;
            shape.setRadius(ballRadiusMeters);
            
            // Create fixture with physics properties
            FixtureDef fixtureDef = new FixtureDef();
            fixtureDef.shape = shape;
            fixtureDef.density = 1f;
            fixtureDef.friction = 0.5f;
            // Restitution 0.6 keeps 60% of the normal speed per bounce; density 1 makes mass
            // proportional to the circle's area.
            fixtureDef.restitution = 0.6f; // Bounciness
            
            body.createFixture(fixtureDef);
            // The shape may be disposed once the fixture exists because Box2D copies it into the
            // fixture.
            shape.dispose();
            
            // 保存纹理映射
            ballTextures.put(body, texture);
            
            // 如果有底座纹理,保存底座纹理
            if (baseTexture != null) {
                ballBaseTextures.put(body, baseTexture);
            } else {
                LogUtil.w(TAG, "httpm 底座纹理为null，将不显示底座");
            }
            
            // 如果是SSR，创建Spine动画
            if (isSSR) {
                // Must follow createBody, since the skeleton is placed at the body's position.
                createSpineForBall(body);
            }
            
            // 添加到球体列表
            balls.add(body);

            // 保存球体与BajiInfo的映射
            if (bajiInfo != null) {
                // Balls without a BajiInfo still fall and draw, but a tap on them produces no
                // callback.
                ballInfoMap.put(body, bajiInfo);
            }
        }

        public void setOnBallClickListener(OnBallClickListener listener) {
            // Replaces any earlier listener; render invokes it on the gdx thread.
            this.ballClickListener = listener;
        }

        /**
         * 外部触发的屏幕命中检测（屏幕像素坐标，相对于 view 左上角）
         * 必须在 gdx 线程调用（由 hitTestAtScreen 包装）
         */
        public BajiInfo hitTestScreen(float screenX, float screenY) {
            // Returns the info of the first ball in balls order whose circle contains the point,
            // so where balls overlap the earliest added one wins.
            try {
                // camera is null only until create has run.
                if (camera == null) return null;
                Vector3 tmp = new Vector3(screenX, screenY, 0);
                // unproject flips the top-left screen y and maps pixels to meters with the current
                // viewport; on a 1080x2160 surface showing 10x20 m, pixel (540, 1080) becomes (5,
                // 10).
                camera.unproject(tmp);
                float wx = tmp.x;
                float wy = tmp.y;
                for (int i = 0; i < balls.size; i++) {
                    Body ball = balls.get(i);
                    if (ball == null) continue;
                    Fixture fix = ball.getFixtureList().first();
                    float radius = ((CircleShape) fix.getShape()).getRadius();
                    Vector2 pos = ball.getPosition();
                    float dx = pos.x - wx;
                    float dy = pos.y - wy;
                    float distSq = dx * dx + dy * dy;
                    if (distSq <= radius * radius) {
                        // May be null for a ball that was added without info.
                        return ballInfoMap.get(ball);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm hitTestScreen error: " + e.getMessage());
            }
            return null;
        }
        
        /**
         * 绘制圆角矩形边框
         */
        private void drawRoundedRectBorder() {
            if (shapeRenderer == null) return;

            // 启用Alpha混合以保持资源透明度
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // Same rectangle formulas as createBoundaries, with the bottom raised to the 4.64 m
            // margin.
            float left = borderMargin;
            float right = WORLD_WIDTH - borderMargin;
            float top = WORLD_HEIGHT - borderMargin;
            // 下边框距离底部 58px
            float bottom = borderMarginBottom;  // borderMarginBottom在create()中已计算
            float radius = borderCornerRadius;

            // 关键：必须设置相机投影矩阵，坐标系才与 SpriteBatch 一致
            shapeRenderer.setProjectionMatrix(camera.combined);
            // Line mode draws outlines only; each straight edge stops one radius short of the
            // corners so the arcs can close the gaps.
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            // 设置透明白色，让它与背景混合
            shapeRenderer.setColor(1f, 1f, 1f, 0.4f);
            // 尝试设置线宽（部分后端支持）
            Gdx.gl.glLineWidth(2f);

            // 1. 绘制四条直边
            shapeRenderer.line(left + radius, bottom, right - radius, bottom);      // 底边
            shapeRenderer.line(right, bottom + radius, right, top - radius);        // 右边
            shapeRenderer.line(right - radius, top, left + radius, top);            // 顶边
            shapeRenderer.line(left, top - radius, left, bottom + radius);          // 左边

            // 2. 绘制四个圆角弧线（每个90度）
            // 左下角：从 180° 到 270°
            drawArc(left + radius, bottom + radius, radius, 180, 270, 20);
            // 右下角：从 270° 到 360°
            drawArc(right - radius, bottom + radius, radius, 270, 360, 20);
            // 右上角：从 0° 到 90°
            drawArc(right - radius, top - radius, radius, 0, 90, 20);
            // 左上角：从 90° 到 180°
            drawArc(left + radius, top - radius, radius, 90, 180, 20);

            shapeRenderer.end();
        }
        
        /**
         * 绘制圆弧线段
         * @param centerX 圆心X坐标
         * @param centerY 圆心Y坐标
         * @param radius 半径
         * @param startDegrees 起始角度（度）
         * @param endDegrees 结束角度（度）
         * @param segments 分段数量
         */
        private void drawArc(float centerX, float centerY, float radius, float startDegrees, float endDegrees, int segments) {
            // Angles are degrees counterclockwise from +x; a 90 degree arc in 20 segments gives
            // 4.5 degree chords, about 0.094 m long at the 1.2 m corner radius.
            float angleStep = (endDegrees - startDegrees) / segments;
            
            for (int i = 0; i < segments; i++) {
                float angle1 = (float) Math.toRadians(startDegrees + angleStep * i);
                float angle2 = (float) Math.toRadians(startDegrees + angleStep * (i + 1));
                
                float x1 = centerX + (float) Math.cos(angle1) * radius;
                float y1 = centerY + (float) Math.sin(angle1) * radius;
                float x2 = centerX + (float) Math.cos(angle2) * radius;
                float y2 = centerY + (float) Math.sin(angle2) * radius;
                
                // Must be called between shapeRenderer.begin and end, as drawRoundedRectBorder
                // does.
                shapeRenderer.line(x1, y1, x2, y2);
            }
        }
        /**
         * Create static boundaries for the world
         * 矩形区域：左、右、上距离边缘 borderMargin，下边距离底部 borderMarginBottom
         * 坐标系：左下角(0,0) -> 右上角(WORLD_WIDTH, WORLD_HEIGHT)
         */
        private void createBoundaries() {
            // Each static body sits at the middle of its side and carries an edge reaching half
            // the side either way; with WORLD_WIDTH 10, ground and ceiling run from x 0.64 to 9.36
            // at y 4.64 and 19.36, and the walls stand at x 0.64 and 9.36 between those heights.
            float left = borderMargin;           // 距左边8px
            float right = WORLD_WIDTH - borderMargin;     // 距右边8px
            float top = WORLD_HEIGHT - borderMargin;      // 距顶部8px
            float bottom = borderMarginBottom;  // 距底部58px
            // 19.36 minus 4.64 gives 14.72 m, the same value as borderHeight.
            float height = top - bottom;
            float width = right - left;

            // Ground（沿矩形的底边）
            BodyDef groundDef = new BodyDef();
            groundDef.type = BodyDef.BodyType.StaticBody;
            groundDef.position.set(left + width / 2, bottom);
            ground = world.createBody(groundDef);
            EdgeShape groundShape = new EdgeShape();
            groundShape.set(-width / 2, 0, width / 2, 0);
            // Density 0 fits a static body; friction and restitution keep Box2D's defaults.
            ground.createFixture(groundShape, 0.0f);
            // Disposed right after use because the fixture holds its own copy.
            groundShape.dispose();

            // Ceiling（沿矩形的顶边）
            BodyDef ceilingDef = new BodyDef();
            ceilingDef.type = BodyDef.BodyType.StaticBody;
            ceilingDef.position.set(left + width / 2, top);
            ceiling = world.createBody(ceilingDef);
            EdgeShape ceilingShape = new EdgeShape();
            ceilingShape.set(-width / 2, 0, width / 2, 0);
            ceiling.createFixture(ceilingShape, 0.0f);
            ceilingShape.dispose();

            // Left wall（沿矩形的左边）
            BodyDef leftWallDef = new BodyDef();
            leftWallDef.type = BodyDef.BodyType.StaticBody;
            leftWallDef.position.set(left, bottom + height / 2);
            leftWall = world.createBody(leftWallDef);
            EdgeShape leftWallShape = new EdgeShape();
            leftWallShape.set(0, -height / 2, 0, height / 2);
            leftWall.createFixture(leftWallShape, 0.0f);
            leftWallShape.dispose();

            // Right wall（沿矩形的右边）
            BodyDef rightWallDef = new BodyDef();
            rightWallDef.type = BodyDef.BodyType.StaticBody;
            rightWallDef.position.set(right, bottom + height / 2);
            rightWall = world.createBody(rightWallDef);
            EdgeShape rightWallShape = new EdgeShape();
            rightWallShape.set(0, -height / 2, 0, height / 2);
            rightWall.createFixture(rightWallShape, 0.0f);
            rightWallShape.dispose();
        }
        
        /**
         * 为SSR球体创建Spine动画
         */
        private void createSpineForBall(Body ballBody) {
            // Without skeleton data an SSR ball still falls and draws its texture, just without
            // the effect.
            if (skeletonData == null) {
                LogUtil.e(TAG, "httpm Spine骨骼数据未加载");
                return;
            }
            
            try {
                // 创建Skeleton
                Skeleton skeleton = new Skeleton(skeletonData);
                // Initial placement only; render moves the skeleton to the body every frame.
                skeleton.setPosition(ballBody.getPosition().x, ballBody.getPosition().y);
                
                // 创建动画状态数据
                AnimationStateData stateData = 
                    new AnimationStateData(skeletonData);
                
                // 创建动画状态并设置循环播放
                AnimationState animState = new AnimationState(stateData);
                // Track 0 loops the animation named "box" from SSR.json; if it cannot be set the
                // exception is caught and the ball gets no skeleton.
                animState.setAnimation(0, "box", true); // 索引0表示主要动画通道，true表示循环
                
                // 保存Skeleton和动画状态映射
                ballSkeletons.put(ballBody, skeleton);
                // Both maps are filled together, and render draws a skeleton only when it finds
                // both entries.
                ballAnimationStates.put(ballBody, animState);
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm 为球体创建Spine动画失败: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Clear all balls from the world
         */
        public void clearBalls() {
            // Must run on the gdx thread outside world.step; the fragment posts it. Bodies are
            // destroyed after their map entries are removed and their textures disposed.
            for (Body ball : balls) {
                // 清理纹理和动画资源
                Texture texture = ballTextures.remove(ball);
                if (texture != null) {
                    texture.dispose();
                }
                Texture baseTexture = ballBaseTextures.remove(ball);
                if (baseTexture != null) {
                    baseTexture.dispose();
                }
                ballSkeletons.remove(ball);
                ballAnimationStates.remove(ball);
                
                // 销毁物理刚体
                world.destroyBody(ball);
            }
            // Only ball bodies are removed; the four walls stay, so later balls land inside the
            // same frame.
            balls.clear();
            LogUtil.d(TAG, "httpm 清除所有球体");
            
            // 建议系统进行垃圾回收
            System.gc();
            LogUtil.d(TAG, "httpm 已建议系统进行垃圾回收");
        }

        /**
         * Called by libGDX after create and whenever the surface size changes.
         */
        @Override
        public void resize(int width, int height) {
            LogUtil.d(TAG, "httpm resize: " + width + "x" + height);

            // Compute world width based on viewport to fill width while keeping WORLD_HEIGHT fixed
            camera.viewportWidth = width / (float) height * WORLD_HEIGHT;
            // A 1080x2160 surface gives a viewport width of 1080/2160*20 = 10 m and 1080x1920
            // gives 11.25 m; one world meter always spans height/20 screen pixels, 108 px in the
            // first case.
            camera.viewportHeight = WORLD_HEIGHT;
            // Centering on half the viewport puts world (0,0) at the surface's bottom-left corner.
            camera.position.set(camera.viewportWidth / 2f, camera.viewportHeight / 2f, 0);
            camera.update();

            // Store new world width for spawn logic
            WORLD_WIDTH = camera.viewportWidth;

            // Only recreate boundaries if not already created
            if (ground == null) {
                // Runs only on the first resize: removes any bodies present, then builds the walls
                // for the width just computed.
                clearAllBodies();
                createBoundaries();
            } else {
                LogUtil.d(TAG, "httpm 边界已存在，跳过重建");
            }
        }

        /**
         * Clear all physics bodies including balls and boundaries
         */
        private void clearAllBodies() {
            // Called from resize before the walls are built; every boundary field is nulled after
            // destruction so ground == null again means no walls exist.
            for (Body ball : balls) {
                world.destroyBody(ball);
            }
            balls.clear();

            // Destroy boundary bodies
            if (ground != null) {
                world.destroyBody(ground);
                ground = null;
            }
            if (ceiling != null) {
                world.destroyBody(ceiling);
                ceiling = null;
            }
            if (leftWall != null) {
                world.destroyBody(leftWall);
                leftWall = null;
            }
            if (rightWall != null) {
                world.destroyBody(rightWall);
                rightWall = null;
            }

            LogUtil.d(TAG, "httpm 清除所有刚体");
        }
        
        /**
         * Called every frame on the gdx thread; the order of the drawing steps is the stacking
         * order, from the background at the back to the border in front.
         */
        @Override
        public void render() {
            // Update physics with gyroscope gravity
            if (useGyroscope && Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer)) {
                // Accelerometer readings in m/s²; the branches below map them to world gravity
                // according to the display rotation.
                float gravityX = Gdx.input.getAccelerometerX();
                float gravityY = Gdx.input.getAccelerometerY();
                
                // 获取屏幕旋转角度
                int rotation = Gdx.input.getRotation();
                
                // 只在屏幕旋转角度刚刚改变时输出日志
                if (rotation != lastRotation) {
                    // Logging only; lastRotation starts at -1, so the first frame always logs.
                    String rotationDesc = "";
                    switch (rotation) {
                        case 0:
                            rotationDesc = "竖屏(Portrait)";
                            break;
                        case 90:
                            rotationDesc = "左横屏(Landscape) - 正常方向";
                            break;
                        case 180:
                            rotationDesc = "倒竖屏(Reverse Portrait)";
                            break;
                        case 270:
                            rotationDesc = "右横屏(Reverse Landscape) - 反向";
                            break;
                        default:
                            rotationDesc = "未知角度";
                            break;
                    }
                    LogUtil.d(TAG, String.format("httpm 屏幕旋转角度: %d度 (%s)", rotation, rotationDesc));
                    lastRotation = rotation;
                }
                
                // Adjust gravity based on device orientation
                float finalGravityX;
                float finalGravityY;
                
                // Example in portrait with the device upright: a reading of (0, 9.8) with scale 8
                // gives gravity (0, -78.4), eight times normal downward gravity, and a tilt
                // reading x = 2 adds -16 along world x.
                if (rotation == 90) {
                    // 左横屏：world.x = accelerometer.y, world.y = -accelerometer.x
                    finalGravityX = gravityY * gyroscopeScale;
                    finalGravityY = -gravityX * gyroscopeScale;
                } else if (rotation == 270) {
                    // 右横屏：world.x = -accelerometer.y, world.y = accelerometer.x
                    finalGravityX = -gravityY * gyroscopeScale;
                    finalGravityY = gravityX * gyroscopeScale;
                } else if (rotation == 0) {
                    // 竖屏：world.x = -accelerometer.x, world.y = -accelerometer.y
                    finalGravityX = -gravityX * gyroscopeScale;
                    finalGravityY = -gravityY * gyroscopeScale;
                } else if (rotation == 180) {
                    // 倒竖屏：world.x = accelerometer.x, world.y = accelerometer.y
                    finalGravityX = gravityX * gyroscopeScale;
                    finalGravityY = gravityY * gyroscopeScale;
                } else {
                    // 未知角度按左横屏处理
                    finalGravityX = gravityY * gyroscopeScale;
                    finalGravityY = -gravityX * gyroscopeScale;
                }

                // Gravity is replaced every frame from the latest reading; with the gyroscope off
                // or no accelerometer the last value stays.
                world.setGravity(new Vector2(finalGravityX, finalGravityY));
            }

            // A fixed 1/60 s step each frame, regardless of real frame time, with 6 velocity and 2
            // position iterations; a lower frame rate therefore slows the simulation instead of
            // taking bigger steps.
            world.step(1 / 60f, 6, 2);

            // Clear screen with transparent color
            Gdx.gl.glClearColor(0, 0, 0, 0);
            // Clearing to fully transparent lets the views behind the translucent surface show
            // where nothing is drawn.
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            
            // Update camera
            camera.update();
            
            // 启用Alpha混合以正确处理资源透明度
            Gdx.gl.glEnable(GL20.GL_BLEND);
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

            // 1. 首先绘制背景图
            if (backgroundTexture != null) {
                spriteBatch.setProjectionMatrix(camera.combined);
                spriteBatch.begin();
                
                // 计算背景图以fillCenter方式填充
                float texWidth = backgroundTexture.getWidth();
                float texHeight = backgroundTexture.getHeight();
                float viewWidth = camera.viewportWidth;
                float viewHeight = camera.viewportHeight;
                
                // fillCenter: 计算最大的缩放比例，确保宽高都完全填充
                float scaleX = viewWidth / texWidth;
                float scaleY = viewHeight / texHeight;
                // Example: a 750x1000 image in a 10x20 m view gives scaleX 0.0133 and scaleY 0.02;
                // the larger, 0.02, draws it 15x20 m at x -2.5, cropping 2.5 m on each side.
                float scale = Math.max(scaleX, scaleY);
                
                float scaledWidth = texWidth * scale;
                float scaledHeight = texHeight * scale;
                
                // 居中显示
                float drawX = (viewWidth - scaledWidth) / 2f;
                float drawY = (viewHeight - scaledHeight) / 2f;
                
                spriteBatch.draw(backgroundTexture, drawX, drawY, scaledWidth, scaledHeight);
                spriteBatch.end();
            }

            // 2. 在背景图之上绘制SSR球体的Spine动画
            if (skeletonRenderer != null) {
                // The Spine layer comes before the bases and badge images, so those are drawn over
                // it and the effect shows only around them or through their transparent parts.
                polygonBatch.setProjectionMatrix(camera.combined);
                polygonBatch.begin();
                
                for (Body ball : balls) {
                    Skeleton skeleton = ballSkeletons.get(ball);
                    AnimationState animState = ballAnimationStates.get(ball);
                    
                    if (skeleton != null && animState != null) {
                        // 按帧间隔更新动画状态
                        float deltaTime = Gdx.graphics.getDeltaTime();
                        // Each skeleton advances by the real frame time, unlike the physics, which
                        // always steps 1/60 s.
                        animState.update(deltaTime);
                        animState.apply(skeleton);
                        
                        // 更新Skeleton位置以匹配球体物理位置
                        Vector2 ballPos = ball.getPosition();
                        // Only the position follows the body; its rotation is not applied to the
                        // skeleton.
                        skeleton.setPosition(ballPos.x, ballPos.y);
                        // Must come after apply and setPosition so the bone transforms reflect
                        // both before drawing.
                        skeleton.updateWorldTransform();
                        
                        // 渲染Spine动画
                        skeletonRenderer.draw(polygonBatch, skeleton);
                    }
                }
                polygonBatch.end();
            }

            // 3. 绘制底座 (在普通球体下层)
            // 使用 spriteBatch 绘制底座图片
            spriteBatch.setProjectionMatrix(camera.combined);
            // One batch covers the base loop and the badge loop, so every base is drawn before any
            // badge and stays underneath all of them.
            spriteBatch.begin();
            
            for (Body ball : balls) {
                Texture baseTexture = ballBaseTextures.get(ball);
                if (baseTexture != null) {
                    // 获取球体的位置和半径(米)
                    Vector2 ballPos = ball.getPosition();
                    // The first fixture is the circle that addBallWithTexture gives every body in
                    // balls.
                    CircleShape ballShape = (CircleShape) ball.getFixtureList().first().getShape();
                    float ballRadius = ballShape.getRadius();
                    // Box2D angles are counterclockwise radians and SpriteBatch takes degrees, so
                    // base and badge turn with the body.
                    float ballRotation = ball.getAngle() * MathUtils.radiansToDegrees;
 
                    // With ratio 1 the base square equals the ball diameter, 4.4 m for a normal
                    // ball.
                    float baseTextureWidth = ballRadius * 2 * BASE_TO_BADGE_RATIO; // 底座直径
                    float baseTextureHeight = baseTextureWidth; // 底座宽高相同

                    // 底座相对中心偏移使用设计图像素单位，需要转换为世界单位
                    float rightOffsetPx = DESIGN_BASE_OFFSET_RIGHT;
                    // 将像素转换为米： pixelToMeter 字段定义为 米/像素
                    float rightOffset = rightOffsetPx * pixelToMeter;

                    // 底座左下角位置（考虑偏移）
                    float baseX = ballPos.x  - baseTextureWidth / 2f + rightOffset  ;
                    // With both design offsets 0 the base square is centered on the ball.
                    float baseY = ballPos.y  - baseTextureWidth / 2f + rightOffset  ;

                    // An origin at half the size makes the rotation pivot on the ball centre; the
                    // whole texture is drawn unflipped.
                    spriteBatch.draw(baseTexture,
                        baseX, baseY,
                        baseTextureWidth / 2f, baseTextureHeight / 2f,
                        baseTextureWidth, baseTextureHeight,
                        1f, 1f,
                        ballRotation,
                        0, 0, baseTexture.getWidth(), baseTexture.getHeight(),
                        false, false);
                }
            }

            // 4. 绘制普通球体图片
            for (Body ball : balls) {
                Texture ballTexture = ballTextures.get(ball);
                if (ballTexture != null) {
                    // 绘制图片纹理
                    Vector2 ballPos = ball.getPosition();
                    CircleShape ballShape = (CircleShape) ball.getFixtureList().first().getShape();
                    float ballRadius = ballShape.getRadius(); // Already in meters
                    float ballRotation = ball.getAngle() * MathUtils.radiansToDegrees;

                    // The image is stretched over the circle's 2r square, so the cropped picture
                    // covers the collision circle.
                    float textureWidth = ballRadius * 2;
                    float textureHeight = ballRadius * 2;

                    spriteBatch.draw(ballTexture,
                        ballPos.x - ballRadius, ballPos.y - ballRadius,
                        ballRadius, ballRadius,
                        textureWidth, textureHeight,
                        1f, 1f,
                        ballRotation,
                        0, 0, ballTexture.getWidth(), ballTexture.getHeight(),
                        false, false);
                }
            }

            spriteBatch.end();

            // 5. 在最上层绘制圆角矩形边框
            drawRoundedRectBorder();
            
            // 启用触摸事件检测
            try {
                // justTouched is true only in the first frame of a new touch, so the start is
                // recorded once per press.
                if (Gdx.input.justTouched()) {
                    touchDown = true;
                    touchDownScreenX = Gdx.input.getX();
                    touchDownScreenY = Gdx.input.getY();
                    touchDownTime = System.currentTimeMillis();
                }
                // 通过 Gdx.input.isTouched() 判断抬手
                if (touchDown && !Gdx.input.isTouched()) {
                    // Release is noticed in the first frame with no pointer down; getX and getY
                    // then report the last known position.
                    long touchDuration = System.currentTimeMillis() - touchDownTime;
                    float touchUpScreenX = Gdx.input.getX();
                    float touchUpScreenY = Gdx.input.getY();
                    // Holds the squared distance, which is why it is compared with 10 squared.
                    float moveDistance = (touchUpScreenX - touchDownScreenX) * (touchUpScreenX - touchDownScreenX)
                            + (touchUpScreenY - touchDownScreenY) * (touchUpScreenY - touchDownScreenY);

                    // 检查是否为有效点击（快速轻点）
                    if (touchDuration <= TAP_MAX_DURATION_MS && moveDistance <= TAP_MAX_MOVE_DP * TAP_MAX_MOVE_DP) {
                        // Without a listener the release still resets touchDown, but no hit test
                        // runs.
                        if (ballClickListener != null) {
                            // 使用中点屏幕坐标进行反投影，以兼容不同设备分辨率/视口
                            float midX = (touchDownScreenX + touchUpScreenX) / 2f;
                            float midY = (touchDownScreenY + touchUpScreenY) / 2f;
                            Vector3 proj = new Vector3(midX, midY, 0);
                            LogUtil.d(TAG, String.format("httpm tap screen: down=(%.1f,%.1f) up=(%.1f,%.1f) duration=%dms", touchDownScreenX, touchDownScreenY, touchUpScreenX, touchUpScreenY, touchDuration));
                            camera.unproject(proj);
                            float worldX = proj.x;
                            float worldY = proj.y;
                            LogUtil.d(TAG, String.format("httpm tap world: (%.3f,%.3f) cam.viewport=(%.3f,%.3f)", worldX, worldY, camera.viewportWidth, camera.viewportHeight));
                        
                        // 命中检测：遍历所有球体，找到被点击的球体
                        Body hitBall = null;
                        // Same first-match circle test as hitTestScreen, logging each ball it
                        // checks.
                        for (int i = 0; i < balls.size; i++) {
                            Body ball = balls.get(i);
                            if (ball == null) continue;
                            Fixture fix = ball.getFixtureList().first();
                            float radius = ((CircleShape) fix.getShape()).getRadius();
                            Vector2 pos = ball.getPosition();
                            float dx = pos.x - worldX;
                            float dy = pos.y - worldY;
                            float distSq = dx * dx + dy * dy;
                            LogUtil.d(TAG, String.format("httpm check ball idx=%d name=%s pos=(%.3f,%.3f) r=%.3f dist=%.3f", i, (ballInfoMap.get(ball)!=null)?ballInfoMap.get(ball).getBadge_name():"null", pos.x, pos.y, radius, Math.sqrt(distSq)));
                            if (distSq <= radius * radius) {
                                hitBall = ball;
                                break;
                            }
                        }

                        if (hitBall != null) {
                            BajiInfo info = ballInfoMap.get(hitBall);
                            if (info != null) {
                                try {
                                    LogUtil.d(TAG, "httpm ball clicked: " + info.getBadge_name());
                                    // Invoked directly on the gdx thread; unlike hitTestAtScreen
                                    // there is no switch to the Android main thread.
                                    ballClickListener.onBallClick(info);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "httpm ballClickListener error: " + e.getMessage());
                                }
                            }
                        }
                        }
                    }
                    // Cleared after every release, tap or not, ready for the next justTouched.
                    touchDown = false;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "httpm touch detect error: " + e.getMessage());
            }
            
            // 移除掉出屏幕的球体
            for (int i = balls.size - 1; i >= 0; i--) {
                Body ball = balls.get(i);
                // The visible world starts at y 0, so a ball centre below -2 m is out of view.
                if (ball.getPosition().y < -2) {
                    // Clean up resources
                    ballTextures.remove(ball);
                    ballBaseTextures.remove(ball);
                    ballSkeletons.remove(ball);
                    ballAnimationStates.remove(ball);
                    
                    // Destroy physics body
                    world.destroyBody(ball);
                    balls.removeIndex(i);
                }
            }
        }
        
        @Override
        public void pause() {
            // pause and resume only log; nothing is saved or restored.
            LogUtil.d(TAG, "httpm pause");
        }

        @Override
        public void resume() {
            LogUtil.d(TAG, "httpm resume");
        }

        @Override
        public void dispose() {
            // Called on the gdx thread when the application ends; each field is null-checked
            // because a failed load in create leaves it null.
            LogUtil.d(TAG, "httpm dispose");

            if (debugRenderer != null) {
                debugRenderer.dispose();
            }

            if (shapeRenderer != null) {
                shapeRenderer.dispose();
            }

            if (spriteBatch != null) {
                spriteBatch.dispose();
            }

            if (polygonBatch != null) {
                polygonBatch.dispose();
            }

            // 清理背景纹理
            if (backgroundTexture != null) {
                backgroundTexture.dispose();
            }
            
            // 清理所有球体纹理
            if (ballTextures != null) {
                // Disposes the textures still held in the map before clearing it.
                for (Texture texture : ballTextures.values()) {
                    if (texture != null) {
                        texture.dispose();
                    }
                }
                ballTextures.clear();
            }
            
            // 清理所有底座纹理
            if (ballBaseTextures != null) {
                for (Texture baseTexture : ballBaseTextures.values()) {
                    if (baseTexture != null) {
                        baseTexture.dispose();
                    }
                }
                ballBaseTextures.clear();
            }
            
            // 清理Spine资源
            if (spineAtlas != null) {
                // The atlas owns the page textures used by every Spine skeleton, so disposing it
                // releases them.
                spineAtlas.dispose();
            }

            if (world != null) {
                // Disposing the world frees every remaining body, the walls included.
                world.dispose();
            }
        }

        /**
         * 启用/禁用陀螺仪
         */
        public void setGyroscopeEnabled(boolean enabled) {
            // Bodies created after this call take allowSleep from the new value; existing bodies
            // keep theirs.
            this.useGyroscope = enabled;
            // 禁用陀螺仪时，恢复默认向下的重力
            if (!enabled) {
                // render leaves gravity alone while the gyroscope is off, so without this reset
                // the last tilt would stay in force.
                world.setGravity(new Vector2(0, -9.8f));
            }
        }

        /**
         * 获取陀螺仪启用状态
         */
        public boolean isGyroscopeEnabled() {
            return useGyroscope;
        }

        /**
         * 设置陀螺仪灵敏度
         * @param scale 灵敏度系数，默认为8，值越大重力越强
         */
        public void setGyroscopeScale(float scale) {
            // Any float is accepted; a negative value turns gravity against the tilt, and 0 leaves
            // balls moving only with their current velocity.
            this.gyroscopeScale = scale;
        }
    }
}
