/*
 * Asks for a layer name. onCreate copies the name given to setName into the field once, so setName
 * must be called before the popup is created. The callback is read only when a button is tapped,
 * so it can be set later. Dismissal hides the soft keyboard.
 */
package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered input for a layer's new name, prefilled with setName. Either button closes it; OK
 * passes the typed name on, Cancel calls cancel.
 */
public class AlertLayerRenamePickerPopup extends CenterPopupView {
    private EditText etd_name;
    private String name;
    private Callback callback;

    public AlertLayerRenamePickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etd_name = findViewById(R.id.etd_name);
        if (name != null) {
            etd_name.setText(name);
            // Puts the cursor after the prefilled text, e.g. at 7 for "Layer 2", so typing goes on
            // from the end.
            etd_name.setSelection(etd_name.getText().length());
        }
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.cancel();
        });
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Surrounding spaces are dropped before the name is passed on, so " Sky " arrives as
            // "Sky". A blank entry arrives as an empty string, which this popup does not refuse.
            String text = etd_name.getText().toString().trim();
            dismiss();
            if (callback != null) callback.ok(text);
        });
    }

    /**
     * The current layer name; read when the popup is created.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void beforeDismiss() {
        // The field is null if the popup is dismissed before onCreate ran, and then there is no
        // window token to read.
        if (etd_name == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etd_name.getWindowToken(), 0);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_layer_rename;
    }

    public interface Callback {
        void ok(String name);

        void cancel();
    }
}
