package com.sylelix.drawing.paint.dialog;

import android.content.Context;
import android.util.Pair;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.sylelix.drawing.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * Centered input for the name to save the project under (without ".fly"). OK hands (this popup,
 * name) to the callback, which saves and returns true to close the popup; a name that is empty or
 * holds a path character is refused with a toast.
 */
public class SaveAsPickerPopup extends CenterPopupView {
    private static final String BAD_CHARS = "\\/:*?\"<>|";
    private EditText etd_name;
    private Callback callback;

    public SaveAsPickerPopup(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etd_name = findViewById(R.id.etd_name);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            String name = etd_name.getText().toString().trim();
            if (name.isEmpty() || name.chars().anyMatch(c -> BAD_CHARS.indexOf(c) >= 0 || c < ' ')) {
                Toast.makeText(getContext(), "Enter a file name without \\ / : * ? \" < > |", Toast.LENGTH_SHORT).show();
                return;
            }
            if (callback == null || callback.save(new Pair<>(this, name))) dismiss();
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void beforeDismiss() {
        if (etd_name == null) return;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etd_name.getWindowToken(), 0);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_save_as;
    }

    public interface Callback {
        /** Returns true when saved, which closes the popup. */
        boolean save(Pair<SaveAsPickerPopup, String> pair);
    }
}
