/*
 * Asks the user to confirm a template change and reports the choice through a callback. Confirm
 * calls success and cancel calls fail, both with an empty string, and both then dismiss. No setup
 * is needed beyond wiring the two buttons.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.view.View;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.conf_rebuild.RBConstants;

/**
 * 更换模板dialog
 */
public class OCChangeTplDialog extends RBBaseDialog {
    private Context mContext;
    private RBConstants.ICallBack<String> mICallBack;


    public OCChangeTplDialog(Context context, RBConstants.ICallBack<String> mICallBack) {
        this.mContext = context;
        this.mICallBack = mICallBack;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.cuv_cancel).setOnClickListener(this);
        root.findViewById(R.id.cuv_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cuv_ok:
                // The callback may be null, in which case either button only dismisses.
                if(mICallBack!=null){
                    // The payload is always empty; only which method is called carries the answer.
                    mICallBack.success("");
                }
                dismiss();
                break;
            case R.id.cuv_cancel:
                if(mICallBack!=null){
                    mICallBack.fail("");
                }
                dismiss();
                break;

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_oc_change_template;
    }
}
