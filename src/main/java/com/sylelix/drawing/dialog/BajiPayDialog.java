/*
 * Shows the pay sheet for a badge order: it prices the order from the chosen product, the shipping
 * address and the copy option, asks UtilsPresenter.wxPayQr for a pay QR code, draws it, then waits
 * for the payment result. newInstance stores the inputs, and initData relies on the views that
 * initView looks up. The order number returned to onWxPayQr is shared state that polling, the
 * one-off query on close and the success event all read. Payment results, and close requests
 * posted by BajiPayQuitDialog, arrive as EventBus messages in onEventMainThread.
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
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.address.UserAddress;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.bean.common.WxPayQrBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.QueryPayHandler;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 八级支付二维码弹框
 */
public class BajiPayDialog extends RBBaseDialog implements UtilsContract.View {
    private static final String TAG = "BajiPayDialog";

    private RxAppCompatActivity mContext;
    private String mShopid;
    private BajiInfo mBajiInfo;
    /**
     * Stays 0 unless newInstance copies it from a non-null BajiInfo; initData and onClick treat
     * zero or less as no badge.
     */
    private int mBadgeId = 0;
    private boolean mIsAllowCopy;
    private UtilsPresenter utilsPres;
    private UserAddress mAddress;
    private TextView tvRecipientName;
    private TextView tvPhoneNumber;
    private TextView tvAddress;

    private TextView tvGoodsTotal;
    private TextView tvShippingFee;
    private TextView tvShippingHint;
    private TextView tvDiscount;
    private TextView tvDiscountAmount;
    private TextView tvTotalPay;

    private TextView tvPayAmount;
    private ImageView ivQrcode;

    private TextView tvOutTradeNo;

    // product_desc 字段控件
    private TextView tvProductSpec;
    private TextView tvProductCraft;

    // vip_benefits 字段控件
    private TextView tvVipBenefitsTitle;
    private TextView tvVipBenefitsText;

    // ssr_benefits 字段控件
    private TextView tvSsrBenefitsTitle;

    /**
     * Order number from the last accepted onWxPayQr reply; while it is null or empty,
     * startQueryOnce does nothing and no polling runs.
     */
    private String out_trade_no;

    // 保存选中商品的价格信息
    private GetPayProductsBean.BadgeItem mBadgeProduct;

    // 支付状态标记
    private boolean isPaid = false;

    public BajiPayDialog() {

    }

    /**
     * Inputs are written straight into fields, so they live only on this instance; an instance
     * made through the empty constructor has mBadgeId 0 and mBadgeProduct null and closes itself
     * in initData.
     */
    public static BajiPayDialog newInstance(RxAppCompatActivity context, UserAddress address, boolean isAllowCopy,
                                            String shopid, GetPayProductsBean.BadgeItem badgeProduct, BajiInfo bajiInfo) {
        BajiPayDialog dialog = new BajiPayDialog();
        dialog.mContext = context;
        dialog.mAddress = address;
        dialog.mIsAllowCopy = isAllowCopy;
        dialog.mShopid = shopid;
        dialog.mBadgeProduct = badgeProduct;
        dialog.mBajiInfo = bajiInfo;
        if (bajiInfo != null) {
            dialog.mBadgeId = bajiInfo.getBadge_id();
        }
        return dialog;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_pay;
    }

    @Override
    public void initView() {
        LogUtil.d(TAG, "httpm initView");

        // 地址跟金额相关的组件
        tvRecipientName = root.findViewById(R.id.tv_recipient_name);
        tvPhoneNumber = root.findViewById(R.id.phone_number);
        tvAddress = root.findViewById(R.id.tv_address);

        tvGoodsTotal = root.findViewById(R.id.tv_goods_total);
        tvShippingFee = root.findViewById(R.id.tv_shipping_fee);
        tvShippingHint = root.findViewById(R.id.tv_shipping_hint);
        tvDiscount = root.findViewById(R.id.tv_discount);
        tvDiscountAmount = root.findViewById(R.id.tv_discount_amount);
        tvTotalPay = root.findViewById(R.id.tv_total_pay);

        tvPayAmount = root.findViewById(R.id.tv_pay_amount);
        ivQrcode = root.findViewById(R.id.iv_qrcode);

        tvOutTradeNo = root.findViewById(R.id.tv_out_trade_no);

        // 初始化 product_desc 字段控件
        tvProductSpec = root.findViewById(R.id.tv_product_spec);
        tvProductCraft = root.findViewById(R.id.tv_product_craft);

        // 初始化 vip_benefits 字段控件
        tvVipBenefitsTitle = root.findViewById(R.id.tv_vip_benefits_title);
        tvVipBenefitsText = root.findViewById(R.id.tv_vip_benefits_text);

        // 初始化 ssr_benefits 字段控件
        tvSsrBenefitsTitle = root.findViewById(R.id.tv_ssr_benefits_title);
    }

