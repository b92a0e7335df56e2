// Stand-in for the uCrop library: builds the crop area from a crop's extras and produces its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.OverlayView;

/**
 * The image and the frame over it, configured from UCrop extras; shared by UCropActivity and
 * UCropFragment.
 */
final class CropSetup {
    final FrameLayout root;
    final CropImageView image;
    final OverlayView overlay;
    private final Bundle extras;

    CropSetup(Context context, Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        image = new CropImageView(context);
        overlay = new OverlayView(context);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle e = this.extras;
        overlay.setCircleDimmedLayer(e.getBoolean(UCrop.Options.CIRCLE_DIMMED_LAYER, false));
        overlay.setShowCropFrame(e.getBoolean(UCrop.Options.SHOW_CROP_FRAME, true));
        overlay.setShowCropGrid(e.getBoolean(UCrop.Options.SHOW_CROP_GRID, true));
        if (e.containsKey(UCrop.Options.DIMMED_LAYER_COLOR)) overlay.setDimmedColor(e.getInt(UCrop.Options.DIMMED_LAYER_COLOR));
        image.setMaxScaleMultiplier(e.getFloat(UCrop.Options.MAX_SCALE_MULTIPLIER, 10f));
        int[] gestures = e.getIntArray(UCrop.Options.ALLOWED_GESTURES);
        image.setScaleEnabled(gestures == null || gestures[0] == 1 || gestures[0] == 3);
        overlay.setOnCropRectChangeListener(image::setCropRect);
    }

    /** Loads the input image and sizes the frame to the requested or the image's own ratio. */
    void load() throws Exception {
        image.setImageUri((Uri) extras.getParcelable(UCrop.EXTRA_INPUT_URI));
        float x = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0), y = extras.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        overlay.setTargetAspectRatio(x > 0 && y > 0 ? x / y : image.getImageAspectRatio());
    }

    /** Writes the crop to the output Uri; returns RESULT_OK data, or RESULT_ERROR data on failure. */
    Intent crop(int[] resultCode) {
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        try {
            if (output == null) throw new IllegalArgumentException("No output Uri");
            image.cropTo(output, extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0), extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0),
                    extras.getInt(UCrop.Options.COMPRESSION_QUALITY, 90));
            resultCode[0] = android.app.Activity.RESULT_OK;
            return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output);
        } catch (Exception e) {
            resultCode[0] = UCrop.RESULT_ERROR;
            return error(e);
        }
    }

    static Intent error(Throwable e) {
        return new Intent().putExtra(UCrop.EXTRA_ERROR, e);
    }
}
