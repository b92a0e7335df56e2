/*
 * Shows a purchase dialog for the brush offer. initData hides the buy button and agreement row,
 * then asks ConfigPresenter for pay products. A ret_code of 0 in onGetPayProducts builds one card
 * from the first product and reveals the buy controls. The buy button opens the pay dialog with
 * the selected shop key only after the agreement flag is set, and logs a click event. Payment
 * results arrive as type 18 events; status 3 shows the membership dialog, closes the pay dialog,
 * reloads user info and dismisses this one.
 */
package com.sylelix.drawing.dialog;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * ConfigPresenter answers through onGetPayProducts, and UserInfoPresenter is used only to reload
 * the user after payment. onError has an empty body, so a failed request leaves only the initial
 * hidden-buttons state.
 */
public class BuyBrushDialog extends RBBaseDialog implements ConfigContract.View, UserInfoContract.View  {

    private ConfigPresenter configPres;
    private UserInfoPresenter mUserInfoPres;
    /**
     * Null until a ret_code 0 product response arrives; both the pay dialog and the days lookup
     * read it.
     */
    private GetPayProductsBean shopItemBean;
    /**
     * Flipped by iv_select and set true by event 13; tv_ok stops at the agreement dialog while it
     * is false.
     */
    private boolean isAgree = false; // 协议是否同意

    private TextView tv_desc, tv_price;
    private RxAppCompatActivity context;
    /**
     * Filled by spawnSaleItem with the first shop item key and passed to the pay dialog; empty
     * until products load.
     */
    private String saleSelectTag = "";//哪个sale被选中

