/*
 * Runs after a storage permission request for Save As: when granted it opens PaintActivity's
 * save-as view, and when refused it shows the storage-permission popup instead.
 */
package com.sylelix.drawing.paint.activity;

import com.sylelix.drawing.paint.common.DmxPopup;
import com.lxj.xpopup.util.XPermission;

class PaintActivitySaveAsCallback implements XPermission.SimpleCallback {
    final PaintActivity owner;

    PaintActivitySaveAsCallback(PaintActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        owner.showSaveASView();
    }

    @Override
    public void onDenied() {
        DmxPopup.showStoragePopup(owner.context);
    }
}
