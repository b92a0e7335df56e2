/*
 * Runs after a storage permission request for a plain save. When granted it clears the owner's
 * isExt flag, then opens the save-file view with false; when refused it shows the
 * storage-permission popup.
 */
package com.sylelix.drawing.paint.activity;

import com.sylelix.drawing.paint.common.DmxPopup;
import com.lxj.xpopup.util.XPermission;

class PaintActivitySaveFileCallback implements XPermission.SimpleCallback {
    final PaintActivity owner;

    PaintActivitySaveFileCallback(PaintActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onGranted() {
        owner.isExt = false;
        owner.showSaveFile(false);
    }

    @Override
    public void onDenied() {
        DmxPopup.showStoragePopup(owner.context);
    }
}
