/*
 * Sweeps a soft white band across the image along one of six directions, visible only where the
 * image is opaque. updateShimmerGradient lays a linear gradient across the full view in the chosen
 * direction and runs again on size and direction changes. startShimmer runs an endless animator
 * from -1 to 2 that stores shimmerTranslate and invalidates. onDraw multiplies that value by the
 * view size to shift the gradient, then masks it with the drawable through DST_IN inside an
 * offscreen layer. stopShimmer and detaching from the window cancel the animator, which also stops
 * the band from being drawn.
 */
package com.sylelix.drawing.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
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
 * 一个ImageView，可通过一个沿指定方向移动的高光来显示流光特效。
 */
public class ShimmerImageView extends AppCompatImageView {

    /**
     * setShimmerDirection accepts values outside 0 to 5: the gradient then falls back to left to
     * right while onDraw applies no shift, so the band stays still.
     */
    public static final int DIRECTION_LEFT_TO_RIGHT = 0;
    public static final int DIRECTION_RIGHT_TO_LEFT = 1;
    public static final int DIRECTION_TOP_TO_BOTTOM = 2;
    public static final int DIRECTION_BOTTOM_TO_TOP = 3;
    // 左上到右下
    public static final int DIRECTION_TOP_LEFT_TO_BOTTOM_RIGHT = 4;
    // 右下到左上
    public static final int DIRECTION_BOTTOM_RIGHT_TO_TOP_LEFT = 5;

    private Paint shimmerPaint;
    private Paint maskPaint;
    private LinearGradient shimmerGradient;
    private Matrix shimmerMatrix;
    private ValueAnimator shimmerAnimator;
    private float shimmerTranslate = 0f;
    private boolean isShimmerRunning = false;
    private int shimmerDirection = DIRECTION_LEFT_TO_RIGHT;

    public ShimmerImageView(@NonNull Context context) {
        this(context, null);
    }

