/*
 * Base popup that wraps a subclass's layout (getImplLayoutId) in a PartShadowContainer and shows
 * it across the full app width, left-aligned and vertically centred. initPopupContent adds the
 * content once, applies offsets, hides the content and lets XPopupUtils.applyPopupSize size it.
 * The sizing callback runs doAttach, which sets the final layout params and then posts the
 * animation start and the visibility change. show resets backData to false; a long press or an
 * outside click reported by the container sets it to true, and setBackData lets callers set it.
 * doAttach sets isShowUp to false before the animator is built, so getPopupAnimator picks
 * TranslateAlphaFromRight.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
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
public class PartCenterPopupView extends BasePopupView {
    protected PartShadowContainer attachPopupContainer;
    public boolean isShowUp;
    protected boolean backData;
    public PartCenterPopupView(Context context) {
        super(context);
        // addInnerContent, initPopupContent and doAttach all dereference this container, so the
        // lookup must succeed.
        attachPopupContainer = findViewById(R.id.attachPopupContainer);
    }

    @Override
    protected final int getInnerLayoutId() {
        return R.layout.partshadow_popup_view;
    }

    protected void addInnerContent() {
        // Inflated against the container with attachToRoot false, so it gets layout params of the
        // container's type but is added explicitly on the next line.
        View contentView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), attachPopupContainer, false);
        attachPopupContainer.addView(contentView);
    }

    @Override
    protected void initPopupContent() {
        // The guard keeps repeated initPopupContent calls from adding the content view twice.
        if (attachPopupContainer.getChildCount() == 0) {
            addInnerContent(); // 如果是Attach的，需要额外给Content添加消息内容
        }
        if (popupInfo.hasShadowBg) {
            shadowBgAnimator.targetView = getPopupContentView();
        }
        // offsetY moves the whole content view, while offsetX moves only the impl view, whose
        // vertical translation is reset to 0.
        getPopupContentView().setTranslationY(popupInfo.offsetY);
        getPopupImplView().setTranslationX(popupInfo.offsetX);
        getPopupImplView().setTranslationY(0);

        //1. 首先：获取到Content和contentImpl
        //2. 为content指定宽高，为contentImpl指定margin
        getPopupImplView().setVisibility(INVISIBLE); // 首先变为INVISIBLE，等测量完毕后再变为Visible
        // doAttach runs from the sizing callback, so it sees the sizes applyPopupSize has set.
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
     * The animator is initialised before the show animation starts, and doAfterShow runs last.
     */
    private void initAndStartAnimation() {
        initAnimator();
        doShowAnimation();
        doAfterShow();
    }

    /**
     * 内容占满宽度，靠左并垂直居中显示
     */
    public void doAttach() {
        ViewGroup.MarginLayoutParams params = (MarginLayoutParams) getPopupContentView().getLayoutParams();
        // The content takes this popup's own measured width; getMaxWidth separately reports the
        // app width.
        params.width = getMeasuredWidth();
        View implView = getPopupImplView();
        FrameLayout.LayoutParams iParams = (FrameLayout.LayoutParams) implView.getLayoutParams();

        isShowUp = false;
        iParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Caps the height at the maximum, for example measured 900 with max 600 gives 600; a max
        // of 0 leaves the height unchanged.
        if (getMaxHeight() != 0) iParams.height = Math.min(implView.getMeasuredHeight(), getMaxHeight());

        getPopupContentView().setLayoutParams(params);
        implView.setLayoutParams(iParams);

        // let's show and attach
        getPopupContentView().post(new Runnable() {
            @Override
            public void run() {
                // Runs after the new layout params are posted, and starts the animation before the
                // impl view becomes visible.
                initAndStartAnimation();
                getPopupImplView().setVisibility(VISIBLE);
            }
        });

        // Set on every doAttach, replacing any listener from a previous show.
        attachPopupContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                backData = true;
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        attachPopupContainer.setOnClickOutsideListener(new OnClickOutsideListener() {
            @Override
            public void onClickOutside() {
                // Marks that the popup was closed from outside; show clears the flag before the
                // next display.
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
        // isShowUp true slides in from the left, false slides in from the right.
        return new TranslateAnimator(getPopupImplView(), getAnimationDuration(), isShowUp ? PopupAnimation.TranslateAlphaFromLeft : PopupAnimation.TranslateAlphaFromRight);
    }

    public void setBackData(boolean backData) {
        this.backData = backData;
    }

    @Override
    public BasePopupView show() {
        // Cleared before super.show so each display starts with backData false.
        backData = false;
        return super.show();
    }
}
