/*
 * Storage permission result for Save As in PaintCardActivity. When granted it opens the save-as
 * view, and when refused it shows the storage-permission popup.
 */
package com.sylelix.drawing.paint.activity;

import com.sylelix.drawing.paint.common.DmxPopup;
import com.lxj.xpopup.util.XPermission;

class PaintCardActivitySaveAsCallback implements XPermission.SimpleCallback {
    final PaintCardActivity owner;

    PaintCardActivitySaveAsCallback(PaintCardActivity owner) {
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
