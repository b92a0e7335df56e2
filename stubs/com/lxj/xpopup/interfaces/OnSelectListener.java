// Stand-in for the XPopup library: listener of a list popup's choice.
package com.lxj.xpopup.interfaces;

/**
 * Receives the row picked in a list popup.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