    @Override
    public void initData() {
        LogUtil.d(TAG, "httpm initData");
        // Without a badge id or product there is nothing to price, so the dialog closes before any
        // view is filled or any request is sent.
        if (mBadgeId <= 0 || mBadgeProduct == null) {
            dismiss();
            return;
        }
        // The presenter is created once and reused if initData runs again on the same instance.
        if (utilsPres == null) {
            utilsPres = new UtilsPresenter(BajiPayDialog.this);
        }

        // With no address these views keep their layout text, and the shipping and discount block
        // below is skipped too.
        if (mAddress != null) {
            // 填充地址信息
            tvRecipientName.setText(mAddress.getRecipient_name());
            tvPhoneNumber.setText(mAddress.getPhone_number());
            tvAddress.setText(mAddress.getFull_address());
        }

        // a: 从 BadgeItem 获取商品价格（单位：分）
        int badgePrice = mBadgeProduct.getPrice();
        tvGoodsTotal.setText("¥ " + Utils.formatYuan(badgePrice));

        // b: 运费计算
        int freight = 0;
        // Freight and discount stay 0 unless both the badge data and the address exist, so in that
        // case the total equals the product price.
        int discount = 0;
        GetPayProductsBean.Badge badge = mBadgeProduct.getBadge();
        if (badge != null && mAddress != null) {
            GetPayProductsBean.Badge data = mBadgeProduct.getBadge();
            // 如果不为null, 判断不等于0
            if (data.getShippingFeePlusArea() != null && data.getShippingFeePlus() > 0) {
                // 解析地址
                String province = mAddress.getProvince();
                // 遍历邮费加收地区
                for (String quyu : data.getShippingFeePlusArea()) {
                    // 判断省信息
                    if (province != null && province.contains(quyu)) {
                        // 固定地点加收邮费
                        // 拿到邮费
                        freight = (int) data.getShippingFeePlus();
                        // First match wins: with areas [新疆, 西藏] and province 新疆维吾尔自治区, contains()
                        // matches 新疆 and freight becomes the surcharge; a null province never
                        // matches. The cast to int drops any fraction of a fen.
                        break;
                    }
                }
            }

            // The hint lists every surcharge area, not only the matched one, for example "新疆、西藏
            // 统一加收 <fee>元".
            if (freight > 0) {
                // 有运费加收，显示提示
                tvShippingFee.setText("¥ " + Utils.formatYuan(freight));
                tvShippingHint.setVisibility(View.VISIBLE);
                // 拼接固定地址运费规则显示
                if (data.getShippingFeePlusArea() != null && data.getShippingFeePlus() > 0) {
                    String join = TextUtils.join("、", data.getShippingFeePlusArea());
                    String postalPlusStr = Utils.formatYuan((int) data.getShippingFeePlus());
                    tvShippingHint.setText(join + " 统一加收 " + postalPlusStr + "元");
                }
            } else {
                // 默认运费为0
                tvShippingFee.setText("¥ 0");
                tvShippingHint.setVisibility(View.GONE);
            }

            // c: 八级徽章打折 - 只有允许复制才有折扣
            if (mIsAllowCopy && data.getAllowCopyDiscount() > 0) {
                // The discount applies only when copying is allowed and the badge data gives a
                // positive allow-copy discount; the cast truncates it to whole fen.
                discount = (int) data.getAllowCopyDiscount();
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscountAmount.setVisibility(View.VISIBLE);
                tvDiscountAmount.setText("- ¥ " + Utils.formatYuan(discount));
            } else {
                // 默认不显示
                tvDiscount.setVisibility(View.GONE);
                tvDiscountAmount.setVisibility(View.GONE);
            }
        }

        // d: 用户需要支付的实际金额
        int totalAmount = badgePrice + freight - discount;

        // Worked example: price 3990, freight 1000, discount 500 gives 4490 fen, and the same
        // string is shown as both the total and the pay amount.
        String formatTotalAmount = "¥ " + Utils.formatYuan(totalAmount);
        tvTotalPay.setText(formatTotalAmount);

        // e: 实际支付金额
        tvPayAmount.setText(formatTotalAmount);


        LogUtil.d(TAG, "httpm 商品总额: " + badgePrice + "分, 运费: " + freight + "分, 折扣: " + discount + "分, 总价: " + totalAmount + "分");

        // 生成支付二维码
        requestPayQrCode();

        // 填充client_tips数据（product_desc, vip_benefits, ssr_benefits）
        fillClientTipsData();
    }

