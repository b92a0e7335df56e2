/*
 * Callback for the new-canvas dialog in PaintCardActivity. It checks that both numbers lie between
 * 200 and 3000 pixels, then asks the owner to build a new drawing view of that size.
 */
package com.sylelix.drawing.paint.activity;

import com.sylelix.drawing.R;
import com.sylelix.drawing.paint.dialog.NewAutoProjectPickerPopup;

class PaintCardActivityNewCanvasCallback implements NewAutoProjectPickerPopup.Callback {
    final PaintCardActivity owner;

    PaintCardActivityNewCanvasCallback(PaintCardActivity owner) {
        this.owner = owner;
    }

    @Override
    public void click(String text,String text2) {
        // Empty fields show the missing-value toast; text that is not a number throws from
        // parseInt.
        if(owner.isNull(text)||owner.isNull(text2)){
            owner.showToast(owner.getString(R.string.paint_txt9));
            return;
        }

        int width = Integer.parseInt(text);
        int height = Integer.parseInt(text2);
        // Inclusive range: a 200 by 3000 canvas is accepted, 199 by 3000 is rejected with the
        // width toast.
        if(!(width>=200&&width<=3000)){
            owner.showToast(owner.getString(R.string.paint_txt10));
            return;
        }
        if(!(height>=200&&height<=3000)){
            owner.showToast(owner.getString(R.string.paint_txt11));
            return;
        }
        owner.createDrawView(width,height);
    }

    @Override
    public void dimiss() {

    }
}
