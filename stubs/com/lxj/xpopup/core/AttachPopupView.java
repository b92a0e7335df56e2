// Stand-in for the XPopup library: a popup placed next to the view it was opened from.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Shows getImplLayoutId() just below popupInfo.atView (above it when there is no room below),
 * aligned with its left edge, or centred on it when isCenterHorizontal is set, and kept on screen.
 */
public class AttachPopupView extends BasePopupView {
    protected FrameLayout attachPopupContainer;

    public AttachPopupView(Context context) {
        super(context);
        attachPopupContainer = new FrameLayout(context);
        addView(attachPopupContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initPopupContent() {
        if (attachPopupContainer.getChildCount() == 0 && getImplLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), attachPopupContainer, true);
        }
        super.initPopupContent();
    }

    @Override
    void onContentPlaced() {
        Rect at = popupInfo.getAtViewRect();
        if (at == null) throw new IllegalArgumentException("atView must not be null for AttachPopupView");
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        at.offset(-loc[0], -loc[1]);
        int w = attachPopupContainer.getMeasuredWidth();
        int h = attachPopupContainer.getMeasuredHeight();
        int x = (popupInfo.isCenterHorizontal ? at.centerX() - w / 2 : at.left) + popupInfo.offsetX;
        int y = at.bottom + popupInfo.offsetY;
        if (y + h > getHeight() && at.top - h - popupInfo.offsetY >= 0) y = at.top - h - popupInfo.offsetY;
        attachPopupContainer.setTranslationX(Math.max(0, Math.min(x, getWidth() - w)));
        attachPopupContainer.setTranslationY(Math.max(0, y));
    }
}
