/*
 * Wraps an Android Bitmap as an editable pixel surface, caching its width and height so bounds
 * checks and size math do not query the bitmap. Static create and import methods build instances
 * from sizes, other surfaces, pixel memory, encoded bytes, files, streams, resources, assets or
 * content URIs. Each decoding path asks BitmapFactory for ARGB_8888 and passes through
 * create(Bitmap), which returns null for any other config. Pixel methods read, blend, fill and
 * frame the wrapped bitmap in place, and exportFile encodes it to JPEG or PNG chosen by the file
 * suffix. The instance owns its bitmap: dispose and setBitmap recycle it, so a Bitmap obtained
 * from getBitmap must not be used after either call.
 */
package com.sylelix.drawing.paint.common.dib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DibPtr {

    /**
     * Cached from the bitmap whenever one is attached and zeroed by reset; bounds checks and
     * getSize use these values rather than the bitmap.
     */
    private int width;
    private int height;

    /**
     * Null after construction with null or after dispose; fill, frameBorder, dup, getPixel and
     * setPixel(DibColor) use it without a null check, so they need a bitmap to be attached.
     */
    private Bitmap bm;

    /**
     * reset runs first, so a null argument leaves an empty 0 by 0 surface instead of failing.
     */
    public DibPtr(Bitmap bitmap) {
        reset();
        if(bitmap == null) return;
        this.bm = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public void dispose() {
        clear();
    }

    public void report() {
        DibEnv.report(String.format("ptr(w=%d,h=%d)", width, height));
    }

    private void reset() {
        this.width = 0;
        this.height = 0;
        this.bm = null;
    }

    /**
     * Recycles the bitmap only if it is not already recycled, then zeroes the cached size, so a
     * second dispose finds bm null and does nothing.
     */
    private void clear() {
        if(bm != null) {
            if(!bm.isRecycled()) {
                bm.recycle();
            }
        }
        reset();
    }

    private boolean isValid() {
        return this.bm != null;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * Counts 4 bytes per ARGB_8888 pixel, so a 100 by 50 surface gives 20000; the int product can
     * overflow for very large surfaces.
     */
    public int getSize() {
        return this.width*this.height*4;
    }

    public Bitmap getBitmap() {
        return this.bm;
    }

    /**
     * Skipping the already-attached bitmap matters, because clear recycles the old bitmap and
     * would otherwise recycle the very bitmap being attached.
     */
    public void setBitmap(Bitmap bitmap) {
        if(bitmap == null) return;
        if(bitmap == this.bm) return;
        clear();
        this.bm = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    /**
     * Copies memory's pixel array into the bitmap only when both dimensions match exactly, and
     * otherwise does nothing; the stride is width, so the array is read as width*height row-major
     * values.
     */
    public void setMemory(DibMemory memory) {
        if(!isValid()) return;
        if(memory == null) return;
        if(this.width != memory.getWidth()) return;
        if(this.height != memory.getHeight()) return;
        this.bm.setPixels(memory.getPixels(), 0, this.width, 0, 0, this.width, this.height);
    }

    public boolean isPixelIn(int x, int y) {
        if(x < 0) return false;
        if(x >= this.width) return false;
        if(y < 0) return false;
        if(y >= this.height) return false;
        return true;
    }

    /**
     * With no_account true the bounds check is skipped and out-of-range coordinates reach
     * Bitmap.getPixel, which throws; with it false, points outside the surface read as 0, which is
     * transparent black.
     */
    public int getPixel(int x, int y, boolean no_account) {
        if(!no_account) {
            if(!isPixelIn(x, y)) {
                return 0;
            }
        }
        return this.bm.getPixel(x, y);
    }

    public void setPixel(int x, int y, DibColor pixel) {
        if(pixel == null) return;
        this.bm.setPixel(x, y, pixel.toSystem());
    }

    /**
     * Blends an RGB colour into the existing pixel by the fraction alpha and forces the result
     * fully opaque; returns false, changing nothing, for points outside the surface.
     */
    public boolean setPixel(int x, int y, int r, int g, int b, float alpha, boolean rev) {
        DibColor buf = DibEnv.getColorBuf();

        if(!isPixelIn(x, y)) return false;
        int color = this.bm.getPixel(x, y);
        // rev inverts the requested colour before blending, so r 55 becomes 200.
        if(rev) {
            r = 255 - r;
            g = 255 - g;
            b = 255 - b;
        }
        buf.make(color);
        buf.a = 255;
        // Moves each channel toward the target by alpha: existing 100, target 200 and alpha 0.25
        // give 100 + 25 = 125; alpha 0 keeps the pixel and alpha 1 replaces it.
        buf.r += (r - buf.r)*alpha;
        buf.g += (g - buf.g)*alpha;
        buf.b += (b - buf.b)*alpha;
        this.bm.setPixel(x, y, buf.toSystem());
        return true;
    }

    /**
     * A null colour erases to 0, which is fully transparent.
     */
    public void fill(DibColor color) {
        int c = 0;
        if(color != null)
            c = color.toSystem();
        this.bm.eraseColor(c);
    }

    /**
     * Paints a one-pixel frame along the outer rows and columns; the four corners are written
     * twice.
     */
    public void frameBorder(DibColor color) {
        if(color == null) return;
        int _color = color.toSystem();
        for(int x = 0; x < this.width; x++) {
            this.bm.setPixel(x, 0, _color);
        }
        for(int x = 0; x < this.width; x++) {
            this.bm.setPixel(x, this.height - 1, _color);
        }
        for(int y = 0; y < this.height; y++) {
            this.bm.setPixel(0, y, _color);
        }
        for(int y = 0; y < this.height; y++) {
            this.bm.setPixel(this.width - 1, y, _color);
        }
    }

    /**
     * Copies every pixel into dst through a temporary width*height int array; dst must already
     * have the same dimensions, otherwise nothing is copied and false is returned.
     */
    public boolean dup(DibPtr dst) {
        if(dst == null) return false;
        if(dst.getWidth() != this.width) return false;
        if(dst.getHeight() != this.height) return false;
        int[] src = new int[this.width*this.height];
        this.bm.getPixels(src, 0, this.width, 0, 0, this.width, this.height);
        dst.getBitmap().setPixels(src, 0, this.width, 0, 0, this.width, this.height);
        return true;
    }

    public static DibPtr create(int width, int height) {
        return create(width, height, null);
    }

    /**
     * Returns null for a non-positive width or height; the new ARGB_8888 bitmap is erased to the
     * given colour, or to transparent 0 when color is null.
     */
    public static DibPtr create(int width, int height, DibColor color) {
        Bitmap bitmap;

        if(width <= 0) return null;
        if(height <= 0) return null;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if(bitmap == null) return null;
        int _color = 0;
        if(color != null)
            _color = color.toSystem();
        bitmap.eraseColor(_color);
        return new DibPtr(bitmap);
    }

    public static DibPtr create(Bitmap bitmap) {
        if(bitmap == null) return null;
        // Accepting only ARGB_8888 keeps pixel ints and the 4-byte getSize consistent; any other
        // config yields null.
        if(bitmap.getConfig() != Bitmap.Config.ARGB_8888) return null;
        return new DibPtr(bitmap);
    }

    /**
     * Produces an independent copy: a fresh bitmap of the same size, into which dup copies the
     * pixels.
     */
    public static DibPtr create(DibPtr org) {
        if(org == null) return null;
        DibPtr dst = create(org.getWidth(), org.getHeight());
        if(dst == null) return null;
        org.dup(dst);
        return dst;
    }

    /**
     * The stride passed is width, so memory's pixels are read as width*height row-major values.
     */
    public static DibPtr create(DibMemory memory) {
        if(memory == null) return null;
        int width = memory.getWidth();
        int height = memory.getHeight();
        DibPtr ptr = create(width, height);
        if(ptr == null) return null;
        ptr.getBitmap().setPixels(memory.getPixels(), 0, width, 0, 0, width, height);
        return ptr;
    }

    public static DibPtr importBytes(byte[] bytes) {
        Bitmap bitmap;
        BitmapFactory.Options opts;

        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if(bytes == null) return null;
        // When decoding fails BitmapFactory returns null, and create(Bitmap) passes that on as a
        // null result.
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        return create(bitmap);
    }

    public static DibPtr importFile(File file) {
        Bitmap bitmap;
        byte[] bytes;
        BitmapFactory.Options opts;

        bytes = DibEnv.importBytesWithFile(file);
        if(bytes == null) return null;
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        return create(bitmap);
    }

    public static DibPtr importStream(InputStream is) {
        Bitmap bitmap;
        byte[] bytes;
        BitmapFactory.Options opts;

        bytes = DibEnv.importBytesWithStream(is);
        if(bytes == null) return null;
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
        return create(bitmap);
    }

    public static DibPtr importResourceID(int id) {
        Bitmap bitmap;
        Context ctx;
        BitmapFactory.Options opts;

        // Resource id 0 is never a valid resource, so it returns null before the context is
        // touched.
        if(id == 0) return null;
        ctx = DibEnv.getContext();
        opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bitmap = BitmapFactory.decodeResource(ctx.getResources(), id, opts);
        return create(bitmap);
    }

    public static DibPtr importAsset(String name) {
        DibPtr dst;
        Context ctx;
        InputStream is;
        AssetManager am;

        ctx = DibEnv.getContext();
        dst = null;
        // An IOException from open yields null; the stream is closed after importStream returns.
        try {
            am = ctx.getAssets();
            is = am.open(name);
            dst = importStream(is);
            is.close();
        } catch (IOException e) {
            // nothing to do
        }
        return dst;
    }

    public static DibPtr importUri(Uri uri) {
        DibPtr dst;
        ContentResolver cr;
        InputStream is;
        Uri _uri;

        cr = DibEnv.getResolver();
        dst = null;
        if(uri == null) return null;
        try {
            // Rebuilds the Uri from its string form and opens it through the content resolver; an
            // IOException yields null.
            _uri = Uri.parse(uri.toString());
            is = cr.openInputStream(_uri);
            dst = importStream(is);
            is.close();
        } catch(IOException e) {
            // nothing to do
        }
        return dst;
    }

    /**
     * Tries only the first non-null source in the order file, uri, name; the later arguments are
     * ignored even when that first import fails.
     */
    public static DibPtr importAll(File file, Uri uri, String name) {
        DibPtr dst = null;

        if(file != null) {
            dst = importFile(file);
        } else if(uri != null) {
            dst = importUri(uri);
        }else if(name != null) {
            dst = importAsset(name);
        }
        return dst;
    }

    /**
     * The format comes from the lower-cased path suffix: .jpg gives JPEG and .png gives PNG, which
     * ignores quality, while any other suffix, .jpeg included, returns false before a file is
     * created. A failed compress or any exception also returns false.
     */
    public static boolean exportFile(DibPtr org, File file, int quality) {
        boolean flag = false;
        String name;

        if(org == null) return false;
        if(file == null) return false;
        name = file.getAbsolutePath().toLowerCase();
        if(name.endsWith(".jpg")) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                boolean ok = org.getBitmap().compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                if(!ok) return false;
            } catch (Exception e) {
                return false;
            }
        } else if(name.endsWith(".png")) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                boolean ok = org.getBitmap().compress(Bitmap.CompressFormat.PNG, quality, fos);
                fos.flush();
                fos.close();
                if(!ok) return false;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        try {
            flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Defaults quality to 100, the highest JPEG setting.
     */
    public static boolean exportFile(DibPtr org, File file) {
        return exportFile(org, file, 100);
    }
}
