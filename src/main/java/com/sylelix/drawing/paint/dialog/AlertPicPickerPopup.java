/*
 * Shows a centered popup with an image preview and a title field, and hands the typed title or a
 * cancellation to an AlertCallback. The caller sets the image path and the callback before the
 * popup is built. onCreate then binds the views through ButterKnife, loads the preview from the
 * path, and makes the keyboard's Done action close the keyboard. Button clicks reach onViewClicked
 * through the generated binding, beforeDismiss hides the keyboard again, and onDestroy releases
 * the binding.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.CenterPopupView;

import java.io.File;

public class AlertPicPickerPopup extends CenterPopupView {
    private Unbinder unbinder;
    private AlertCallback alertCallback;
    private Context context;

    @BindView(R.id.etd_title)
    EditText etd_title;
    @BindView(R.id.iv_upload)
    ImageView iv_upload;
    /**
     * Local file path of the preview image. It is read only in onCreate, so it has to be set
     * before the popup builds its views; null leaves the layout's own image.
     */
    private String picurl;

    public AlertPicPickerPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        unbinder = ButterKnife.bind(this);
        if (picurl != null) {
            iv_upload.setImageURI(Uri.fromFile(new File(picurl)));
        }
        etd_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etd_title.getWindowToken(), 0);
                }
                // Returning false leaves the action unconsumed, so the field's default Done
                // handling still runs after the keyboard is hidden.
                return false;
            }
        });
    }

    @OnClick({R.id.tv_ok, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // With no callback set, neither button has any effect, and cancel does not dismiss either.
        if (alertCallback == null) return;
        switch (view.getId()) {
            case R.id.tv_cancel:
                // Cancel dismisses first and only then notifies the callback.
                dismiss();
                alertCallback.cancel();
                break;
            case R.id.tv_ok:
                // Confirming passes the current title text to the callback without dismissing, so
                // closing the popup is left to the callback.
                alertCallback.ok(etd_title.getText().toString());
                break;
        }
    }

    @Override
    protected void beforeDismiss() {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The title field's window token is used, so this works only while the field is still
        // bound, which holds before dismissal.
        imm.hideSoftInputFromWindow(etd_title.getWindowToken(), 0);
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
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
        return R.layout.dialog_pic_alert;
    }

    public interface AlertCallback {
        void ok(String title);
        void cancel();
    }

}
