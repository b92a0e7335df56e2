package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered text input for the text tool, prefilled with setContent. OK closes it and hands the
 * typed text (possibly empty) to the callback; Cancel only closes it.
 */
public class AlertEditPickerPopup extends CenterPopupView {
    private EditText etd_content;
    private String content;
    private Callback callback;

    public AlertEditPickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etd_content = findViewById(R.id.etd_content);
        if (content != null) {
            etd_content.setText(content);
            etd_content.setSelection(etd_content.getText().length());
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String text = etd_content.getText().toString();
            dismiss();
            if (callback != null) callback.ok(text);
        });
    }

    /**
     * The text shown first; read when the popup is created.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void beforeDismiss() {
        if (etd_content == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etd_content.getWindowToken(), 0);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_alert_edit;
    }

    public interface Callback {
        void ok(String content);
    }
}
