/*
 * Draws a TextView's text filled with a two-colour linear gradient, with an optional drop shadow.
 * Colours and direction come from XML attributes in init or from the public setters. Every setter,
 * each layout change and each text change lead to applyGradient, which measures the text and
 * installs a LinearGradient from createGradientShader on the view's own TextPaint. onDraw leaves
 * drawing to TextView with that shader, unless both a positive shadow radius and a non-zero shadow
 * colour were read; then drawTextWithShadow draws the text twice by hand.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sylelix.drawing.R;

/**
 * 自定义渐变文字 View
 * 支持设置渐变颜色和方向，使用 Shader 实现
 */
public class GradientTextView extends AppCompatTextView {

    // 渐变方向枚举
    public enum GradientOrientation {
        VERTICAL(0),           // 垂直方向（上到下）
        HORIZONTAL(1),         // 水平方向（左到右）
        DIAGONAL_LR(2),       // 对角线方向（左上到右下）
        DIAGONAL_RL(3),        // 对角线方向（右上到左下）
        VERTICAL_REVERSE(4),   // 垂直方向（下到上）
        HORIZONTAL_REVERSE(5); // 水平方向（右到左）

        private final int value;

        GradientOrientation(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear search over the constants. Any value that matches none, such as an unknown XML
         * integer, falls back to VERTICAL rather than failing: 3 gives DIAGONAL_RL, 9 gives
         * VERTICAL.
         */
        public static GradientOrientation fromValue(int value) {
            for (GradientOrientation orientation : values()) {
                if (orientation.value == value) {
                    return orientation;
                }
            }
            return VERTICAL;
        }
    }

    private int mStartColor = Color.WHITE;          // 渐变起始颜色（默认白色）
    private int mEndColor = Color.BLACK;           // 渐变结束颜色（默认黑色）
    private GradientOrientation mOrientation = GradientOrientation.VERTICAL;  // 渐变方向
    
    // 阴影参数
    private float mShadowRadius = 0f;     // 阴影半径
    private float mShadowDx = 0f;          // 阴影X方向偏移
    private float mShadowDy = 0f;          // 阴影Y方向偏移
    /**
     * A colour of 0 is fully transparent, and onDraw treats it, like a zero radius, as no shadow.
     */
    private int mShadowColor = 0;          // 阴影颜色

