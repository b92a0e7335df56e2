// Stand-in for the XPopup library: the settings an XPopup.Builder gives its popup.
package com.lxj.xpopup.core;

import android.graphics.Rect;
import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Settings of one popup. The status and navigation bar settings are kept for the builder's
 * callers; the popup lies inside the activity's content view, so no bar is ever covered.
 */
public class PopupInfo {
    public View atView;
    public PopupAnimation popupAnimation;
    public XPopupCallback xPopupCallback;
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    /** Touches outside the content go on to the screen below (and still dismiss when allowed). */
    public boolean isClickThrough;
    public boolean isTouchThrough;
    public boolean autoFocusEditText;
    public boolean isMoveUpToKeyboard = true;
    public boolean isCenterHorizontal;
    public boolean enableDrag = true;
    public boolean hasStatusBar = true;
    public boolean hasNavigationBar = true;
    public boolean isLightNavigationBar;
    public int navigationBarColor;
    public int maxWidth;
    public int maxHeight;
    public int popupWidth;
    public int popupHeight;
    public int offsetX;
    public int offsetY;

    /** The anchor view's bounds in screen coordinates, or null without an anchor. */
    public Rect getAtViewRect() {
        if (atView == null) return null;
        int[] loc = new int[2];
        atView.getLocationOnScreen(loc);
        return new Rect(loc[0], loc[1], loc[0] + atView.getMeasuredWidth(), loc[1] + atView.getMeasuredHeight());
    }
}
