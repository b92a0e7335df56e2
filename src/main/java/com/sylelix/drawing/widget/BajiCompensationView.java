/*
 * Compound view that inflates a badge icon with a count label and can swing the whole view like a
 * pendulum. setCompensationCount shows the count or hides the label's background.
 * showWithAnimation and hideWithAnimation add visibility changes and start or stop the swing. The
 * swing is started by a posted Runnable so that the view's width is known for the pivot. Starting,
 * stopping and detaching all cancel both a pending start and a running animator.
 */
package com.sylelix.drawing.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.LogUtil;

/**
 * 吧唧补偿控件
 * 包含一个可摇摆的徽章图标和数字显示
 */
public class BajiCompensationView extends ConstraintLayout {
    private static final String TAG = "BajiCompensationView";
    private ImageView ivBajiCompen;
    private CustomView cvBadgeCount;
    private TextView tvBajiCompen;
    private ObjectAnimator mShakeAnimator;
    /**
     * Kept so that removeCallbacks can drop a start that has been posted but has not run yet.
     */
    private Runnable mShakeStarter;

    public BajiCompensationView(Context context) {
        this(context, null);
    }

    public BajiCompensationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BajiCompensationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children live directly inside this
     * view and are looked up from it.
     */
    private void init(Context context) {
        // 加载布局
        View view = LayoutInflater.from(context).inflate(
            R.layout.widget_baji_compensation, this, true);

        // 初始化视图
        ivBajiCompen = view.findViewById(R.id.iv_baji_compen);
        cvBadgeCount = view.findViewById(R.id.cv_badge_count);
        tvBajiCompen = view.findViewById(R.id.tv_baji_compen);
    }

    /**
     * 设置补偿数量
     * @param count 补偿数量，0或负数时不显示徽章背景
     */
    public void setCompensationCount(int count) {
        // Zero and negative counts hide the badge background and empty the text. A count of 3
        // shows the background with "3".
        if (count <= 0) {
            // 当数量为0或负数时，隐藏徽章背景
            cvBadgeCount.setVisibility(GONE);
            tvBajiCompen.setText("");
        } else {
            // 当数量大于0时，显示徽章背景和数字
            cvBadgeCount.setVisibility(VISIBLE);
            tvBajiCompen.setText(String.valueOf(count));
        }
    }

    /**
     * 显示带动画的补偿控件
     * @param count 补偿数量
     */
    public void showWithAnimation(int count) {
        // The count is set before the view becomes visible, so the old number is never shown.
        setCompensationCount(count);
        setVisibility(VISIBLE);
        startShakeAnimation();
    }

    /**
     * 隐藏带动画的补偿控件
     */
    public void hideWithAnimation() {
        // The animation is stopped first, so the rotation is reset to 0 before the view is hidden.
        stopShakeAnimation();
        setVisibility(GONE);
    }

    /**
     * 启动吧唧补偿图标摇摆动画，循环播放
     * 使用属性动画实现摇摆效果
     */
    public void startShakeAnimation() {
        // 停止旧动画
        removeCallbacks(mShakeStarter);
        // Clears both a pending start and a running animator, so repeated calls never leave two
        // swings on the view.
        if (mShakeAnimator != null && mShakeAnimator.isStarted()) {
            mShakeAnimator.cancel();
        }

        // 确保视图已经准备好，然后启动旋转动画
        post(mShakeStarter = new Runnable() {
            // Runs after the pending layout, so getWidth() is the real width when the pivot is set
            // at the top centre.
            @Override
            public void run() {
                // 设置旋转基准点为顶部中心
                setPivotX(getWidth() / 2f);
                setPivotY(0);

                // 创建旋转动画
                mShakeAnimator = ObjectAnimator.ofFloat(BajiCompensationView.this,
                    "rotation", 0f, -8f, 0f, 8f, 0f);
                // The five keyframes share 2000ms, so each step of 0 → -8 → 0 → 8 → 0 degrees
                // takes about 500ms.
                mShakeAnimator.setDuration(2000); // 循环周期2秒
                mShakeAnimator.setStartDelay(500); // 初始延迟500ms
                mShakeAnimator.setRepeatCount(ValueAnimator.INFINITE); // 无限循环
                // RESTART begins each cycle again from 0 degrees, which matches the last keyframe,
                // so the loop has no jump.
                mShakeAnimator.setRepeatMode(ValueAnimator.RESTART); // 每次从头开始，不从当前角度开始
                mShakeAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                mShakeAnimator.start();
                LogUtil.d(TAG, "httpm 启动吧唧补偿图标摇摆动画");
            }
        });
    }

    /**
     * 停止吧唧补偿图标摇摆动画
     */
    public void stopShakeAnimation() {
        // A start still waiting for its post is dropped too. isStarted also covers the start delay,
        // before isRunning turns true. cancel() leaves the view at whatever angle it reached, so the
        // rotation is reset afterwards even when nothing was started.
        removeCallbacks(mShakeStarter);
        if (mShakeAnimator != null && mShakeAnimator.isStarted()) {
            mShakeAnimator.cancel();
            LogUtil.d(TAG, "httpm 停止吧唧补偿图标摇摆动画");
        }
        // 重置旋转角度
        setRotation(0f);
    }

    /**
     * 释放资源
     */
    public void release() {
        // After stopping, the animator reference is dropped, so the next startShakeAnimation
        // builds a new one.
        stopShakeAnimation();
        if (mShakeAnimator != null) {
            mShakeAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releasing on detach stops the infinite animator so it does not keep running on a view
        // that is no longer on screen.
        super.onDetachedFromWindow();
        // 从窗口移除时自动释放资源
        release();
    }
}
