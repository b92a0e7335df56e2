/*
 * Gathers the results of a permission request one at a time and reports one combined Boolean to
 * the wrapped consumer. Each result raises a received count, and granted results also raise a
 * success count. A CAMERA result also runs CheckCamera, and its answer gates the final outcome.
 * When the received count reaches the expected total, a failed outcome shows the denial tip in a
 * dialog before the consumer is called. requestPermissionCount must equal the number of Permission
 * items the stream will deliver, or the report comes early or never.
 */
package com.sylelix.drawing.permission;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tbruyelle.rxpermissions2.Permission;
import com.vv.vv_commonlibrary.dialog.CenterDialog;

import io.reactivex.functions.Consumer;

public class PermissionConsumerDecorate implements Consumer<Permission> {

    /**
     * Starts true, so a request that never includes CAMERA is not blocked by it; only a CAMERA
     * result overwrites it.
     */
    boolean isCanUseCamera = true;

    private int requestPermissionSuccessCount;
    private int alreadySubmittedPermissionCount;
    private int requestPermissionCount;
    private Activity activity;
    private String deniedTip;
    private Consumer<Boolean> consumer;

    public PermissionConsumerDecorate(int requestPermissionCount, Activity activity , String deniedTip, Consumer<Boolean> consumer) {
        this.consumer = consumer;
        this.requestPermissionCount = requestPermissionCount;
        this.deniedTip = deniedTip;
        this.activity = activity;
    }

    @Override
    public void accept(Permission permission) throws Exception {
        // Counted for every result, granted or denied, so the completion check below sees each
        // answer exactly once.
        alreadySubmittedPermissionCount++;

        if (permission.granted) {
            requestPermissionSuccessCount++;
        }

        if (Manifest.permission.CAMERA.equals(permission.name)) {
            // Overwrites the flag even when CAMERA was granted, so a granted CAMERA plus a false
            // check still fails the whole request.
            isCanUseCamera = CheckCamera.isCanUseCamera();
            Log.e("XLog", "isCanUseCamera : " + isCanUseCamera);
        }

        Log.e("XLog", "permission : " + permission.toString());

        // Strict equality means the report fires on exactly one call. With a count of 2, the first
        // result makes it 1 and nothing is reported; the second makes it 2 and the consumer is
        // called.
        if (alreadySubmittedPermissionCount == requestPermissionCount) {
            // With 3 requested and 2 granted, this gives 2 == 3, which is false. With all 3
            // granted but the camera check false, it is also false.
            boolean isAllSuccess = requestPermissionSuccessCount == requestPermissionCount && isCanUseCamera ;
            if (!isAllSuccess) {
                showDialog();
            }
            // The consumer is called whether or not the dialog was shown, and only after it is
            // shown.
            consumer.accept(isAllSuccess);
        }

    }

    private void showDialog() {
        // The dialog is skipped when there is no activity or no tip text, but the caller is still
        // told the result.
        if(activity != null && !TextUtils.isEmpty(deniedTip)) {
            new CenterDialog.Builder(activity)
                    .setMessage(deniedTip)
                    .setCancel("取消")
                    .setConfrim("确定", view -> {
                    })
                    .builder()
                    .show();
        }
    }

    /**
     * Any setter not called leaves its field at 0 or null. A count of 0 never matches at the
     * completion check, because the received count is already 1 on the first result.
     */
    public static class Builder {
        private int requestPermissionCount;
        private Activity activity;
        private String deniedTip;
        private Consumer<Boolean> consumer;

        public Builder buildPermissionCount(int requestPermissionCount) {
            this.requestPermissionCount = requestPermissionCount;
            return this;
        }

        public Builder buildActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder buildDeniedTip(String deniedTip) {
            this.deniedTip = deniedTip;
            return this;
        }

        public Builder buildConsumer(Consumer<Boolean> consumer) {
            this.consumer = consumer;
            return this;
        }

        public PermissionConsumerDecorate builder() {
            return new PermissionConsumerDecorate( requestPermissionCount, activity, deniedTip, consumer);
        }
    }
}
