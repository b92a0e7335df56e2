// Stand-in for the PhotoView library: the touch handler that zooms and pans an ImageView's image.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Takes over an ImageView's touches and image matrix. The image is fitted and centred in the view
 * (scale 1); pinch zooms between 1 and the maximum scale around the fingers, a double tap zooms to
 * the middle scale or back to 1, a drag pans a zoomed image within its bounds. A single tap calls
 * the click listener and then the photo tap listener (inside the image) or the outside tap
 * listener; a long press performs the view's long click. At a horizontal edge of the image a drag
 * is left to the parent (e.g. a ViewPager) unless that was turned off.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {
    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float maxScale = 3f;
    private int zoomDuration = 200;
    private boolean allowParentInterceptOnEdge = true;
    private boolean atLeftEdge = true, atRightEdge = true;
    private Drawable fittedDrawable;
    private int fittedWidth, fittedHeight;
    private OnPhotoTapListener photoTapListener;
    private OnOutsidePhotoTapListener outsideTapListener;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) return false;
                float target = Math.max(1f, Math.min(maxScale, getScale() * factor));
                scaleBy(target / getScale(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scaleDetector.isInProgress()) return false;
                suppMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                ViewParent parent = imageView.getParent();
                if (allowParentInterceptOnEdge && parent != null
                        && ((atLeftEdge && dx < 0) || (atRightEdge && dx > 0))) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float middle = (1f + maxScale) / 2f;
                zoomTo(getScale() < middle - 0.01f ? middle : 1f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (clickListener != null) clickListener.onClick(imageView);
                RectF rect = getDisplayRect();
                if (rect != null && rect.contains(e.getX(), e.getY())) {
                    if (photoTapListener != null) {
                        photoTapListener.onPhotoTap(imageView, (e.getX() - rect.left) / rect.width(),
                                (e.getY() - rect.top) / rect.height());
                    }
                } else if (outsideTapListener != null) {
                    outsideTapListener.onOutsidePhotoTap(imageView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longClickListener != null) longClickListener.onLongClick(imageView);
                else imageView.performLongClick();
            }
        });
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = Math.max(1f, maximumScale);
    }

    public void setAllowParentInterceptOnEdge(boolean allow) {
        allowParentInterceptOnEdge = allow;
    }

    public void setZoomTransitionDuration(int milliseconds) {
        zoomDuration = milliseconds;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnOutsidePhotoTapListener(OnOutsidePhotoTapListener listener) {
        outsideTapListener = listener;
    }

    /** Listener for a long press anywhere on the view. */
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
    }

    /** Listener for a single tap anywhere on the view. */
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /** Refits the current image in the view at scale 1. */
    public void update() {
        suppMatrix.reset();
        fitImage();
        applyMatrix();
    }

    /** Current zoom, 1 when the image is fitted. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (imageView.getDrawable() == null) return false;
        if (fittedDrawable != imageView.getDrawable() || fittedWidth != imageView.getWidth()
                || fittedHeight != imageView.getHeight()) update();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) update();
    }

    private void fitImage() {
        Drawable drawable = imageView.getDrawable();
        fittedDrawable = drawable;
        fittedWidth = imageView.getWidth();
        fittedHeight = imageView.getHeight();
        baseMatrix.reset();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(imageView.getPaddingLeft(), imageView.getPaddingTop(),
                fittedWidth - imageView.getPaddingRight(), fittedHeight - imageView.getPaddingBottom());
        if (dst.width() > 0 && dst.height() > 0) baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private void scaleBy(float factor, float focusX, float focusY) {
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void zoomTo(final float target, final float focusX, final float focusY) {
        ValueAnimator animator = ValueAnimator.ofFloat(getScale(), target);
        animator.setDuration(zoomDuration);
        animator.addUpdateListener(a -> scaleBy((Float) a.getAnimatedValue() / getScale(), focusX, focusY));
        animator.start();
    }

    /** Keeps the image inside the view (centred along a side where it is smaller) and shows it. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            float viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            float dx = shift(rect.left - imageView.getPaddingLeft(), rect.width(), viewWidth);
            float dy = shift(rect.top - imageView.getPaddingTop(), rect.height(), viewHeight);
            suppMatrix.postTranslate(dx, dy);
            atLeftEdge = rect.left + dx >= imageView.getPaddingLeft() - 0.5f;
            atRightEdge = rect.right + dx <= imageView.getPaddingLeft() + viewWidth + 0.5f;
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    private static float shift(float start, float size, float available) {
        if (size <= available) return (available - size) / 2f - start;
        if (start > 0) return -start;
        if (start + size < available) return available - start - size;
        return 0;
    }

    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) return null;
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
