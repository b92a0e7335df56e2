/*
 * Keeps an image as a plain int array, one int per pixel, read from and written back to Android
 * bitmaps through DibPtr. Pixel editing, blending, cropping, flipping, rotating and scaling all
 * work on that array; scaling, zooming and rotating round-trip through temporary DibPtr objects
 * that are disposed afterwards. Per-pixel blending and flipping borrow shared scratch objects from
 * DibEnv, the color buffer and the pixel buffer. load and save read and write a small header
 * followed by pixel data packed by DibPack, in the same field order.
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public class DibMemory {
    /**
     * Row-major, index y * width + x. Null marks an empty memory, which every checked method
     * treats as a no-op or a failure.
     */
    private int[] pixels = null;
    private int width = 0;
    private int height = 0;

    public DibMemory(int w, int h, DibColor color) {
        int pixel = color != null ? color.toSystem() : 0;

        // A zero or negative size leaves pixels null and the size at 0.
        if ((w > 0) && (h > 0)) {
            width = w;
            height = h;
            pixels = new int[width * height];
            Arrays.fill(pixels, pixel);
        }
    }

    public DibMemory(DibMemory bitmap) {
        if (bitmap != null && bitmap.getPixels() != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            pixels = new int[width * height];
            System.arraycopy(bitmap.getPixels(), 0, pixels, 0, width * height);
        }
    }

    public DibMemory(Bitmap bmp) {
        if (bmp == null) {
            return;
        }

        width = bmp.getWidth();
        height = bmp.getHeight();
        pixels = new int[width * height];
        // Stride equals width, so rows land contiguously with no padding.
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public DibMemory(DibPtr bitmap) {
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            pixels = new int[width * height];

            bitmap.getBitmap().getPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    public void dispose() {
        pixels = null;
        width = 0;
        height = 0;
    }

    public void report() {
        String s = String.format("memory(w=%d,h=%d)", width, height);
        DibEnv.report(s);
    }

    public void setDib(DibPtr bitmap) {
        if (bitmap == null) {
            return;
        }

        pixels = null;
        width = 0;
        height = 0;

        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];

        bitmap.getBitmap().getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * With copy false the two objects share one array, so writes through either one show in both.
     */
    public void setMemory(DibMemory bitmap, boolean copy) {
        if (bitmap == null) {
            return;
        }

        pixels = null;
        width = 0;
        height = 0;

        width = bitmap.getWidth();
        height = bitmap.getHeight();

        if (copy) {
            pixels = new int[width * height];
            System.arraycopy(bitmap.getPixels(), 0, pixels, 0, width * height);
        } else {
            pixels = bitmap.getPixels();
        }
    }

    private boolean isValid() {
        if (pixels == null) return false;
        return true;
    }

    public int[] getPixels() {
        return pixels;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getLength() {
        return width * height;
    }

    public int getSize() {
        return width * height * 4;
    }

    public boolean isPixelIn(int x, int y) {
        if (x < 0) return false;
        if (x >= width) return false;
        if (y < 0) return false;
        if (y >= height) return false;
        return true;
    }

    /**
     * With isColor set, a stored value of exactly 0 also counts as outside, which lets callers
     * skip fully transparent black pixels.
     */
    public boolean isPixelIn(int x, int y, boolean isColor) {
        if (x < 0) return false;
        if (x >= width) return false;
        if (y < 0) return false;
        if (y >= height) return false;

        if (isColor) {
            int systemColor = pixels[y * width + x];
            if (systemColor == 0) return false;
        }

        return true;
    }

    /**
     * unchecked skips all validation, so the caller must guarantee a valid memory and in-range
     * coordinates. A checked failure returns 0, which cannot be told apart from the offset of (0,
     * 0).
     */
    public int getOffset(int x, int y, boolean unchecked) {
        if (!unchecked) {
            if (!isValid()) {
                return 0;
            }
            if (!isPixelIn(x, y)) {
                return 0;
            }
        }

        return y * width + x;
    }

    /**
     * Any int can be a stored pixel, including -1, so the -1 returned on a checked failure is not
     * a distinct signal.
     */
    public int getPixel(int x, int y, boolean unchecked) {
        if (!unchecked) {
            if (!isValid()) {
                return -1;
            }
            if (!isPixelIn(x, y)) {
                return -1;
            }
        }

        return pixels[y * width + x];
    }

    public int getTexturePixel(int x, int y) {
        if (!isValid()) {
            return -1;
        }

        // abs mirrors negative coordinates rather than wrapping them: with width 4, x = -1 reads
        // column 1, not column 3, and x = -5 reads column 1.
        x = Math.abs(x);
        y = Math.abs(y);

        // wrap coordinates so the memory tiles like a texture
        x %= width;
        y %= height;

        return pixels[y * width + x];
    }

    public boolean setPixel(int x, int y, int systemColor, boolean unchecked) {
        if (!unchecked) {
            if (!isValid()) {
                return false;
            }
            if (!isPixelIn(x, y)) {
                return false;
            }
        }

        pixels[y * width + x] = systemColor;
        return true;
    }

    /**
     * Blends the source color over the existing pixel through the shared DibEnv color buffer,
     * which still holds the written color after the call.
     */
    public boolean setPixel(boolean hasAlpha, int x, int y, int r, int g, int b, float alpha) {
        if (!isPixelIn(x, y)) {
            return false;
        }

        DibColor colorBuf = DibEnv.getColorBuf();
        int offset = getOffset(x, y, true);
        colorBuf.make(pixels[offset]);

        // Without alpha, each channel moves toward the source by the fraction alpha and the result
        // is opaque. Destination r 100, source r 200 and alpha 0.25 give 125.
        if (!hasAlpha) {
            colorBuf.a = 255;
            colorBuf.r = (int) (colorBuf.r + (r - colorBuf.r) * alpha);
            colorBuf.g = (int) (colorBuf.g + (g - colorBuf.g) * alpha);
            colorBuf.b = (int) (colorBuf.b + (b - colorBuf.b) * alpha);
        } else {
            float dstAlpha = (float) colorBuf.a / 255.0f;
            // Source-over coverage, a + d - a*d. Over an opaque pixel (d = 1) with alpha 0.5,
            // alphaBlend is 1, srAlpha2 is 0.5 and dAlpha2 is 0.5, so r ends up as half the old
            // value plus half the new one.
            float alphaBlend = alpha + dstAlpha - alpha * dstAlpha;

            // When both source and destination are fully transparent, coverage is 0 and the pixel
            // is rewritten unchanged.
            if (alphaBlend != 0.0F) {
                float dstAlpha2 = dstAlpha / alphaBlend;
                float srAlpha2 = alpha / alphaBlend;
                float dAlpha2 = 1.0F - alpha;
                colorBuf.r = (int) (dstAlpha2 * (float) colorBuf.r * dAlpha2 + srAlpha2 * (float) r);
                colorBuf.g = (int) (dstAlpha2 * (float) colorBuf.g * dAlpha2 + srAlpha2 * (float) g);
                colorBuf.b = (int) (dstAlpha2 * (float) colorBuf.b * dAlpha2 + srAlpha2 * (float) b);
                colorBuf.a = (int) (alphaBlend * 255.0F);
            }
        }

        pixels[offset] = colorBuf.toSystem();

        return true;
    }

    /**
     * Relies on setPixel leaving the final blended color in the shared DibEnv buffer, so the tag
     * records the color actually stored, with alpha scaled to 0..1.
     */
    public boolean setTagPixel(boolean hasAlpha, int x, int y, int r, int g, int b, float alpha, DibTag tag) {
        if (!isPixelIn(x, y)) {
            return false;
        }

        DibColor colorBuf = DibEnv.getColorBuf();
        if (!setPixel(hasAlpha, x, y, r, g, b, alpha)) {
            return false;
        }

        tag.add(x, y, colorBuf.r, colorBuf.g, colorBuf.b, colorBuf.a / 255.0f);

        return true;
    }

    /**
     * Each pixel is replaced by the raw int from grayValue, stored as is.
     */
    public void gray() {
        DibColor colorBuf = DibEnv.getColorBuf();

        if (!isValid()) {
            return;
        }

        int len = width * height;
        for (int i = 0; i < len; i++) {
            colorBuf.make(pixels[i]);

            int gray = colorBuf.grayValue();
            pixels[i] = gray;
        }
    }

    public void fill(DibColor color) {
        if (!isValid()) {
            return;
        }
        int systemColor = color != null ? color.toSystem() : 0;

        Arrays.fill(pixels, systemColor);
    }

    /**
     * Only copies when the bitmap size matches exactly; any mismatch leaves the pixels untouched.
     */
    public void fill(DibPtr bitmap) {
        if (!isValid()) {
            return;
        }

        if (bitmap == null) {
            return;
        }

        if (width != bitmap.getWidth()) {
            return;
        }

        if (height != bitmap.getHeight()) {
            return;
        }

        bitmap.getBitmap().getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Pastes memory into this at the given offset. Inside the method, width and height are the
     * source's dimensions, because the locals shadow the fields.
     */
    public void fill(DibMemory memory, int offsetX, int offsetY) {
        if (!isValid()) {
            return;
        }

        if (memory == null) {
            return;
        }

        int width = memory.getWidth();
        int height = memory.getHeight();

        int[] pixels1 = getPixels();
        int[] pixels2 = memory.getPixels();

        // With a negative offset, each source pixel is clipped one by one against this memory.
        if (offsetX < 0 || offsetY < 0) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int x1 = x + offsetX;
                    int y1 = y + offsetY;
                    if (this.isPixelIn(x1, y1)) {
                        pixels1[getOffset(x1, y1, true)] = pixels2[memory.getOffset(x, y, true)];
                    }
                }
            }
        } else {
            // The non-negative path copies whole rows, clipped to the space left after the offset.
            // A 10x10 target, a 4x4 source and offset (8, 1) give x2 = 2 and y2 = 4.
            int x = getWidth() - offsetX;
            int y = getHeight() - offsetY;
            int x2 = Math.min(x, width);
            int y2 = Math.min(y, height);

            if (x2 <= 0 || y2 <= 0) return;

            for (y = 0; y < y2; y++) {
                int shift0 = getOffset(offsetX, y + offsetY, true);
                int shift1 = memory.getOffset(0, y, true);
                System.arraycopy(pixels2, shift1, pixels1, shift0, x2);
            }
        }
    }

    /**
     * Copies this memory's pixels into the argument, not the other way round, and only when the
     * sizes match.
     */
    public void dup(DibMemory memory) {
        if (!isValid()) {
            return;
        }

        if (memory == null) {
            return;
        }

        if (memory.getWidth() != width) {
            return;
        }

        if (memory.getHeight() != height) {
            return;
        }

        System.arraycopy(pixels, 0, memory.getPixels(), 0, width * height);
    }

    public void cut(int cutX, int cutY, int cutWidth, int cutHeight) {
        if (!isValid()) {
            return;
        }

        // Rectangles that do not lie fully inside the image are rejected silently.
        if (cutX < 0 || cutY < 0 || cutWidth <= 0 || cutHeight <= 0)
            return;
        if (cutX + cutWidth > width)
            return;
        if (cutY + cutHeight > height)
            return;

        // A crop covering the whole image is skipped, so the existing array is kept.
        if (cutX == 0 && cutWidth == width && cutY == 0 && cutHeight == height)
            return;

        int[] buf = new int[cutWidth * cutHeight];

        for (int y = 0; y < cutHeight; y++) {
            int shift0 = getOffset(cutX, cutY + y, true);
            System.arraycopy(pixels, shift0, buf, y * cutWidth, cutWidth);
        }

        width = cutWidth;
        height = cutHeight;
        pixels = buf;
    }

    /**
     * Centered crop. A target larger than the current size makes cutX or cutY negative, so cut
     * rejects it.
     */
    public void cut(int cutWidth, int cutHeight) {
        if (!isValid()) {
            return;
        }

        if (cutWidth <= 0 || cutHeight <= 0)
            return;

        int cutX = (getWidth() - cutWidth) / 2;
        int cutY = (getHeight() - cutHeight) / 2;

        cut(cutX, cutY, cutWidth, cutHeight);
    }

    /**
     * Finds the bounding box of pixels with non-zero alpha, then crops the same margin from both
     * sides so the image center stays put.
     */
    public void cutBlank() {
        if (!isValid()) {
            return;
        }

        int fromX = width + 1;
        int toX = -1;
        int fromY = height + 1;
        int toY = -1;

        for (int y = 0; y < height; y++) {
            int shift = width * y;
            for (int x = 0; x < width; x++, shift++) {
                int systemColor = pixels[shift];
                int alpha = DibColor.partAlpha(systemColor);
                if (alpha == 0) {
                    continue;
                }
                if (x < fromX) {
                    fromX = x;
                }
                if (x > toX) {
                    toX = x;
                }
                if (y < fromY) {
                    fromY = y;
                }
                if (y > toY) {
                    toY = y;
                }
            }
        }

        // Takes the smaller of the two opposite margins. Width 10 with opaque columns 2..6 gives
        // margins 2 and 3, so cutX is 2 and cutWidth is 6.
        int cutX = Math.min(fromX, width - (toX + 1));
        int cutY = Math.min(fromY, height - (toY + 1));
        int cutWidth = width - cutX * 2;
        int cutHeight = height - cutY * 2;
        // A fully transparent image leaves fromX = width + 1 and toX = -1, so cutWidth goes
        // negative. It is clamped to 1, and the result is the single center pixel.
        cutWidth = cutWidth > 0 ? cutWidth : 1;
        cutHeight = cutHeight > 0 ? cutHeight : 1;

        cutX = (width - cutWidth) / 2;
        cutY = (height - cutHeight) / 2;

        cut(cutX, cutY, cutWidth, cutHeight);
    }

    public void scale(int scaleWidth, int scaleHeight) {
        if (!isValid()) {
            return;
        }

        DibPtr bitmap0 = this.exportDib();
        if (bitmap0 == null) return;

        // DibOp.doScale works on a DibPtr, so the pixels round-trip through bitmaps and the scaled
        // result replaces this memory's array.
        DibPtr bitmap1 = DibOp.doScale(bitmap0, scaleWidth, scaleHeight);
        if (bitmap1 == null) return;

        this.setDib(bitmap1);

        bitmap1.dispose();
    }

    public void rotate(int angle) {
        if (!isValid()) {
            return;
        }

        int width = this.getWidth();
        int height = this.getHeight();

        // A canvas twice the size leaves room for the rotated corners. The translation places the
        // image in the middle, and the rotation turns it by -angle about its own center.
        DibPtr bitmap = DibPtr.create(width * 2, height * 2, null);
        DibCanvas canvas = new DibCanvas(bitmap);

        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.reset();
        matrix.setTranslate((float) width - width / 2.0f, (float) height - height / 2.0f);
        matrix.preRotate(-angle, width / 2.0f, height / 2.0f);

        canvas.save();
        canvas.setMatrix(matrix);
        canvas.drawMemory(this, 0, 0, 1.0f, true, false);

        canvas.dispose();

        DibMemory memory = new DibMemory(bitmap);
        bitmap.dispose();

        // cutBlank trims symmetric transparent margins, so the rotated image stays centered. The
        // temporary memory is then adopted without a copy.
        memory.cutBlank();
        this.setMemory(memory, false);
    }

    public void horFlip() {
        if (!isValid()) {
            return;
        }

        int[] pixels = getPixels();
        // Writes into the shared DibEnv pixel buffer and copies back, so the buffer is only
        // scratch space. A null buffer makes the flip a no-op.
        int[] pixelsBuff = DibEnv.getPixelsBuf(width * height);
        if (pixelsBuff == null) {
            return;
        }

        for (int y = 0; y < height; y++) {
            int offset = getOffset(0, y, true);
            for (int x = 0; x < width; x++, offset++) {
                int pos = getOffset(width - 1 - x, y, true);
                pixelsBuff[pos] = pixels[offset];
            }
        }

        System.arraycopy(pixelsBuff, 0, pixels, 0, width * height);
    }

    public void verFlip() {
        if (!isValid()) {
            return;
        }

        int[] pixels = getPixels();
        int[] pixelsBuff = DibEnv.getPixelsBuf(width * height);
        if (pixelsBuff == null) {
            return;
        }

        for (int y = 0; y < height; y++) {
            int offset = getOffset(0, y, true);
            for (int x = 0; x < width; x++, offset++) {
                int pos = getOffset(x, height - 1 - y, true);
                pixelsBuff[pos] = pixels[offset];
            }
        }

        System.arraycopy(pixelsBuff, 0, pixels, 0, width * height);
    }

    /**
     * Ignores this instance and returns a deep copy of the argument, or null for a null argument.
     */
    public DibMemory clone(DibMemory memory) {
        if (memory == null) {
            return null;
        }

        return new DibMemory(memory);
    }

    /**
     * Returns a new DibPtr that the caller must dispose, as scale and zoom do.
     */
    public DibPtr exportDib() {
        if (!isValid()) {
            return null;
        }

        DibPtr bitmap = DibPtr.create(width, height);
        if (bitmap == null) {
            return null;
        }

        bitmap.getBitmap().setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public void exportDib(DibPtr bitmap) {
        if (!isValid()) {
            return;
        }

        if (bitmap == null) {
            return;
        }
        if (bitmap.getWidth() != width) {
            return;
        }
        if (bitmap.getHeight() != height) {
            return;
        }

        bitmap.getBitmap().setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * The decoded DibPtr is temporary: pixels are copied out, optionally grayed, and then the
     * bitmap is disposed.
     */
    public static DibMemory importBytes(byte[] data, boolean grayscale) {
        DibPtr bitmap = DibPtr.importBytes(data);
        if (bitmap == null) {
            return null;
        }
        DibMemory memory = new DibMemory(bitmap);

        if (grayscale) {
            memory.gray();
        }

        bitmap.dispose();

        return memory;
    }

    public static DibMemory importAsset(String path, boolean grayscale) {
        DibPtr bitmap = DibPtr.importAsset(path);
        if (bitmap == null) {
            return null;
        }
        DibMemory memory = new DibMemory(bitmap);

        if (grayscale) {
            memory.gray();
        }

        bitmap.dispose();

        return memory;
    }

    public static DibMemory importResourceID(int id, boolean grayscale) {
        DibPtr bitmap = DibPtr.importResourceID(id);
        if (bitmap == null) {
            return null;
        }

        DibMemory memory = new DibMemory(bitmap);

        if (grayscale) {
            memory.gray();
        }

        bitmap.dispose();

        return memory;
    }

    /**
     * Reads the fields in the order save writes them: grayscale flag (0 or 1), width, height,
     * compressed byte count, then the packed bytes. Every failure, including a bad flag or
     * truncated data, returns null.
     */
    public static DibMemory load(DataInputStream in) {
        boolean success = false;
        DibMemory memory = null;

        try {
            int grayscale = in.readInt();
            if (grayscale != 1 && grayscale != 0) {
                success = false;
                throw new Exception();
            }

            int width = in.readInt();
            int height = in.readInt();
            // The product is checked in long arithmetic, so the pixel count always fits an int
            // array.
            if (width < 0 || height < 0 || (long) width * (long) height > Integer.MAX_VALUE) {
                throw new IOException();
            }
            int compressed = in.readInt();
            byte[] compressedBuf = readBytes(in, compressed);

            memory = new DibMemory(width, height, null);
            DibPack.uncompressPixels(memory.getPixels(), compressedBuf, grayscale);
            success = true;
        } catch (Exception exception) {
            success = false;
        }

        if (!success) {
            if (memory != null) {
                memory.dispose();
            }
            return null;
        }

        return memory;
    }

    /**
     * Reads in chunks of up to 8192 bytes, so a large declared length does not allocate its full
     * buffer before the data arrives. A stream that ends early throws EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        if (length < 0) {
            throw new IOException();
        }
        byte[] chunk = new byte[Math.min(length, 8192)];
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    public static boolean save(DibMemory memory, boolean grayscale, DataOutputStream out) {
        boolean success = false;

        if (memory == null) return false;

        int width = memory.getWidth();
        int height = memory.getHeight();

        // Packing happens before anything is written, so a null result leaves the stream
        // untouched.
        byte[] compressedBuf = DibPack.compressPixels(memory.getPixels(), grayscale ? 1 : 0);
        if (compressedBuf == null) {
            return false;
        }

        try {
            out.writeInt(grayscale ? 1 : 0);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(compressedBuf.length);
            out.write(compressedBuf, 0, compressedBuf.length);
            success = true;
        } catch (Exception exception) {
            success = false;
        }

        if (!success) {
            return false;
        }

        return true;
    }

    /**
     * Both memories are exported to temporary bitmaps for DibOp.doZoom. Only bitmap0 receives the
     * result back, and both temporaries are disposed on every path after export.
     */
    public static boolean zoom(DibMemory bitmap0, DibMemory bitmap9) {
        if (bitmap0 == null || bitmap9 == null) {
            return false;
        }

        DibPtr bitmap1 = bitmap0.exportDib();
        if (bitmap1 == null) return false;

        DibPtr bitmap8 = bitmap9.exportDib();
        if (bitmap8 == null) {
            bitmap1.dispose();
            return false;
        }

        DibOp.doZoom(bitmap1, bitmap8);

        bitmap0.setDib(bitmap1);
        bitmap1.dispose();
        bitmap8.dispose();

        return true;
    }
}
