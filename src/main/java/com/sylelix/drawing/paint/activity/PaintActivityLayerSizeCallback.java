/*
 * Callback for the layer-size dialog. It checks both entered numbers against 200 to 6000 pixels,
 * backs up the current layer, resizes it and redraws the PaintActivity canvas.
 */
package com.sylelix.drawing.paint.activity;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.dialog.NewAutoProjectPickerPopup;

class PaintActivityLayerSizeCallback implements NewAutoProjectPickerPopup.Callback {
    final PaintActivity owner;

    PaintActivityLayerSizeCallback(PaintActivity owner) {
        this.owner = owner;
    }

    @Override
    public void click(String text,String text2) {
        // Each empty field gets the same toast as a missing value; text that is not a number makes
        // parseInt below throw NumberFormatException, which nothing here catches.
        if(owner.isNull(text)||owner.isNull(text2)){
            owner.showToast(owner.getString(R.string.paint_txt9));
            return;
        }

        int width = Integer.parseInt(text);
        int height = Integer.parseInt(text2);
        // The bounds are inclusive: 200 and 6000 pass, 199 or 6001 are rejected with their own
        // width or height toast.
        if(!(width>=200&&width<=6000)){
            owner.showToast(owner.getString(R.string.paint_txt101));
            return;
        }
        if(!(height>=200&&height<=6000)){
            owner.showToast(owner.getString(R.string.paint_txt111));
            return;
        }

        // The backup is taken before the resize, so it holds the layer as it was before the
        // change.
        owner.drawView.getFile().backupLayer();
        owner.drawView.getFile().changeLayerSize(width,height);
        owner.drawView.invalidate();
    }

    @Override
    public void dimiss() {

    }
}
