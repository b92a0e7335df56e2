/*
 * A ConstraintLayout whose background is one GradientDrawable kept in step with stored style
 * fields. The constructor reads the solid color, corner radius, stroke and optional gradient from
 * XML. Each setter changes a field and calls updateBackground, which rewrites the drawable and
 * sets it again as the background. Whenever both gradient colors are set, the gradient is drawn
 * instead of the solid color.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sylelix.drawing.R;

/**
 * 我的自定义view
 */
public class CustomView extends ConstraintLayout {

    private int backgroundColor;
    private float cornerRadius;
    private float strokeWidth;
    private int strokeColor;
    /**
     * The same drawable is reused by every updateBackground call, so each change mutates this one
     * object.
     */
    private GradientDrawable background;
    /**
     * null marks a gradient color as unset. The gradient is drawn only when both colors are set.
     */
    private Integer gradientStartColor;
    private Integer gradientEndColor;
    private GradientDrawable.Orientation gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;

    public CustomView(@NonNull Context context) {
        this(context, null);
    }

    public CustomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are an opaque white fill, square corners and no border.
        this.backgroundColor = ContextCompat.getColor(context, android.R.color.white);
        this.cornerRadius = 0;
        this.strokeWidth = 0;
        this.strokeColor = ContextCompat.getColor(context, android.R.color.black);
        this.background = new GradientDrawable();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomView, defStyleAttr, 0);
            try {
                backgroundColor = typedArray.getColor(R.styleable.CustomView_customBackgroundColor, backgroundColor);
                cornerRadius = typedArray.getDimension(R.styleable.CustomView_customCornerRadius, cornerRadius);
                strokeWidth = typedArray.getDimension(R.styleable.CustomView_customStrokeWidth, strokeWidth);
                strokeColor = typedArray.getColor(R.styleable.CustomView_customStrokeColor, strokeColor);
                if (typedArray.hasValue(R.styleable.CustomView_gradientStartColor)) {
                    // hasValue guards these reads, so the -1 fallback is never returned, and a
                    // color left out of XML stays null.
                    gradientStartColor = typedArray.getColor(R.styleable.CustomView_gradientStartColor, -1);
                }
                if (typedArray.hasValue(R.styleable.CustomView_gradientEndColor)) {
                    gradientEndColor = typedArray.getColor(R.styleable.CustomView_gradientEndColor, -1);
                }
                if (typedArray.hasValue(R.styleable.CustomView_gradientOrientation)) {
                    int orientationValue = typedArray.getInt(R.styleable.CustomView_gradientOrientation, 0);
                    // Values outside 0 to 3 keep TOP_BOTTOM.
                    switch (orientationValue) {
                        case 0:
                            gradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                            break;
                        case 1:
                            gradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                            break;
                        case 2:
                            gradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                            break;
                        case 3:
                            gradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                            break;
                    }
                }
            } finally {
                typedArray.recycle();
            }

            // Without attributes updateBackground is not run here, so the default drawable is
            // applied only by the first setter call.
            updateBackground();
        }
    }

    private void updateBackground() {
        background.setCornerRadius(cornerRadius);
        // 防御性处理：strokeWidth 为0或以下时不设置边框
        if (strokeWidth > 0) {
            background.setStroke((int) strokeWidth, strokeColor);
        } else {
            background.setStroke(0, strokeColor);
        }

        // 如果设置了渐变颜色，优先使用渐变
        if (gradientStartColor != null && gradientEndColor != null) {
            // setColors replaces the solid fill; e.g. start red, end blue with LEFT_RIGHT fades
            // from red on the left to blue on the right.
            background.setColors(new int[]{gradientStartColor, gradientEndColor});
            background.setOrientation(gradientOrientation);
        } else {
            background.setColor(backgroundColor);
        }

        setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        // While both gradient colors are set, the stored color changes but the gradient is still
        // what is drawn.
        this.backgroundColor = color;
        updateBackground();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        updateBackground();
    }

    public void setStroke(float width, int color) {
        this.strokeWidth = width;
        this.strokeColor = color;
        updateBackground();
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        updateBackground();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        updateBackground();
    }

    /**
     * Any two colors, opaque white included, are drawn as the gradient.
     */
    public void setGradient(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        this.gradientStartColor = startColor;
        this.gradientEndColor = endColor;
        this.gradientOrientation = orientation;
        updateBackground();
    }

    // Getters
    public int getBackgroundColor() {
        // Returns the stored solid color even when a gradient is what is drawn.
        return backgroundColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
