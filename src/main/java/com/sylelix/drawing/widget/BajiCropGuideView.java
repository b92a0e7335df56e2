/*
 * Draws a dashed white circle centred in the view as a crop guide, sized to a fraction of a radius
 * that is either set by the caller or taken from the view's smaller side.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BajiCropGuideView extends View {

    private Paint mDashPaint;
    /**
     * 0 means no radius has been set, and onDraw falls back to half of the smaller side.
     */
    private float mCropCircleRadius = 0;

    public BajiCropGuideView(Context context) {
        super(context);
        init();
    }

    public BajiCropGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BajiCropGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDashPaint.setColor(Color.WHITE);
        mDashPaint.setStyle(Paint.Style.STROKE);
        mDashPaint.setStrokeWidth(2f);
        
        // 设置虚线样式
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 5}, 0);
        // Dashes are 10px drawn and 5px left blank, repeating along the 2px stroke.
        mDashPaint.setPathEffect(dashPathEffect);
    }

    public void setCropCircleRadius(float radius) {
        mCropCircleRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        float radius = mCropCircleRadius;
        // The negated test catches zero, negative values and NaN. For a 300×200 view this gives
        // radius 100, and the dashed circle is then about 82.86px.
        if (!(radius > 0)) {
            // 如果没有设置半径，使用控件宽高较小值的一半作为默认值
            radius = Math.min(getWidth(), getHeight()) / 2f;
        }
        
        // 计算虚线圆的半径为实际半径的82.857143%
        float dashCircleRadius = radius * 0.82857143f;
        
        // 绘制虚线圆
        if (dashCircleRadius > 0) {
            // The circle is always centred in the view, whatever radius was set.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dashCircleRadius, mDashPaint);
        }
    }
}
