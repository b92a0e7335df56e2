/*
 * Shows one image full-screen in a zoomable PhotoView, loaded through GlideUtil from either a URL
 * or a resource id at the chosen quality. The two factory methods fill in the fields, initView
 * sets up the zoom view, initData loads the image, and setListener closes the dialog on any tap.
 */
package com.sylelix.drawing.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.utils.GlideUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class PreviewImageDialog extends RBBaseDialog {
    private ConstraintLayout cl_preview;
    private PhotoView iv_preview;
    private RxAppCompatActivity context;

    /**
     * An empty URL makes showPreview fall back to resourceId, where 0 means no resource.
     */
    private String cover_url = "";
    private int resourceId = 0;
    private GlideUtil.ImageQuality quality = GlideUtil.ImageQuality.HIGH;
    public static PreviewImageDialog newInstance(RxAppCompatActivity context, String cover_url, GlideUtil.ImageQuality quality) {
        PreviewImageDialog dialog = new PreviewImageDialog();
        dialog.context = context;
        dialog.cover_url = cover_url;
        dialog.quality = quality;
        return dialog;
    }
    public static PreviewImageDialog newInstance(RxAppCompatActivity context, int resourceId, GlideUtil.ImageQuality quality) {
        PreviewImageDialog dialog = new PreviewImageDialog();
        dialog.context = context;
        dialog.resourceId = resourceId;
        dialog.quality = quality;
        return dialog;
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        cl_preview = root.findViewById(R.id.cl_preview);
        iv_preview = root.findViewById(R.id.iv_preview);
        // Zoom stops at three times the fitted size, and with parent interception off an edge drag
        // stays with the photo view; zoom animations take 200 ms.
        iv_preview.setMaximumScale(3);
        iv_preview.setAllowParentInterceptOnEdge(false);
        iv_preview.setZoomTransitionDuration(200);
    }

    @Override
    public void initData() {
        showPreview();
    }

    private void showPreview() {
        // A non-empty URL wins over a resource id; with neither, nothing is loaded but the
        // container is still made visible.
        if (!TextUtils.isEmpty(cover_url)) {
            GlideUtil.loadImageWithQuality(context, cover_url, iv_preview, quality, true);
        } else if (resourceId != 0) {
            GlideUtil.loadImageWithQuality(context, resourceId, iv_preview, quality, true);
        }

        cl_preview.setVisibility(View.VISIBLE);
    }


    @Override
    public void setListener() {
        // Taps on the image and taps on the area around it both close the dialog.
        iv_preview.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                dismiss();
            }
        });
        iv_preview.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_preview_image;
    }
}
