/*
 * Asks the user to confirm spending a price in a given currency on a goods item and reports the
 * answer through an ICallBack. newInstance stores the context, currency, price, goods name and
 * callback in fields. initData fills the prompt text, currency icon and price from those fields,
 * so it needs the views that initView finds. Tapping confirm calls success(true), tapping cancel
 * calls fail with an empty string, and either tap then dismisses the dialog.
 */
package com.sylelix.drawing.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.widget.CustomView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ShopExchangeDialog extends RBBaseDialog {
    private RxAppCompatActivity context;
    private RBConstants.ICallBack<Boolean> callback;
    private String goodsName;
    private int priceCount;
    private int currencyType;
    /**
     * These are the default prompt lines; initData replaces content2 when a goods name is given.
     */
    private String content1 = "您确定要花费";
    private String content2 = "兑换黄金之心吗？";

    public static ShopExchangeDialog newInstance(RxAppCompatActivity context, int currencyType, int priceCount, String goodsName, RBConstants.ICallBack<Boolean> callBack) {
        ShopExchangeDialog dialog = new ShopExchangeDialog();
        dialog.context = context;
        dialog.callback = callBack;
        dialog.currencyType = currencyType;
        dialog.priceCount = priceCount;
        dialog.goodsName = goodsName;
        return dialog;
    }

    private CustomView cv_cancel, cv_confirm;
    private TextView tv_cancel, tv_confirm, tv_content1, tv_content2, tv_price;
    private ImageView iv_price;

    @Override
    public void initView() {
        cv_cancel = root.findViewById(R.id.cv_cancel);
        cv_confirm = root.findViewById(R.id.cv_confirm);
        tv_cancel = root.findViewById(R.id.tv_cancel);
        tv_confirm = root.findViewById(R.id.tv_confirm);
        tv_content1 = root.findViewById(R.id.tv_content1);
        tv_content2 = root.findViewById(R.id.tv_content2);
        tv_price = root.findViewById(R.id.tv_price);
        iv_price = root.findViewById(R.id.iv_price);
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(goodsName)) {
            // Example: goodsName "X" builds content2 from the fixed prefix, then X, then the fixed
            // suffix; a null or empty name keeps the default second line.
            content2 = "兑换" + goodsName + "吗？";
        }

        if (!TextUtils.isEmpty(content1)) {
            tv_content1.setText(content1);
        }
        if (!TextUtils.isEmpty(content2)) {
            tv_content2.setText(content2);
        }

        // 1001: coin, 1002: diamond
        if (currencyType == 1001) {
            iv_price.setImageResource(R.drawable.shop_coin);
        } else if (currencyType == 1002) {
            iv_price.setImageResource(R.drawable.shop_diamond);
        } else {
            // Any other currency code hides the icon but still shows the bare price number.
            iv_price.setVisibility(View.GONE);
        }

        // Concatenating with an empty string turns the int into decimal text, so 300 becomes
        // "300"; passing the int to setText directly would be read as a resource id.
        tv_price.setText(priceCount + "");
    }

    @Override
    public void setListener() {
        cv_cancel.setOnClickListener(this);
        cv_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_cancel:
                // The dialog dismisses on either button even when no callback was given.
                if (callback != null) {
                    callback.fail("");
                }
                dismiss();
                break;
            case R.id.cv_confirm:
                if (callback != null) {
                    callback.success(true);
                }
                dismiss();
                break;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_shop_exchange;
    }
}
