/*
 * Base popup that places a subclass's layout, wrapped in a PartShadowContainer, to the right of
 * popupInfo.atView. The content stretches from the anchor's right edge to the popup's right edge,
 * and the impl view is left-aligned and vertically centred. initPopupContent adds the content
 * once, applies offsets, hides the content and sizes it through XPopupUtils.applyPopupSize, whose
 * callback runs doAttach. doAttach computes the margins, then posts the animation start and the
 * visibility change. show resets backData to false, and a long press or an outside click sets it
 * to true. isShowUp is set false in doAttach, so the animator slides in from the right.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sylelix.drawing.R;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnClickOutsideListener;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.PartShadowContainer;

/**
 * Description: 局部阴影的弹窗
 */
public class PartRightPopupView extends BasePopupView {
    protected PartShadowContainer attachPopupContainer;
    public boolean isShowUp;
    protected boolean backData;
    public PartRightPopupView(Context context) {
        super(context);
        // addInnerContent, initPopupContent and doAttach all use this container without a null
        // check.
        attachPopupContainer = findViewById(R.id.attachPopupContainer);
    }

    @Override
    protected final int getInnerLayoutId() {
        return R.layout.partshadow_popup_view;
    }

    protected void addInnerContent() {
        // Inflated with the container as parent but not attached, so it gets matching layout
        // params and is then added by hand.
        View contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), attachPopupContainer, false);
        attachPopupContainer.addView(contentView);
    }

    @Override
    protected void initPopupContent() {
        // Prevents adding the content a second time when initPopupContent runs again.
        if (attachPopupContainer.getChildCount() == 0) {
            addInnerContent(); // 如果是Attach的，需要额外给Content添加消息内容
        }
        if (popupInfo.hasShadowBg) {
            shadowBgAnimator.targetView = getPopupContentView();
        }
        // offsetY shifts the whole content view, while offsetX shifts only the impl view, whose Y
        // translation is reset.
        getPopupContentView().setTranslationY(popupInfo.offsetY);
        getPopupImplView().setTranslationX(popupInfo.offsetX);
        getPopupImplView().setTranslationY(0);

        //1. 首先：获取到Content和contentImpl
        //2. 为content指定宽高，为contentImpl指定margin
        getPopupImplView().setVisibility(INVISIBLE); // 首先变为INVISIBLE，等测量完毕后再变为Visible
        // doAttach is deferred until sizing is applied, so measured sizes are available to it.
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(),
                getMaxWidth(),
                getMaxHeight(),
                getPopupWidth(),
                getPopupHeight(), new Runnable() {
                    @Override
                    public void run() {
                        doAttach();
                    }
                });
    }

    /**
     * Initialises the animator first, because doShowAnimation runs the animation it creates.
     */
    private void initAndStartAnimation() {
        initAnimator();
        doShowAnimation();
        doAfterShow();
    }

    /**
     * 将弹窗放在atView的右侧，靠左并垂直居中显示
     */
    public void doAttach() {
        // A missing anchor ends the attach with IllegalArgumentException before any layout change.
        if (popupInfo.atView == null) {
            throw new IllegalArgumentException("atView must not be null for PartShadowPopupView！");
        }
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getPopupContentView().getLayoutParams();
        params.width = getMeasuredWidth();
        // 获取atView在屏幕上的位置
        Rect rect = popupInfo.getAtViewRect();
        // Subtracts getActivityContentLeft from both horizontal edges; the rect's top and bottom
        // are not used below.
        rect.left -= getActivityContentLeft();
        rect.right -= getActivityContentLeft();
        View implView = getPopupImplView();
        FrameLayout.LayoutParams iParams = (FrameLayout.LayoutParams) implView.getLayoutParams();
        // Right

        params.width = getMeasuredWidth() - rect.right;
        // Only the right-side placement exists, so isShowUp is false and getPopupAnimator slides
        // from the right.
        isShowUp = false;
        // Together with the width above, this fills the space right of the anchor: with a measured
        // width of 1080 and rect.right of 300, the content is 780 wide with a left margin of 300.
        params.leftMargin = rect.right;
        iParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        // Caps the impl height at getMaxHeight, for example 900 measured against 600 gives 600; a
        // max of 0 keeps the current height.
        if (getMaxHeight() != 0) iParams.height = Math.min(implView.getMeasuredHeight(), getMaxHeight());

        getPopupContentView().setLayoutParams(params);
        implView.setLayoutParams(iParams);
        getPopupContentView().post(new Runnable() {
            @Override
            public void run() {
                // Posted so the new layout params take effect first; the view is made visible
                // right after the animation starts.
                initAndStartAnimation();
                getPopupImplView().setVisibility(VISIBLE);
            }
        });
        // Replaced on each doAttach; returning false leaves the long press unconsumed.
        attachPopupContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                backData = true;
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
                return false;
            }
        });
        attachPopupContainer.setOnClickOutsideListener(new OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                // Records an outside dismissal in backData, and only closes when
                // isDismissOnTouchOutside is set.
                backData = true;
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
            }
        });

    }

    @Override
    protected int getMaxWidth() {
        return XPopupUtils.getAppWidth(getContext());
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        // isShowUp is false after doAttach, so the animation is TranslateAlphaFromRight.
        return new TranslateAnimator(getPopupImplView(), getAnimationDuration(), isShowUp ? PopupAnimation.TranslateAlphaFromLeft : PopupAnimation.TranslateAlphaFromRight);
    }

    public void setBackData(boolean backData) {
        this.backData = backData;
    }

    @Override
    public BasePopupView show() {
        // Resets the outside-dismiss flag before every display.
        backData = false;
        return super.show();
    }
}
