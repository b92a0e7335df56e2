// Stand-in for the PhotoView library: told about a tap on the shown image.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Tap on the image; x and y are the tap's position across the image, from 0 to 1.
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
