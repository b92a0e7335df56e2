// Stand-in for the XPopup library: the popup base, an overlay laid over the activity's content.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.animator.ScaleAlphaAnimator;
import com.lxj.xpopup.animator.ShadowBgAnimator;
import com.lxj.xpopup.animator.TranslateAnimator;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * A popup: a full-size view added over the activity's content. The first child (from
 * getInnerLayoutId, or built by a subclass) is the content view; its first child is the
 * subclass's own layout (getImplLayoutId).
 * <p>
 * show(): attaches, calls initPopupContent (which lays the content out and then runs
 * initAnimator, doShowAnimation and doAfterShow), onCreate the first time, and beforeShow; when the
 * show animation ends, onShow. dismiss(): beforeDismiss, the dismiss animation, then the view is
 * removed and onDismiss runs. onDestroy runs once, when the activity is destroyed after the popup
 * was created. Back press and touches outside the content dismiss when popupInfo allows it.
 */
public class BasePopupView extends FrameLayout {
    private static final int DISMISS = 0, SHOWING = 1, SHOW = 2, DISMISSING = 3;

    public PopupInfo popupInfo = new PopupInfo();
    protected PopupAnimator popupContentAnimator;
    protected ShadowBgAnimator shadowBgAnimator;
    private int popupStatus = DISMISS;
    private boolean isCreated;
    private boolean lifecycleBound;
    private boolean touchOutside;
    private float downX, downY;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            onBackPressedInternal();
        }
    };
    private final Runnable afterShow = new Runnable() {
        @Override
        public void run() {
            if (popupStatus != SHOWING) return;
            popupStatus = SHOW;
            onShow();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(BasePopupView.this);
            if (popupInfo.autoFocusEditText) focusFirstEditText();
        }
    };
    private final Runnable afterDismiss = new Runnable() {
        @Override
        public void run() {
            removeFromParent();
            popupStatus = DISMISS;
            onDismiss();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(BasePopupView.this);
        }
    };

    public BasePopupView(Context context) {
        super(context);
        shadowBgAnimator = new ShadowBgAnimator(this, getAnimationDuration());
        int innerLayoutId = getInnerLayoutId();
        if (innerLayoutId != 0) LayoutInflater.from(context).inflate(innerLayoutId, this, true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Layout inflated into this view by the constructor; 0 when a subclass builds its content. */
    protected int getInnerLayoutId() {
        return 0;
    }

    /** The subclass's own layout, placed inside the content view. */
    protected int getImplLayoutId() {
        return 0;
    }

    public View getPopupContentView() {
        return getChildAt(0);
    }

    public View getPopupImplView() {
        View content = getPopupContentView();
        return content instanceof ViewGroup ? ((ViewGroup) content).getChildAt(0) : content;
    }

    protected int getMaxWidth() {
        return popupInfo.maxWidth;
    }

    protected int getMaxHeight() {
        return popupInfo.maxHeight;
    }

    protected int getPopupWidth() {
        return popupInfo.popupWidth;
    }

    protected int getPopupHeight() {
        return popupInfo.popupHeight;
    }

    /**
     * This stub always uses 300 ms, while the library's duration can be changed for all popups
     * through XPopup.setAnimationDuration.
     */
    protected int getAnimationDuration() {
        return 300;
    }

    /** Left edge of the activity's content area on screen, where this popup starts. */
    protected int getActivityContentLeft() {
        int[] loc = new int[2];
        getHost().getLocationOnScreen(loc);
        return loc[0];
    }

    public BasePopupView show() {
        if (popupStatus != DISMISS) return this;
        Activity activity = getActivity();
        removeFromParent();
        getHost().addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        popupStatus = SHOWING;
        bindLifecycle(activity);
        if (activity instanceof ComponentActivity) {
            backCallback.remove();
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        initPopupContent();
        if (!isCreated) {
            isCreated = true;
            onCreate();
            if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onCreated(this);
        }
        beforeShow();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeShow(this);
        requestFocus();
        return this;
    }

    /**
     * Lays the content out and starts the show animation. Subclasses that place their content
     * themselves override this and call initAnimator, doShowAnimation and doAfterShow when placed.
     */
    protected void initPopupContent() {
        XPopupUtils.applyPopupSize((ViewGroup) getPopupContentView(), getMaxWidth(),
                getMaxHeight(), getPopupWidth(), getPopupHeight(), new Runnable() {
                    @Override
                    public void run() {
                        onContentPlaced();
                        initAnimator();
                        doShowAnimation();
                        doAfterShow();
                    }
                });
    }

    /** Runs once the content has its size, before the show animation; attach popups move it here. */
    void onContentPlaced() {
    }

    protected PopupAnimator getPopupAnimator() {
        PopupAnimation type = popupInfo.popupAnimation;
        if (type == null) return null;
        return type == PopupAnimation.ScaleAlphaFromCenter
                ? new ScaleAlphaAnimator(getPopupContentView(), getAnimationDuration(), type)
                : new TranslateAnimator(getPopupContentView(), getAnimationDuration(), type);
    }

    protected void initAnimator() {
        popupContentAnimator = getPopupAnimator();
        if (popupContentAnimator == null) {
            popupContentAnimator = new ScaleAlphaAnimator(getPopupContentView(), getAnimationDuration(), PopupAnimation.ScaleAlphaFromCenter);
        }
        popupContentAnimator.initAnimator();
        if (popupInfo.hasShadowBg) shadowBgAnimator.initAnimator();
    }

    protected void doShowAnimation() {
        if (popupStatus != SHOWING) return;
        if (popupInfo.hasShadowBg) shadowBgAnimator.animateShow();
        if (popupContentAnimator != null) popupContentAnimator.animateShow();
    }

    protected void doAfterShow() {
        handler.removeCallbacks(afterShow);
        handler.postDelayed(afterShow, getAnimationDuration());
    }

    protected void doDismissAnimation() {
        if (popupInfo.hasShadowBg) shadowBgAnimator.animateDismiss();
        if (popupContentAnimator != null) popupContentAnimator.animateDismiss();
    }

    public void dismiss() {
        if (popupStatus == DISMISS || popupStatus == DISMISSING) return;
        popupStatus = DISMISSING;
        handler.removeCallbacks(afterShow);
        backCallback.remove();
        beforeDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
        View focused = findFocus();
        if (focused != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        doDismissAnimation();
        handler.postDelayed(afterDismiss, getAnimationDuration());
    }

    /** True from show() until the dismissal has finished. */
    public boolean isShow() {
        return popupStatus != DISMISS;
    }

    protected void onCreate() {
    }

    protected void beforeShow() {
    }

    protected void onShow() {
    }

    protected void beforeDismiss() {
    }

    protected void onDismiss() {
    }

    /** Runs once when the host activity is destroyed, if the popup was ever created. */
    public void onDestroy() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOutside = !isInContent(ev);
            downX = ev.getX();
            downY = ev.getY();
        }
        if (!touchOutside) {
            super.dispatchTouchEvent(ev);
            return true;
        }
        boolean through = popupInfo.isClickThrough || popupInfo.isTouchThrough;
        if (through) {
            if (action == MotionEvent.ACTION_DOWN) onClickOutside();
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.hypot(ev.getX() - downX, ev.getY() - downY) < slop) onClickOutside();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isShow()) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) onBackPressedInternal();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private boolean isInContent(MotionEvent ev) {
        View content = getPopupContentView();
        if (content == null) return false;
        Rect rect = new Rect();
        content.getHitRect(rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    private void onClickOutside() {
        if (popupStatus == DISMISSING) return;
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onClickOutside(this);
        if (popupInfo.isDismissOnTouchOutside) dismiss();
    }

    private void onBackPressedInternal() {
        if (popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed(this)) return;
        if (popupInfo.isDismissOnBackPressed) dismiss();
    }

    private void focusFirstEditText() {
        EditText editText = findEditText(this);
        if (editText == null) return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText && view.isShown()) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void bindLifecycle(Activity activity) {
        if (lifecycleBound || !(activity instanceof LifecycleOwner)) return;
        lifecycleBound = true;
        ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event != Lifecycle.Event.ON_DESTROY) return;
                handler.removeCallbacksAndMessages(null);
                backCallback.remove();
                removeFromParent();
                popupStatus = DISMISS;
                if (isCreated) {
                    isCreated = false;
                    onDestroy();
                }
            }
        });
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    private ViewGroup getHost() {
        return getActivity().findViewById(android.R.id.content);
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("A popup needs an Activity context");
    }
}
