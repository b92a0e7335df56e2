// Stand-in for the uCrop library: the crop area as a fragment, handing its result to a callback.
package com.yalantis.ucrop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.OverlayView;

/**
 * Shows the input image under the crop frame (arguments: the extras of a UCrop intent);
 * cropAndSaveImage writes the output and reports it to the callback.
 */
public class UCropFragment extends Fragment {
    private UCropFragmentCallback callback;
    private CropSetup setup;
    private CropImageView mGestureCropImageView;
    private OverlayView mOverlayView;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    public void setCallback(UCropFragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setup = new CropSetup(requireContext(), getArguments());
        mGestureCropImageView = setup.image;
        mOverlayView = setup.overlay;
        try {
            setup.load();
        } catch (Exception e) {
            final Intent error = CropSetup.error(e);
            setup.root.post(() -> {
                if (callback != null) callback.onCropFinish(new UCropResult(UCrop.RESULT_ERROR, error));
            });
        }
        return setup.root;
    }

    /** Crops and writes the output, then tells the callback the result. */
    public void cropAndSaveImage() {
        if (setup == null) return;
        if (callback != null) callback.loadingProgress(true);
        int[] resultCode = new int[1];
        Intent data = setup.crop(resultCode);
        if (callback != null) {
            callback.loadingProgress(false);
            callback.onCropFinish(new UCropResult(resultCode[0], data));
        }
    }

    /** Result code (Activity.RESULT_OK or UCrop.RESULT_ERROR) and data of a crop. */
    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
