// Stand-in for the XPopup library: listener for a tap beside a container's content.
package com.lxj.xpopup.interfaces;

/**
 * Told when the user taps inside a container but outside its child views.
 */
public interface OnClickOutsideListener {
    void onClickOutside();
}
