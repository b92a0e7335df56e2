package com.sylelix.drawing.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that keeps the centred circle whose diameter is scale times the shorter
 * side of the image, and returns it as a square bitmap with transparent corners. A badge face of
 * 58 mm printed from a 70 mm image uses scale 58 / 70 = 0.82857144.
 */
public class CropCircleTransformation extends BitmapTransformation {

    private static final String ID = "com.sylelix.drawing.widget.CropCircleTransformation";
    private final float scale;

    public CropCircleTransformation(float scale) {
        this.scale = scale > 0 && scale <= 1f ? scale : 1f;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int diameter = Math.max(1, Math.round(Math.min(width, height) * scale));

        Bitmap result = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(-(width - diameter) / 2f, -(height - diameter) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        float radius = diameter / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropCircleTransformation && ((CropCircleTransformation) o).scale == scale;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + Float.floatToIntBits(scale);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + scale).getBytes(Charset.forName("UTF-8")));
    }
}
