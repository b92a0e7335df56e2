/*
 * Shows a centered confirm dialog with a title, a message, an OK button and an optional cancel
 * button, and reports the pressed button through AlertCallback. The constructor fixes whether
 * cancel is shown. Title, content and button labels are stored by setters and applied once in
 * onCreate after ButterKnife binds the views, so they must be set before the popup is built.
 * Either click dismisses the popup before calling back, and onDestroy releases the binding.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.CenterPopupView;

public class AlertPickerPopup extends CenterPopupView {
    private Unbinder unbinder;

    private AlertCallback alertCallback;
    private Context context;

    /**
     * When false, the cancel button is set to GONE, which leaves only OK.
     */
    private boolean isCancel;
    private String title;
    private String content;

    private String cancleName;
    private String okName;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_ok)
    TextView tv_ok;

    public AlertPickerPopup(Context context, boolean isCancel) {
        super(context);
        this.context = context;
        this.isCancel = isCancel;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        tv1.setText(title);
        tv2.setText(content);
        tv_cancel.setVisibility(isCancel ? View.VISIBLE : View.GONE);
        // A null label keeps the text from the layout.
        if (okName != null) tv_ok.setText(okName);
        if (cancleName != null) tv_cancel.setText(cancleName);
    }

    @OnClick({R.id.tv_ok, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // Dismissal happens on every click, even with no callback set, so the callback runs after
        // the popup has started closing.
        dismiss();
        if (alertCallback == null) return;
        switch (view.getId()) {
            case R.id.tv_cancel:
                alertCallback.cancel();
                break;
            case R.id.tv_ok:
                alertCallback.ok();
                break;
        }
    }

    public void setCancleName(String cancleName) {
        this.cancleName = cancleName;
    }

    public void setOkName(String okName) {
        this.okName = okName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAlertCallback(AlertCallback alertCallback) {
        this.alertCallback = alertCallback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_alert;
    }

    public interface AlertCallback {
        void ok();
        void cancel();
    }

}
