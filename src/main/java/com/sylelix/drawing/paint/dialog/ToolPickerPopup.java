/*
 * Shows a drawer-style tool panel and forwards two events to ToolPickerrListener: close when the
 * iv_close view is tapped, and dismiss whenever the drawer finishes dismissing. Tapping close does
 * not dismiss the drawer itself; what happens next is left to the listener. ButterKnife binds the
 * close click in onCreate and releases it in onDestroy.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.DrawerPopupView;

public class ToolPickerPopup extends DrawerPopupView {
    private Context context;
    private ToolPickerrListener toolPickerrListener;
    private Unbinder unbinder;

    public ToolPickerPopup(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_left_tool;
    }

    @Override
    public boolean callOnClick() {
        return super.callOnClick();
    }

    @Override
    protected void onDismiss() {
        // Calls the superclass first and then notifies the listener, so it fires on any dismissal,
        // not only after close.
        super.onDismiss();
        if (toolPickerrListener != null) {
            toolPickerrListener.dismiss();
        }
    }

    public void setToolPickerrListener(ToolPickerrListener toolPickerrListener) {
        this.toolPickerrListener = toolPickerrListener;
    }

    @OnClick(R.id.iv_close)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.iv_close) {
            if (toolPickerrListener != null) {
                toolPickerrListener.close();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    public interface ToolPickerrListener {
        void close();

        void dismiss();

        void show();

    }


}
