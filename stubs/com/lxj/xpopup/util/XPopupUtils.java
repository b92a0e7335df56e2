// Stand-in for the XPopup library: sizing helpers for popups.
package com.lxj.xpopup.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Screen size and popup size helpers.
 */
public class XPopupUtils {

    /** Width of the app's window in pixels. */
    public static int getAppWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Once content has been measured, gives it popupWidth/popupHeight when set (greater than 0),
     * else caps its measured size at maxWidth/maxHeight when set, then runs afterApplySize after
     * the next layout pass.
     */
    public static void applyPopupSize(final ViewGroup content, final int maxWidth, final int maxHeight,
                                      final int popupWidth, final int popupHeight, final Runnable afterApplySize) {
        runAfterLayout(content, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = content.getLayoutParams();
                int width = popupWidth > 0 ? popupWidth
                        : maxWidth > 0 && content.getMeasuredWidth() > maxWidth ? maxWidth : params.width;
                int height = popupHeight > 0 ? popupHeight
                        : maxHeight > 0 && content.getMeasuredHeight() > maxHeight ? maxHeight : params.height;
                if (width == params.width && height == params.height) {
                    if (afterApplySize != null) afterApplySize.run();
                    return;
                }
                params.width = width;
                params.height = height;
                content.setLayoutParams(params);
                if (afterApplySize != null) runAfterLayout(content, afterApplySize);
            }
        });
    }

    /** Runs action now if view is laid out and no layout is pending, else after the next layout. */
    private static void runAfterLayout(final View view, final Runnable action) {
        if (view.isLaidOut() && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
