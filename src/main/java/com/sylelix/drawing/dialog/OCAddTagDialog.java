/*
 * Collects one tag name of limited length and hands the trimmed text to a callback. initView finds
 * the views, initData applies the length limit and the starting counter, and setListener wires the
 * buttons and a watcher that updates the counter on every edit. Confirm either rejects empty input
 * with a toast or calls success and dismisses.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.utils.SimpleTextWatcher;
import com.sylelix.drawing.widget.CustomToast;

/**
 * OC添加标签
 */
public class OCAddTagDialog extends RBBaseDialog {
    /**
     * The default of 10 is replaced by the constructor value, which drives both the input filter
     * and the counter label.
     */
    private int _inputMaxLen = 10;
    private TextView tv_input_num;
    private EditText et_input;

    RBConstants.ICallBack<String> iCallBack = null;
    private Context context;

    public OCAddTagDialog(Context context, int inputMaxLen, RBConstants.ICallBack<String> callBack) {
        this.context = context;
        this._inputMaxLen = inputMaxLen;
        this.iCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_ok: {
                doOk();
                break;
            }
            case R.id.iv_quit: {
                dismiss();
                break;
            }
        }
    }

    public void doOk() {
        // Trimming first means input such as "   " counts as empty and keeps the dialog open.
        String name = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CustomToast.showToast("输入不能为空");
        } else {
            // A null callback still dismisses, so the entered text is simply dropped.
            if (iCallBack != null) {
                iCallBack.success(name);
            }
            dismiss();
        }
    }

    @Override
    public void initView() {
        et_input = root.findViewById(R.id.et_input);
        tv_input_num = root.findViewById(R.id.tv_input_num);
    }

    @Override
    public void initData() {
        // LengthFilter cuts off typed or pasted text past the limit, so with a limit of 10 the
        // counter never goes beyond "10/10".
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_inputMaxLen)});

        tv_input_num.setText("0/" + _inputMaxLen);
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        root.findViewById(R.id.cv_ok).setOnClickListener(this);

        et_input.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces count toward the limit.
                int count = s.length();
                tv_input_num.setText(count + "/" + _inputMaxLen);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_oc_add_tag;
    }
}
