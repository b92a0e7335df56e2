// Stand-in for libGDX's AndroidGraphics (gdx-backend-android 1.9.14): no EGL here, so the scene runs on the main
// looper through a GL that draws nothing (see the class comment).
package com.badlogic.gdx.backends.android;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;
import com.badlogic.gdx.graphics.Cubemap;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureArray;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;
import com.badlogic.gdx.graphics.glutils.GLVersion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.function.Consumer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for libGDX's AndroidGraphics (gdx-backend-android 1.9.14), the one backend class that opens EGL and
 * drives the GL thread. The JVM under Robolectric has neither EGL nor GLES, so this keeps the real surface view but
 * makes no GL context: the application listener is created, resized, rendered, paused, resumed and disposed on the
 * main looper, and Gdx.gl is a GL20 whose calls draw nothing (shaders compile, handles are plain numbers). Scene
 * logic that needs no pixels (posted runnables, input, Box2D, Spine animation state, hit tests) runs as on a device;
 * nothing is drawn. The rest of the backend is the served library's.
 */
public class AndroidGraphics extends AbstractGraphics implements GLSurfaceView.Renderer {
    /**
     * Integer division makes this 16 ms, so continuous rendering runs at about 62 frames a second
     * off a main-looper timer, where libGDX's GL thread draws frames back to back.
     */
    private static final long FRAME_MS = 1000 / 60;

    /** Set by AndroidFragmentApplication around pause: while true, rendering stays continuous. */
    static volatile boolean enforceContinuousRendering = false;

