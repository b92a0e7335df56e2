/*
 * Draws a soft radial glow that orbits the view along a rounded-square path and shows over the
 * image only where the image is opaque. startShimmer creates an endless 0 to 360 animator whose
 * listener stores currentAngle and invalidates. onDraw turns that angle into a scale, rotate and
 * translate matrix on the shared shimmerGradient. The gradient is built from the view size in
 * onSizeChanged and setGlowSizeRatio, so it exists only once the view has a non-zero size. onDraw
 * paints the glow only while the flag is set and the animator runs; stopShimmer and detaching from
 * the window clear both.
 */
package com.sylelix.drawing.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 一个可自定义的边框流光ImageView，通过参数调整光斑大小、长宽比例与旋转速度。
 */
public class RotatingBorderShimmerImageView extends AppCompatImageView {

    // 绘制流光的画笔
    private Paint shimmerPaint;
    // 遮罩画笔，按图片的透明度裁剪流光
    private Paint maskPaint;
    // 流光的径向渐变着色器
    private RadialGradient shimmerGradient;
    // 绘制流光的矩阵，用于实现旋转和平移
    private Matrix rotationMatrix;
    // 动画当前的旋转角度
    private float currentAngle = 0f;
    // 动画是否正在运行
    private boolean isShimmerRunning = false;
    // 旋转动画
    private ValueAnimator rotationAnimator;
    // 控制光斑大小的系数
    private float glowSizeRatio = 0.5f;
    // 控制光斑在路径上的长宽比
    private float glowAspectRatio = 3.5f;

    public RotatingBorderShimmerImageView(@NonNull Context context) {
        this(context, null);
    }

