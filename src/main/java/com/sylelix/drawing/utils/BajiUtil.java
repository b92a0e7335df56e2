package com.sylelix.drawing.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.BajiUCropActivity;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Badge (吧唧) helpers: the bases on offer, starting the crop screen for a work, and the print
 * resolution tag of the cropped JPEG.
 */
public class BajiUtil {

    /** Base display names, image resources and SKUs, indexed in parallel. */
    public static final String[] BASE_NAMES = {"经典白", "樱花粉", "天空蓝", "薄荷绿", "柠檬黄", "星空黑"};
    public static final int[] BASE_IMAGE_RES_IDS = {
            R.drawable.baji_base_white,
            R.drawable.baji_base_pink,
            R.drawable.baji_base_blue,
            R.drawable.baji_base_green,
            R.drawable.baji_base_yellow,
            R.drawable.baji_base_black,
    };
    public static final String[] BASE_SKUS = {"base_white", "base_pink", "base_blue", "base_green", "base_yellow", "base_black"};

    /**
     * The base image for a SKU, or 0 for a null or unknown SKU.
     */
    public static int getBaseImageResIdBySku(String sku) {
        if (TextUtils.isEmpty(sku)) {
            return 0;
        }
        for (int i = 0; i < BASE_SKUS.length; i++) {
            if (BASE_SKUS[i].equals(sku)) {
                return BASE_IMAGE_RES_IDS[i];
            }
        }
        return 0;
    }

    /**
     * Opens BajiUCropActivity on the work's full-size image (the size suffix of the cover URL is
     * dropped). The crop screen downloads the image itself and writes the square crop to a new
     * file under the cache's baji folder; on success it posts event 50, which opens the casting
     * screen.
     */
    public static void startBajiCropWithProduct(Activity activity, ProductInfo product) {
        if (activity == null || product == null) {
            LogUtil.e("httpm startBajiCropWithProduct: activity or product is null");
            return;
        }
        String imageUrl = Utils.getOriginalImageUrl(product.getIcon_url());
        if (TextUtils.isEmpty(imageUrl)) {
            LogUtil.e("httpm startBajiCropWithProduct: empty image url");
            return;
        }
        File cacheRoot = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File dir = new File(cacheRoot, "baji");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File output = new File(dir, "baji_crop_" + product.getProduct_id() + "_" + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(activity, BajiUCropActivity.class);
        intent.putExtra(RBConstants.BAJI_INPUT_URL, imageUrl);
        intent.putExtra(RBConstants.BAJI_OUTPUT_URI, Uri.fromFile(output));
        intent.putExtra(RBConstants.BAJI_PRODUCT_ID, product.getProduct_id());
        intent.putExtra(RBConstants.BAJI_PRODUCT_NAME, product.getProduct_name());
        activity.startActivity(intent);
    }

    /**
     * Writes the pixel density (dots per inch) into the JPEG's JFIF header, adding the header
     * when the file has none. Does nothing for a file that is not a JPEG.
     */
    public static void setJpegDpi(String path, int dpi) {
        File file = new File(path);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] head = new byte[18];
            int n = raf.read(head);
            if (n < 4 || (head[0] & 0xFF) != 0xFF || (head[1] & 0xFF) != 0xD8) {
                LogUtil.e("httpm setJpegDpi: not a jpeg " + path);
                return;
            }
            boolean hasJfif = n >= 18 && (head[2] & 0xFF) == 0xFF && (head[3] & 0xFF) == 0xE0
                    && head[6] == 'J' && head[7] == 'F' && head[8] == 'I' && head[9] == 'F' && head[10] == 0;
            if (hasJfif) {
                // Units byte at 13 (1 = dots per inch), then X and Y density as big-endian shorts.
                raf.seek(13);
                raf.write(new byte[]{1, (byte) (dpi >> 8), (byte) dpi, (byte) (dpi >> 8), (byte) dpi});
                return;
            }
        } catch (IOException e) {
            LogUtil.e("httpm setJpegDpi error: " + e.getMessage());
            return;
        }
        insertJfifSegment(file, dpi);
    }

    private static void insertJfifSegment(File file, int dpi) {
        byte[] jfif = {(byte) 0xFF, (byte) 0xE0, 0, 16, 'J', 'F', 'I', 'F', 0, 1, 1,
                1, (byte) (dpi >> 8), (byte) dpi, (byte) (dpi >> 8), (byte) dpi, 0, 0};
        File tmp = new File(file.getParentFile(), file.getName() + ".tmp");
        try (FileInputStream in = new FileInputStream(file); FileOutputStream out = new FileOutputStream(tmp)) {
            byte[] soi = new byte[2];
            if (in.read(soi) != 2) return;
            out.write(soi);
            out.write(jfif);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            LogUtil.e("httpm setJpegDpi error: " + e.getMessage());
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }
}
