// Stand-in for the uCrop library: the host of a UCropFragment hears about the crop through this.
package com.yalantis.ucrop;

/**
 * Callback of UCropFragment.
 */
public interface UCropFragmentCallback {
    /** True while the crop is being written, false when done. */
    void loadingProgress(boolean showLoader);

    /** The crop ended: RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error. */
    void onCropFinish(UCropFragment.UCropResult result);
}
