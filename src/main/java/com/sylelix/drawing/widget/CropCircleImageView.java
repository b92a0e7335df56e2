package com.sylelix.drawing.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Image view that shows a badge image cut to its round face, the same cut the badge renderers
 * apply (CropCircleTransformation at 58 / 70).
 */
public class CropCircleImageView extends AppCompatImageView {

    private static final float FACE_SCALE = 0.82857144f;

    public CropCircleImageView(Context context) {
        super(context);
    }

    public CropCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads a URL, a file:// URI or a local path, circle-cropped.
     */
    public void loadImage(String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(this).clear(this);
            setImageDrawable(null);
            return;
        }
        setScaleType(ScaleType.FIT_CENTER);
        Glide.with(this)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new CropCircleTransformation(FACE_SCALE)))
                .into(this);
    }
}
