/*
 * Shows a paid-draft prompt: it hides its action buttons, asks ConfigPresenter for pay products,
 * and when onGetPayProducts gets a zero ret_code it stores the bean, reveals the buttons and
 * inflates a single scaled-down sale card for the first product. The confirm button shows an
 * agreement dialog until an event of type 13 sets isAgree; then DialogManager opens the pay dialog
 * with saleSelectTag and shopItemBean. Events of type 18 carry pay results: a paid status opens
 * the join-member dialog, closes the pay dialog, refreshes user info and dismisses this one. The
 * other buttons open draft management or post an event, then close.
 */
package com.sylelix.drawing.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyDraftListActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class BuyDraftDialog extends RBBaseDialog implements ConfigContract.View, UserInfoContract.View {

    /**
     * The hosting activity, used for presenter calls, inflation, string lookups and starting
     * activities.
     */
    private RxAppCompatActivity context;
    private ConfigPresenter configPres;
    private TextView tv_desc;
    private TextView tv_price;
    private UserInfoPresenter mUserInfoPres;
    /**
     * Null until onGetPayProducts receives a zero ret_code; spawnSaleItem, the pay dialog and
     * onQueryPayResult read it.
     */
    private GetPayProductsBean shopItemBean;

    /**
     * Starts false for each new dialog, and only an event of type 13 sets it. Until then, the
     * first confirm press shows the agreement dialog instead of the pay dialog.
     */
    private boolean isAgree = false;
    /**
     * Key of the product handed to the pay dialog; it stays empty until spawnSaleItem picks the
     * first product.
     */
    private String saleSelectTag = "";

    public BuyDraftDialog(RxAppCompatActivity context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_buy_draft;
    }

    @Override
    public void initView() {

        tv_desc = root.findViewById(R.id.tv_desc);
        tv_price = root.findViewById(R.id.tv_price);

        // 初始化样式
        initStyle();

        // 日志：弹出付费提示窗口
        ReportMgr.inst().draft_popup_show();

    }

    @Override
    public void initData() {
        // Reads tv_desc and tv_price, so initView must already have run. Hiding the buttons here
        // keeps tv_ok from receiving clicks before products arrive and shopItemBean is set.
        initState();
        // The user info presenter is created here but used only after a paid result, to reload the
        // user's info.
        mUserInfoPres = new UserInfoPresenter(this);
        configPres = new ConfigPresenter(this);
        // The reply arrives through onGetPayProducts; a non-zero ret_code there shows a toast and
        // closes the dialog.
        configPres.getPayProducts(context);
    }

    private void initStyle() {
        float radiusLarge = getResources().getDimension(R.dimen.qb_px_18);
        float radiusMiddle = getResources().getDimension(R.dimen.qb_px_16);
        float radiusSmall = getResources().getDimension(R.dimen.qb_px_10);

        ConstraintLayout cl_home = root.findViewById(R.id.dialog);
        cl_home.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radiusLarge, radiusLarge, radiusLarge, radiusLarge)
                .setGradientColor("#FFFCFBF7", "#FFFAE4CA", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

        TextView tv_bg1 = root.findViewById(R.id.tv_bg1);
        // tv_bg1 and tv_bg2 use the same translucent tone in opposite left-to-right order.
        tv_bg1.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#00FD9552", "#52FD9552", GradientDrawable.Orientation.LEFT_RIGHT)
                .build());

        TextView tv_bg2 = root.findViewById(R.id.tv_bg2);
        tv_bg2.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#52FD9552", "#00FD9552", GradientDrawable.Orientation.LEFT_RIGHT)
                .build());

        TextView btn_ok = root.findViewById(R.id.tv_ok);
        btn_ok.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radiusMiddle, radiusMiddle, radiusMiddle, radiusMiddle)
                .setFillColor("#FFFD9552")
                .build());

        TextView tv_manage = root.findViewById(R.id.tv_manage);
        tv_manage.setBackground(new GradientDrawableBuilder()
                .setCornerRadius(radiusMiddle, radiusMiddle, radiusMiddle, radiusMiddle)
                .setFillColor("#FFFFFF")
                .build());

        TextView tv_divide1 = root.findViewById(R.id.tv_divide1);
        tv_divide1.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#00101010", "#3D101010", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

        TextView tv_divide2 = root.findViewById(R.id.tv_divide2);
        tv_divide2.setBackground(new GradientDrawableBuilder()
                .setGradientColor("#3D101010", "#00101010", GradientDrawable.Orientation.TOP_BOTTOM)
                .build());

        TextView tv_quit = root.findViewById(R.id.tv_quit);
        // ORing with the current flags adds the underline while keeping whatever paint flags were
        // already set.
        tv_quit.setPaintFlags(tv_quit.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    }

    private void initState() {
        // INVISIBLE rather than GONE keeps each button's space in the layout, so revealing them
        // later does not shift the dialog.
        root.findViewById(R.id.tv_ok).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.tv_manage).setVisibility(View.INVISIBLE);
        root.findViewById(R.id.tv_quit).setVisibility(View.INVISIBLE);
        tv_desc.setText("");
        tv_price.setText("");
    }

    /**
     * Chooses between a rounded-corner load, using the qb_px_10 radius cast to int (which
     * truncates the fraction), and a plain load; the final true is passed through to GlideUtil
     * unchanged.
     */
    public void loadImage(ImageView iv, String url, boolean isCorner) {
        if (isCorner) {
            float radius = getResources().getDimension(R.dimen.qb_px_10);
            GlideUtil.loadCornerImage(context, url, iv, (int) radius, true);
        } else {
            GlideUtil.loadImage(context, url, iv, true);
        }
    }

    public void onInitData() {
        // 渲染界面
        root.findViewById(R.id.tv_ok).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_manage).setVisibility(View.VISIBLE);
        root.findViewById(R.id.tv_quit).setVisibility(View.VISIBLE);

        spawnSaleItem();
    }

    /**
     * VIP套餐
     */
    public void spawnSaleItem() {
        ConstraintLayout cl_sale = root.findViewById(R.id.cl_sale);
        // 取第一个套餐
        String firstShopItemKey = shopItemBean.getFirstShopItemKey();
        saleSelectTag = firstShopItemKey;
        GetPayProductsBean.Item item = shopItemBean.getShopItem().get(firstShopItemKey);
        int day = item.getItemCount();
        float discount = item.getDiscount();
        // 渲染
        View itemview = LayoutInflater.from(context).inflate(R.layout.item_vip_sale, cl_sale, false);
        itemview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Re-centres the pivot after every layout so the 0.62 scale below shrinks the card
                // around its middle.
                v.setPivotX(v.getWidth() / 2);
                v.setPivotY(v.getHeight() / 2);
            }
        });
        itemview.setScaleX(0.62f);
        itemview.setScaleY(0.62f);
        // 标题
        TextView title = itemview.findViewById(R.id.title);
        title.setText(item.getItemDesc());
        // 角标
        TextView tag = itemview.findViewById(R.id.tag);
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        // The discount fraction is multiplied by ten and printed with at most one decimal: 0.85
        // gives "8.5" and 0.8 gives "8".
        String formattedNumber = decimalFormat.format(discount * 10);
        tag.setText(formattedNumber + context.getString(R.string.vip_discount));
        // 售价
        TextView price = itemview.findViewById(R.id.price);
        price.setText(Utils.formatYuan(item.getPrice()));
        // 原价
        TextView oldPrice = itemview.findViewById(R.id.old_price);
        // The del tags make Html.fromHtml render the original price struck through, with a yuan
        // sign in front.
        oldPrice.setText(Html.fromHtml("<del>￥" + Utils.formatYuan(item.getOriginPrice()) + "</del>"));
        // 说明
        TextView priceTxt = itemview.findViewById(R.id.price_txt);
        // The per-month figure assumes 30-day months: a price of 90 over 90 days gives 90 * 30.0 /
        // 90 = 30.
        double price_txt = item.getPrice() * 30.0 / day;
        priceTxt.setText(context.getString(R.string.vip_equivalent) + Utils.formatYuan(price_txt) + context.getString(R.string.vip_yuanmonth));

        // Moves the corner tag up by the qb_px_15 dimension.
        tag.setTranslationY(getResources().getDimension(R.dimen.qb_px_15) * -1);
        // The product key stored as the view tag ties the card to the product it shows.
        itemview.setTag(firstShopItemKey);

        // The card is styled as selected before being added, since it is the only choice shown.
        setSaleStyle(itemview, true);
        // 增加至容器
        cl_sale.addView(itemview);

        // The dialog's summary price and description repeat the selected product's price and
        // description.
        tv_price.setText(Utils.formatYuan(item.getPrice()));
        tv_desc.setText("(" + item.getItemDesc() + ")");

    }

    public void setSaleStyle(View item, boolean isSelect) {
        // Returns quietly for a null card; the five child views looked up below are expected in
        // the item layout.
        if (item == null) return;
        View bg = item.findViewById(R.id.bg);
        TextView price_txt = item.findViewById(R.id.price_txt);
        TextView title = item.findViewById(R.id.title);
        TextView price = item.findViewById(R.id.price);
        TextView money = item.findViewById(R.id.money);

        float radius = getResources().getDimension(R.dimen.qb_px_15);
        // Unselected cards get a white fill, a thin pale outline and dark text. Selected cards get
        // a tinted fill, a 6-unit outline, accent-coloured text, and white caption text on an
        // accent-filled strip.
        if (isSelect == false) {
            bg.setBackground(new GradientDrawableBuilder()
                    .setFillColor("#ffffff")
                    .setStroke(1, "#FFE4DCD5")
                    .setCornerRadius(radius, radius, radius, radius)
                    .build());
            price_txt.setBackground(new GradientDrawableBuilder().setFillColor("#29FD9552").setCornerRadius(0, 0, radius, radius).build());
            int color = Color.parseColor("#101010");
            price_txt.setTextColor(color);
            title.setTextColor(color);
            price.setTextColor(color);
            money.setTextColor(color);
        } else {
            bg.setBackground(new GradientDrawableBuilder()
                    .setFillColor("#14FD9552")
                    .setStroke(6, "#FFFD9552")
                    .setCornerRadius(radius, radius, radius, radius)
                    .build());
            price_txt.setBackground(new GradientDrawableBuilder().setFillColor("#FFFD9552").setCornerRadius(0, 0, radius, radius).build());
            int color = Color.parseColor("#FFFD9552");
            price_txt.setTextColor(Color.parseColor("#ffffff"));
            title.setTextColor(color);
            price.setTextColor(color);
            money.setTextColor(color);
        }
    }

    @Override
    public void setListener() {
        root.findViewById(R.id.iv_quit).setOnClickListener(this);
        root.findViewById(R.id.tv_ok).setOnClickListener(this);
        root.findViewById(R.id.tv_manage).setOnClickListener(this);
        root.findViewById(R.id.tv_quit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_quit:
                dismiss();
                break;
            case R.id.tv_ok:
                // 日志：点击开通会员
                ReportMgr.inst().draft_popup_open_membership();
                // Without agreement the press ends here. The agreement result later arrives as an
                // event of type 13, which sets isAgree and opens the pay dialog directly.
                if (!isAgree) {
                    DialogManager.showAgreementDialog();
                    return;
                }
                DialogManager.showWxPayDialog(saleSelectTag, shopItemBean);
                break;
            case R.id.tv_manage:
                // Opens the draft list with intent_del_draft set to true, then closes this dialog
                // before logging the report.
                context.startActivity(new Intent(context, MyDraftListActivity.class).putExtra("intent_del_draft", true));
                dismiss();
                // 日志：跳转稿件管理
                ReportMgr.inst().draft_popup_manage();
                break;
            case R.id.tv_quit:
                // Posts an event of type 31 to EventBus before closing, so subscribers elsewhere
                // can react to this choice.
                EventBus.getDefault().post(new EventMessage(31));
                dismiss();
                // 日志：不保存直接关闭
                ReportMgr.inst().draft_popup_close_without_save();
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventMainThread(EventMessage msg) {
        // Runs the base handler first and then reacts to types 13, 14 and 18; any other type is
        // ignored here.
        super.onEventMainThread(msg);
        switch (msg.getType()) {
            case 13:
                isAgree = true;
                DialogManager.showWxPayDialog(saleSelectTag, shopItemBean);
                break;
            case 14:
                DialogManager.showVipProtocol();
                break;
            case 18:
                // Type 18 events carry a QueryPayResultBean as their object; the cast assumes
                // nothing else is attached.
                onQueryPayResult(((QueryPayResultBean) msg.getObject()));
                break;
        }
    }

    public void onQueryPayResult(QueryPayResultBean bean) {
        // Concatenating with an empty string compares ret_code as text against "0", whatever its
        // type.
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            // 状态3：已支付
            if (bean.getStatus() == 3) {
                String shopId = bean.getShopid();
                // Defaults to 30 when products were never loaded or the paid shop id is not among
                // them; otherwise the product's own item count is used.
                int itemCount = 30;
                // 获取对应套餐的数量
                if (shopItemBean != null) {
                    GetPayProductsBean.Item item = shopItemBean.getShopItem().get(shopId);
                    if (item != null) {
                        itemCount = item.getItemCount();
                    }
                }
                // Shows the join-member dialog, closes the dialog tagged TagWxPay, requests fresh
                // user info, and only then dismisses this dialog.
                DialogManager.showJoinMemberDialog(itemCount);
                DialogManager.dismissDialog("TagWxPay");
                mUserInfoPres.getMyUserInfo(context, 0);
                dismiss();
            }
        }
    }

    @Override
    public void onGetPayProducts(GetPayProductsBean bean) {
        // A zero ret_code stores the bean before onInitData, which needs shopItemBean to build the
        // sale card.
        if (TextUtils.equals("" + bean.getRet_code(), "0")) {
            shopItemBean = bean;
            onInitData();
        } else {
            CustomToast.showToast(this.getResources().getString(R.string.login_qrcode_error));
            dismiss();
        }
    }

    /**
     * Errors from either presenter are not handled here, so the buttons remain as initState left
     * them.
     */
    @Override
    public void onError(String method, Throwable e) {

    }
}
