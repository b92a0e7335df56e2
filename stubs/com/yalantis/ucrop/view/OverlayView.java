// Stand-in for the uCrop library: the crop frame drawn over the image, with the dimmed area around it.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Places the crop frame in the middle of the view (16 dp from the edges) at the target aspect
 * ratio, dims everything outside it (or outside the circle inscribed in it), and draws the frame
 * and a 3 x 3 grid when asked. Touches pass through to the image below.
 */
public class OverlayView extends View {
    /** Told where the frame now is, in view coordinates. */
    public interface OnCropRectChangeListener {
        void onCropRectChanged(RectF cropRect);
    }

    private final RectF cropViewRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private float targetAspectRatio;
    private boolean circleDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;
    private int dimmedColor = 0x8C000000;
    private OnCropRectChangeListener listener;

    public OverlayView(Context context) {
        super(context);
    }

    /** The frame's bounds in view coordinates. */
    public RectF getCropViewRect() {
        return new RectF(cropViewRect);
    }

    /** Width to height ratio of the frame; 0 or less fills the available area. */
    public void setTargetAspectRatio(float ratio) {
        targetAspectRatio = ratio;
        placeFrame();
    }

    public void setCircleDimmedLayer(boolean circle) {
        circleDimmedLayer = circle;
        invalidate();
    }

    public void setShowCropFrame(boolean show) {
        showCropFrame = show;
        invalidate();
    }

    public void setShowCropGrid(boolean show) {
        showCropGrid = show;
        invalidate();
    }

    public void setDimmedColor(int color) {
        dimmedColor = color;
        invalidate();
    }

    public void setOnCropRectChangeListener(OnCropRectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeFrame();
    }

    private void placeFrame() {
        float pad = 16 * getResources().getDisplayMetrics().density;
        float width = getWidth() - 2 * pad, height = getHeight() - 2 * pad;
        if (width <= 0 || height <= 0) return;
        if (targetAspectRatio > 0) {
            if (width / height > targetAspectRatio) width = height * targetAspectRatio;
            else height = width / targetAspectRatio;
        }
        float left = (getWidth() - width) / 2f, top = (getHeight() - height) / 2f;
        cropViewRect.set(left, top, left + width, top + height);
        invalidate();
        if (listener != null) listener.onCropRectChanged(getCropViewRect());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropViewRect.isEmpty()) return;
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (circleDimmedLayer) {
            dimPath.addOval(cropViewRect, Path.Direction.CW);
        } else {
            dimPath.addRect(cropViewRect, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(dimmedColor);
        canvas.drawPath(dimPath, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        float density = getResources().getDisplayMetrics().density;
        if (showCropGrid) {
            paint.setStrokeWidth(density / 2);
            for (int i = 1; i < 3; i++) {
                float x = cropViewRect.left + cropViewRect.width() * i / 3f;
                float y = cropViewRect.top + cropViewRect.height() * i / 3f;
                canvas.drawLine(x, cropViewRect.top, x, cropViewRect.bottom, paint);
                canvas.drawLine(cropViewRect.left, y, cropViewRect.right, y, paint);
            }
        }
        if (showCropFrame) {
            paint.setStrokeWidth(density);
            canvas.drawRect(cropViewRect, paint);
        }
    }
}
