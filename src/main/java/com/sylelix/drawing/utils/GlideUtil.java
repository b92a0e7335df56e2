/*
 * Wraps Glide requests for image views, image sizes and two custom bitmap effects. Each public
 * loader first passes canLoad, then builds a request whose caching comes from
 * cacheOptions(useCache), adds a scaling or transform chain, and ends in into(imageView).
 * getImageSize takes two routes: it downloads the file through Glide's disk cache and reads only
 * its header, and falls back to decodeImageSize, an uncached full-size decode, when that route
 * gives no size. The two private BitmapTransformation classes build their cache identity from
 * equals, hashCode and updateDiskCacheKey, so those three must change together with what a
 * transform's output depends on.
 */
package com.sylelix.drawing.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Image loading through Glide. The last boolean of every load is useCache: false skips both the
 * memory and the disk cache, for files that are rewritten under the same name.
 */
public class GlideUtil {

    /**
     * Decode size for a full image view: HIGH (高清) caps the longer side at 1080 px, ULTRA (超清)
     * at 2160 px, ORIGINAL (原画) decodes the image at its own size.
     */
    public enum ImageQuality {
        /**
         * ORIGINAL holds Glide's SIZE_ORIGINAL marker rather than a pixel size, so
         * loadImageWithQuality handles it on its own branch; for HIGH, a 4000x3000 image fitted
         * inside a 1080x1080 box comes out at about 1080x810.
         */
        HIGH(1080), ULTRA(2160), ORIGINAL(Target.SIZE_ORIGINAL);

        /**
         * Read only by loadImageWithQuality, which passes it to override() as both width and
         * height.
         */
        final int maxSize;

        ImageQuality(int maxSize) {
            this.maxSize = maxSize;
        }
    }

    /**
     * Receives the pixel size of a remote image.
     */
    public interface OnImageSizeCallback {
        /**
         * Called from Glide target callbacks, which Glide delivers on the main thread.
         */
        void onSizeReady(int width, int height);

        /**
         * The default does nothing, so callers may implement only onSizeReady; it is called only
         * when the full-size decode in decodeImageSize fails.
         */
        default void onLoadFailed() {
        }
    }

    /**
     * No transform is added, so Glide scales the image from the view's size and scale type.
     */
    public static void loadImage(Context context, String url, ImageView imageView, boolean useCache) {
        if (!canLoad(context)) return;
        Glide.with(context).load(url).apply(cacheOptions(useCache)).into(imageView);
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView, boolean useCache) {
        if (!canLoad(context)) return;
        // CircleCrop crops to a centred square and masks it to a circle, leaving the corners
        // transparent.
        Glide.with(context).load(url).apply(cacheOptions(useCache)).transform(new CircleCrop()).into(imageView);
    }

    /**
     * Center-cropped to the view with all four corners rounded by radius px.
     */
    public static void loadCornerImage(Context context, String url, ImageView imageView, float radius, boolean useCache) {
        // Uses the same radius for all four corners of the four-radius form, which also runs the
        // canLoad check.
        loadCornerImage(context, url, imageView, radius, radius, radius, radius, useCache);
    }

    /**
     * The same CenterCrop-then-round chain as the URL form, applied to a bitmap that is already in
     * memory.
     */
    public static void loadCornerImage(Context context, Bitmap bitmap, ImageView imageView, float radius, boolean useCache) {
        if (!canLoad(context)) return;
        Glide.with(context).load(bitmap).apply(cacheOptions(useCache))
                .transform(new CenterCrop(), new GranularRoundedCorners(radius, radius, radius, radius)).into(imageView);
    }

