/*
 * Hosts a full-size SurfaceView that other code moves between a small "backpack" box and
 * fullscreen inside a FrameLayout it is attached to. A single shared instance is handed out by
 * getInstance and cleared on destroy. onCreateView must run before attachTo, setBackpackMode or
 * setFullscreenMode, because those do nothing while surfaceView is null. The two map methods shift
 * rectangles by the attached container's on-screen position, and they return an unchanged copy
 * when no container is attached.
 */
package com.sylelix.drawing.fragment;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * BajiDiy Spine Fragment - 用于显示Spine动画画作
 */
public class BajiDiySpineFragment extends Fragment {
    
    /**
     * Guarded by the class lock in both getInstance and onDestroy.
     */
    private static BajiDiySpineFragment instance;
    private SurfaceView surfaceView;
    /**
     * Set only by attachTo and used only as the origin for coordinate mapping.
     */
    private FrameLayout container;
    
    /**
     * A single shared instance is created on first call and reused until it is destroyed;
     * synchronized so concurrent first calls get the same object. Each onCreateView on it
     * replaces surfaceView with a new one.
     */
    public static synchronized BajiDiySpineFragment getInstance() {
        if (instance == null) {
            instance = new BajiDiySpineFragment();
        }
        return instance;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        surfaceView = null;
        container = null;
        // Uses the same class lock as getInstance, and clears the shared reference only if it
        // still points to this object, so a newer instance created meanwhile is kept.
        synchronized (BajiDiySpineFragment.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
    
    /**
     * The container argument is ignored, and the new SurfaceView becomes the fragment's root view;
     * attachTo can later move it into another FrameLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 创建SurfaceView用于显示动画
        surfaceView = new SurfaceView(getContext());
        surfaceView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, 
            FrameLayout.LayoutParams.MATCH_PARENT));
        return surfaceView;
    }
    
    /**
     * 附加到容器
     */
    public void attachTo(FrameLayout container) {
        // A null container is ignored and leaves any earlier container in place.
        if (container == null) return;
        
        this.container = container;
        
        // 将SurfaceView添加到容器
        if (surfaceView != null) {
            // A view may have only one parent and addView rejects a view that already has one, so
            // it is detached from its current parent first.
            ViewGroup parent = (ViewGroup) surfaceView.getParent();
            if (parent != null) {
                parent.removeView(surfaceView);
            }
            
            container.addView(surfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ));
        }
    }
    
    /**
     * 设置背包模式
     */
    public void setBackpackMode(int l, int t, final int width, final int height) {
        // Called before onCreateView, this does nothing.
        if (surfaceView == null) return;
        
        // Posting runs the change on the view's UI thread after pending work. For example, (40,
        // 100, 300, 200) gives a 300x200 view placed at x=40, y=100 within its parent.
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                params.width = width;
                params.height = height;
                surfaceView.setLayoutParams(params);
                surfaceView.setX(l);
                surfaceView.setY(t);
            }
        });
    }
    
    /**
     * 设置全屏模式
     */
    public void setFullscreenMode() {
        if (surfaceView == null) return;
        
        surfaceView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                surfaceView.setLayoutParams(params);
                // Resets the offset left by backpack mode so the view again covers its parent from
                // the top-left corner.
                surfaceView.setX(0);
                surfaceView.setY(0);
            }
        });
    }
    
    /**
     * 映射背包坐标到全屏坐标
     */
    public RectF mapBackpackToFullscreen(RectF rect) {
        if (container == null) return new RectF(rect);
        
        // 按容器在屏幕上的位置偏移
        int[] containerLocation = new int[2];
        // For example, a container at screen (0, 200) maps (10, 20, 110, 120) to (10, 220, 110,
        // 320).
        container.getLocationOnScreen(containerLocation);
        
        return new RectF(
            rect.left + containerLocation[0],
            rect.top + containerLocation[1],
            rect.right + containerLocation[0],
            rect.bottom + containerLocation[1]
        );
    }
    
    /**
     * 映射全屏坐标到背包坐标
     */
    public RectF mapFullscreenToBackpack(RectF rect) {
        // This is the inverse of mapBackpackToFullscreen: it subtracts the container's screen
        // offset, so with the container at (0, 200), (10, 220, 110, 320) maps back to (10, 20,
        // 110, 120).
        if (container == null) return new RectF(rect);
        
        // 按容器在屏幕上的位置偏移
        int[] containerLocation = new int[2];
        container.getLocationOnScreen(containerLocation);
        
        return new RectF(
            rect.left - containerLocation[0],
            rect.top - containerLocation[1],
            rect.right - containerLocation[0],
            rect.bottom - containerLocation[1]
        );
    }
}
