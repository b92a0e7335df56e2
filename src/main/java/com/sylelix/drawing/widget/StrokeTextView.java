/*
 * Draws a TextView's text with an outline by painting it twice in onDraw. The first pass switches
 * the view's own text paint to stroke style with the stroke width and stroke color. The second
 * pass draws ordinary filled text in the original colors on top. Stroke color and width come from
 * XML attributes or the setters, and the text size and typeface overrides keep the separate
 * strokePaint in step with the view.
 */
package com.sylelix.drawing.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sylelix.drawing.R;

/**
 * 有外描边功能的 TextView
 */
public class StrokeTextView extends AppCompatTextView {
    
    /**
     * Created in init; the overrides and setters below check for null because they can be called
     * before init assigns it.
     */
    private Paint strokePaint;
    private int strokeColor = Color.BLACK;
    /**
     * In pixels; a value of 0 or less skips the outline pass in onDraw entirely.
     */
    private float strokeWidth = 2.0f;
    
    public StrokeTextView(Context context) {
        super(context);
        init(null);
    }
    
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    
    private void init(AttributeSet attrs) {
        strokePaint = new Paint();
        
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            // 索引 0：描边颜色，索引 1：描边宽度
            strokeColor = a.getColor(R.styleable.StrokeTextView_textStrokeColor, strokeColor);
            // getDimension converts the attribute to pixels, e.g. 1dp at density 3 gives 3.0f.
            strokeWidth = a.getDimension(R.styleable.StrokeTextView_textStrokeWidth, strokeWidth);
            a.recycle();
        }
        
        setupStrokePaint();
    }
    
    private void setupStrokePaint() {
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        strokePaint.setTextSize(getTextSize());
        strokePaint.setTypeface(getTypeface());
    }
    
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (strokePaint != null) {
            strokePaint.setTextSize(getTextSize());
        }
    }
    
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        if (strokePaint != null) {
            strokePaint.setTypeface(getTypeface());
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // 先绘制描边
        if (strokeWidth > 0) {
            // The outline pass temporarily changes the shared text paint and the text color, so
            // both must be put back before the fill pass.
            setupStrokePaint();
            getPaint().setStyle(Paint.Style.STROKE);
            getPaint().setStrokeWidth(strokeWidth);
            
            ColorStateList originalColors = getTextColors();
            setTextColor(strokeColor);
            super.onDraw(canvas);
            
            // 恢复原始设置
            getPaint().setStyle(Paint.Style.FILL);
            // Resets to fixed values (fill style, width 0) rather than saved ones, so the second
            // pass draws plain filled text.
            getPaint().setStrokeWidth(0);
            setTextColor(originalColors);
        }
        
        // 绘制文字
        super.onDraw(canvas);
    }
    
    public void setStrokeColor(int color) {
        // onDraw reads this field directly, so the new color applies on the next draw even when no
        // redraw is requested here.
        this.strokeColor = color;
        if (strokePaint != null) {
            strokePaint.setColor(color);
            invalidate();
        }
    }
    
    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(width);
            invalidate();
        }
    }
    
    public int getStrokeColor() {
        return strokeColor;
    }
    
    public float getStrokeWidth() {
        return strokeWidth;
    }
}
