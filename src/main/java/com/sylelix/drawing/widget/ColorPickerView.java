package com.sylelix.drawing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV colour picker drawn in code: a disc where the angle is the hue and the distance from the
 * centre the saturation, and a brightness bar below it. Dragging either reports the new opaque
 * colour to the listener; setColor / setmInitialColor only move the markers.
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA, Color.RED};
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DISC = 1;
    private static final int TOUCH_BAR = 2;

    private final int mWidth;
    private final int mHeight;
    private final float density;
    private final float[] hsv = {0f, 0f, 1f};

    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint saturationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    private float centerX, centerY, radius;
    private int touchTarget = TOUCH_NONE;
    private OnColorChangedListener mListener;

    /**
     * width and height are the preferred size in pixels; a parent with a fixed size wins.
     */
    public ColorPickerView(Context context, int width, int height) {
        super(context);
        mWidth = width;
        mHeight = height;
        density = context.getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    public void setmListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setmInitialColor(int color) {
        setColor(color);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    private int currentColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(mWidth, widthMeasureSpec), resolveSize(mHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float pad = 8 * density;
        float barHeight = 20 * density;
        float gap = 12 * density;
        radius = Math.max(1f, Math.min(w - 2 * pad, h - 2 * pad - barHeight - gap) / 2f);
        centerX = w / 2f;
        centerY = pad + radius;
        barRect.set(pad, centerY + radius + gap, w - pad, centerY + radius + gap + barHeight);

        huePaint.setShader(new SweepGradient(centerX, centerY, HUE_COLORS, null));
        saturationPaint.setShader(new RadialGradient(centerX, centerY, radius,
                Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, huePaint);
        canvas.drawCircle(centerX, centerY, radius, saturationPaint);
        // Brightness below 1 darkens the whole disc with black at alpha 1 - value.
        shadePaint.setColor(Color.argb(Math.round((1f - hsv[2]) * 255), 0, 0, 0));
        canvas.drawCircle(centerX, centerY, radius, shadePaint);

        float[] full = {hsv[0], hsv[1], 1f};
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0,
                Color.BLACK, Color.HSVToColor(full), Shader.TileMode.CLAMP));
        float corner = barRect.height() / 2f;
        canvas.drawRoundRect(barRect, corner, corner, barPaint);

        // Markers: white ring with a dark edge so they show on light and dark colours.
        double angle = Math.toRadians(hsv[0]);
        float mx = centerX + (float) (Math.cos(angle) * hsv[1] * radius);
        float my = centerY + (float) (Math.sin(angle) * hsv[1] * radius);
        drawMarker(canvas, mx, my);
        drawMarker(canvas, barRect.left + hsv[2] * barRect.width(), barRect.centerY());
    }

    private void drawMarker(Canvas canvas, float x, float y) {
        float r = 7 * density;
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, r, markerPaint);
        markerPaint.setColor(0x66000000);
        canvas.drawCircle(x, y, r + 2 * density, markerPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float dx = x - centerX;
                float dy = y - centerY;
                if (dx * dx + dy * dy <= radius * radius) {
                    touchTarget = TOUCH_DISC;
                } else if (y >= barRect.top - barRect.height() && y <= barRect.bottom + barRect.height()) {
                    touchTarget = TOUCH_BAR;
                } else {
                    touchTarget = TOUCH_NONE;
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                update(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(x, y);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchTarget = TOUCH_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void update(float x, float y) {
        if (touchTarget == TOUCH_DISC) {
            float dx = x - centerX;
            float dy = y - centerY;
            float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
            hsv[0] = hue < 0 ? hue + 360f : hue;
            hsv[1] = Math.min(1f, (float) Math.sqrt(dx * dx + dy * dy) / radius);
        } else if (touchTarget == TOUCH_BAR) {
            hsv[2] = Math.max(0f, Math.min(1f, (x - barRect.left) / barRect.width()));
        } else {
            return;
        }
        invalidate();
        if (mListener != null) {
            mListener.colorChanged(currentColor());
        }
    }
}