    final GLSurfaceView20 view;
    int width;
    int height;
    AndroidApplicationBase app;
    GL20 gl20;
    GL30 gl30;
    GLVersion glVersion;
    protected long lastFrameTime = SystemClock.elapsedRealtimeNanos();
    protected float deltaTime = 0;
    protected long frameStart = SystemClock.elapsedRealtimeNanos();
    protected long frameId = -1;
    protected int frames = 0;
    protected int fps;
    volatile boolean created = false;
    volatile boolean running = false;
    volatile boolean resume = false;
    protected final AndroidApplicationConfiguration config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isContinuous = true;
    private boolean surfacePaused = false;
    private boolean destroyed = false;
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!created || surfacePaused) return;
            onDrawFrame(null);
            if (isContinuous && running) handler.postDelayed(this, FRAME_MS);
        }
    };

    public AndroidGraphics(AndroidApplicationBase application, AndroidApplicationConfiguration config,
                           ResolutionStrategy resolutionStrategy) {
        this(application, config, resolutionStrategy, true);
    }

    /** Makes the surface view; the surface appears when the view is laid out with a size. */
    public AndroidGraphics(AndroidApplicationBase application, AndroidApplicationConfiguration config,
                           ResolutionStrategy resolutionStrategy, boolean focusableView) {
        this.config = config;
        this.app = application;
        view = new GLSurfaceView20(application.getContext(), resolutionStrategy, config.useGL30 ? 3 : 2);
        if (focusableView) {
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // The size comes from layout changes of the view, not from EGL surface callbacks
                // as in libGDX. A layout with zero width or height is skipped, and so is a repeat
                // of the current size once created, so resize runs only when the size really
                // changes.
                if (!destroyed && r - l > 0 && b - t > 0 && (!created || r - l != width || b - t != height)) {
                    onSurfaceChanged(null, r - l, b - t);
                }
            }
        });
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        // The version string is fixed here, where libGDX parses the one the driver reports. No
        // GL30 is ever set, so isGL30Available stays false even when the config asks for useGL30.
        glVersion = new GLVersion(Application.ApplicationType.Android, "OpenGL ES 2.0", "", "");
        setGL20(noDrawingGl20());
    }

    /** The first size creates the listener; every size is passed to resize. */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        if (!created) {
            onSurfaceCreated(gl, null);
            app.getApplicationListener().create();
            created = true;
            running = true;
            lastFrameTime = SystemClock.elapsedRealtimeNanos();
        }
        app.getApplicationListener().resize(width, height);
        requestRendering();
    }

    /** One frame: pending resume, posted runnables, input events, then render. */
    @Override
    public void onDrawFrame(GL10 gl) {
        long time = SystemClock.elapsedRealtimeNanos();
        deltaTime = resume ? 0 : (time - lastFrameTime) / 1000000000.0f;
        lastFrameTime = time;
        if (resume) {
            resume = false;
            running = true;
            forEachLifecycleListener(LifecycleListener::resume);
            app.getApplicationListener().resume();
        }
        if (!running) return;
        Array<Runnable> runnables = app.getRunnables();
        Array<Runnable> executed = app.getExecutedRunnables();
        synchronized (runnables) {
            executed.clear();
            executed.addAll(runnables);
            runnables.clear();
        }
        for (int i = 0; i < executed.size; i++) executed.get(i).run();
        app.getInput().processEvents();
        frameId++;
        app.getApplicationListener().render();
        if (time - frameStart > 1000000000L) {
            fps = frames;
            frames = 0;
            frameStart = time;
        }
        frames++;
    }

    void resume() {
        resume = true;
        requestRendering();
    }

    /** Pauses the listener at once if it is running. */
    void pause() {
        // Runs on the caller's thread straight away, where libGDX flags the GL thread to pause
        // inside its next frame and waits for it.
        if (!running) return;
        running = false;
        handler.removeCallbacks(frame);
        forEachLifecycleListener(LifecycleListener::pause);
        app.getApplicationListener().pause();
    }

    /** Disposes the listener if it was created; no frame follows. */
    void destroy() {
        // Like pause, dispose runs on the caller's thread at once, not inside a frame on a GL
        // thread.
        destroyed = true;
        handler.removeCallbacks(frame);
        running = false;
        if (!created) return;
        created = false;
        forEachLifecycleListener(LifecycleListener::dispose);
        app.getApplicationListener().dispose();
    }

    private void forEachLifecycleListener(Consumer<LifecycleListener> event) {
        SnapshotArray<LifecycleListener> listeners = app.getLifecycleListeners();
        synchronized (listeners) {
            Object[] items = listeners.begin();
            for (int i = 0, n = listeners.size; i < n; i++) event.accept((LifecycleListener) items[i]);
            listeners.end();
        }
    }

    public void onPauseGLSurfaceView() {
        // This only stops the posted frames. The view's own onPause is not called, unlike libGDX,
        // which pauses the GL thread through it.
        surfacePaused = true;
        handler.removeCallbacks(frame);
    }

    public void onResumeGLSurfaceView() {
        surfacePaused = false;
        requestRendering();
    }

    /** Drops the managed GL objects this application made. */
    public void clearManagedCaches() {
        Mesh.clearAllMeshes(app);
        Texture.clearAllTextures(app);
        Cubemap.clearAllCubemaps(app);
        TextureArray.clearAllTextureArrays(app);
        ShaderProgram.clearAllShaderPrograms(app);
        GLFrameBuffer.clearAllFrameBuffers(app);
    }

    public View getView() {
        return view;
    }

    /**
     * A GL20 that draws nothing. Shader and program ids count up from 1 and report compiled and linked with no active
     * attributes or uniforms; every other call returns 0, false or null.
     */
    private static GL20 noDrawingGl20() {
        final int[] lastId = {0};
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "glCreateShader":
                        case "glCreateProgram":
                            return ++lastId[0];
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            IntBuffer out = (IntBuffer) args[2];
                            int name = (Integer) args[1];
                            out.put(out.position(), name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
                            return null;
                        case "glGetShaderInfoLog":
                        case "glGetProgramInfoLog":
                            return "";
                        case "glCheckFramebufferStatus":
                            return GL20.GL_FRAMEBUFFER_COMPLETE;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "GL20 (draws nothing)";
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == int.class) return 0;
                            if (type == boolean.class) return false;
                            if (type == float.class) return 0f;
                            return null;
                    }
                });
    }

    @Override
    public GL20 getGL20() {
        return gl20;
    }

    @Override
    public void setGL20(GL20 gl20) {
        this.gl20 = gl20;
        if (gl30 == null) {
            Gdx.gl = gl20;
            Gdx.gl20 = gl20;
        }
    }

    @Override
    public boolean isGL30Available() {
        return gl30 != null;
    }

    @Override
    public GL30 getGL30() {
        return gl30;
    }

    @Override
    public void setGL30(GL30 gl30) {
        this.gl30 = gl30;
        if (gl30 != null) {
            this.gl20 = gl30;
            Gdx.gl = gl30;
            Gdx.gl20 = gl30;
            Gdx.gl30 = gl30;
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBackBufferWidth() {
        return width;
    }

    @Override
    public int getBackBufferHeight() {
        return height;
    }

    @Override
    public int getSafeInsetLeft() {
        // Always 0 here for every edge, where libGDX reads the display-cutout insets on Android 9
        // and later.
        return 0;
    }

    @Override
    public int getSafeInsetTop() {
        return 0;
    }

    @Override
    public int getSafeInsetBottom() {
        return 0;
    }

    @Override
    public int getSafeInsetRight() {
        return 0;
    }

    @Override
    public long getFrameId() {
        return frameId;
    }

    @Override
    public float getDeltaTime() {
        return deltaTime;
    }

    @Override
    public int getFramesPerSecond() {
        return fps;
    }

    @Override
    public GraphicsType getType() {
        return GraphicsType.AndroidGL;
    }

    @Override
    public GLVersion getGLVersion() {
        return glVersion;
    }

    private DisplayMetrics metrics() {
        return app.getContext().getResources().getDisplayMetrics();
    }

    @Override
    public float getPpiX() {
        return metrics().xdpi;
    }

    @Override
    public float getPpiY() {
        return metrics().ydpi;
    }

    @Override
    public float getPpcX() {
        return metrics().xdpi / 2.54f;
    }

    @Override
    public float getPpcY() {
        return metrics().ydpi / 2.54f;
    }

    @Override
    public float getDensity() {
        return metrics().density;
    }

    @Override
    public boolean supportsDisplayModeChange() {
        return false;
    }

    @Override
    public boolean setFullscreenMode(DisplayMode displayMode) {
        return false;
    }

    @Override
    public Monitor getPrimaryMonitor() {
        return new Monitor(0, 0, "Primary Monitor") { };
    }

    @Override
    public Monitor getMonitor() {
        return getPrimaryMonitor();
    }

    @Override
    public Monitor[] getMonitors() {
        return new Monitor[]{getPrimaryMonitor()};
    }

    @Override
    public DisplayMode[] getDisplayModes(Monitor monitor) {
        return getDisplayModes();
    }

    @Override
    public DisplayMode getDisplayMode(Monitor monitor) {
        return getDisplayMode();
    }

    @Override
    public DisplayMode[] getDisplayModes() {
        return new DisplayMode[]{getDisplayMode()};
    }

    @Override
    public DisplayMode getDisplayMode() {
        DisplayMetrics metrics = metrics();
        return new DisplayMode(metrics.widthPixels, metrics.heightPixels, 0, config.r + config.g + config.b + config.a) { };
    }

    @Override
    public boolean setWindowedMode(int width, int height) {
        return false;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setUndecorated(boolean undecorated) {
    }

    @Override
    public void setResizable(boolean resizable) {
    }

    @Override
    public BufferFormat getBufferFormat() {
        // Reports the values the config asked for, where libGDX reports those of the EGL config it
        // actually chose.
        return new BufferFormat(config.r, config.g, config.b, config.a, config.depth, config.stencil, config.numSamples, false);
    }

    @Override
    public void setVSync(boolean vsync) {
    }

    @Override
    public void setForegroundFPS(int fps) {
    }

    @Override
    public boolean supportsExtension(String extension) {
        // Always false here, where libGDX searches the driver's extension string.
        return false;
    }

    /** Continuous rendering draws a frame every 1/60 s on the main looper; otherwise only when requested. */
    @Override
    public void setContinuousRendering(boolean isContinuous) {
        this.isContinuous = enforceContinuousRendering || isContinuous;
        if (this.isContinuous) requestRendering();
    }

    @Override
    public boolean isContinuousRendering() {
        return isContinuous;
    }

    /** Any thread may ask; the frame runs on the main looper. */
    @Override
    public void requestRendering() {
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) {
        return null;
    }

    @Override
    public void setCursor(Cursor cursor) {
    }

    @Override
    public void setSystemCursor(Cursor.SystemCursor systemCursor) {
    }
}
