package com.sylelix.drawing.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sylelix.drawing.widget.LottieLoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayDeque;

/**
 * Background removal done on the device: the background is the region connected to the image
 * border whose colour stays close to the border's average colour and changes smoothly from pixel
 * to pixel. It becomes transparent (with a one-pixel soft edge) and the result is written as a PNG
 * to the cache's baji folder. Works for a subject on a plain or softly shaded background.
 */
public class RemoveBgUtil {

    public interface RemoveBgCallback {
        void onSuccess(File file);

        void onError(String message);
    }

    private static final int MAX_SIZE = 1024;
    /** Squared RGB distance from the border colour that still counts as background. */
    private static final int GLOBAL_THRESHOLD = 80 * 80;
    /** Squared RGB distance allowed between neighbouring background pixels. */
    private static final int LOCAL_THRESHOLD = 28 * 28;

    /**
     * Runs off the main thread and reports on it. showLoading shows a loading dialog meanwhile.
     * imageUri is a file:// or content:// URI or a plain path.
     */
    public static void removeBackground(Activity activity, String imageUri, boolean showLoading, RemoveBgCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        LottieLoadingDialog loading = null;
        if (showLoading && activity != null && !activity.isFinishing()) {
            loading = new LottieLoadingDialog.Builder(activity, false).setMessage("正在抠图...").create();
            loading.show();
        }
        final LottieLoadingDialog dialog = loading;
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            File result = null;
            String error = null;
            try {
                Bitmap source = decode(context, imageUri);
                if (source == null) {
                    error = "图片读取失败";
                } else {
                    Bitmap cutout = cutOut(source);
                    if (cutout == null) {
                        error = "未能识别出主体";
                    } else {
                        result = save(context, cutout);
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
                LogUtil.e("RemoveBgUtil", "removeBackground error: " + e);
                error = "抠图失败";
            }
            final File file = result;
            final String message = error;
            main.post(() -> {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ignored) {
                    }
                }
                if (callback == null) return;
                if (file != null) {
                    callback.onSuccess(file);
                } else {
                    callback.onError(message);
                }
            });
        }).start();
    }

    private static Bitmap decode(Context context, String imageUri) throws Exception {
        Uri uri = Uri.parse(imageUri);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri, imageUri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = open(context, uri, imageUri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    private static InputStream open(Context context, Uri uri, String raw) throws Exception {
        if ("content".equals(uri.getScheme())) {
            return context.getContentResolver().openInputStream(uri);
        }
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : raw;
        return new FileInputStream(path);
    }

    /**
     * Returns the image with its background made transparent, or null when no background or no
     * subject was found.
     */
    private static Bitmap cutOut(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);

        // Average colour of the border.
        long sr = 0, sg = 0, sb = 0;
        int count = 0;
        for (int x = 0; x < w; x++) {
            for (int y : new int[]{0, h - 1}) {
                int c = px[y * w + x];
                sr += (c >> 16) & 0xFF; sg += (c >> 8) & 0xFF; sb += c & 0xFF; count++;
            }
        }
        for (int y = 1; y < h - 1; y++) {
            for (int x : new int[]{0, w - 1}) {
                int c = px[y * w + x];
                sr += (c >> 16) & 0xFF; sg += (c >> 8) & 0xFF; sb += c & 0xFF; count++;
            }
        }
        int bg = 0xFF000000 | ((int) (sr / count) << 16) | ((int) (sg / count) << 8) | (int) (sb / count);

        // Flood fill from the border pixels that look like the background.
        boolean[] isBg = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int i = 0; i < w * h; i++) {
            int x = i % w, y = i / w;
            boolean border = x == 0 || y == 0 || x == w - 1 || y == h - 1;
            if (border && (px[i] >>> 24 < 16 || distance(px[i], bg) < GLOBAL_THRESHOLD)) {
                isBg[i] = true;
                queue.add(i);
            }
        }
        int bgCount = queue.size();
        int[] dx = {1, -1, 0, 0};
        int[] dy = {0, 0, 1, -1};
        while (!queue.isEmpty()) {
            int i = queue.poll();
            int x = i % w, y = i / w;
            for (int k = 0; k < 4; k++) {
                int nx = x + dx[k], ny = y + dy[k];
                if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue;
                int j = ny * w + nx;
                if (isBg[j]) continue;
                boolean transparent = px[j] >>> 24 < 16;
                if (transparent || (distance(px[j], px[i]) < LOCAL_THRESHOLD
                        && distance(px[j], bg) < GLOBAL_THRESHOLD * 2)) {
                    isBg[j] = true;
                    bgCount++;
                    queue.add(j);
                }
            }
        }
        int total = w * h;
        if (bgCount < total / 100 || bgCount > total - total / 50) {
            return null;
        }

        // Soft edge: each pixel's alpha is scaled by the share of foreground in its 3x3 block.
        int[] out = new int[total];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * w + x;
                if (isBg[i]) continue;
                int fg = 0, n = 0;
                for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                    for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                        n++;
                        if (!isBg[yy * w + xx]) fg++;
                    }
                }
                int alpha = (px[i] >>> 24) * fg / n;
                out[i] = (alpha << 24) | (px[i] & 0x00FFFFFF);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static int distance(int c1, int c2) {
        int r = ((c1 >> 16) & 0xFF) - ((c2 >> 16) & 0xFF);
        int g = ((c1 >> 8) & 0xFF) - ((c2 >> 8) & 0xFF);
        int b = (c1 & 0xFF) - (c2 & 0xFF);
        return r * r + g * g + b * b;
    }

    private static File save(Context context, Bitmap bitmap) throws Exception {
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, "baji");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "baji_rmbg_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
