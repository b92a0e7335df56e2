// Stand-in for the XPopup library: slides a popup's content in from a screen edge, fading it in.
package com.lxj.xpopup.animator;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Slides the target from beyond the left or right edge of its parent to where it was laid out,
 * and back on dismissal. The translation the target had before initAnimator is its resting place.
 */
public class TranslateAnimator extends PopupAnimator {
    private float restX;
    private float startX;

    public TranslateAnimator(View target, int animationDuration, PopupAnimation popupAnimation) {
        super(target, animationDuration, popupAnimation);
    }

    @Override
    public void initAnimator() {
        restX = targetView.getTranslationX();
        View parent = (View) targetView.getParent();
        int parentWidth = parent != null ? parent.getWidth() : targetView.getResources().getDisplayMetrics().widthPixels;
        startX = popupAnimation == PopupAnimation.TranslateAlphaFromLeft
                ? restX - targetView.getRight() : restX + parentWidth - targetView.getLeft();
        targetView.setTranslationX(startX);
        targetView.setAlpha(0f);
    }

    @Override
    public void animateShow() {
        targetView.animate().translationX(restX).alpha(1f).setDuration(animationDuration)
                .setInterpolator(new DecelerateInterpolator()).start();
    }

    @Override
    public void animateDismiss() {
        targetView.animate().translationX(startX).alpha(0f).setDuration(animationDuration)
                .setInterpolator(new DecelerateInterpolator()).start();
    }
}
