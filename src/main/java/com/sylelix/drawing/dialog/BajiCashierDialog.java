/*
 * Checkout dialog for one badge order: it shows the badge, price, shipping address and benefit
 * texts, and leads into payment. newInstance stores the activity and badge info, and initData
 * starts a default-address request and a product request whose callbacks fill in the address and
 * the product. updateTotalPrice combines the product taken from key "20001" with the selected
 * address and the allow-copy flag, all in fen. An address arrives either from the default-address
 * reply or as event type 51, and each new address is also sent to the address presenter to update
 * the badge when its id differs. setListener uses views that initView looks up, so initView has to
 * run first.
 */
package com.sylelix.drawing.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.AddressEditActivity;
import com.sylelix.drawing.activity.MyAddressActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.address.GetDefaultUserAddressBean;
import com.sylelix.drawing.bean.address.UserAddress;
import com.sylelix.drawing.bean.baji.BadgeCutoutStatusBean;
import com.sylelix.drawing.bean.baji.BajiInfo;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.AddressContract;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.presenter.AddressPresenter;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.utils.AppUtil;
import com.sylelix.drawing.utils.BusinessUtil;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.BajiView;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.GradientTextView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.List;

public class BajiCashierDialog extends RBBaseDialog implements AddressContract.View, ConfigContract.View {

    private RxAppCompatActivity context;

    /**
     * Set only in newInstance; when it is null, mBadgeId stays 0 and initData dismisses before
     * anything reads it.
     */
    private BajiInfo mBajiInfo;
    /**
     * Null until onGetPayProducts finds the "20001" entry; until then the pay tap does nothing,
     * the quit tap simply dismisses and the price updates return early.
     */
    private GetPayProductsBean.BadgeItem mBadgeProduct;
    /**
     * Starts off and is flipped only by toggleAllowCopy; it decides whether the discount is
     * subtracted and is passed on to the pay dialog.
     */
    private boolean mIsAllowCopy = false;

    // UI组件
    private BajiView badgeView1;
    private BajiView badgeView2;
    private GradientTextView gtvTotalPrice;
    private GradientTextView gtvPrice;
    private ImageView ivPay;
    private CustomView cvAllowCopyBg;                   // 允许复制背景
    private CustomView cvAllowCopy;                     // 允许复制开关
    private ImageView ivAllowCopy;                      // 允许复制打勾
    private TextView tvAllowDiscount;                   // 允许复制后优惠金额
    private CustomView cvAddressHint;                   // 选择地址提示区
    private CustomView cvAddressSelect;                 // 选择地址区
    private TextView tvAddressSelect;                   // 地址详情
    private TextView tvRecipientName;                   // 收件人信息
    private TextView tvProductSpec;                     // 规格说明
    private TextView tvProductCraft;                    // 工艺文案
    private TextView tvVipBenefitsTitle;                // VIP权益标题
    private TextView tvSsrBenefitsTitle;                // 免费权益标题
    private TextView tvSsrBenefitsText;                 // 免费权益说明
    private LinearLayout llRights1, llRights2, llRights3, llRights4;
    private TextView tvRights1, tvRights2, tvRights3, tvRights4;

    /**
     * Null until an address comes from the default-address reply or event 51; the pay tap is
     * refused while it is null or incomplete.
     */
    private UserAddress mSelectedAddress;
    private AddressPresenter addressPres;
    private ConfigPresenter configPres;
    /**
     * Copied from the badge info in newInstance; 0 or less makes initData close the dialog without
     * sending any request.
     */
    private int mBadgeId = 0;

