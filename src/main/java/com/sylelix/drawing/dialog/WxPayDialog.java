/*
 * Shows a WeChat scan-to-pay dialog for one product. It displays the product's price and
 * description, then requests a payment QR code from the presenter. The presenter's answer arrives
 * in onWxPayQr, which keeps the order number, draws the code and starts payment polling. The quit
 * button runs one last status check for that order before closing.
 */
package com.sylelix.drawing.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.WxPayQrBean;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.QueryPayHandler;
import com.sylelix.drawing.utils.Utils;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * 微信支付Dialog
 * <p>
 * @postscript 微信扫码充值Dialog
 */
public class WxPayDialog extends RBBaseDialog implements UtilsContract.View {

    /**
     * Order number from a successful QR response. It stays null until onWxPayQr succeeds, and the
     * quit handler skips its final status check while it is empty.
     */
    private String out_trade_no;

    private RxAppCompatActivity context;
    private UtilsPresenter utilsPres;
    private String shopid;
    private GetPayProductsBean shopItemBean;
    private TextView tv_count;
    private TextView tv_title;

    /**
     * Only stores its arguments; the views and the presenter are set up later in initView and
     * initData.
     */
    public WxPayDialog(RxAppCompatActivity context, String shopid, GetPayProductsBean shopItemBean) {
        this.context = context;
        this.shopid = shopid;
        this.shopItemBean = shopItemBean;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // A non-empty order number means a QR code was issued, so a single status query is made
        // for it before dismissing.
        if (v.getId() == R.id.iv_quit) {
            if (!TextUtils.isEmpty(out_trade_no)) {
                QueryPayHandler.getInstance().startQueryOnce(context, out_trade_no);
            }
            dismiss();
        }
    }

    @Override
    public void initView() {
        tv_count = (TextView) root.findViewById(R.id.tv_count);
        tv_title = (TextView) root.findViewById(R.id.tv_title);
        View view_all = root.findViewById(R.id.dialog);
        float mCorner = getResources().getDimension(R.dimen.qb_px_18);
        view_all.setBackground(new GradientDrawableBuilder().setCornerRadius(mCorner, mCorner, mCorner, mCorner)
                .setFillColor("#ffffff").build());

    }

    @Override
    public void initData() {
        // Created lazily, so a repeated initData reuses the same presenter.
        if (utilsPres == null) utilsPres = new UtilsPresenter(this);

        // shopid is expected to be a key of the product map, because the item is used without a
        // null check.
        GetPayProductsBean.Item item = shopItemBean.getShopItem().get(shopid);
        int price = item.getPrice();
        //价格格式化为元显示
        tv_count.setText("\uffe5" + Utils.formatYuan(price));
        //商品描述
        tv_title.setText(item.getItemDesc());
        //请求微信支付二维码
        utilsPres.wxPayQr(context, shopid, 1);
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
    }

    @Override
    public void onWxPayQr(WxPayQrBean bean) {
        // Prepending "" turns the return code into text whatever its type, so a code of 0 becomes
        // "0" and matches. Any other code leaves the dialog with no QR code and no polling.
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            out_trade_no = bean.getOut_trade_no();
            genQrcode(bean.parseResult().getCode_url());
            ReportMgr.inst().reportObject("app_vip_purchase_qrcode_load", "price", tv_count.getText());
            if (!TextUtils.isEmpty(out_trade_no)) {
                QueryPayHandler.getInstance().startQuery(context, out_trade_no);
            }
        }
    }

    /**
     * Encodes the payment URL as a 200 by 200 QR matrix, turns it into a bitmap and loads it
     * through Glide. An encoding failure is only printed, which leaves the image empty.
     */
    public void genQrcode(String code_url) {
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BitMatrix matrix = writer.encode(code_url, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            ImageView iv_qrcode = (ImageView) root.findViewById(R.id.iv_qrcode);
            Glide.with(this).load(bitmap).into(iv_qrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_wxpay;
    }

    @Override
    public void onError(String errormsg, Throwable error) {

    }
}
