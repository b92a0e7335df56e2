/*
 * Shows a drawer-style popup built from the top tool layout and passes its events to an optional
 * listener. onCreate binds the close icon through ButterKnife so a tap reaches onViewClicked,
 * which calls the listener's close. onDismiss calls the listener's dismiss. The unbinder stored in
 * onCreate is released in onDestroy, so onCreate must run before onDestroy.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.DrawerPopupView;

public class TopPickerPopup extends DrawerPopupView {

    private Context context;
    private Unbinder unbinder;
    /**
     * Optional; every use checks it for null, so the popup works without one.
     */
    private TopPickerrListener topPickerrListener;

    public TopPickerPopup(Context context) {
        super(context);
        this.context = context;
    }

    @OnClick({R.id.iv_close})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_close:
                if (topPickerrListener != null) {
                    topPickerrListener.close();
                }
                break;
        }
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // Keep the unbinder; onDestroy needs it to detach the click listener.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        // super runs first, then the listener is told.
        if (topPickerrListener != null) {
            topPickerrListener.dismiss();
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_top_tool;
    }

    public void setTopPickerrListener(TopPickerrListener listener) {
        this.topPickerrListener = listener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Throws if onCreate never ran, because unbinder is still null.
        unbinder.unbind();
    }

    public interface TopPickerrListener {

        public abstract void show();

        public abstract void dismiss();

        public abstract void close();
    }
}
