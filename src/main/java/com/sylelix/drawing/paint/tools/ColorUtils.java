package com.sylelix.drawing.paint.tools;

import java.util.Locale;

/**
 * Colour formatting for the colour pickers.
 */
public class ColorUtils {
    /**
     * The colour's RGB as "#rrggbb" (alpha dropped), e.g. 0xFF12AB34 gives "#12ab34".
     */
    public static String convertToRGB(int color) {
        return String.format(Locale.ROOT, "#%06x", color & 0xFFFFFF);
    }
}
