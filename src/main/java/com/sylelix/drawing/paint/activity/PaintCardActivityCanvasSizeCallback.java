/*
 * Callback for the canvas-size dialog in PaintCardActivity. It checks both numbers against 200 to
 * 3000 pixels, backs up the whole file, resizes it and redraws.
 */
package com.sylelix.drawing.paint.activity;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.dialog.NewAutoProjectPickerPopup;

class PaintCardActivityCanvasSizeCallback implements NewAutoProjectPickerPopup.Callback {
    final PaintCardActivity owner;

    PaintCardActivityCanvasSizeCallback(PaintCardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void click(String text,String text2) {
        // Empty input shows the missing-value toast; text that is not a number makes parseInt
        // throw NumberFormatException, which nothing here catches.
        if(owner.isNull(text)||owner.isNull(text2)){
            owner.showToast(owner.getString(R.string.paint_txt9));
            return;
        }

        int width = Integer.parseInt(text);
        int height = Integer.parseInt(text2);
        // Inclusive bounds: 3000 passes and 3001 fails. The limit is lower than the 6000 allowed
        // for a layer resize in PaintActivity.
        if(!(width>=200&&width<=3000)){
            owner.showToast(owner.getString(R.string.paint_txt10));
            return;
        }
        if(!(height>=200&&height<=3000)){
            owner.showToast(owner.getString(R.string.paint_txt11));
            return;
        }
        // The file backup comes before changeSize, so it holds the pre-resize state.
        owner.drawView.getFile().backupFile();
        owner.drawView.getFile().changeSize(width,height);
        owner.drawView.invalidate();
    }

    @Override
    public void dimiss() {

    }
}
