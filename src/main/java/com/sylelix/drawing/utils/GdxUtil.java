package com.sylelix.drawing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.nio.ByteBuffer;

/**
 * Turns Android bitmaps and drawables into libGDX textures. Must run on the GL thread.
 */
public class GdxUtil {

    private static final int DEFAULT_DRAWABLE_SIZE = 512;

    /**
     * Copies the bitmap's pixels into an RGBA8888 Pixmap and uploads it. The bitmap is left to
     * the caller. Returns null for a null or recycled bitmap.
     */
    public static Texture createTextureFromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        // getPixels returns non-premultiplied ARGB, which is what the Pixmap stores.
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        ByteBuffer pixels = pixmap.getPixels();
        pixels.clear();
        for (int c : argb) {
            pixels.put((byte) ((c >> 16) & 0xFF));
            pixels.put((byte) ((c >> 8) & 0xFF));
            pixels.put((byte) (c & 0xFF));
            pixels.put((byte) ((c >>> 24) & 0xFF));
        }
        pixels.position(0);

        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        return texture;
    }

    /**
     * Draws the drawable resource (bitmap, vector or shape) into a bitmap at its intrinsic size,
     * or 512 px where it has none, and makes a texture of it. Returns null without a context or
     * resource.
     */
    public static Texture createTextureFromResId(Context context, int resId) {
        if (context == null || resId == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_DRAWABLE_SIZE;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_DRAWABLE_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        Texture texture = createTextureFromBitmap(bitmap);
        bitmap.recycle();
        return texture;
    }
}