    public RotatingBorderShimmerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatingBorderShimmerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shimmerPaint = new Paint();
        shimmerPaint.setAntiAlias(true);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // DST_IN keeps the glow drawn before it only where the mask bitmap has alpha, so
        // transparent areas of the image erase the glow.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        rotationMatrix = new Matrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // RadialGradient rejects a radius of zero or less, so a zero-sized view builds no gradient
        // and onDraw stays idle.
        if (w > 0 && h > 0) {
            updateShimmerGradient(w, h);
        }
    }

    /**
     * 当尺寸或参数变化时，更新流光效果
     */
    private void updateShimmerGradient(int w, int h) {
        // 半径由 glowSizeRatio 控制
        final float radius = Math.max(w, h) * glowSizeRatio;

        final int[] colors = new int[]{
                0xFFFFBF80, // 核心
                0xFFFFAA66, // 过渡
                0xFFFF9F4D, // 过渡
                0xFFFF9500, // 过渡
                0xCCFF9500, // 过渡
                0x66FF9500, // 柔化
                0x00FF9500, // 边缘 (透明)
        };
        final float[] positions = new float[]{
                0f,
                0.12f,
                0.30f,
                0.50f,
                0.70f,
                0.88f,
                1f
        };

        // The gradient is centred on the origin so the matrix in onDraw alone places it; a 200x100
        // view with ratio 0.5 gives radius 100, and the last colour is clamped beyond that radius.
        shimmerGradient = new RadialGradient(0, 0, radius, colors, positions, Shader.TileMode.CLAMP);
        shimmerPaint.setShader(shimmerGradient);
    }

    public void startShimmer() {
        if ((rotationAnimator != null && rotationAnimator.isRunning())) {
            return;
        }

        isShimmerRunning = true;

        // One lap takes 3000 ms at constant speed; RESTART jumps from 360 to 0, which is the same
        // orientation, so the loop has no seam.
        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setDuration(3000L);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addUpdateListener(animation -> {
            currentAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        rotationAnimator.start();
    }

    public void stopShimmer() {
        isShimmerRunning = false;
        if (rotationAnimator != null) {
            // Nulling the animator makes onDraw's check fail and lets startShimmer build a fresh
            // one; invalidate then repaints without the glow.
            rotationAnimator.cancel();
            rotationAnimator = null;
        }
        invalidate();
    }

    public boolean isShimmerRunning() {
        return isShimmerRunning;
    }

    /**
     * 设置流光光斑大小的系数。
     *
     * @param ratio 取值范围 [0.1, 1]，值越大光斑越大。
     */
    public void setGlowSizeRatio(float ratio) {
        // 1.5 becomes 1.0 and 0.05 becomes 0.1; before layout only the field changes, and
        // onSizeChanged applies it later.
        this.glowSizeRatio = Math.max(0.1f, Math.min(1.0f, ratio));
        if (getWidth() > 0 && getHeight() > 0) {
            updateShimmerGradient(getWidth(), getHeight());
        }
    }

    /**
     * 设置光斑在路径上的长宽比。
     *
     * @param ratio 值越大，光斑在路径上越长，最小为 1。
     */
    public void setGlowAspectRatio(float ratio) {
        // No rebuild is needed here because the stretch is applied in the matrix on every frame.
        this.glowAspectRatio = Math.max(1.0f, ratio);
    }


    /**
     * 设置旋转动画的持续时间，仅在动画运行时生效。
     *
     * @param duration 动画持续时间（毫秒）。
     */
    public void setRotationDuration(long duration) {
        // startShimmer always creates a new animator at 3000 ms, so this value is lost after a
        // stop and restart.
        if (rotationAnimator != null && rotationAnimator.isRunning()) {
            rotationAnimator.setDuration(duration);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isShimmerRunning || shimmerGradient == null || rotationAnimator == null || !rotationAnimator.isRunning()) {
            return;
        }

        final int w = getWidth();
        final int h = getHeight();
        final float w_float = (float) w;
        final float h_float = (float) h;

        // The offscreen layer limits the DST_IN mask to the glow; restoreToCount then blends the
        // masked glow over the image that super.onDraw drew.
        int saveCount = canvas.saveLayer(0, 0, w_float, h_float, null);

        // --- 路径与轨道计算（超椭圆轨道） ---
        double radianAngle = Math.toRadians(currentAngle);
        double cosA = Math.cos(radianAngle);
        double sinA = Math.sin(radianAngle);
        // Scales the unit-circle point onto |x|^4 + |y|^4 = 1: the factor is 1 at 0 degrees and
        // 0.5^-0.25 ≈ 1.19 at 45 degrees, so the orbit bulges toward the corners.
        double superellipseFactor = Math.pow(Math.pow(Math.abs(cosA), 4) + Math.pow(Math.abs(sinA), 4), -1.0 / 4.0);

        // --- 应用变换矩阵 ---
        rotationMatrix.reset();
        // 先沿Y轴拉伸光斑。
        rotationMatrix.postScale(1.0f, glowAspectRatio);
        // 再旋转，使缩放后的光斑角度正确。
        rotationMatrix.postRotate(currentAngle);
        // 最后平移到正确的位置。
        float translateX = (float) (w_float * 0.48f * superellipseFactor * cosA) + w_float / 2f;
        float translateY = (float) (h_float * 0.48f * superellipseFactor * sinA) + h_float / 2f;
        // Each axis uses 0.48 of its side as the radius: at 0 degrees a 300-wide view puts the
        // glow at x = 144 + 150 = 294, just inside the right edge.
        rotationMatrix.postTranslate(translateX, translateY);

        // Scaling along Y before rotating makes the long axis vertical at angle 0, along the right
        // edge, and the rotation keeps it along the path as the angle grows.
        shimmerGradient.setLocalMatrix(rotationMatrix);

        // 绘制流光
        canvas.drawRect(0, 0, w_float, h_float, shimmerPaint);

        // 绘制裁剪遮罩
        Drawable drawable = getDrawable();
        // The mask is rebuilt at full view size on every frame; with no drawable the glow is
        // unmasked over the whole view.
        if (drawable != null) {
            Bitmap bitmap = drawableToBitmap(drawable, w, h);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, 0, maskPaint);
            }
        }

        canvas.restoreToCount(saveCount);
    }

    @Nullable
    private Bitmap drawableToBitmap(@NonNull Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, true);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds are restored after the temporary draw so the drawable keeps the bounds the
        // ImageView gave it.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopShimmer();
    }
}
