// Stand-in for the XPopup library: the show/dismiss animations a popup can be given.
package com.lxj.xpopup.enums;

/**
 * Animation types of a popup's content.
 */
public enum PopupAnimation {
    /** Grows from the middle while fading in. */
    ScaleAlphaFromCenter,
    /** Slides in from the left edge while fading in. */
    TranslateAlphaFromLeft,
    /** Slides in from the right edge while fading in. */
    TranslateAlphaFromRight
}
