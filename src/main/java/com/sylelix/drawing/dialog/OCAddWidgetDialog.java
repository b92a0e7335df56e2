/*
 * Attaches a named, optionally described widget to a product for a given oc_id, or removes an
 * existing attachment, through OCInfoPresenter. newInstance stores the ids, the icon URL and any
 * existing OCWidget. initData builds the presenter, wires the description counter, loads the
 * product icon with rounded corners, and prefills the fields and shows the remove button only when
 * a widget was passed. Clicks are throttled by Utils.canClick; confirm calls bindOCProduct and
 * remove calls unbindOCProduct. The presenter answers through onBindOCProduct or
 * onUnbindOCProduct, and on success each posts EventMessage 36 and dismisses.
 */
package com.sylelix.drawing.dialog;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.oc.OCBindProductBean;
import com.sylelix.drawing.bean.oc.OCUnbindProductBean;
import com.sylelix.drawing.bean.oc.OCWidget;
import com.sylelix.drawing.contract.OCInfoContract;
import com.sylelix.drawing.presenter.OCInfoPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.SimpleTextWatcher;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * OC发布组件关联某作品对话框
 */
public class OCAddWidgetDialog  extends RBBaseDialog implements OCInfoContract.View {
    private int _inputMaxLen = 300;

    private int oc_id;//组件id
    private String icon_url;//组件图标地址
    private OCWidget ocWidget;//已绑定提交的组件
    /**
     * Used both as the image-loading context and as the context passed to every presenter request.
     */
    private RxAppCompatActivity mContext;
    private OCInfoPresenter ocInfoPres;
    private EditText et_name, et_desc;//组件的名称、备注信息
    private TextView tv_desc_num;//备注字数
    private View cv_desc, cv_remove;
    private ImageView iv_drawing;
    private int product_id;//产品id

    /**
     * Values are set directly on the new instance's fields rather than through an arguments
     * Bundle.
     */
    public static OCAddWidgetDialog newInstance(RxAppCompatActivity mContext, int oc_id, int product_id, String icon_url, OCWidget ocWidget) {
        OCAddWidgetDialog fragment = new OCAddWidgetDialog();
        fragment.mContext = mContext;
        fragment.oc_id = oc_id;
        fragment.product_id = product_id;
        fragment.icon_url = icon_url;
        fragment.ocWidget = ocWidget;
        return fragment;
    }

    @Override
    public void initView() {
        et_name = root.findViewById(R.id.et_name);
        et_desc = root.findViewById(R.id.et_desc);
        tv_desc_num = root.findViewById(R.id.tv_desc_num);
        cv_desc = root.findViewById(R.id.cv_desc);
        iv_drawing = root.findViewById(R.id.iv_drawing);
        cv_remove = root.findViewById(R.id.cv_remove);
    }

    @Override
    public void initData() {
        // Created here so the presenter exists before any click can reach doOk or doRemove.
        ocInfoPres = new OCInfoPresenter(this);

        //备注输入
        et_desc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(_inputMaxLen)});
        tv_desc_num.setText("0/" + _inputMaxLen);
        et_desc.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                tv_desc_num.setText(len + "/" + _inputMaxLen);
            }
        });
        // Tapping the surrounding card opens the keyboard for the description field.
        cv_desc.setOnClickListener(v -> {
            AppUtil.showSoftInput(et_desc);
        });

        //作品展示
        int corner = (int) mContext.getResources().getDimension(R.dimen.qb_px_16);
        GlideUtil.loadCornerImage(mContext, icon_url, iv_drawing, corner, true);

        //绑定过的组件，进入该页面能够移除组件
        if(ocWidget!=null){
            cv_remove.setVisibility(View.VISIBLE);
            et_name.setText(ocWidget.getOc_name());
            // Setting the text fires the watcher registered above, so the counter shows the
            // prefilled length instead of 0.
            et_desc.setText(ocWidget.getOc_desc());
        }else{
            // INVISIBLE keeps the button's space in the layout, so the other views do not move
            // when there is no widget.
            cv_remove.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.cv_ok).setOnClickListener(this);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.cv_remove).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after a previous one are dropped before any request is sent.
        if (!Utils.canClick()) {
            //不能快速点击
            return;
        }

        switch (v.getId()) {
            case R.id.cv_ok: {
                doOk();
                break;
            }
            case R.id.cv_remove:
                doRemove();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    /**
     * Only the title is required; an empty description is sent as an empty string.
     */
    public void doOk() {
        String title = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            CustomToast.showToast("标题不能为空");
        } else {
            String desc = et_desc.getText().toString().trim();
            ocInfoPres.bindOCProduct(mContext, oc_id, product_id, title, desc);
        }
    }

    /**
     * Sends the unbind request right away with the ids only, without asking the user to confirm.
     */
    public void doRemove() {
        ocInfoPres.unbindOCProduct(mContext, oc_id, product_id);
    }

    @Override
    public void onBindOCProduct(OCBindProductBean result) {
        int ret_code = result.getRet_code();
        // The string comparison amounts to ret_code == 0.
        if (TextUtils.equals(ret_code + "", "0")) {
            EventMessage eventMsg = new EventMessage(36);
            EventBus.getDefault().post(eventMsg);
            dismiss();
        } else if (ret_code == -10120) {
            CustomToast.showToast("关联数量已达上限");
            DialogManager.showBuyVipDialog(8);
        } else {
            // For any other failure the server message is shown and the dialog stays open so the
            // user can retry.
            CustomToast.showToast(result.getMsg());
        }
    }

    @Override
    public void onUnbindOCProduct(OCUnbindProductBean result) {
        int ret_code = result.getRet_code();
        if (TextUtils.equals(ret_code + "", "0")) {
            EventMessage eventMsg = new EventMessage(36);
            EventBus.getDefault().post(eventMsg);
            dismiss();
        } else {
            CustomToast.showToast(result.getMsg());
        }
    }

    @Override
    public void onError(String type, Throwable throwable) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_oc_add_widget;
    }
}
