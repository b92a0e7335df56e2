package com.sylelix.drawing.paint.tools;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtils {
    /**
     * Rounded to the nearest pixel, e.g. 3dp at density 2 gives 6.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
