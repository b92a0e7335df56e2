// Stand-in for the uCrop library: the image under the crop frame, moved and zoomed by the user, and cut out.
package com.yalantis.ucrop.view;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shows the input image (decoded at most 2048 px on its longer side, turned upright by its EXIF
 * orientation) so that it always covers the crop rectangle: at first just filling it, centred;
 * dragging moves it and pinching zooms it up to maxScaleMultiplier times that. cropTo cuts out
 * what lies under the rectangle and writes it as a JPEG.
 */
public class CropImageView extends ImageView {
    private static final int MAX_DECODE_SIDE = 2048;
    private final Matrix imageMatrix = new Matrix();
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private int sampleSize = 1;
    private float maxScaleMultiplier = 10f;
    private boolean scaleEnabled = true;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (scaleEnabled) postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                imageMatrix.postTranslate(-dx, -dy);
                keepCropCovered();
                return true;
            }
        });
    }

    public void setMaxScaleMultiplier(float multiplier) {
        maxScaleMultiplier = Math.max(1f, multiplier);
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Decodes the image at uri and shows it. */
    public void setImageUri(Uri uri) throws IOException {
        int rotation = 0;
        try (InputStream in = open(getContext(), uri)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException ignored) {
            // Without readable EXIF data the image is shown as stored.
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(getContext(), uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("Not an image: " + uri);
        sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_DECODE_SIDE) sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap decoded;
        try (InputStream in = open(getContext(), uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null) throw new IOException("Cannot decode " + uri);
        if (rotation != 0) {
            Matrix rotate = new Matrix();
            rotate.postRotate(rotation);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), rotate, true);
        }
        bitmap = decoded;
        setImageBitmap(decoded);
        fitToCrop();
    }

    /** Width to height ratio of the loaded image, 0 before one is loaded. */
    public float getImageAspectRatio() {
        return bitmap == null ? 0 : bitmap.getWidth() / (float) bitmap.getHeight();
    }

    /** Sets the crop rectangle (view coordinates) and fits the image to it again. */
    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        fitToCrop();
    }

    /** View pixels per pixel of the original image. */
    public float getCurrentScale() {
        return matrixScale() / sampleSize;
    }

    /** Zooms by deltaScale around (px, py), within the allowed range, keeping the frame covered. */
    public void postScale(float deltaScale, float px, float py) {
        if (bitmap == null || Float.isNaN(deltaScale) || Float.isInfinite(deltaScale)) return;
        float min = minScale();
        float target = Math.max(min, Math.min(min * maxScaleMultiplier, matrixScale() * deltaScale));
        float delta = target / matrixScale();
        imageMatrix.postScale(delta, delta, px, py);
        keepCropCovered();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) return false;
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Writes the part of the image under the crop rectangle to output as a JPEG of the given
     * quality, scaled down to fit maxWidth x maxHeight when those are above 0. Returns its size.
     */
    public int[] cropTo(Uri output, int maxWidth, int maxHeight, int quality) throws IOException {
        if (bitmap == null || cropRect.isEmpty()) throw new IOException("Nothing to crop yet");
        Matrix inverse = new Matrix();
        imageMatrix.invert(inverse);
        RectF source = new RectF(cropRect);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left)), top = Math.max(0, Math.round(source.top));
        int width = Math.min(bitmap.getWidth(), Math.round(source.right)) - left;
        int height = Math.min(bitmap.getHeight(), Math.round(source.bottom)) - top;
        if (width <= 0 || height <= 0) throw new IOException("The crop lies outside the image");
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) scale = Math.min(1f, Math.min(maxWidth / (float) width, maxHeight / (float) height));
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        try (OutputStream out = openOutput(getContext(), output)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, quality, out)) throw new IOException("Cannot encode the crop");
        }
        return new int[]{cropped.getWidth(), cropped.getHeight()};
    }

    private float matrixScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private float minScale() {
        return Math.max(cropRect.width() / bitmap.getWidth(), cropRect.height() / bitmap.getHeight());
    }

    private void fitToCrop() {
        if (bitmap == null || cropRect.isEmpty()) return;
        float scale = minScale();
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(cropRect.centerX() - bitmap.getWidth() * scale / 2f,
                cropRect.centerY() - bitmap.getHeight() * scale / 2f);
        setImageMatrix(new Matrix(imageMatrix));
    }

    private void keepCropCovered() {
        RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(shown);
        float dx = shown.left > cropRect.left ? cropRect.left - shown.left
                : shown.right < cropRect.right ? cropRect.right - shown.right : 0;
        float dy = shown.top > cropRect.top ? cropRect.top - shown.top
                : shown.bottom < cropRect.bottom ? cropRect.bottom - shown.bottom : 0;
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(new Matrix(imageMatrix));
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot open " + uri);
        return in;
    }

    private static OutputStream openOutput(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory()) dir.mkdirs();
            return new FileOutputStream(file);
        }
        OutputStream out = context.getContentResolver().openOutputStream(uri);
        if (out == null) throw new IOException("Cannot write " + uri);
        return out;
    }
}
