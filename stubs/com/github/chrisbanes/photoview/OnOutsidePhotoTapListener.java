// Stand-in for the PhotoView library: told about a tap beside the shown image.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Tap inside the view but outside the image's displayed bounds.
 */
public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView imageView);
}