    /**
     * The activity and badge are set on the fresh instance here rather than passed through a
     * constructor.
     */
    public static BajiCashierDialog newInstance(RxAppCompatActivity context, BajiInfo bajiInfo) {
        BajiCashierDialog dialog = new BajiCashierDialog();
        dialog.context = context;
        dialog.mBajiInfo = bajiInfo;
        if (bajiInfo != null) {
            dialog.mBadgeId = bajiInfo.getBadge_id();
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_baji_cashier;
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        ivPay.setOnClickListener(this);
        cvAddressHint.setOnClickListener(this);
        cvAddressSelect.setOnClickListener(this);
        cvAllowCopy.setOnClickListener(this);

        // 设置支付按钮缩放动画
        AppUtil.setupClickScaleEffect(ivPay);
    }

    @Override
    public void onClick(View view) {
        // 防止重复点击
        if (!Utils.canClick()) return;

        switch (view.getId()) {
            // 退出按钮
            case R.id.iv_quit :
                // With a product loaded and the quit flag on, closing is handed to
                // DialogManager.showBajiPayQuit with the product and badge, and this dialog is not
                // dismissed here.
                if (mBadgeProduct != null && RBConstants.SHOW_PAY_QUIT) {
                    DialogManager.showBajiPayQuit(mBadgeProduct, mBajiInfo);
                } else {
                    dismiss();
                }
                break;

            // 选择允许复制开关
            case R.id.cv_allow_copy :
                toggleAllowCopy();
                break;

            // 选择地址（有地址时）
            case R.id.cv_address_select :
                // Opens the address list in select mode and passes the current address id when
                // there is one; a chosen address is applied through case 51 of onEventMainThread.
                Intent addressIntent = new Intent(context, MyAddressActivity.class);
                addressIntent.putExtra("select_mode", true); // 标记为选择模式
                if (mSelectedAddress != null) {
                    addressIntent.putExtra("selected_address_id", mSelectedAddress.getAddress_id());
                }
                context.startActivity(addressIntent);
                break;

            // 添加地址（没有地址时）
            case R.id.cv_address_hint :
                // This area is visible only when no usable default address came back, so the tap
                // goes straight to creating an address.
                Intent intent = new Intent(context, AddressEditActivity.class);
                context.startActivity(intent);
                break;

            // 支付按钮
            case R.id.iv_pay :
                // Taps made before the product list has loaded are ignored.
                if (mBadgeProduct == null) return;

                if (!checkAddressValid()) return;

                // 未确认过发货时间时，先显示发货时间弹窗
                if (!DataStore.getBoolean("business_data", "baji_ship_time", false)) {
                    DialogManager.showBajiShipTime(1);
                } else {
                    // 显示支付弹窗
                    DialogManager.showBajiPay(mSelectedAddress, mIsAllowCopy, "20001", mBadgeProduct, mBajiInfo);
                }
                break;

        }
    }

    @Override
    public void initView() {
        badgeView1 = (BajiView) root.findViewById(R.id.badge_view1);
        badgeView2 = (BajiView) root.findViewById(R.id.badge_view2);
        gtvTotalPrice = (GradientTextView) root.findViewById(R.id.gtv_total_price);
        gtvPrice = (GradientTextView) root.findViewById(R.id.gtv_price);
        ivPay = (ImageView) root.findViewById(R.id.iv_pay);
        cvAllowCopyBg = (CustomView) root.findViewById(R.id.cv_allow_copy_bg);
        cvAllowCopy = (CustomView) root.findViewById(R.id.cv_allow_copy);
        tvAllowDiscount = (TextView) root.findViewById(R.id.tv_allow_discount);
        ivAllowCopy = (ImageView) root.findViewById(R.id.iv_allow_copy);
        cvAddressHint = (CustomView) root.findViewById(R.id.cv_address_hint);
        cvAddressSelect = (CustomView) root.findViewById(R.id.cv_address_select);
        tvAddressSelect = (TextView) root.findViewById(R.id.tv_address_select);
        tvRecipientName = (TextView) root.findViewById(R.id.tv_recipient_name);
        tvProductSpec = (TextView) root.findViewById(R.id.tv_product_spec);
        tvProductCraft = (TextView) root.findViewById(R.id.tv_product_craft);
        tvVipBenefitsTitle = (TextView) root.findViewById(R.id.tv_vip_benefits_title);
        tvSsrBenefitsTitle = (TextView) root.findViewById(R.id.ssr_benefits_title);
        tvSsrBenefitsText = (TextView) root.findViewById(R.id.ssr_benefits_text);
        llRights1 = (LinearLayout) root.findViewById(R.id.ll_rights1);
        llRights2 = (LinearLayout) root.findViewById(R.id.ll_rights2);
        llRights3 = (LinearLayout) root.findViewById(R.id.ll_rights3);
        llRights4 = (LinearLayout) root.findViewById(R.id.ll_rights4);
        tvRights1 = (TextView) root.findViewById(R.id.tv_rights1);
        tvRights2 = (TextView) root.findViewById(R.id.tv_rights2);
        tvRights3 = (TextView) root.findViewById(R.id.tv_rights3);
        tvRights4 = (TextView) root.findViewById(R.id.tv_rights4);

        // Both address areas start hidden and stay so until the default-address reply or
        // updateSelectedAddress shows one of them.
        cvAddressHint.setVisibility(View.GONE);
        cvAddressSelect.setVisibility(View.GONE);
    }

    /**
     * 动态生成重叠排列的徽章
     */
    private void generateOverlapBadges() {
        // 获取包含徽章的container
        ConstraintLayout container = (ConstraintLayout) root.findViewById(R.id.cl_badge_container);
        // Returns quietly when the layout has no such container.
        if (container == null) return;

        // 清空现有的徽章
        container.removeAllViews();

        // 获取徽章尺寸和重叠间距
        int badgeSize = getResources().getDimensionPixelSize(R.dimen.qb_px_30);
        // Each badge after the first is aligned to the previous badge's left edge and shifted
        // right by this margin, so the badges overlap whenever the margin is smaller than the
        // badge width.
        int overlapMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_20);

        BajiView previousBadge = null;

        // 生成10个重叠的徽章
        for (int i = 0; i < 10; i++) {
            // A generated id is needed because the next badge's constraint refers to this badge by
            // its id.
            BajiView badgeView = new BajiView(context);
            badgeView.setId(View.generateViewId());
            badgeView.setBadgeSize(badgeSize);

            // 使用ConstraintLayout.LayoutParams，支持约束属性
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
            );

            // 设置约束
            if (i == 0) {
                // 第一个徽章：左对齐
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                // 后续徽章：左侧对齐前一个徽章，并设置左边距造成重叠
                params.leftToLeft = previousBadge.getId();
                params.leftMargin = overlapMargin;
            }

            // 设置垂直约束（上对齐）
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;

            badgeView.setLayoutParams(params);

            // 设置徽章属性
            BusinessUtil.showBajiView(badgeView, mBajiInfo);
            // All ten badges show the same mBajiInfo, each with lamination drawn.
            badgeView.setShowLaminating(true);

            // 添加到容器
            container.addView(badgeView);
            // Kept so that the next iteration can anchor its left edge to this badge.
            previousBadge = badgeView;
        }
    }

    @Override
    public void initData() {
        // A missing or invalid badge id closes the dialog before any presenter is created, so no
        // request is sent.
        if (mBadgeId <= 0) {
            // 关闭窗口
            dismiss();
            return;
        }

        // 初始化请求接口
        if (addressPres == null) addressPres = new AddressPresenter(this);
        // Presenters are created only once and reused if initData runs again; both take this
        // dialog as the view for their callbacks.
        if (configPres == null) configPres = new ConfigPresenter(this);

        // 获取默认地址
        addressPres.getDefaultUserAddress(context);

        // 获取商品列表
        configPres.getPayProducts(context);

        // Both preview views show the same badge.
        if (mBajiInfo != null) {
            // 显示徽章
            BusinessUtil.showBajiView(badgeView1, mBajiInfo);
            BusinessUtil.showBajiView(badgeView2, mBajiInfo);
        }

        // 填充客户端提示数据
        fillClientTipsData();
    }

    @Override
    public void onGetDefaultUserAddress(GetDefaultUserAddressBean bean) {
        // ret_code is turned into a string and compared with "0", so a non-zero code leaves both
        // address areas hidden.
        String retCode = bean.getRet_code() + "";
        if (TextUtils.equals(retCode, "0")) {
            // 显示默认地址
            UserAddress address = bean.getData();
            // An id of 0 or less counts as no address and shows the add-address hint instead of
            // the address card.
            if (address != null && address.getAddress_id() > 0) {
                updateSelectedAddress(address);
            } else {
                cvAddressHint.setVisibility(View.VISIBLE);
                cvAddressSelect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onGetPayProducts(GetPayProductsBean bean) {
        if (bean != null && TextUtils.equals(bean.getRet_code() + "", "0")) {
            if (bean.getBadge_shop() != null && bean.getBadge_shop().get("20001") != null) {
                // Only the "20001" entry of the badge shop map is used, and its price is in fen;
                // the three updates that follow all read this field.
                mBadgeProduct = (GetPayProductsBean.BadgeItem) bean.getBadge_shop().get("20001");
                LogUtil.d("httpm", "吧唧商品价格: " + mBadgeProduct.getPrice() + "分");
                updateAllowCopyDiscount();
                updateTotalPrice();
                updateProductDetail();
            }
        }
    }

    /**
     * 更新商品详情
     */
    private void updateProductDetail() {
        // formatYuan takes fen; this shows the unit price, while gtvTotalPrice shows the amount
        // after any surcharge and discount.
        String price = Utils.formatYuan(mBadgeProduct.getPrice());
        gtvPrice.setText("¥ " + price);
    }

    /**
     * 更新允许复制优惠金额显示
     */
    private void updateAllowCopyDiscount() {
        if (mBadgeProduct == null || mBadgeProduct.getBadge() == null || tvAllowDiscount == null) {
            return;
        }

        // 根据允许复制优惠金额，是不是显示这个文案
        float allowCopyDiscount = mBadgeProduct.getBadge().getAllowCopyDiscount();
        // The discount is a float in fen and is truncated to int for display, so 500.7 is shown as
        // formatYuan(500); 0 or less hides the label.
        if (allowCopyDiscount > 0) {
            // 格式化优惠金额（分转元，保持与价格一致的格式）
            String price = "- ¥ " + Utils.formatYuan((int)allowCopyDiscount);
            tvAllowDiscount.setText(price);
            tvAllowDiscount.setVisibility(View.VISIBLE);
        } else {
            tvAllowDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * 切换允许复制开关状态
     */
    private void toggleAllowCopy() {
        // The flag is flipped first, then the switch is restyled to match it, and finally the
        // total is recomputed so the discount takes effect at once.
        mIsAllowCopy = !mIsAllowCopy;

        if (mIsAllowCopy) {
            // 开启状态：金色上下渐变背景，绿色填充，无描边
            cvAllowCopyBg.setGradient(Color.parseColor("#FCE598"), Color.parseColor("#E7B976"), GradientDrawable.Orientation.TOP_BOTTOM);
            cvAllowCopy.setBackgroundColor(Color.parseColor("#318410"));
            cvAllowCopy.setStrokeWidth(0);
            ivAllowCopy.setVisibility(View.VISIBLE);
        } else {
            // 关闭状态：白灰上下渐变背景，透明填充，描边颜色#666666，宽度2
            cvAllowCopyBg.setGradient(Color.parseColor("#FFFFFF"), Color.parseColor("#DCDCDC"), GradientDrawable.Orientation.TOP_BOTTOM);
            cvAllowCopy.setBackgroundColor(Color.TRANSPARENT);
            cvAllowCopy.setStrokeColor(Color.parseColor("#666666"));
            cvAllowCopy.setStrokeWidth(Utils.getPixelSize(2));
            ivAllowCopy.setVisibility(View.INVISIBLE);
        }

        // 重新计算总费用
        updateTotalPrice();
    }

    /**
     * 更新总费用
     */
    private void updateTotalPrice() {
        // Called after the product loads, on each toggle and on each address change, so the total
        // always reflects the current flag and address.
        if (mBadgeProduct == null || gtvTotalPrice == null) return;

        // 基础价格（单位：分）
        int basePriceF = mBadgeProduct.getPrice();

        // 总价（单位：分）
        int totalPriceF = basePriceF;

        // 折扣价（单位：分）
        float discountF = 0.0f;

        // 有徽章配置时，计算额外运费和折扣
        if (mBadgeProduct.getBadge() != null) {
            // Example in fen: price 3990, a province containing a listed area with a surcharge of
            // 1000, and allow-copy on with a discount of 500 give 3990 + 1000 - 500 = 4490, which
            // is passed to formatYuan.
            GetPayProductsBean.Badge badge = mBadgeProduct.getBadge();

            // 检查额外运费
            if (mSelectedAddress != null && badge.getShippingFeePlusArea() != null && badge.getShippingFeePlus() > 0) {
                // 判断是否在额外收费地区
                String province = mSelectedAddress.getProvince();
                // The surcharge needs an address, a non-null area list and a positive fee; a
                // province matches when it contains any area name as a substring, and the loop
                // stops at the first match.
                boolean needExtraFee = false;

                // A null province never gets the surcharge.
                if (province != null) {
                    for (String area : badge.getShippingFeePlusArea()) {
                        // 省份包含该地区名即需额外运费
                        if (province.contains(area)) {
                            needExtraFee = true;
                            break;
                        }
                    }
                }

                if (needExtraFee) {
                    // 单位均为分，直接相加
                    totalPriceF += (int)badge.getShippingFeePlus();
                    LogUtil.d("httpm", "地址在额外运费地区，加运费: " + badge.getShippingFeePlus() + "分");
                }
            }

            // 如果允许复制，减去允许复制折扣金额
            if (mIsAllowCopy && badge.getAllowCopyDiscount() > 0) {
                discountF = badge.getAllowCopyDiscount();
                // The fee and the discount are floats cast to int, so any fraction of a fen is
                // dropped before adding or subtracting.
                totalPriceF -= (int)discountF;
                LogUtil.d("httpm", "应用允许复制折扣: -" + discountF + "分");
            }
        }

        // 格式化显示
        String price = Utils.formatYuan(totalPriceF);
        gtvTotalPrice.setText("¥ " + price);

        // 调试日志
        LogUtil.d("httpm", "总价: " + price + "元");
    }

    /**
     * 更新地址UI显示
     */
    private void updateAddressUI(UserAddress address) {
        // A null address leaves the texts as they were; the recipient line joins the name, the 收
        // suffix and the phone number.
        if (address != null) {
            if (tvAddressSelect != null) {
                tvAddressSelect.setText(address.getFull_address());
            }
            if (tvRecipientName != null) {
                String recipientInfo = address.getRecipient_name() + "收 " + address.getPhone_number();
                tvRecipientName.setText(recipientInfo);
            }
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);
        // The base class handles the event first; type 51 carries a UserAddress in its object, and
        // types 52, 53 and 54 each close the dialog.
        switch (msg.getType()) {

            // 选择了地址
            case 51 :
                // The object is cast to UserAddress, and a null object is ignored by
                // updateSelectedAddress.
                updateSelectedAddress((UserAddress)msg.getObject());
                break;

            // 关闭弹窗
            case 52 :
                dismiss();
                break;

            // 关闭弹窗
            case 53 :
            case 54 :
                dismiss();
                break;

        }
    }

    /**
     * 更新选中的地址
     */
    public void updateSelectedAddress(UserAddress address) {
        // A null address is ignored, so the previous address and its display stay unchanged.
        if (address != null) {
            mSelectedAddress = address;
            updateAddressUI(address);
            cvAddressHint.setVisibility(View.GONE);
            // Showing the card also hides the hint, and the total is recomputed because the new
            // province may add or remove the surcharge.
            cvAddressSelect.setVisibility(View.VISIBLE);
            // 重新计算总费用
            updateTotalPrice();

            // 如果地址不一样，更新徽章的收货地址
            if (mBajiInfo.getBadge_address_id() != address.getAddress_id()) {
                // The badge is updated only when its stored address id differs, so choosing the
                // same address again sends no request; the "badge" type and the badge id tie the
                // update to this badge.
                addressPres.updateUserAddress(context, address.getAddress_id(), address.getRecipient_name(), address.getPhone_number(),
                        address.getProvince(), address.getCity(), address.getDistrict(), address.getDetailed_address(), address.getNotes(),
                        "badge", mBajiInfo.getBadge_id(), null
                );
            }
        }
    }

    @Override
    public void onError(String errorMessage, Throwable throwable) {
    }

    /**
     * 填充客户端提示数据
     */
    private void fillClientTipsData() {
        // 从ConfigManager获取客户端提示数据
        BadgeCutoutStatusBean response = ConfigManager.getInstance().badgeCutoutStatus;

        // Without cached client tips in ConfigManager, every text and rights row keeps the state
        // given by the layout.
        if (response == null || response.getClient_tips() == null) {
            LogUtil.d("httpm BajiCashierDialog client_tips数据为空");
            return;
        }

        BadgeCutoutStatusBean.ClientTips clientTips = response.getClient_tips();

        // 填充产品描述
        if (clientTips.getProduct_desc() != null) {
            BadgeCutoutStatusBean.ProductDesc productDesc = clientTips.getProduct_desc();

            // 填充规格说明
            if (tvProductSpec != null && !android.text.TextUtils.isEmpty(productDesc.getSpec_desc())) {
                // An empty or null description keeps the layout's text; the same rule applies to
                // each text filled below.
                tvProductSpec.setText(productDesc.getSpec_desc());
            }

            // 填充工艺文案
            if (tvProductCraft != null && !android.text.TextUtils.isEmpty(productDesc.getCraft_desc())) {
                tvProductCraft.setText(productDesc.getCraft_desc());
            }
        }

        // 填充VIP权益数据
        if (clientTips.getVip_benefits() != null) {
            BadgeCutoutStatusBean.VipBenefits vipBenefits = clientTips.getVip_benefits();

            // 填充VIP权益标题
            if (tvVipBenefitsTitle != null && !android.text.TextUtils.isEmpty(vipBenefits.getTitle())) {
                tvVipBenefitsTitle.setText(vipBenefits.getTitle());
            }

            // 填充权益列表（最多4个）
            List<String> benefitsList = vipBenefits.getList();
            // A null list leaves all four rows as they are; otherwise row n is shown only when
            // index n-1 exists and is non-empty, so a two-item list hides rows 3 and 4, and items
            // after the fourth are ignored.
            if (benefitsList != null) {
                // 填充第一个权益
                if (benefitsList.size() > 0 && !android.text.TextUtils.isEmpty(benefitsList.get(0))) {
                    if (tvRights1 != null) tvRights1.setText(benefitsList.get(0));
                    llRights1.setVisibility(View.VISIBLE);
                } else {
                    llRights1.setVisibility(View.GONE);
                }

                // 填充第二个权益
                if (benefitsList.size() > 1 && !android.text.TextUtils.isEmpty(benefitsList.get(1))) {
                    if (tvRights2 != null) tvRights2.setText(benefitsList.get(1));
                    llRights2.setVisibility(View.VISIBLE);
                } else {
                    llRights2.setVisibility(View.GONE);
                }

                // 填充第三个权益
                if (benefitsList.size() > 2 && !android.text.TextUtils.isEmpty(benefitsList.get(2))) {
                    if (tvRights3 != null) tvRights3.setText(benefitsList.get(2));
                    llRights3.setVisibility(View.VISIBLE);
                } else {
                    llRights3.setVisibility(View.GONE);
                }

                // 填充第四个权益
                if (benefitsList.size() > 3 && !android.text.TextUtils.isEmpty(benefitsList.get(3))) {
                    if (tvRights4 != null) tvRights4.setText(benefitsList.get(3));
                    llRights4.setVisibility(View.VISIBLE);
                } else {
                    llRights4.setVisibility(View.GONE);
                }
            }
        }

        // 填充免费权益数据（SSR）
        if (clientTips.getSsr_benefits() != null) {
            BadgeCutoutStatusBean.SsrBenefits ssrBenefits = clientTips.getSsr_benefits();

            // 填充免费权益标题
            if (tvSsrBenefitsTitle != null && !android.text.TextUtils.isEmpty(ssrBenefits.getTitle())) {
                // The free-benefit title and text are filled on their own, so one of them may be
                // set while the other keeps its layout text.
                tvSsrBenefitsTitle.setText(ssrBenefits.getTitle());
            }

            // 填充免费权益说明
            if (tvSsrBenefitsText != null && !android.text.TextUtils.isEmpty(ssrBenefits.getBenefit_text())) {
                tvSsrBenefitsText.setText(ssrBenefits.getBenefit_text());
            }
        }
    }

    /**
     * 检查地址是否完整
     * @return true-地址完整，false-地址不完整
     */
    private boolean checkAddressValid() {
        // 如果未选择地址
        if (mSelectedAddress == null) {
            // The checks stop at the first failure and show a single toast; a missing address has
            // its own message, and every other gap shares the incomplete-address message.
            CustomToast.showToast("请先添加收货地址");
            return false;
        } else {
            // 检查收货人信息
            if (TextUtils.isEmpty(mSelectedAddress.getRecipient_name())) {
                CustomToast.showToast("收货地址信息不完整");
                return false;
            }

            // 检查手机号
            if (TextUtils.isEmpty(mSelectedAddress.getPhone_number())) {
                CustomToast.showToast("收货地址信息不完整");
                return false;
            }

            // 检查地区信息（省、市、区）
            if (TextUtils.isEmpty(mSelectedAddress.getProvince()) ||
                TextUtils.isEmpty(mSelectedAddress.getCity()) ||
                TextUtils.isEmpty(mSelectedAddress.getDistrict())) {
                // Province, city and district must all be non-empty, and one empty field is enough
                // to refuse.
                CustomToast.showToast("收货地址信息不完整");
                return false;
            }

            // 检查详细地址
            if (TextUtils.isEmpty(mSelectedAddress.getDetailed_address())) {
                CustomToast.showToast("收货地址信息不完整");
                return false;
            }
            // Notes are not checked, so an address without notes still passes.
            return true;
        }
    }

}
