/*
 * Extends the XPopup BasePopupView with a context constructor, a show() that only delegates to the
 * base, and an inner layout id of 0.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class MyBasePopupView extends BasePopupView {


    public MyBasePopupView(Context context) {
        super(context);
    }

    @Override
    public BasePopupView show() {
        return super.show();
    }

    @Override
    protected int getInnerLayoutId() {
        return 0;
    }

}
