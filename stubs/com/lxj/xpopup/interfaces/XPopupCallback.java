// Stand-in for the XPopup library: hooks into a popup's life, set through XPopup.Builder.setPopupCallback.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Callback of one popup. The popup calls onCreated once, then on every showing beforeShow and,
 * when the show animation ends, onShow; on dismissal beforeDismiss and, once it is removed,
 * onDismiss.
 */
public interface XPopupCallback {
    void onCreated(BasePopupView popupView);

    void beforeShow(BasePopupView popupView);

    void onShow(BasePopupView popupView);

    void beforeDismiss(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    /** Return true to consume the back press; otherwise the popup handles it. */
    boolean onBackPressed(BasePopupView popupView);

    /** A tap landed outside the popup content. */
    void onClickOutside(BasePopupView popupView);

    /** Drag of a draggable popup; this stand-in has no drag gesture and never calls it. */
    void onDrag(BasePopupView popupView, int value, float percent, boolean upOrLeft);

    /** Soft keyboard height change; this stand-in does not watch the keyboard and never calls it. */
    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