    /**
     * Unlike the background dialog, there is no item bean here, so the click event carries no
     * properties.
     */
    public BuyBrushDialog(RxAppCompatActivity context) {
        this.context = context;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok://立即开通
                //判断协议是否同意
                if (!isAgree) {
                    DialogManager.showAgreementDialog();
                    return;
                }
                DialogManager.showWxPayDialog(saleSelectTag,
                        shopItemBean);//期望将shopid传过
                MobclickAgent.onEvent(context, "member_brush_payment_click");
                break;
            case R.id.iv_quit://退出
                dismiss();
                break;
            case R.id.tv_protocol://协议
                DialogManager.showVipProtocol();
                break;
            case R.id.iv_select:
                // Flips the flag and redraws the checkbox icon together.
                isAgree = !isAgree;
                setAgreementStyle(isAgree);
                break;

        }
    }

    @Override
    public void onEventMainThread(EventMessage eventMessage) {
        // The base handler runs first; only types 13, 14 and 18 are acted on here.
        super.onEventMainThread(eventMessage);
        switch (eventMessage.getType()) {
            case 14://vip详情
                DialogManager.showVipProtocol();
                break;
            case 13://同意支付
                isAgree = true;
                setAgreementStyle(isAgree);
                DialogManager.showWxPayDialog(saleSelectTag, shopItemBean);
                break;
            case 18://支付结果查询
                // The payload is cast directly; a different object posted under type 18 throws
                // ClassCastException.
                QueryPayResultBean queryPayResultBean = (QueryPayResultBean) eventMessage.getObject();
                onQueryPayResult(queryPayResultBean);
                break;

        }
    }

    /**
     * 支付结果查询
     * @param queryPayResultBean
     */
    public void onQueryPayResult(QueryPayResultBean queryPayResultBean) {
        // Any ret_code other than 0, including null (which becomes the text null), skips the
        // success handling.
        if (TextUtils.equals(queryPayResultBean.getRet_code() + "", "0")) {
            if (queryPayResultBean.getStatus() == 3) {//说明支付成功
                String shopid = queryPayResultBean.getShopid();
                // Falls back to 30 days unless the paid shopid matches a loaded item, whose item
                // count then replaces it.
                int days = 30;
                if (shopItemBean != null) {//shopItemBean是获取商品的回调 查询支付结果的话，肯定是需要shopItemBean不为null的
                    Map<String, GetPayProductsBean.Item> shops = shopItemBean.getShopItem();
                    GetPayProductsBean.Item item = shops.get(shopid);
                    if (item != null) days = item.getItemCount();
                }
                //支付成功框
                DialogManager.showJoinMemberDialog(days);
                // Closes the pay dialog by tag, reloads the user, then dismisses this dialog; the
                // presenter is only created in initData.
                DialogManager.dismissDialog("TagWxPay");
                //更新用户信息
                mUserInfoPres.getMyUserInfo(context, 0);
                dismiss();

                // UM统计：用户完成会员支付
                Map<String, Object> map = new HashMap<>();
                String payment_method = "wxpay";
                String plan_type = shopid;
                // Brush purchases report previous_event_id 4, where the background dialog reports
                // 3.
                String previous_event_id = "4";


                map.put("payment_method", payment_method);
                map.put("plan_type", plan_type);
                map.put("previous_event_id", previous_event_id );
                MobclickAgent.onEventObject(context, "payment_success", map);
            }
        }
    }


    @Override
    public void initView() {
        // initState writes to these fields, so initView has to run before initData.
        tv_desc = root.findViewById(R.id.tv_desc);
        tv_price = root.findViewById(R.id.tv_price);
        initStyle();
    }

    public void setAgreementStyle(boolean isAgree) {
        // The checkbox is fetched on each call; its icon follows the argument rather than the
        // field.
        ImageView iv_select = root.findViewById(R.id.iv_select);
        if (isAgree) iv_select.setImageResource(R.drawable.vip_select);
        else iv_select.setImageResource(R.drawable.vip_unselect);
    }

    @Override
    public void initData() {
        // Buy controls are hidden before the request goes out, so tv_ok cannot fire before
        // shopItemBean is set.
        initState();
        mUserInfoPres = new UserInfoPresenter(this);
        configPres = new ConfigPresenter(this);
        configPres.getPayProducts(context);

    }

    private void initStyle() {
        // Corner radii come from dimension resources; the body, buy button and two horizontal
        // bands are rounded or shaded in code rather than in the layout.
        float corner18 = getResources().getDimension(R.dimen.qb_px_18);
        float corner16 = getResources().getDimension(R.dimen.qb_px_16);
        getResources().getDimension(R.dimen.qb_px_10);


        ConstraintLayout cl_dialog = root.findViewById(R.id.dialog);
        cl_dialog.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(corner18, corner18, corner18, corner18)
                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM).build());

        // The two bands use mirrored left-to-right gradients, fading out toward opposite ends.
        TextView tv_bg1 = root.findViewById(R.id.tv_bg1);
        tv_bg1.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#00FD9552", "#52FD9552", GradientDrawable.Orientation.LEFT_RIGHT).build());

        TextView tv_bg2 = root.findViewById(R.id.tv_bg2);
        tv_bg2.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#52FD9552", "#00FD9552", GradientDrawable.Orientation.LEFT_RIGHT).build());

        TextView tv_ok = root.findViewById(R.id.tv_ok);
        tv_ok.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(corner16, corner16, corner16, corner16)
                .setFillColor("#FFFD9552").build());

        TextView tv_divide1 = root.findViewById(R.id.tv_divide1);
        tv_divide1.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#00101010", "#3D101010", GradientDrawable.Orientation.TOP_BOTTOM).build());

        TextView tv_divide2 = root.findViewById(R.id.tv_divide2);
        tv_divide2.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#3D101010", "#00101010", GradientDrawable.Orientation.TOP_BOTTOM).build());
    }

    private void initState() {//只显示取消按钮
        root.findViewById(R.id.tv_ok).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.cl_protocol).setVisibility(View.INVISIBLE);
        tv_desc.setText("");
        tv_price.setText("");
        setAgreementStyle(isAgree);
    }

    public void loadImage(ImageView iv, String url, boolean isResize) {
        // true loads through GlideUtil with a qb_px_10 corner radius truncated to int; false loads
        // the image unchanged.
        if (isResize) {//需要裁切
            float corner = getResources().getDimension(R.dimen.qb_px_10);
            GlideUtil.loadCornerImage(context, url, iv, (int) corner, true);
        } else {
            GlideUtil.loadImage(context, url, iv, true);
        }
    }

    /**
     * Called only from a successful onGetPayProducts; shows the buy controls, then builds the
     * card.
     */
    public void onInitData() {
        //显示开通按钮和协议
        root.findViewById(R.id.tv_ok).setVisibility(View.VISIBLE);
        root.findViewById(R.id.cl_protocol).setVisibility(View.VISIBLE);
        spawnSaleItem();
    }


    /**
     * 生成sale_item
     */
    public void spawnSaleItem() {
        //根据shopItemBean 动态生成
        ConstraintLayout cl_sale = root.findViewById(R.id.cl_sale);
        // Only the first product key is used, so one card is built and always styled as selected;
        // the key is kept as saleSelectTag and as the view tag.
        String selectKey = shopItemBean.getFirstShopItemKey();
        saleSelectTag = selectKey;
        // Relies on the key being present in getShopItem; a missing item makes the getters below
        // throw.
        GetPayProductsBean.Item item = shopItemBean.getShopItem().get(selectKey);
        int itemCount = item.getItemCount();
        float discount = item.getDiscount();

        View view = LayoutInflater.from(context).inflate(R.layout.item_vip_sale, cl_sale, false);

        //通过缩放调整大小
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps the pivot centred after each layout so the 0.62 scale shrinks the card
                // about its centre.
                int w = v.getWidth() / 2;
                int h = v.getHeight() / 2;
                v.setPivotX(w);
                v.setPivotY(h);
            }
        });
        view.setScaleX(0.62f);
        view.setScaleY(0.62f);

        TextView title = view.findViewById(R.id.title);
        title.setText(item.getItemDesc());

        TextView tag = view.findViewById(R.id.tag);
        // Discount times 10 with at most one decimal, e.g. 0.75 shows 7.5 and 0.9 shows 9, then
        // vip_discount.
        tag.setText(new DecimalFormat("#.#").format(discount * 10) + context.getString(R.string.vip_discount));

        TextView price = view.findViewById(R.id.price);
        price.setText(Utils.formatYuan(item.getPrice()));

        TextView old_price = view.findViewById(R.id.old_price);
        // del tags make Html.fromHtml strike through the original price.
        old_price.setText(Html.fromHtml("<del>￥" + Utils.formatYuan(item.getOriginPrice()) + "</del>"));

        TextView price_txt = view.findViewById(R.id.price_txt);
        // Per-30-day price: price 30 with itemCount 365 gives 30 * 30 / 365, about 2.47, before
        // formatYuan.
        double yuan = item.getPrice() * 30.0 / itemCount;
        price_txt.setText(context.getString(R.string.vip_equivalent) + Utils.formatYuan(yuan) + context.getString(R.string.vip_yuanmonth));
        tag.setTranslationY(-1 * getResources().getDimension(R.dimen.qb_px_15));
        view.setTag(selectKey);
        setSaleStyle(view, true);
        cl_sale.addView(view);

        // The dialog header repeats the card's price and description.
        tv_price.setText(Utils.formatYuan(item.getPrice()));
        tv_desc.setText("(" + item.getItemDesc() + ")");
    }


    /**
     * Selected cards get an orange stroke of width 6 with a white-on-orange per-month strip;
     * unselected ones a width-1 grey stroke on white with dark text. Null targets are ignored.
     */
    public void setSaleStyle(View target, boolean isSelect) {
        if (target != null) {
            View bg = target.findViewById(R.id.bg);
            TextView price_txt = target.findViewById(R.id.price_txt);

            TextView title = target.findViewById(R.id.title);
            TextView price = target.findViewById(R.id.price);
            TextView money = target.findViewById(R.id.money);

            float corner = getResources().getDimension(R.dimen.qb_px_15);
            if (isSelect) {
                bg.setBackground(new GradientDrawableBuilder()
                        .setFillColor("#14FD9552").setStroke(6, "#FFFD9552")
                        .setCornerRadius(corner, corner, corner, corner).build());

                price_txt.setBackground(new GradientDrawableBuilder()
                        .setFillColor("#FFFD9552")
                        .setCornerRadius(0, 0, corner, corner).build());

                int color = Color.parseColor("#FFFD9552");
                int color2 = Color.parseColor("#ffffff");
                price_txt.setTextColor(color2);
                title.setTextColor(color);
                price.setTextColor(color);
                money.setTextColor(color);
            } else {
                bg.setBackground(new GradientDrawableBuilder()
                        .setFillColor("#ffffff").setStroke(1, "#FFE4DCD5")
                        .setCornerRadius(corner, corner, corner, corner).build());

                price_txt.setBackground(new GradientDrawableBuilder()
                        .setFillColor("#29FD9552")
                        .setCornerRadius(0, 0, corner, corner).build());

                int color = Color.parseColor("#101010");
                price_txt.setTextColor(color);
                title.setTextColor(color);
                price.setTextColor(color);
                money.setTextColor(color);
            }
        }
    }

    @Override
    public void setListener() {
        // tv_ok is wired while still invisible, so it only responds after onInitData shows it.
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        root.findViewById(R.id.iv_select).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
        root.findViewById(R.id.tv_protocol).setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_buy_brush;
    }

    @Override
    public void onError(String msg, Throwable throwable) {

    }

    @Override
    public void onGetPayProducts(GetPayProductsBean getPayProductsBean) {
        // Success stores the response and builds the card; failure shows the error toast and
        // closes the dialog.
        if (TextUtils.equals(getPayProductsBean.getRet_code()+"", "0")) {
            shopItemBean = getPayProductsBean;
            onInitData();
        } else {//显示异常提示
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            dismiss();
        }
    }
}
