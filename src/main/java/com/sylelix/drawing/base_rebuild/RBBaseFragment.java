package com.sylelix.drawing.base_rebuild;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments, hosted by an RxAppCompatActivity of type T. The view is built once
 * (getLayoutId, then initView, initData, setListener) and kept when a pager destroys and recreates
 * the fragment's view, so typed input survives. EventBus delivery starts once the view is built.
 */
public abstract class RBBaseFragment<T extends RxAppCompatActivity> extends Fragment {

    protected View rootView;
    /** The host activity; requests are bound to it. */
    protected RxAppCompatActivity mContext;
    /** The host activity as its own type. */
    protected T mFragmentContext;
    /** A vlayout manager made with the view; subclasses may replace it. */
    protected VirtualLayoutManager layoutManager;

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void setListener();

    public void initData() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = (RxAppCompatActivity) context;
        mFragmentContext = (T) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        layoutManager = new VirtualLayoutManager(mContext);
        initView();
        initData();
        setListener();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    /**
     * Gives the field focus and opens the soft keyboard for it.
     */
    public void showSoftInput(EditText editText) {
        AppUtil.showSoftInput(editText);
    }

    /**
     * EventBus delivery on the main thread. Subclasses override and call super.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
    }

    /**
     * Failure callback of the contracts' views.
     */
    public void onError(String msg, Throwable e) {
        LogUtil.e(getClass().getSimpleName() + " onError: " + msg + (e == null ? "" : ", " + e.getMessage()));
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
