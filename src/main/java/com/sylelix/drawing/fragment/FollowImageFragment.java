/*
 * Shows a preview image and lets the user set its opacity by dragging across a control strip.
 * initData reads the "icon_url" argument, resets opacity to full and loads the bitmap with Glide,
 * then reports the image's width-to-height ratio to the load listener. Touches on the control go
 * from setupOpacitySlider to handleOpacityTouch, which turns the finger's x position into a
 * fraction from 0 to 1. updateOpacity stores the value, applies it as the image alpha, resizes the
 * fill bar, moves the dot, updates the percent label and notifies the opacity listener. It uses
 * the views bound in initView, so initView must have run first.
 */
package com.sylelix.drawing.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseFragment;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class FollowImageFragment extends RBBaseFragment<RxAppCompatActivity> {

    private ImageView ivPreview;
    private ConstraintLayout clOpacityControl;
    private CustomView cvOpacityBg;
    private CustomView cvOpacitySlider;
    private CustomView cvOpacityDot;
    private TextView tvOpacityLabel;
    private TextView tvOpacityValue;

    /**
     * Starts at full opacity and is written only by updateOpacity, so it always matches what the
     * UI shows.
     */
    private float currentOpacity = 1.0f;
    private OnOpacityChangeListener opacityChangeListener;

    private View clParent;
    private String icon_url;
    /**
     * Receives the loaded image's width divided by its height; for example an 800x600 bitmap gives
     * about 1.333.
     */
    RBConstants.ICallBack<Float> mOnLoadListener;

    @Override
    public void initView() {
        ivPreview = rootView.findViewById(R.id.iv_preview);
        cvOpacityBg = rootView.findViewById(R.id.cv_opacity_bg);
        cvOpacitySlider = rootView.findViewById(R.id.cv_opacity_slider);
        cvOpacityDot = rootView.findViewById(R.id.cv_opacity_dot);
        tvOpacityLabel = rootView.findViewById(R.id.tv_opacity_label);
        tvOpacityValue = rootView.findViewById(R.id.tv_opacity_value);
        clOpacityControl = rootView.findViewById(R.id.cl_opacity_control);
        clParent = rootView.findViewById(R.id.cl_parent);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle args = getArguments();
        if(null != args){
            // The empty default means a missing key leaves nothing to load; if there are no
            // arguments at all, icon_url stays null, which TextUtils.isEmpty also treats as empty.
            icon_url = args.getString("icon_url", "");
        }
        // Resets the control to 100% before the image arrives; this also fires the opacity
        // listener with 1.0 if one is already set.
        updateOpacity(1.0f);
        if (!TextUtils.isEmpty(icon_url)) {
            // Loads into a SimpleTarget rather than straight into the ImageView so the callback
            // can read the bitmap's size before showing it.
            Glide.with(getContext())
                    .asBitmap()
                    .load(icon_url)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            int width = resource.getWidth();
                            int height = resource.getHeight();
                            ivPreview.setImageBitmap(resource);
                            // The float casts avoid integer division, which would turn 800/600
                            // into 1.
                            if (null != mOnLoadListener) mOnLoadListener.success((float) width / (float) height);
                        }
                    });
        }
    }

    @Override
    public void setListener() {
        setupOpacitySlider();
    }

    // 初始化透明度滑块
    private void setupOpacitySlider() {
        // The listener sits on the whole control layout, so event x coordinates are relative to
        // that layout and line up with its width.
        clOpacityControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时禁止父视图拦截触摸事件
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        handleOpacityTouch(event, v);
                        // Returning true on ACTION_DOWN is what makes the view receive the later
                        // MOVE and UP events of the same gesture.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        handleOpacityTouch(event, v);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 抬起或取消时恢复父视图的拦截能力
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
                return false;
            }
        });
    }

    // 处理透明度滑块触摸
    private void handleOpacityTouch(MotionEvent event, View slider) {
        float x = event.getX();
        float width = slider.getWidth();
        if (width > 0) {
            // Maps the finger position to a fraction of the width; x=150 on a 300-pixel control
            // gives 0.5. Dragging past either edge gives values below 0 or above 1, which the next
            // line clamps. A width of 0 (not laid out yet) skips the update.
            float opacity = x / width;
            // 确保透明度在 0-1 范围内
            opacity = Math.max(0f, Math.min(1f, opacity));
            updateOpacity(opacity);
        }
    }

    // 更新透明度和UI
    private void updateOpacity(float opacity) {
        currentOpacity = opacity;
        ivPreview.setAlpha(opacity);
        // 更新滑块宽度和圆点位置
        updateSliderWidth(cvOpacitySlider, opacity);
        updateDotWidth(cvOpacityDot, opacity);
        // 更新显示文字
        int percentage = (int) (opacity * 100);
        tvOpacityValue.setText(percentage + "%");

        // 通知外部监听器
        if (opacityChangeListener != null) {
            opacityChangeListener.onOpacityChanged(opacity);
        }
    }

    // 更新滑块宽度
    private void updateSliderWidth(CustomView slider, float opacity) {
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) slider.getLayoutParams();
        constraintParams.width = 0; // 确保宽度为0，使用约束百分比
        // With width 0 the bar fills a percentage of its parent's width; 0.25 makes it a quarter
        // of that width.
        constraintParams.matchConstraintPercentWidth = opacity;
        slider.setLayoutParams(constraintParams);
    }

    // 更新圆点位置（通过 horizontalBias 控制）
    private void updateDotWidth(CustomView dot, float opacity) {
        ConstraintLayout.LayoutParams constraintParams = (ConstraintLayout.LayoutParams) dot.getLayoutParams();
        // 设置水平偏好位置
        constraintParams.horizontalBias = opacity;
        dot.setLayoutParams(constraintParams);
    }

    // 公开方法：设置预览图片
    public void setImage(String imagePath) {
        // Unlike initData, this load does not notify the load listener and leaves the current
        // opacity unchanged.
        GlideUtil.loadImage(getContext(), imagePath, ivPreview, true);
    }

    // 公开方法：设置预览图片
    public void setImageResource(int drawableRes) {
        ivPreview.setImageResource(drawableRes);
    }

    // 公开方法：获取当前透明度
    public float getCurrentOpacity() {
        return currentOpacity;
    }

    // 公开方法：设置透明度
    public void setOpacity(float opacity) {
        // Clamps the caller's value, so 1.5 becomes 1.0 and -0.2 becomes 0.
        updateOpacity(Math.max(0f, Math.min(1f, opacity)));
    }

    // 公开方法：设置透明度变化监听器
    public void setOnOpacityChangeListener(OnOpacityChangeListener listener) {
        this.opacityChangeListener = listener;
    }

    // 透明度变化监听器接口
    public interface OnOpacityChangeListener {
        /**
         * Called on every updateOpacity, including the initial reset and each move event while
         * dragging.
         */
        void onOpacityChanged(float opacity);
    }

    public void setOnLoadListener(RBConstants.ICallBack<Float> listener) {
        mOnLoadListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_follow_image;
    }
}
