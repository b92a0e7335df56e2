/*
 * Measures with one spec applied to both sides: the width spec, or the height spec when the width
 * is unspecified, forced to an exact size.
 */
package com.sylelix.drawing.paint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that is always square: its side is the width it is given (or the height when
 * the width is left open).
 */
public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? heightMeasureSpec : widthMeasureSpec;
        // With neither side bounded, the children are measured freely first, and the larger of the
        // resulting width and height becomes the side.
        if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int side = Math.max(getMeasuredWidth(), getMeasuredHeight());
            spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        } else {
            // An upper bound becomes the exact side, so a width of at most 500 px yields a 500 by
            // 500 layout however small the children are.
            spec = MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(spec, spec);
    }
}
