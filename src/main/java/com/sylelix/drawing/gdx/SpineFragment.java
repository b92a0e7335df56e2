/*
 * Hosts a Spine skeletal animation inside an Android fragment by running a libGDX application
 * whose listener loads a texture atlas and skeleton JSON, then advances and draws the animation
 * every frame on a transparent surface. The fragment gets its SpineConfig through newInstance, and
 * onCreateView builds the inner SpineRenderer from it. The public play, speed, skin, pause and
 * resume methods post their work to the GDX thread with Gdx.app.postRunnable, so it runs there
 * rather than on the caller's thread, and they do nothing before the view exists. A touch-down on
 * the surface is forwarded to the registered click listener, and the getters return null or empty
 * lists until a skeleton has been loaded.
 */
package com.sylelix.drawing.gdx;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Skin;
import com.sylelix.drawing.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SpineFragment extends AndroidFragmentApplication {
    private static final String TAG = "SpineFragment";

    /**
     * Null until onCreateView runs; every public method checks it first and otherwise does nothing
     * or returns an empty result.
     */
    private SpineRenderer mSpineRenderer;
    private SpineConfig mConfig;
    /**
     * Kept here so that a listener set before onCreateView reaches the renderer's constructor; one
     * set later is pushed straight into the renderer.
     */
    private OnSpineClickListener mClickListener;

    public interface OnSpineClickListener {
        void onSpineClick();
    }

    /**
     * The config is stored twice: in the field for immediate use, and in the arguments Bundle,
     * which requires SpineConfig to be Serializable.
     */
    public static SpineFragment newInstance(SpineConfig config) {
        SpineFragment fragment = new SpineFragment();
        fragment.mConfig = config;
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClickListener(OnSpineClickListener listener) {
        mClickListener = listener;
        if (mSpineRenderer != null) {
            mSpineRenderer.setClickListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG,"httpm onCreateView");
        // newInstance keeps the config in the arguments, from which a re-created instance takes
        // it. A fragment built any other way fails here.
        if (mConfig == null && getArguments() != null) {
            mConfig = (SpineConfig) getArguments().getSerializable("config");
        }
        if (mConfig == null) { throw new IllegalStateException("SpineConfig不能为null，请使用newInstance()创建Fragment"); }

        mSpineRenderer = new SpineRenderer(mConfig, mClickListener);
        AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
        configuration.a = 8;
        // initializeForView wraps the renderer in the libGDX Android backend, which then calls
        // create, resize, render and dispose on its GL thread.
        View gdxView = initializeForView(mSpineRenderer, configuration);
        // Only a SurfaceView gets this treatment: it is placed above the window with a translucent
        // pixel format, so the fully transparent clear in render lets the content behind the
        // fragment show through.
        if (gdxView instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) gdxView;
            surfaceView.setZOrderOnTop(true);
            surfaceView.getHolder().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
            LogUtil.d(TAG,"httpm 使用 SurfaceView 透明模式");
        }
        return gdxView;
    }

    /**
     * Posted so the change runs on the GDX thread, the same thread that reads the animation state
     * in render; if loading failed the renderer finds state null and ignores the call.
     */
    public void playAnimation(final String animationName, final boolean loop) {
        if (mSpineRenderer != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mSpineRenderer.playAnimation(animationName, loop);
                }
            });
        }
    }

    public void setSpeed(final float speed) {
        if (mSpineRenderer != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mSpineRenderer.setSpeed(speed);
                }
            });
        }
    }

    public void setSkin(final String skinName) {
        if (mSpineRenderer != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mSpineRenderer.setSkin(skinName);
                }
            });
        }
    }

    /**
     * Unlike the setters, this reads the renderer's field directly on the caller's thread; it is
     * null before create or after a failed load.
     */
    public Skeleton getSkeleton() { return mSpineRenderer != null ? mSpineRenderer.getSkeleton() : null; }

    public AnimationState getAnimationState() { return mSpineRenderer != null ? mSpineRenderer.getAnimationState() : null; }

    /**
     * Builds a fresh list from the skeleton data on each call, in the order the data holds the
     * animations; before loading it returns a new empty list.
     */
    public List<String> getAnimationNames() {
        if (mSpineRenderer != null && mSpineRenderer.getSkeleton() != null) {
            Skeleton skeleton = mSpineRenderer.getSkeleton();
            SkeletonData skeletonData = skeleton.getData();
            Array<Animation> animations = skeletonData.getAnimations();
            List<String> animationNames = new ArrayList<>();
            for (int i = 0; i < animations.size; i++) { animationNames.add(animations.get(i).getName()); }
            return animationNames;
        }
        return new ArrayList<>();
    }

    /**
     * Only sets a flag on the GDX thread; render then clears the surface without advancing or
     * drawing the animation.
     */
    public void pauseRendering() {
        if (mSpineRenderer != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mSpineRenderer.pauseRendering();
                }
            });
        }
    }

    public void resumeRendering() {
        if (mSpineRenderer != null) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    mSpineRenderer.resumeRendering();
                }
            });
        }
    }

    /**
     * Same pattern as getAnimationNames, listing the names of the skeleton data's skins.
     */
    public List<String> getSkinNames() {
        if (mSpineRenderer != null && mSpineRenderer.getSkeleton() != null) {
            Skeleton skeleton = mSpineRenderer.getSkeleton();
            SkeletonData skeletonData = skeleton.getData();
            Array<Skin> skins = skeletonData.getSkins();
            List<String> skinNames = new ArrayList<>();
            for (int i = 0; i < skins.size; i++) { skinNames.add(skins.get(i).getName()); }
            return skinNames;
        }
        return new ArrayList<>();
    }

    /**
     * libGDX drives this listener in the order create, resize, then render once per frame, and
     * finally dispose; every field except config and clickListener is first built in create.
     */
    private static class SpineRenderer implements ApplicationListener {
        private final SpineConfig config;
        private OnSpineClickListener clickListener;
        private PolygonSpriteBatch batch;
        private SkeletonRenderer renderer;
        private OrthographicCamera camera;
        private Skeleton skeleton;
        private AnimationState state;
        private TextureAtlas atlas;
        /**
         * Written by posted runnables and read in render, all on the GDX thread. While it is true
         * the animation time does not advance, so resuming continues from the same frame.
         */
        private boolean isRenderingPaused = false;

        public void setClickListener(OnSpineClickListener listener) { clickListener = listener; }

        public SpineRenderer(SpineConfig config, OnSpineClickListener listener) {
            this.config = config;
            this.clickListener = listener;
        }

        public void pauseRendering() {
            isRenderingPaused = true;
            LogUtil.d(TAG,"httpm Spine渲染已暂停");
        }

        public void resumeRendering() {
            isRenderingPaused = false;
            LogUtil.d(TAG,"httpm Spine渲染已恢复");
        }

        @Override
        public void create() {
            LogUtil.d(TAG,"httpm SpineRenderer create");
            LogUtil.d(TAG,"httpm Atlas路径: " + config.atlasPath);
            LogUtil.d(TAG,"httpm Skeleton路径: " + config.skeletonPath);

            camera = new OrthographicCamera();
            // With y pointing up, the viewport spans the current surface size, so a position of
            // half width and half height is the centre of the view.
            camera.setToOrtho(false);
            batch = new PolygonSpriteBatch();
            renderer = new SkeletonRenderer();
            renderer.setPremultipliedAlpha(config.premultipliedAlpha);

            // 设置触摸输入处理器
            InputAdapter inputProcessor = new InputAdapter() {
                @Override
                public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                    LogUtil.d(TAG,"httpm GDX touchDown: " + screenX + ", " + screenY);
                    if (clickListener != null) {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                clickListener.onSpineClick();
                            }
                        });
                    }
                    return true;
                }
            };
            Gdx.input.setInputProcessor(inputProcessor);

            // Any exception while loading is logged and swallowed, leaving skeleton or state null
            // if they were not yet assigned; render and the control methods skip null values, so a
            // failed load shows an empty transparent surface.
            try {
                atlas = new TextureAtlas(Gdx.files.internal(config.atlasPath));
                SkeletonJson json = new SkeletonJson(atlas);
                // The scale is applied while the JSON is read, so bone and attachment sizes in the
                // resulting data are multiplied by it.
                json.setScale(config.scale);
                SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(config.skeletonPath));
                skeleton = new Skeleton(skeletonData);
                skeleton.setPosition(
                        Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);

                // 设置皮肤
                if (config.skinName != null && !config.skinName.isEmpty()) {
                    skeleton.setSkin(config.skinName);
                    // Resets slot attachments to the setup pose so the attachments of the newly
                    // chosen skin become visible.
                    skeleton.setSlotsToSetupPose();
                    LogUtil.d(TAG,"httpm 设置皮肤: " + config.skinName);
                }

                AnimationStateData stateData = new AnimationStateData(skeletonData);
                state = new AnimationState(stateData);
                // The time scale multiplies each frame's delta: 0.5 plays at half speed, and 0
                // freezes the animation.
                state.setTimeScale(config.speed);
                if (config.defaultAnimation != null && !config.defaultAnimation.isEmpty()) {
                    // Track 0 is the only track this class uses; playAnimation later replaces
                    // whatever is playing on it.
                    state.setAnimation(0, config.defaultAnimation, config.loop);
                    LogUtil.d(TAG,"httpm 开始播放动画: " + config.defaultAnimation + ", loop: " + config.loop);
                }
                LogUtil.d(TAG,"httpm Spine动画加载完成");
            } catch (Exception e) {
                LogUtil.e(TAG,"httpm 加载Spine动画失败: " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void resize(int width, int height) {
            LogUtil.d(TAG,"httpm resize: " + width + "x" + height);
            // Rebuilds the projection for the new surface size, and the skeleton is re-centred on
            // the new size just below.
            camera.setToOrtho(false);
            camera.update();
            if (skeleton != null) {
                skeleton.setPosition(width / 2f, height / 2f);

                // 自动缩放：根据配置的高度比例调整Spine大小
                if (config.heightRatio > 0) {
                    float spineHeight = skeleton.getData().getHeight();
                    float targetHeight = height * config.heightRatio;
                    float calculatedScale = targetHeight / spineHeight;
                    skeleton.getRootBone().setScale(calculatedScale, calculatedScale);
                    LogUtil.d(TAG,"httpm 自动缩放: spineHeight=" + spineHeight +
                            ", parentHeight=" + height +
                            ", heightRatio=" + config.heightRatio +
                            ", calculatedScale=" + calculatedScale);
                }
            }
        }

        @Override
        public void render() {
            // The clear still runs while paused, so the surface stays transparent instead of
            // keeping the last drawn frame.
            if (isRenderingPaused) {
                Gdx.gl.glClearColor(0, 0, 0, 0);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
                return;
            }

            if (state != null) {
                // Order matters: update advances track time by the frame delta, apply poses the
                // bones from the animation, and updateWorldTransform computes the world positions
                // that draw uses.
                state.update(Gdx.graphics.getDeltaTime());
                state.apply(skeleton);
            }
            if (skeleton != null) { skeleton.updateWorldTransform(); }
            Gdx.gl.glClearColor(0, 0, 0, 0);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            Gdx.gl.glEnable(GL20.GL_BLEND);
            // Must match setPremultipliedAlpha in create. Premultiplied textures already carry
            // alpha in their colour, so the source factor is ONE; straight-alpha textures use
            // SRC_ALPHA.
            if (config.premultipliedAlpha) {
                Gdx.gl.glBlendFunc(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);
            } else {
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
            }
            camera.update();
            batch.setProjectionMatrix(camera.combined);
            batch.begin();
            if (skeleton != null) { renderer.draw(batch, skeleton); }
            batch.end();
        }

        @Override
        public void pause() { LogUtil.d(TAG,"httpm pause"); }

        @Override
        public void resume() { LogUtil.d(TAG,"httpm resume"); }

        @Override
        public void dispose() {
            LogUtil.d(TAG,"httpm dispose");
            if (batch != null) { batch.dispose(); }
            if (atlas != null) { atlas.dispose(); }
        }

        public void playAnimation(String animationName, boolean loop) {
            if (state != null) {
                state.setAnimation(0, animationName, loop);
                LogUtil.d(TAG,"httpm 播放动画: " + animationName + ", loop: " + loop);
            }
        }
        public void setSpeed(float speed) {
            if (state != null) {
                state.setTimeScale(speed);
                LogUtil.d(TAG,"httpm 设置速度: " + speed);
            }
        }
        /**
         * Runs on the GDX thread through the fragment's posted runnable, and like the initial skin
         * in create it resets slots to the setup pose after switching.
         */
        public void setSkin(String skinName) {
            if (skeleton != null) {
                skeleton.setSkin(skinName);
                skeleton.setSlotsToSetupPose();
                LogUtil.d(TAG,"httpm 切换皮肤: " + skinName);
            }
        }
        public Skeleton getSkeleton() { return skeleton; }
        public AnimationState getAnimationState() { return state; }
    }
}