    /**
     * Center-cropped to the view; radii in the order top-left, top-right, bottom-right,
     * bottom-left.
     */
    public static void loadCornerImage(Context context, String url, ImageView imageView,
                                       float topLeft, float topRight, float bottomRight, float bottomLeft, boolean useCache) {
        if (!canLoad(context)) return;
        // CenterCrop must come first so the rounding lands on the corners the view shows; rounding
        // first would let the crop cut the rounded corners away.
        Glide.with(context).load(url).apply(cacheOptions(useCache))
                .transform(new CenterCrop(), new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)).into(imageView);
    }

    /**
     * Rounds the corners of the bitmap itself without cropping, so the image keeps its own aspect
     * ratio (for views whose height follows the image, as in the staggered grids).
     */
    public static void loadCornerBitmap(Context context, String url, ImageView imageView,
                                        float topLeft, float topRight, float bottomRight, float bottomLeft, boolean useCache) {
        if (!canLoad(context)) return;
        // The result has no CenterCrop, so the transform rounds the whole decoded image;
        // FIT_CENTER only limits the decode size and keeps the aspect ratio.
        Glide.with(context).asBitmap().load(url).apply(cacheOptions(useCache))
                .downsample(DownsampleStrategy.FIT_CENTER)
                .transform(new GranularRoundedCorners(topLeft, topRight, bottomRight, bottomLeft)).into(imageView);
    }

    public static void loadTopRoundImage(Context context, String url, ImageView imageView, float radius, boolean useCache) {
        // Bottom radii are 0, so only the top edge is rounded.
        loadCornerImage(context, url, imageView, radius, radius, 0, 0, useCache);
    }

    public static void loadCommonRoundImage(Context context, String url, ImageView imageView, float radius, boolean useCache) {
        // Same request as the single-radius loadCornerImage.
        loadCornerImage(context, url, imageView, radius, radius, radius, radius, useCache);
    }

    /**
     * Center-cropped and blurred; radius is the blur radius in pixels of the view.
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, boolean useCache, int radius) {
        if (!canLoad(context)) return;
        // The crop runs first, so the blur works on the view-sized bitmap, which
        // BlurTransformation then returns at a quarter of that size.
        Glide.with(context).load(url).apply(cacheOptions(useCache))
                .transform(new CenterCrop(), new BlurTransformation(radius)).into(imageView);
    }

    /**
     * Loads a drawable resource desaturated to gray.
     */
    public static void loadGrayImage(Context context, int resId, ImageView imageView, boolean useCache) {
        if (!canLoad(context)) return;
        // asBitmap is needed because GrayscaleTransformation works on Bitmaps; the result keeps
        // the resource's own size.
        Glide.with(context).asBitmap().load(resId).apply(cacheOptions(useCache))
                .transform(new GrayscaleTransformation()).into(imageView);
    }

    /**
     * Decodes in ARGB_8888 at the given size; a width or height of 0 or less (e.g. WRAP_CONTENT)
     * follows the image's aspect ratio from the other side.
     */
    public static void loadHighQualityImage(Context context, int resId, ImageView imageView, int width, int height, boolean useCache) {
        if (!canLoad(context)) return;
        // A non-positive side becomes SIZE_ORIGINAL; with width 500 and height 0, a 1000x800 image
        // is scaled by min(500/1000, 800/800) = 0.5 to 500x400.
        int w = width > 0 ? width : Target.SIZE_ORIGINAL;
        int h = height > 0 ? height : Target.SIZE_ORIGINAL;
        // CENTER_INSIDE never scales up, and dontTransform drops transforms added from the view's
        // scale type, so the ImageView does any further scaling itself.
        Glide.with(context).load(resId).apply(cacheOptions(useCache))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .override(w, h).dontTransform().into(imageView);
    }

    /**
     * Decodes the image to fit width x height px, keeping its aspect ratio.
     */
    public static void loadImageWithSize(Context context, String url, ImageView imageView, int width, int height, boolean useCache) {
        if (!canLoad(context)) return;
        // fitCenter scales the image to fit inside width x height without cropping; the bounds are
        // passed to override unchanged.
        Glide.with(context).load(url).apply(cacheOptions(useCache))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .override(width, height).fitCenter().into(imageView);
    }

    /**
     * model is a URL string, a drawable resource id or a File.
     */
    public static void loadImageWithQuality(Context context, Object model, ImageView imageView, ImageQuality quality, boolean useCache) {
        if (!canLoad(context)) return;
        // load(Object) defers to Glide's registered loaders, so the model must be a type Glide can
        // load.
        RequestBuilder<Drawable> request = Glide.with(context).load(model).apply(cacheOptions(useCache))
                .format(DecodeFormat.PREFER_ARGB_8888);
        // A null quality is treated as ORIGINAL.
        if (quality == null || quality == ImageQuality.ORIGINAL) {
            // No downsampling means the full-resolution bitmap is held in memory.
            request = request.override(Target.SIZE_ORIGINAL).downsample(DownsampleStrategy.NONE).dontTransform();
        } else {
            // Caps both sides at maxSize, scaling down only; smaller images keep their size.
            request = request.override(quality.maxSize).downsample(DownsampleStrategy.CENTER_INSIDE).dontTransform();
        }
        request.into(imageView);
    }

    /**
     * Reports the image's pixel size on the main thread. With the cache, only the header of the
     * downloaded file is read; without it, or when the download route fails (e.g. a local path),
     * the image is decoded at full size.
     */
    public static void getImageSize(Context context, String url, OnImageSizeCallback callback, boolean useCache) {
        // With a null callback or a context that fails canLoad, nothing is loaded and no callback
        // is made, not even onLoadFailed.
        if (!canLoad(context) || callback == null) return;
        if (!useCache) {
            // Without the cache the file route is skipped, because asFile would still write the
            // download into Glide's disk cache.
            decodeImageSize(context, url, callback);
            return;
        }
        // asFile gives the cached file on disk, so the header can be read without decoding any
        // pixels.
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reading bounds fills only outWidth and outHeight and allocates no pixel memory.
                options.inJustDecodeBounds = true;
                try (InputStream in = new FileInputStream(resource)) {
                    BitmapFactory.decodeStream(in, null, options);
                } catch (IOException e) {
                    // After a read error the bounds stay non-positive, so the check below falls
                    // back to a full decode.
                    LogUtil.e("GlideUtil", "getImageSize: " + e.getMessage());
                }
                if (options.outWidth > 0 && options.outHeight > 0) {
                    callback.onSizeReady(options.outWidth, options.outHeight);
                } else {
                    // A file whose header can't be read as an image is decoded through Glide
                    // instead, which also handles formats BitmapFactory rejects here.
                    decodeImageSize(context, url, callback);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // canLoad is checked again because the activity may have been destroyed while the
                // download ran.
                if (canLoad(context)) {
                    decodeImageSize(context, url, callback);
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Uncached, with SIZE_ORIGINAL and no downsampling, so the bitmap's width and height are the
     * image's own pixel size.
     */
    private static void decodeImageSize(Context context, String url, OnImageSizeCallback callback) {
        Glide.with(context).asBitmap().load(url).apply(cacheOptions(false))
                .override(Target.SIZE_ORIGINAL).downsample(DownsampleStrategy.NONE)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        callback.onSizeReady(resource.getWidth(), resource.getHeight());
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onLoadFailed();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * Glide refuses loads for a destroyed activity.
     */
    private static boolean canLoad(Context context) {
        // A null context makes every public loader return without doing anything.
        if (context == null) return false;
        // Contexts that are not activities, such as the application context, always pass.
        return !(context instanceof Activity) || !((Activity) context).isDestroyed();
    }

    /**
     * With useCache true the options are left empty, so Glide's default memory and disk caching
     * apply.
     */
    private static RequestOptions cacheOptions(boolean useCache) {
        RequestOptions options = new RequestOptions();
        if (!useCache) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return options;
    }

    /**
     * Box blur run three times (close to a Gaussian) on a quarter-size copy; the view scales it
     * back up.
     */
    private static class BlurTransformation extends BitmapTransformation {
        /**
         * Part of both hashCode and the disk cache key, so it ties cached blur results to this
         * class.
         */
        private static final String ID = "com.sylelix.drawing.utils.GlideUtil.BlurTransformation";
        private static final int SAMPLING = 4;
        private final int radius;

        BlurTransformation(int radius) {
            // Clamped to at least 1, so 0 or a negative radius blurs like radius 1.
            this.radius = Math.max(1, radius);
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // An 800x600 input gives a 200x150 work bitmap; Math.max keeps 3x2 from collapsing to
            // 0x0.
            int w = Math.max(1, toTransform.getWidth() / SAMPLING);
            int h = Math.max(1, toTransform.getHeight() / SAMPLING);
            Bitmap small = pool.get(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            // The scale maps the whole source exactly onto w x h, and the filter flag gives
            // bilinear sampling while shrinking.
            canvas.scale((float) w / toTransform.getWidth(), (float) h / toTransform.getHeight());
            canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

            // The radius is scaled to the smaller bitmap: a radius of 25 becomes 6 here, about 24
            // px once the view scales it back up.
            int r = Math.max(1, radius / SAMPLING);
            int[] pixels = new int[w * h];
            int[] tmp = new int[w * h];
            small.getPixels(pixels, 0, w, 0, 0, w, h);
            // Each pass blurs the rows into tmp transposed, then blurs tmp's rows (the original
            // columns) back into pixels, so after each pass pixels is in its original layout
            // again.
            for (int i = 0; i < 3; i++) {
                blurTransposed(pixels, tmp, w, h, r);
                blurTransposed(tmp, pixels, h, w, r);
            }
            small.setPixels(pixels, 0, w, 0, 0, w, h);
            // The result is smaller than outWidth x outHeight; Glide hands it on at that size.
            return small;
        }

        /**
         * Horizontal running-sum blur of in (w x h), written transposed into out (h x w).
         */
        private static void blurTransposed(int[] in, int[] out, int w, int h, int r) {
            // Window size; every output is the sum of exactly div samples divided by div.
            int div = 2 * r + 1;
            for (int y = 0; y < h; y++) {
                int row = y * w;
                int a = 0, red = 0, g = 0, b = 0;
                // Primes the sum for x = 0 with indices clamped at the edges, so the first pixel
                // stands in for the r pixels left of the row.
                for (int i = -r; i <= r; i++) {
                    int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                }
                for (int x = 0; x < w; x++) {
                    // The transposed index x * h + y turns input row y into output column y.
                    out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                    // The pixel leaving the window; clamping repeats the edge pixels, so the
                    // window always counts div samples, e.g. with r = 1 and div = 3.
                    int cOut = in[row + Math.max(x - r, 0)];
                    int cIn = in[row + Math.min(x + r + 1, w - 1)];
                    a += (cIn >>> 24) - (cOut >>> 24);
                    red += ((cIn >> 16) & 0xFF) - ((cOut >> 16) & 0xFF);
                    g += ((cIn >> 8) & 0xFF) - ((cOut >> 8) & 0xFF);
                    b += (cIn & 0xFF) - (cOut & 0xFF);
                }
            }
        }

        @Override
        public boolean equals(Object o) {
            // Equal only for the same radius, so Glide's memory cache keeps results for different
            // radii apart.
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ID.hashCode() + radius * 31;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The key holds only ID and radius, so two instances with the same radius share cached
            // output on disk.
            messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
        }
    }

    private static class GrayscaleTransformation extends BitmapTransformation {
        private static final String ID = "com.sylelix.drawing.utils.GlideUtil.GrayscaleTransformation";

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Same size as the input, so only the colours change.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns each colour into a weighted gray and leaves alpha as it is.
            matrix.setSaturation(0f);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
            return result;
        }

        @Override
        public boolean equals(Object o) {
            // The class has no state, so any two instances are interchangeable for caching.
            return o instanceof GrayscaleTransformation;
        }

        @Override
        public int hashCode() {
            return ID.hashCode();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
        }
    }
}
