// Stand-in for the roundcorners library: a plain view drawn with fully rounded corners.
package com.kproduce.roundcorners;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * View whose drawing (its background colour included) is clipped to a rounded rectangle whose
 * corner radius is half its shorter side: a circle when square, a pill otherwise.
 */
public class RoundView extends View {
    private final Path clip = new Path();

    public RoundView(Context context) {
        this(context, null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        roundPath(clip, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** Sets path to a w x h rounded rectangle with a corner radius of half the shorter side. */
    static void roundPath(Path path, int w, int h) {
        float radius = Math.min(w, h) / 2f;
        path.reset();
        path.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }
}