    public GradientTextView(Context context) {
        super(context);
        init(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * When built from code, attrs is null and the field defaults stay: white to black, vertical,
     * no shadow. No shader is set here; the first onTextChanged or onLayout with usable sizes does
     * that.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // 读取自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
            
            // 读取渐变颜色（索引：0 结束颜色，1 起始颜色，2 方向）
            mStartColor = typedArray.getColor(R.styleable.GradientTextView_startColor, Color.WHITE);
            mEndColor = typedArray.getColor(R.styleable.GradientTextView_endColor, Color.BLACK);
            // The default 0 maps to VERTICAL through fromValue.
            int orientationValue = typedArray.getInt(R.styleable.GradientTextView_textGradientOrientation, 0);
            mOrientation = GradientOrientation.fromValue(orientationValue);
            
            // After recycle the array goes back to the framework and must not be read again.
            typedArray.recycle();
            
            // 读取阴影属性
            TypedArray shadowArray = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.shadowColor,
                    android.R.attr.shadowDx,
                    android.R.attr.shadowDy,
                    android.R.attr.shadowRadius
            });
            // These indices follow the order of the attribute array built just above, so
            // reordering that array means changing them too. Missing attributes give 0, which
            // keeps the manual shadow path off.
            mShadowColor = shadowArray.getColor(0, 0);
            mShadowDx = shadowArray.getFloat(1, 0f);
            mShadowDy = shadowArray.getFloat(2, 0f);
            mShadowRadius = shadowArray.getFloat(3, 0f);
            shadowArray.recycle();
        }
    }



    /**
     * 设置渐变颜色（使用颜色代码字符串）
     * @param startColor 起始颜色，如 "#FFFFFF"
     * @param endColor 结束颜色，如 "#000000"
     */
    public void setGradientColors(String startColor, String endColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read. If only
        // the second string fails, the new start colour is already stored but no shader is
        // rebuilt.
        try {
            mStartColor = Color.parseColor(startColor);
            mEndColor = Color.parseColor(endColor);
            applyGradient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置渐变颜色（使用颜色值）
     * @param startColor 起始颜色，如 Color.WHITE
     * @param endColor 结束颜色，如 Color.BLACK
     */
    public void setGradientColors(int startColor, int endColor) {
        this.mStartColor = startColor;
        this.mEndColor = endColor;
        applyGradient();
    }

    /**
     * 设置渐变方向
     * @param orientation 渐变方向
     */
    public void setGradientOrientation(GradientOrientation orientation) {
        // The orientation must not be null, because createGradientShader switches on it.
        this.mOrientation = orientation;
        applyGradient();
    }

    /**
     * 设置渐变颜色和方向
     * @param startColor 起始颜色字符串
     * @param endColor 结束颜色字符串
     * @param orientation 渐变方向
     */
    public void setGradient(String startColor, String endColor, GradientOrientation orientation) {
        try {
            mStartColor = Color.parseColor(startColor);
            mEndColor = Color.parseColor(endColor);
            this.mOrientation = orientation;
            applyGradient();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is true only when the bounds differ. The width and height fallbacks in
        // applyGradient depend on these bounds, so this is the retry once they exist.
        if (changed) {
            applyGradient();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The shader spans the measured text, so new text needs a new one even when the bounds
        // stay. TextView's constructor sets its text before this class's fields are initialised.
        if (mOrientation != null) {
            applyGradient();
        }
    }

    /**
     * Both shadow conditions must hold for the manual path. Otherwise TextView draws normally,
     * using whatever shader applyGradient last put on the paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 如果启用了阴影效果
        if (mShadowRadius > 0 && mShadowColor != 0) {
            // 需要自己绘制文字来支持阴影
            drawTextWithShadow(canvas);
        } else {
            // 使用默认绘制
            super.onDraw(canvas);
        }
    }
    
    /**
     * 绘制带阴影的渐变文字
     */
    private void drawTextWithShadow(Canvas canvas) {
        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        
        TextPaint paint = getPaint();
        String textStr = text.toString();
        
        // 计算文字位置
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the ascent-to-descent box vertically in the view. Example: height 100, ascent
        // -30, descent 10 gives 50 + 20 - 10 = 60 as the baseline.
        float baselineY = getHeight() / 2f + (fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent;
        // The whole string is drawn as one line from the left padding, not through the TextView's
        // own layout.
        float startX = getPaddingLeft();
        
        // 1. 先绘制阴影（使用结束颜色）
        paint.setShader(null); // 移除渐变Shader
        // The shader is cleared first, so the shadow pass draws a solid silhouette in mEndColor.
        paint.setShadowLayer(mShadowRadius, mShadowDx, mShadowDy, mShadowColor);
        // Saved before the colour change so the second pass can put it back.
        int textColor = getCurrentTextColor();
        paint.setColor(mEndColor);
        canvas.drawText(textStr, startX, baselineY, paint);
        
        // 2. 再绘制渐变文字
        paint.clearShadowLayer(); // 清除阴影
        paint.setColor(textColor); // 恢复文字颜色
        // Rebuilt from the current measured width and text size, so this pass matches the shader
        // applyGradient would produce.
        Shader shader = createGradientShader(paint.measureText(textStr), getTextSize());
        if (shader != null) {
            paint.setShader(shader);
        }
        canvas.drawText(textStr, startX, baselineY, paint);
    }

    /**
     * 应用渐变效果
     */
    private void applyGradient() {
        CharSequence text = getText();
        // Empty text returns before touching the paint, so any earlier shader stays on it.
        if (text == null || text.length() == 0) {
            return;
        }

        TextPaint paint = getPaint();

        String textString = text.toString();

        // 测量文字宽度，如果宽度为0则使用View宽度
        float textWidth = paint.measureText(textString);
        float textHeight = getTextSize();

        // If the measured width or the text size is 0, the view's own size is used instead. Before
        // the first layout that is also 0, and the check below gives up until onLayout calls
        // again.
        if (textWidth == 0) {
            textWidth = getWidth();
        }
        if (textHeight == 0) {
            textHeight = getHeight();
        }

        if (textWidth == 0 || textHeight == 0) {
            return;
        }

        // 创建渐变Shader
        Shader shader = createGradientShader(textWidth, textHeight);
        if (shader != null) {
            paint.setShader(shader);
            
            // 强制重绘
            invalidate();
        }
    }

    /**
     * 创建渐变Shader
     */
    private Shader createGradientShader(float width, float height) {
        // The start point (x1, y1) takes mStartColor and the end point takes mEndColor. The
        // REVERSE and DIAGONAL_RL cases swap the points rather than the colours.
        float x1 = 0, y1 = 0, x2 = 0, y2 = 0;

        switch (mOrientation) {
            case HORIZONTAL:
                // 水平方向：左到右（使用文字宽度）
                x1 = 0;
                y1 = 0;
                x2 = width;
                y2 = 0;
                break;

            case HORIZONTAL_REVERSE:
                // 水平方向：右到左（使用文字宽度）
                x1 = width;
                y1 = 0;
                x2 = 0;
                y2 = 0;
                break;

            case DIAGONAL_LR:
                // 对角线：左上到右下（使用文字宽度和高度）
                x1 = 0;
                y1 = 0;
                x2 = width;
                y2 = height;
                break;

            case DIAGONAL_RL:
                // 对角线：右上到左下（使用文字宽度和高度）
                x1 = width;
                y1 = 0;
                x2 = 0;
                y2 = height;
                break;

            case VERTICAL_REVERSE:
                // 垂直方向：下到上（使用文字高度）
                x1 = 0;
                // Example with height 40: the gradient runs from y = 40 in mStartColor up to y = 0
                // in mEndColor.
                y1 = height;
                x2 = 0;
                y2 = 0;
                break;

            case VERTICAL:
            default:
                // 垂直方向：上到下（使用文字高度）
                x1 = 0;
                y1 = 0;
                x2 = 0;
                y2 = height;
                break;
        }

        // CLAMP extends the end colours past the segment. For a vertical gradient over text size
        // 40, everything below y = 40 is solid mEndColor.
        return new LinearGradient(x1, y1, x2, y2, mStartColor, mEndColor, Shader.TileMode.CLAMP);
    }

}
