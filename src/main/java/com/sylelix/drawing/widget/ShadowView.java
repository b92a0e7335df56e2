/*
 * Lays out children like a ConstraintLayout on top of a rounded rectangle that is filled with a
 * background colour and carries a blurred, offset shadow from Paint.setShadowLayer. init merges
 * defaults with XML attributes, turns the shadow angle and distance into x and y offsets, and
 * reserves padding for the shadow. mContentRect holds the padded area and is refreshed when
 * padding or size changes. dispatchDraw paints that rectangle before the children. setShadow,
 * setCornerRadius and setBackgroundColor update the same paint and fields at runtime.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.utils.Utils;

public class ShadowView extends ConstraintLayout {
    private Paint mShadowPaint;
    private float mShadowRadius;
    private float mShadowOffsetX, mShadowOffsetY;
    private int mShadowColor;
    private int mBackgroundColor;
    private float mCornerRadius;
    private RectF mContentRect;

    public ShadowView(@NonNull Context context) {
        this(context, null);
    }

    public ShadowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 设置默认值
        float shadowOffset = Utils.getPixelSize(20);
        mShadowRadius = Utils.getPixelSize(20);
        mCornerRadius = Utils.getPixelSize(150); // 默认大圆角，确保圆形效果
        mShadowColor = 0x80000000;       // 阴影颜色
        mBackgroundColor = 0x1A000000;   // View的背景色

        // The angle is in degrees; since screen y grows downward, the default of 45 pushes the
        // shadow right and down.
        float shadowAngle = 45;

        // 解析XML属性
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShadowView);
            mCornerRadius = a.getDimension(R.styleable.ShadowView_cornerRadius, mCornerRadius);
            shadowAngle = a.getFloat(R.styleable.ShadowView_shadowAngle, shadowAngle);
            shadowOffset = a.getDimension(R.styleable.ShadowView_shadowOffset, shadowOffset);
            mShadowRadius = a.getDimension(R.styleable.ShadowView_shadowRadius, mShadowRadius);
            mShadowColor = a.getColor(R.styleable.ShadowView_shadowColor, mShadowColor);
            mBackgroundColor = a.getColor(R.styleable.ShadowView_shadowBackgroundColor, mBackgroundColor);
            a.recycle();
        }

        // 计算偏移
        double angleRad = Math.toRadians(shadowAngle);
        // Converts polar to Cartesian: a distance of 20 at 45 degrees gives about 14.1 on both
        // axes, and 90 degrees gives 0 and 20.
        mShadowOffsetX = (float) (shadowOffset * Math.cos(angleRad));
        mShadowOffsetY = (float) (shadowOffset * Math.sin(angleRad));

        // 初始化画笔
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(mBackgroundColor);
        // Fill and shadow share one paint, so the shadow takes the shape of the rounded rectangle
        // drawn with it.
        mShadowPaint.setShadowLayer(mShadowRadius, mShadowOffsetX, mShadowOffsetY, mShadowColor);

        mContentRect = new RectF();

        // 动态设置Padding
        updatePadding();

        // 关闭硬件加速以支持阴影，并保证绘制调用
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);
    }

    private void updatePadding() {
        // 需要为阴影预留由模糊半径和偏移共同决定的最大空间
        float paddingLeft = mShadowRadius + Math.max(0, -mShadowOffsetX);
        float paddingTop = mShadowRadius + Math.max(0, -mShadowOffsetY);
        // Left and top add the offset only when it points left or up; right and bottom add the
        // offset size. Radius 20 with offsets 14.1 gives 20, 20, 34, 34 after int truncation.
        float paddingRight = mShadowRadius + Math.abs(mShadowOffsetX);
        float paddingBottom = mShadowRadius + Math.abs(mShadowOffsetY);
        setPadding((int) paddingLeft, (int) paddingTop, (int) paddingRight, (int) paddingBottom);
        // Before the first layout the width and height are 0, so this rectangle is inverted until
        // onSizeChanged sets it again.
        mContentRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputed from the current padding on each size change so the shadow box follows the
        // view's bounds.
        super.onSizeChanged(w, h, oldw, oldh);
        // 内容区域为扣除Padding后的区域
        mContentRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 1. 在所有绘制之前，首先只绘制我们的背景和阴影
        canvas.drawRoundRect(mContentRect, mCornerRadius, mCornerRadius, mShadowPaint);
        // 2. 然后调用super.dispatchDraw，这会确保它的所有子视图被绘制
        super.dispatchDraw(canvas);
    }

    // 允许在代码中覆盖XML的阴影设置
    public void setShadow(float angleDegrees, float distance, float radius, int shadowColor) {
        double angleRad = Math.toRadians(angleDegrees);
        // Uses the same angle-to-offset conversion as init; requestLayout follows because the
        // padding change moves the children.
        this.mShadowOffsetX = (float) (distance * Math.cos(angleRad));
        this.mShadowOffsetY = (float) (distance * Math.sin(angleRad));
        this.mShadowRadius = radius;
        this.mShadowColor = shadowColor;
        mShadowPaint.setShadowLayer(mShadowRadius, mShadowOffsetX, mShadowOffsetY, mShadowColor);
        updatePadding();
        invalidate();
        requestLayout();
    }

    public void setCornerRadius(float radius) {
        // Only the drawing changes, so a redraw without relayout is enough.
        this.mCornerRadius = radius;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Overrides the View method: no background drawable is set, the colour becomes the fill of
        // the rounded rectangle, and the shadow colour stays as it was.
        this.mBackgroundColor = color;
        mShadowPaint.setColor(mBackgroundColor);
        invalidate();
    }
}
