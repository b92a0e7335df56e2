/*
 * Shows a dialog that offers to start badge cutout from a published product. initData requests
 * that one product id through ProductPresenter, and onGetProduct caches the first returned product
 * and its cover URL without displaying anything. The make button passes the cached product to
 * BajiUtil.startBajiCropWithProduct only once that URL is stored, while think-again or an event of
 * type 50 closes the dialog. initView must run before initData and setListener, since it finds the
 * views and creates the presenter.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.product.GetProductBean;
import com.sylelix.drawing.bean.product.ProductInfo;
import com.sylelix.drawing.contract.ProductContract;
import com.sylelix.drawing.presenter.ProductPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BajiUtil;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

/**
 * 发布专题类型作品进入抠图弹窗
 */
public class BajiPublishEnterDialog extends RBBaseDialog implements ProductContract.View {

    /**
     * Values are kept in fields; a productId of zero or less makes initData skip the request.
     */
    public static BajiPublishEnterDialog newInstance(RxAppCompatActivity context, int productId) {
        BajiPublishEnterDialog dialog = new BajiPublishEnterDialog();
        dialog.context = context;
        dialog.mProductId = productId;
        return dialog;
    }

    private RxAppCompatActivity context;
    private int mProductId; // 产品ID
    private String mProductIconUrl; // 作品封面URL
    private ProductInfo mProductInfo; // 产品信息引用

    private ProductPresenter productPres;

    private View clThinkAgain;
    private TextView tvThinkAgain;
    private ImageView ivBajiMake;

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cl_think_again) {
            // 点击再想想，关闭弹窗
            dismiss();
        } else if (id == R.id.iv_baji_make) {
            // 点击去制作，跳转到抠图页面
            onBajiMakeClick();
        }
    }

    @Override
    public void onEventMainThread(EventMessage event) {
        super.onEventMainThread(event);
        // Only event type 50 closes the dialog here; other types are left to the base class.
        if (event.getType() == 50) {
            // 收到裁剪成功事件，关闭弹窗
            LogUtil.d("httpm 收到裁剪成功事件，关闭弹窗");
            dismiss();
        }
    }

    @Override
    public void initView() {
        ivBajiMake = root.findViewById(R.id.iv_baji_make);
        tvThinkAgain = root.findViewById(R.id.tv_think_again);
        clThinkAgain = root.findViewById(R.id.cl_think_again);

        // 设置文字下划线
        tvThinkAgain.setPaintFlags(tvThinkAgain.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // 设置按钮按下效果（切换素材）
        AppUtil.setupPressedEffect(ivBajiMake,
                R.drawable.baji_btn_qzz0,  // 默认状态
                R.drawable.baji_btn_qzz1); // 按下状态

        // Created here so that initData can call it; results come back to onGetProduct and
        // onError.
        productPres = new ProductPresenter(this);
    }

    @Override
    public void initData() {
        // 使用传入的产品ID请求作品信息
        if (mProductId <= 0) {
            LogUtil.e("httpm productId无效: " + mProductId);
            return;
        }

        ArrayList<Integer> list = new ArrayList<>();
        list.add(mProductId);
        productPres.getProduct(context, list);
        LogUtil.d("httpm 请求作品信息: product_id=" + mProductId);

    }

    @Override
    public void setListener() {
        clThinkAgain.setOnClickListener(this);
        ivBajiMake.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_publish_enter;
    }

    @Override
    public void onGetProduct(GetProductBean bean) {
        // 检查返回码
        if (!TextUtils.equals("0", "" + bean.getRet_code())) {
            // Reached when ret_code, read as text, is anything but exactly "0", so the response is
            // not used.
            return;
        }

        ArrayList<ProductInfo> productList = bean.getProduct_list();
        if (productList == null || productList.size() <= 0) {
            return;
        }

        // 获取第一个产品的封面URL
        ProductInfo product = productList.get(0);
        // Only the first product counts, and a missing icon URL leaves the make button inert even
        // if the product exists.
        String iconUrl = product.getIcon_url();
        if (TextUtils.isEmpty(iconUrl)) {
            return;
        }

        mProductIconUrl = iconUrl;
        mProductInfo = product;
        LogUtil.d("httpm 获取作品封面URL成功: " + iconUrl);
    }

    /**
     * 点击去制作按钮
     */
    private void onBajiMakeClick() {
        // The URL marks a loaded product. It and mProductInfo are set together, so passing this
        // check means a product is available.
        if (TextUtils.isEmpty(mProductIconUrl)) {
            LogUtil.e("httpm 作品封面URL为空，无法跳转");
            return;
        }

        BajiUtil.startBajiCropWithProduct(context, mProductInfo);

        LogUtil.d("httpm 启动BajiUCropActivity: " + mProductIconUrl);
    }

    /**
     * Failures are dropped, leaving the dialog open with a button that does nothing.
     */
    @Override
    public void onError(String errorMsg, Throwable error) {
    }

}
