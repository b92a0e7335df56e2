/*
 * Runs a dark-mode filter off the UI thread. It sets the drawing view's operation type and
 * strength, generates and applies it to the layer, then hides the progress dialog on the UI
 * thread.
 */
package com.sylelix.drawing.paint.activity;

import com.sylelix.drawing.paint.common.fly.OpDark;
import com.sylelix.drawing.paint.tools.LogUtil;

class PaintActivitySoftModeThread extends Thread {
    final PaintActivity owner;
    final int selectMode;
    final int size;

    PaintActivitySoftModeThread(PaintActivity owner,int selectMode, int size) {
        this.owner = owner;
        this.selectMode = selectMode;
        this.size = size;
    }

    @Override
    public void run() {
        ((OpDark)owner.drawView.getM_opclass()).setType(selectMode) ;
        ((OpDark)owner.drawView.getM_opclass()).setPara(size/100f);
        LogUtil.e("getPara...."+((OpDark)owner.drawView.getM_opclass()).getPara());
        LogUtil.e("getFilterNum...."+((OpDark)owner.drawView.getM_opclass()).getFilterNum());
        owner.drawView.getM_opclass().opGen();
        ((OpDark) owner.drawView.getM_opclass()).doLayer();
        // The dialog is dismissed through runOnUiThread because Android views may only be changed
        // on the UI thread.
        owner.runOnUiThread(() -> {
            owner.hideProgress();
        });
    }
}
