/*
 * Keeps the chosen colour in one HSV array shared by every path: setColor and touch picks write
 * it, while getColor and onDraw read it. onSizeChanged must run first, because it lays out the
 * square and the bar and builds the hue gradient that onDraw and pick rely on. A touch-down
 * chooses which area the gesture edits. Each later move, and the release, then update only that
 * area's HSV components and notify any listener.
 */
package com.sylelix.drawing.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Photoshop-style colour picker: a saturation/value square for the current hue and, at its right,
 * a vertical hue bar (red at the top). Touching either picks a colour and reports it to the
 * listener; setColor moves the markers without reporting unless asked.
 */
public class PsColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Holds hue in degrees, then saturation and value from 0 to 1, and starts as black.
     */
    private final float[] hsv = {0f, 0f, 0f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final float density;
    private Shader hueShader;
    private OnColorChangedListener listener;
    /** 1 while dragging in the square, 2 in the hue bar, 0 otherwise. */
    private int tracking;

    public PsColorPickerView(Context context) {
        this(context, null);
    }

    public PsColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PsColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * Shows color (its alpha is ignored); notify also reports it to the listener.
     */
    public void setColor(int color, boolean notify) {
        Color.colorToHSV(color | 0xFF000000, hsv);
        invalidate();
        if (notify && listener != null) listener.onColorChanged(getColor());
    }

    /** The colour under the markers, opaque. */
    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 200dp of width and a height no larger than that width; with density 2 and an
        // exact width of 300 px, the height asks for 300.
        int def = (int) (200 * density);
        int w = resolveSize(def, widthMeasureSpec);
        int h = resolveSize(Math.min(w, def), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        float pad = 4 * density;
        // The bar is 12dp wide or a tenth of the view, whichever is larger: at w = 600 and density
        // 2 that is max(24, 60) = 60 px. The square takes what is left after an 8dp gap.
        float barW = Math.max(12 * density, w / 10f);
        float gap = 8 * density;
        hueRect.set(w - pad - barW, pad, w - pad, h - pad);
        svRect.set(pad, pad, hueRect.left - gap, h - pad);
        int[] hues = new int[7];
        // Seven stops run from hue 360 down to 0 in 60-degree steps, so red sits at both ends and
        // cyan in the middle, matching the touch and marker maps that put 360 at the top.
        for (int i = 0; i < 7; i++) hues[i] = Color.HSVToColor(new float[]{360f - i * 60f, 1f, 1f});
        hueShader = new LinearGradient(0, hueRect.top, 0, hueRect.bottom, hues, null, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until layout gives the square a positive size, which also covers a view
        // too narrow for the bar and the gaps.
        if (svRect.width() <= 0 || svRect.height() <= 0) return;
        int pure = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        // A horizontal white-to-pure-hue gradient multiplied by a vertical white-to-black one
        // gives full value at the top and zero at the bottom, which matches the marker position
        // below.
        Shader sat = new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, pure, Shader.TileMode.CLAMP);
        Shader val = new LinearGradient(0, svRect.top, 0, svRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        paint.setShader(new ComposeShader(val, sat, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(svRect, paint);
        paint.setShader(hueShader);
        canvas.drawRect(hueRect, paint);
        paint.setShader(null);

        float x = svRect.left + hsv[1] * svRect.width();
        float y = svRect.top + (1f - hsv[2]) * svRect.height();
        // Uses a black ring on the light, pale top-left region and white elsewhere, so the marker
        // stays visible.
        markPaint.setColor(hsv[2] > 0.5f && hsv[1] < 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(x, y, 6 * density, markPaint);
        float hy = hueRect.top + (1f - hsv[0] / 360f) * hueRect.height();
        markPaint.setColor(Color.WHITE);
        canvas.drawRect(hueRect.left - density, hy - 2 * density, hueRect.right + density, hy + 2 * density, markPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Any touch at or right of the bar's left edge edits hue. Everything else,
                // including the gap, edits the square, and points outside either area are clamped
                // to its edge.
                if (hueRect.contains(x, y) || x >= hueRect.left) {
                    tracking = 2;
                } else {
                    tracking = 1;
                }
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                pick(x, y);
                tracking = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = 0;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(float x, float y) {
        if (tracking == 1) {
            hsv[1] = clamp((x - svRect.left) / svRect.width());
            hsv[2] = 1f - clamp((y - svRect.top) / svRect.height());
        } else if (tracking == 2) {
            // The top of the bar gives 360, which is capped just below so the hue stays under 360
            // degrees; halfway down gives 180.
            hsv[0] = Math.min(359.99f, 360f * (1f - clamp((y - hueRect.top) / hueRect.height())));
        } else {
            return;
        }
        invalidate();
        if (listener != null) listener.onColorChanged(getColor());
    }

    private static float clamp(float v) {
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }
}
