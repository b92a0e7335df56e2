// Stand-in for the XPopup library: fades the dimmed shadow behind a popup in and out.
package com.lxj.xpopup.animator;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;

/**
 * Animates targetView's background between transparent and a translucent black. The popup sets
 * targetView to itself; a popup that dims only part of the screen points it at that part.
 */
public class ShadowBgAnimator {
    public static final int SHADOW_COLOR = 0x7F000000;
    public View targetView;
    public int animationDuration;

    public ShadowBgAnimator(View target, int animationDuration) {
        this.targetView = target;
        this.animationDuration = animationDuration;
    }

    public void initAnimator() {
        targetView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void animateShow() {
        animate(Color.TRANSPARENT, SHADOW_COLOR);
    }

    public void animateDismiss() {
        animate(SHADOW_COLOR, Color.TRANSPARENT);
    }

    private void animate(int from, int to) {
        final View target = targetView;
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        animator.addUpdateListener(a -> target.setBackgroundColor((Integer) a.getAnimatedValue()));
        animator.setDuration(animationDuration).start();
    }
}
