/*
 * Shows a save prompt with two choices. Continue only dismisses. Back posts EventMessage 32
 * carrying "oc", the oc id and the product id, then dismisses. The ids come from newInstance and
 * are 0 otherwise.
 */
package com.sylelix.drawing.dialog;

import android.content.Context;
import android.view.View;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 保存提示dialog
 */
public class OCSaveDialog extends RBBaseDialog {
    private Context mContext;
    /**
     * Both stay 0 unless the dialog is built through newInstance.
     */
    private int mOcId = 0, mProductId = 0;


    public static OCSaveDialog  newInstance(Context context, int ocId, int productId) {
        OCSaveDialog fragment = new OCSaveDialog();
        fragment.mContext = context;
        fragment.mOcId = ocId;
        fragment.mProductId = productId;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cv_continue:
                dismiss();
                break;
            case R.id.cv_back:
                // The message carries "oc" as its text, mOcId as the first int parameter and
                // mProductId as the second.
                EventMessage eventMsg = new EventMessage(32);
                eventMsg.setMsg("oc");
                eventMsg.setmIntParam(mOcId);
                eventMsg.setmIntParam2(mProductId);
                EventBus.getDefault().post(eventMsg);
                dismiss();
                break;
        }
    }

    public void updateStyle() {
        float radius0 = getResources().getDimension(R.dimen.qb_px_16);
        float radius1 = getResources().getDimension(R.dimen.qb_px_4);
        float radius2 = getResources().getDimension(R.dimen.qb_px_8);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {
        root.findViewById(R.id.cv_continue).setOnClickListener(this);
        root.findViewById(R.id.cv_back).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_oc_save;
    }
}