    public ShimmerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        shimmerPaint = new Paint();
        shimmerPaint.setAntiAlias(true);
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // DST_IN keeps the gradient only where the mask bitmap has alpha, so transparent parts of
        // the image show no shimmer.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        shimmerMatrix = new Matrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Until the view has a size no gradient exists, and onDraw returns early.
        if (w > 0 && h > 0) {
            updateShimmerGradient(w, h);
        }
    }

    /**
     * 当尺寸或方向变化时，更新流光渐变着色器
     * @param w 视图宽度
     * @param h 视图高度
     */
    private void updateShimmerGradient(int w, int h) {
        float startX, startY, endX, endY;

        // 根据流光方向设置渐变的起点和终点坐标
        switch (shimmerDirection) {
            case DIRECTION_RIGHT_TO_LEFT:
                // The colours and stops are symmetric about 0.5, so reversing start and end looks
                // the same; the sign of the shift in onDraw sets the direction of travel.
                startX = w; startY = 0; endX = 0; endY = 0;
                break;
            case DIRECTION_TOP_TO_BOTTOM:
                startX = 0; startY = 0; endX = 0; endY = h;
                break;
            case DIRECTION_BOTTOM_TO_TOP:
                startX = 0; startY = h; endX = 0; endY = 0;
                break;
            // 处理左上到右下
            case DIRECTION_TOP_LEFT_TO_BOTTOM_RIGHT:
                // Diagonal gradients run corner to corner, so the band lies perpendicular to that
                // diagonal.
                startX = 0; startY = 0; endX = w; endY = h;
                break;
            // 处理右下到左上
            case DIRECTION_BOTTOM_RIGHT_TO_TOP_LEFT:
                startX = w; startY = h; endX = 0; endY = 0;
                break;
            case DIRECTION_LEFT_TO_RIGHT:
            default:
                startX = 0; startY = 0; endX = w; endY = 0;
                break;
        }

        // CLAMP extends the end colours past the gradient span, so areas the shifted gradient no
        // longer covers take the edge colour.
        shimmerGradient = new LinearGradient(startX, startY, endX, endY,
                new int[]{0x00FFFFFF, 0x4DFFFFFF, 0xCCFFFFFF, 0x4DFFFFFF, 0x00FFFFFF},
                new float[]{0.0f, 0.3f, 0.5f, 0.7f, 1.0f},
                Shader.TileMode.CLAMP);

        shimmerPaint.setShader(shimmerGradient);
    }

    public void startShimmer() {
        if (shimmerAnimator != null && shimmerAnimator.isRunning()) {
            return;
        }

        isShimmerRunning = true;

        // With LEFT_TO_RIGHT on a 300-wide view, -1 shifts the gradient to -300..0 and 2 shifts it
        // to 600..900; it overlaps the view only for values between -1 and 1, about two of every
        // three seconds, which leaves a pause before the next pass.
        shimmerAnimator = ValueAnimator.ofFloat(-1.0f, 2.0f);
        shimmerAnimator.setDuration(3000);
        shimmerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        shimmerAnimator.setRepeatMode(ValueAnimator.RESTART);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
        shimmerAnimator.addUpdateListener(animation -> {
            shimmerTranslate = (float) animation.getAnimatedValue();
            invalidate();
        });
        shimmerAnimator.start();
    }

    /**
     * 设置流光的主方向。
     * @param direction 流光方向，可选值: DIRECTION_LEFT_TO_RIGHT, DIRECTION_RIGHT_TO_LEFT,
     * DIRECTION_TOP_TO_BOTTOM, DIRECTION_BOTTOM_TO_TOP,
     * DIRECTION_TOP_LEFT_TO_BOTTOM_RIGHT, DIRECTION_BOTTOM_RIGHT_TO_TOP_LEFT
     */
    public void setShimmerDirection(int direction) {
        this.shimmerDirection = direction;
        // 当方向改变时，需要重新计算渐变的起点和终点
        if (getWidth() > 0 && getHeight() > 0) {
            updateShimmerGradient(getWidth(), getHeight());
        }
    }

    /**
     * 获取当前流光方向。
     */
    public int getShimmerDirection() {
        return shimmerDirection;
    }

    public void stopShimmer() {
        isShimmerRunning = false;
        if (shimmerAnimator != null) {
            // Nulling the animator makes onDraw's check fail and lets startShimmer create a new
            // one; invalidate then repaints the plain image.
            shimmerAnimator.cancel();
            shimmerAnimator = null;
        }
        invalidate();
    }

    public boolean isShimmerRunning() {
        return isShimmerRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The image from super.onDraw stays underneath; the band is added only while the shimmer
        // is started and the animator is running.
        if (!isShimmerRunning || shimmerGradient == null || shimmerAnimator == null || !shimmerAnimator.isRunning()) {
            return;
        }

        final int w = getWidth();
        final int h = getHeight();
        final float w_float = (float) w;
        final float h_float = (float) h;

        // The layer isolates the band so the DST_IN mask cuts only the band before restoreToCount
        // blends it over the image.
        int saveCount = canvas.saveLayer(0, 0, w_float, h_float, null);

        // 根据方向计算平移量
        float transX = 0f;
        float transY = 0f;
        switch (shimmerDirection) {
            case DIRECTION_LEFT_TO_RIGHT:
                transX = w_float * shimmerTranslate;
                break;
            case DIRECTION_RIGHT_TO_LEFT:
                // This gradient starts at w, so a negative shift moves it left: at 0.5 on a
                // 300-wide view it spans 150 down to -150, with its bright middle at x = 0.
                transX = -w * shimmerTranslate;
                break;
            case DIRECTION_TOP_TO_BOTTOM:
                transY = h * shimmerTranslate;
                break;
            case DIRECTION_BOTTOM_TO_TOP:
                transY = -h * shimmerTranslate;
                break;
            // 处理对角线平移量
            case DIRECTION_TOP_LEFT_TO_BOTTOM_RIGHT:
                // Shifting both axes by t times their sides moves the band along the view's
                // diagonal.
                transX = w_float * shimmerTranslate;
                transY = h_float * shimmerTranslate;
                break;
            case DIRECTION_BOTTOM_RIGHT_TO_TOP_LEFT:
                transX = -w * shimmerTranslate;
                transY = -h * shimmerTranslate;
                break;
            default:
                // 未知方向不平移
                break;
        }

        // setTranslate replaces the matrix on each frame, so shifts never accumulate.
        shimmerMatrix.setTranslate(transX, transY);
        shimmerGradient.setLocalMatrix(shimmerMatrix);

        canvas.drawRect(0, 0, w_float, h_float, shimmerPaint);

        Drawable drawable = getDrawable();
        // The mask is regenerated at full view size on every frame; without a drawable the band
        // covers the whole view rectangle.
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
        // A bitmap drawable is scaled to the view; any other drawable is drawn into a new
        // ARGB_8888 bitmap at those bounds.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, true);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless animator so it no longer invalidates a detached view.
        stopShimmer();
    }
}
