package com.sylelix.drawing.permission;

import android.hardware.Camera;

/**
 * Probes whether the camera can really be opened, which a granted permission does not guarantee
 * (another app may hold it, or a vendor switch may block it).
 */
public class CheckCamera {

    public static boolean isCanUseCamera() {
        Camera camera = null;
        try {
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) {
                // open() returns null when there is no back camera; try the first one instead.
                camera = Camera.open(0);
            }
            if (camera == null) {
                return false;
            }
            // Some systems hand out a camera that fails only once it is configured.
            Camera.Parameters params = camera.getParameters();
            camera.setParameters(params);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                try {
                    camera.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