    /**
     * 请求支付二维码
     */
    private void requestPayQrCode() {
        // The request needs the address id, so without an address no QR code or order number is
        // produced; polling never starts and closing runs no query.
        if (mAddress == null) {
            LogUtil.d(TAG, "httpm 地址为空，无法请求支付二维码");
            return;
        }


        // 检查用户是否有选择徽章
        Integer badgeId = (mBajiInfo != null && mBajiInfo.getBadge_id() > 0) ? mBajiInfo.getBadge_id() : null;
        // The copy choice is sent as 1 or 0 rather than a boolean.
        Integer badgeAllowCopy = mIsAllowCopy ? 1 : 0;
        Integer addressId = mAddress.getAddress_id();
        LogUtil.d(TAG, "httpm 请求支付二维码: shopid=" + mShopid + ", badgeId=" + badgeId + ", badgeAllowCopy=" + badgeAllowCopy + ", addressId=" + addressId);
        // The reply comes back through onWxPayQr on success or onError on failure.
        utilsPres.wxPayQr(mContext, mShopid, 1, badgeId, badgeAllowCopy, addressId);
    }

    @Override
    public void setListener() {
        // Only the quit icon is wired; the QR image and the other texts take no taps.
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.iv_quit) {
            // With a badge and the SHOW_PAY_QUIT switch on, this dialog stays open and the quit
            // dialog is shown over it; that dialog later closes this one through events 53 or 54.
            if (mBadgeProduct != null && mBadgeId > 0
                    && RBConstants.SHOW_PAY_QUIT) {
                // 如果有指定徽章, 且开关打开
                // 弹出退出支付弹框 - 用多多币继续免费抠图
                DialogManager.showBajiPayQuit(mBadgeProduct, mBajiInfo);
            } else {
                // 进行一次查询
                // 关闭弹框 确认支付结果
                startQueryOnce();
                // The query is started before dismissing because it needs the stored order number
                // and activity.
                dismiss();
            }
        }
    }


    /**
     * ret_code is turned into a string before comparing with "0", so the test works whatever its
     * declared type; on failure the QR area stays empty.
     */
    @Override
    public void onWxPayQr(WxPayQrBean result) {
        // 设置二维码
        if (result == null || !TextUtils.equals(result.getRet_code() + "", "0")) {
            LogUtil.d(TAG, "httpm 获取支付二维码失败");
            CustomToast.showToast("获取支付二维码失败");
            return;
        } else {
            // 获取 code_url 订单号
            out_trade_no = result.getOut_trade_no();
            String code_url = result.parseResult().getCode_url();
            genQrcode(code_url);
            // Polling starts only once an order number exists; the number 15 is passed to
            // QueryPayHandler as the duration.
            if (!TextUtils.isEmpty(out_trade_no)) {
                tvOutTradeNo.setText("订单编号：" + out_trade_no);
                tvOutTradeNo.setVisibility(View.VISIBLE);
                // 进行订单轮询
                QueryPayHandler.getInstance().startQueryDuration(mContext, out_trade_no, 15);
            }
        }
    }

    /**
     * Encodes the URL as a 200 by 200 QR matrix, turns it into a bitmap and loads it through Glide
     * bound to this dialog's lifecycle; on a WriterException the stack trace is printed and the
     * image is left unchanged.
     */
    public void genQrcode(String url) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix encode = writer.encode(url, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.createBitmap(encode);
            ImageView imageView = (ImageView) root.findViewById(R.id.iv_qrcode);
            Glide.with(this).load(bitmap).into(imageView);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进行一次订单支付结果查询，不阻塞结果返回，不再进行后续查询
     */
    public void startQueryOnce() {
        // Skipped when no order number has been received yet, so closing before the QR reply sends
        // no query.
        if (!TextUtils.isEmpty(out_trade_no)) {
            QueryPayHandler.getInstance().startQueryOnce(mContext, out_trade_no);
        }
    }


    /**
     * super runs first so the base dialog still sees every message before this switch.
     */
    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        // Type 18 carries a QueryPayResultBean; types 53 and 54 are the ones BajiPayQuitDialog
        // posts from its success OK and quit buttons.
        switch (msg.getType()) {
            case 18:
                // 查询支付结果
                QueryPayResultBean result = (QueryPayResultBean) msg.getObject();
                onQueryPayResult(result);
                break;
            case 53:
            case 54:
                // 取消八级支付二维码弹框
                // 进行二维码支付结果查询
                startQueryOnce();
                dismiss();
                break;
        }
    }

    /**
     * Payment counts only when ret_code is "0" and status equals 3; any other result is ignored
     * and the dialog stays open. On success, event 52 carries the order number, the paid amount
     * and the BajiInfo before the dialog closes.
     */
    @Override
    public void onQueryPayResult(QueryPayResultBean result) {
        // 两个判断.. 1. 是否有结果, 2. 支付结果status
        if (TextUtils.equals(result.getRet_code() + "", "0") && result.getStatus() == 3) {
            isPaid = true;
            result.getShopid();
            String out_trade_no = this.out_trade_no;
            BajiInfo bajiInfo = mBajiInfo;
            // 发送支付成功通知
            EventMessage message = new EventMessage(52);
            message.setMsg(out_trade_no);
            message.setmIntParam(result.getAmount());
            message.setObject(bajiInfo);
            EventBus.getDefault().post(message);
            dismiss(); // 关闭八级支付二维码弹框
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * Failures from the presenter only show a toast; the dialog stays open without a QR code.
     */
    @Override
    public void onError(String path, Throwable e) {
        LogUtil.d(TAG, "httpm onError: " + e.getMessage());
        CustomToast.showToast("网络错误，请稍后重试");

    }

    /**
     * 填充client_tips数据到UI组件
     */
    private void fillClientTipsData() {
        // Tip texts come from the shared ConfigManager status; each view is set only when it was
        // found and its text is non-empty, otherwise the layout text stays.
        BadgeCutoutStatusBean cutoutStatus = ConfigManager.getInstance().badgeCutoutStatus;
        if (cutoutStatus == null || cutoutStatus.getClient_tips() == null) {
            LogUtil.d("httpm " + TAG + " client_tips数据为空");
            return;
        }

        BadgeCutoutStatusBean.ClientTips clientTips = cutoutStatus.getClient_tips();

        // 填充product_desc数据
        if (clientTips.getProduct_desc() != null) {
            BadgeCutoutStatusBean.ProductDesc productDesc = clientTips.getProduct_desc();
            if (tvProductSpec != null && !TextUtils.isEmpty(productDesc.getSpec_desc())) {
                tvProductSpec.setText(productDesc.getSpec_desc());
            }
            if (tvProductCraft != null && !TextUtils.isEmpty(productDesc.getCraft_desc())) {
                tvProductCraft.setText(productDesc.getCraft_desc());
            }
        }

        // 填充vip_benefits数据
        if (clientTips.getVip_benefits() != null) {
            BadgeCutoutStatusBean.VipBenefits vipBenefits = clientTips.getVip_benefits();
            if (tvVipBenefitsTitle != null && !TextUtils.isEmpty(vipBenefits.getTitle())) {
                tvVipBenefitsTitle.setText(vipBenefits.getTitle());
            }
            if (tvVipBenefitsText != null && !TextUtils.isEmpty(vipBenefits.getBenefit_text())) {
                tvVipBenefitsText.setText(vipBenefits.getBenefit_text());
            }
        }

        // 填充ssr_benefits数据
        if (clientTips.getSsr_benefits() != null) {
            BadgeCutoutStatusBean.SsrBenefits ssrBenefits = clientTips.getSsr_benefits();
            if (tvSsrBenefitsTitle != null && !TextUtils.isEmpty(ssrBenefits.getTitle())) {
                tvSsrBenefitsTitle.setText(ssrBenefits.getTitle());
            }
        }

        LogUtil.d("httpm " + TAG + " 填充client_tips数据完成");
    }

}
