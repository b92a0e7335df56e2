/*
 * Sells a VIP subscription inside a dialog, from loading the products through to confirming
 * payment. initData asks the config presenter for products, and onGetPayProducts stores them and
 * calls onInitData. onInitData picks one item, fills in price and period, and requests a payment
 * QR for that item key. onWxPayQr then draws the QR and starts polling the order; a paid status
 * reaching onQueryPayResult, directly or as event 18, shows the join dialog, refreshes user info
 * and closes. _privType must be set through newInstance before the layout is chosen; types 8 and 9
 * use a discount layout whose countdown and switch-link choice persist in the "business_data"
 * store.
 */
package com.sylelix.drawing.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sylelix.drawing.R;
import com.sylelix.drawing.activity.MyDraftListActivity;
import com.sylelix.drawing.base_rebuild.RBBaseDialog;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.bean.common.WxPayQrBean;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.presenter.UtilsPresenter;
import com.sylelix.drawing.utils.DataStore;
import com.sylelix.drawing.utils.GradientDrawableBuilder;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.QueryPayHandler;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.Random;

/**
 * Implements the three presenter view contracts so the presenters can deliver products, the QR
 * order and payment results back to this dialog.
 */
public class BuyVipDialog extends RBBaseDialog implements ConfigContract.View, UtilsContract.View, UserInfoContract.View {

    private TextView tv_price, tv_price_old, tv_period, tv_hour, tv_minute, tv_second, tv_switch_discount,tv_title,tv_discount_title;
    private ImageView iv_qrcode, iv_title, iv_toast,iv_discount_title,iv_discount;
    /**
     * Only newInstance sets this; it is used to create presenter requests, start the draft list
     * and load drawables.
     */
    private RxAppCompatActivity context;
    private ConfigPresenter configPres;
    /**
     * Null until onGetPayProducts sees ret_code 0; onInitData reads it without a null check, so it
     * needs a loaded product list.
     */
    private GetPayProductsBean shopItemBean;
    private CountDownTimer countDownTimer;
    private UserInfoPresenter mUserInfoPres;
    /**
     * out_trade_no is the order from the last QR request; while it is empty, startQueryOnce does
     * nothing.
     */
    private String shopid, out_trade_no;
    private boolean isAgree = false;
    /**
     * Key of the shop item currently priced on screen; the pay dialog receives this same key.
     */
    private String saleSelectTag="";

    /**
     * _subType and _subCount are read only by the privType 6 header; _subCount is shown as its
     * absolute value in seconds.
     */
    public int _subType=0;
    public int _subCount=0;
    private UtilsPresenter utilsPres;

    // SP存储相关常量
    private static final String PREF_COUNTDOWN_TIME = "vip_discount_countdown";
    /**
     * This holds the time of the last save, not the time the countdown first began, so elapsed
     * time is measured from the latest tick.
     */
    private static final String PREF_COUNTDOWN_START_TIME = "vip_discount_start_time";
    private static final String PREF_SHOW_SWITCH_DISCOUNT = "vip_show_switch_discount";
    /**
     * 5 × 60 × 1000 = 300000 ms, the full length the countdown restarts at.
     */
    private static final long MAX_COUNTDOWN_TIME = 5 * 60 * 1000; // 5分钟转换为毫秒

    /**
     * Chooses the layout in getLayoutId, the header in initView, the item in onInitData and the
     * exit report in onDismiss; the switch link flips it between 8 and 9.
     */
    private int _privType = 1;
    private int _catalog; // 1 精品模板 2 OC日记

    //SERIAL ：	1原画
    //          2 VIP专属模板打开
    //          3 OC日记发布数量达上限
    //          4 主页背景
    //          5 草稿箱满了；
    //          6 今日作品提交达上限
    //          7 笔刷
    //          8 限时6折优惠
    //          9 限时7折优惠
    private boolean isPaid=false;

    /**
     * Set by initCountdown and updated on each tick so that it always matches the live timer.
     */
    private long remainingTime; // 剩余倒计时时间（毫秒）

    /**
     * Use this factory: getLayoutId and initView read _privType, and the context is needed before
     * initData runs.
     */
    public static BuyVipDialog newInstance(RxAppCompatActivity context, int privType) {
        BuyVipDialog dialog = new BuyVipDialog();
        dialog.context = context;
        dialog._privType = privType;
        return dialog;
    }

    /**
     * The timer is cancelled here as well as in onDismiss, so either path stops ticks from writing
     * the store after the dialog is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清理倒计时资源
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stopping the timer first keeps the saved remaining time at its last tick value. Exit reports
     * are sent only for privType 2, split by _catalog, and for privType 4, with isPaid as the
     * flag.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // 清理倒计时资源
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (_privType == 2) {
            if (_catalog == 2) {
                ReportMgr.inst().reportObject("app_oc_sample_charge_exit", "isPaid", !isPaid ? "否" : "是");
            }else if(_catalog==1){
                ReportMgr.inst().reportObject("app_template_charge_exit", "isPaid", !isPaid ? "否" : "是");
            }
        }else if(_privType == 4){
            ReportMgr.inst().reportObject("app_profile_edit_background_charge_exit", "isPaid", !isPaid ? "否" : "是");
        }

    }

    /**
     * The quit and manage buttons query the current order once before closing, so a payment made
     * just before closing is still picked up.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_quit:
                startQueryOnce();
                this.dismiss();
                break;
            case R.id.cv_manage:
                Intent it = new Intent(context, MyDraftListActivity.class).putExtra("intent_del_draft", true);
                context.startActivity(it);
                startQueryOnce();
                this.dismiss();
                break;
            case R.id.tv_ok:
                DialogManager.showWxPayDialog(saleSelectTag, shopItemBean);
                break;
            // Queries the old order once, then flips 8 and 9 and reruns onInitData, which picks
            // the other item, updates the titles, restarts the countdown and requests a new QR.
            case R.id.tv_switch_discount:
                // 切换折扣显示
                startQueryOnce();
                // 切换到另一个折扣类型
                if (_privType == 8) {
                    _privType = 9;
                } else {
                    _privType = 8;
                }

                onInitData();
                break;
        }
    }

    /**
     * Does a single immediate query, separate from the polling started in onWxPayQr.
     */
    public void startQueryOnce(){
        // 处于购买界面，退出，需要立即查询一次订单状态
        if (!TextUtils.isEmpty(out_trade_no)) {
            QueryPayHandler.getInstance().startQueryOnce(context,out_trade_no);
        }
    }

    /**
     * Type 18 carries a payment result, 13 records agreement and opens the pay dialog, and 14
     * opens the protocol; all other types are ignored.
     */
    @Override
    public void onEventMainThread(EventMessage message) {
        super.onEventMainThread(message);
        switch (message.getType()) {
            case 18:
                onQueryPayResult((QueryPayResultBean) message.getObject());
                break;
            case 13:
                isAgree = true;
                DialogManager.showWxPayDialog(saleSelectTag, shopItemBean);
                break;

            case 14:
                DialogManager.showVipProtocol();
                break;
        }
    }

    /**
     * ret_code is compared as text to "0", and only status 3 counts as paid. The month count
     * defaults to 30 and is replaced by the paid item's itemCount when its shopid is in the map,
     * e.g. 365 for a yearly item.
     */
    @Override
    public void onQueryPayResult(QueryPayResultBean qrcodeResultBean) {
        if (TextUtils.equals(qrcodeResultBean.getRet_code() + "", "0")) {
            int status = qrcodeResultBean.getStatus();
            if (status == 3) {
                isPaid = true;
                String shopId = qrcodeResultBean.getShopid();
                int month = 30;
                if (shopItemBean != null) {
                    GetPayProductsBean.Item shopItem = shopItemBean.getShopItem().get(shopId);
                    if (shopItem != null)
                        month = shopItem.getItemCount();
                }
                DialogManager.showJoinMemberDialog(month);

                // Closes the pay dialog tagged "TagWxPay" that may be stacked above this one
                // before the user info is refreshed.
                DialogManager.dismissDialog("TagWxPay");
                // 更新用户状态
                mUserInfoPres.getMyUserInfo(context, 0);
                this.dismiss();
            }
        }
    }

    /**
     * Decided once, from _privType at creation; 8 and 9 share one layout, so toggling between them
     * later needs no new layout.
     */
    @Override
    public int getLayoutId() {
        // 优惠弹窗样式
        if (_privType==8 ||_privType==9 ){
            return R.layout.dialog_buy_vip_discount;
        }else {
            return R.layout.dialog_buy_vip;
        }
    }

    /**
     * Finds the common views first; each case then sets its own title image, toast image and text,
     * and only case 5 reveals the draft manage button.
     */
    @Override
    public void initView() {
        tv_price = (TextView) root.findViewById(R.id.tv_price);
        tv_price_old = (TextView) root.findViewById(R.id.tv_price_old);
        tv_period = (TextView) root.findViewById(R.id.tv_period);
        iv_title = (ImageView) root.findViewById(R.id.iv_title);
        iv_toast = (ImageView) root.findViewById(R.id.iv_toast);
        tv_title=(TextView) root.findViewById(R.id.tv_title);
        tv_hour = (TextView) root.findViewById(R.id.tv_hour);
        tv_minute = (TextView) root.findViewById(R.id.tv_minute);
        tv_second = (TextView) root.findViewById(R.id.tv_second);

        switch (_privType) {
            case 1:
                iv_title.setImageResource(R.drawable.vip_original_title);
                iv_toast.setImageResource(R.drawable.vip_original_toast);
                tv_title.setText("想要上传或默认展示原画画质吗？");
                break;
            case 2:
                iv_title.setImageResource(R.drawable.vip_tpl_title);
                iv_toast.setImageResource(R.drawable.vip_tpl_toast);
                tv_title.setText("这个精美模板是VIP专属哦！");
                break;
            case 3:
                iv_title.setImageResource(R.drawable.vip_oc_title);
                iv_toast.setImageResource(R.drawable.vip_oc_toast);
                tv_title.setText("您的OC日记发布数量已达上限。");
                break;
            case 4:
                iv_title.setImageResource(R.drawable.vip_bg_title);
                iv_toast.setImageResource(R.drawable.vip_bg_toast);
                tv_title.setText("想要让您的主页与众不同吗？");
                ReportMgr.inst().reportObject("app_profile_edit_background_charge");
                break;
            case 5:
                iv_title.setImageResource(R.drawable.vip_draft_title);
                iv_toast.setImageResource(R.drawable.vip_draft_toast);
                tv_title.setText("您的草稿已满。");
                this.root.findViewById(R.id.cv_manage).setVisibility(View.VISIBLE);
                break;
            case 6:
                iv_title.setImageDrawable(context.getDrawable(R.drawable.vip_submit_title));
                iv_toast.setImageDrawable(context.getDrawable(R.drawable.vip_submit_toast));
                tv_title.setText("您已达到今日作品提交次数的上限。");
                // _subType 0 shows a wait message made of three colored parts; for example
                // _subCount -120 gives a middle part of "120s".
                if (_subType==0){ // 呈现恢复提交的等待时间
                    String st="";
                    String s_st="";
                    String s_end="";

                    s_st=getString(R.string.vip_submit_interval1);
                    st= Math.abs(_subCount)+"s";
                    s_end=getString(R.string.vip_submit_interval2);


                    String[] textArray = { s_st,st,s_end}; // 文本内容
                    String[] colorArray = { "#FF858380", "#FFFD9552", "#FF858380"}; // 对应文本的颜色



                    SpannableStringBuilder spannable = new SpannableStringBuilder();

                    // Each span covers exactly the text just appended, and EXCLUSIVE_EXCLUSIVE
                    // stops it from spreading to the next part.
                    for (int i = 0; i < textArray.length; i++) {
                        int start = spannable.length();
                        spannable.append(textArray[i]);
                        int end = spannable.length();
                        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(colorArray[i])), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    }
                    tv_title.setText(spannable);

                }else if(_subType==1){
                    tv_title.setText(getString(R.string.vip_submit_count));
                }
                break;
            case 7:
                iv_title.setImageDrawable(context.getDrawable(R.drawable.vip_brush_title));
                iv_toast.setImageDrawable(context.getDrawable(R.drawable.vip_brush_toast));
                tv_title.setText("这个精美笔刷是VIP专属哦！");
                break;
            // The discount-only views exist only in the discount layout, so for every other type
            // those fields stay null and updateDiscountViews returns early.
            case 8: // 优惠弹窗
            case 9:
                tv_switch_discount = root.findViewById(R.id.tv_switch_discount);

                // The standard header views are hidden with INVISIBLE rather than GONE, so they
                // still take up their space in the layout.
                root.findViewById(R.id.iv_title).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.iv_toast).setVisibility(View.INVISIBLE);
                root.findViewById(R.id.tv_title).setVisibility(View.INVISIBLE);
                CustomView cv=root.findViewById(R.id.cv_discount_title);

                tv_discount_title=root.findViewById(R.id.tv_discount_title);
                iv_discount_title = root.findViewById(R.id.iv_discount_title);
                iv_discount=root.findViewById(R.id.iv_discount);


                // 设置圆角
                float radius = getResources().getDimension(R.dimen.qb_px_20); // 圆角半径

                // 构建渐变drawable（带圆角）
                GradientDrawable gd = new GradientDrawableBuilder()
                        .setCornerRadius(radius, radius, radius, radius)
                        .setGradientColor("#F9473C", "#FD9552", GradientDrawable.Orientation.LEFT_RIGHT)
                        .build();

                // 应用到view
                if (cv != null) {
                    cv.setBackground(gd);
                }

                // 初始化优惠标题
                updateDiscountViews();
                break;
        }
    }

    /**
     * Clears the price text before the asynchronous product request, so stale values never show
     * while it loads.
     */
    @Override
    public void initData() {
        initState();
        mUserInfoPres = new UserInfoPresenter(this);
        configPres = new ConfigPresenter(this);
        configPres.getPayProducts(context);
    }

    private void initState() {
        tv_price.setText("");
        tv_price_old.setText("");
        tv_period.setText("");
    }

    /**
     * By default the last item key is chosen; type 9 uses the first key instead, and the switch
     * link then offers the other end of the list.
     */
    public void onInitData() {
        String select_tag = shopItemBean.getLastShopItemKey();
        if (_privType == 9){
            select_tag=shopItemBean.getFirstShopItemKey();
        }

        // 更新优惠标题
        updateDiscountViews();

        // 只在特定折扣弹窗显示时启动倒计时
        if (_privType == 8 || _privType == 9) {
            initCountdown();
        }

        saleSelectTag = select_tag;
        // The chosen key must exist in the map, because shopItem is used without a null check.
        GetPayProductsBean.Item shopItem = shopItemBean.getShopItem().get(select_tag);
        int itemCount = shopItem.getItemCount();
        float discount = shopItem.getDiscount();

        // The item count sets the period label: 180 gives "/半年", 365 gives "/年", and any other
        // count gives "/月".
        switch (itemCount) {
            case 180:
                tv_period.setText("/半年");
                break;
            case 365:
                tv_period.setText("/年");
                break;
            default:
                tv_period.setText("/月");
                break;
        }

        tv_price.setText(Utils.formatYuan(shopItem.getPrice()) + " ");
        // Wrapping the original price in <del> makes Html.fromHtml show it with a strikethrough.
        String price_old = "<del>" + "￥" + Utils.formatYuan(shopItem.getOriginPrice()) + "</del>";
        tv_price_old.setText(Html.fromHtml(price_old));


        // 处理切换折扣文本显示
        if (tv_switch_discount != null) {
            // For type 8, the first item's monthly price is offered only if
            // shouldShowSwitchDiscount says so. For type 9, the last item's yearly price is always
            // offered, provided that item exists.
            if (_privType == 8){
                // 可切换到月卡（按概率决定是否显示）
                if (shouldShowSwitchDiscount()) {
                    GetPayProductsBean.Item shopItem2 = shopItemBean.getShopItem().get(shopItemBean.getFirstShopItemKey());
                    if (shopItem2 != null) {
                        String switch_year = "暂不需要，仅需￥" + Utils.formatYuan(shopItem2.getPrice()) + "开通月卡>";
                        tv_switch_discount.setText(switch_year);
                        // 添加下划线效果
                        tv_switch_discount.setPaintFlags(tv_switch_discount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        tv_switch_discount.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_switch_discount.setVisibility(View.GONE);
                }
            }else if (_privType == 9) {
                GetPayProductsBean.Item shopItem2 = shopItemBean.getShopItem().get(shopItemBean.getLastShopItemKey());
                if (shopItem2 != null) {
                    String switch_year = "￥" + Utils.formatYuan(shopItem2.getPrice()) + "开通年卡>";
                    tv_switch_discount.setText(switch_year);
                    // 添加下划线效果
                    tv_switch_discount.setPaintFlags(tv_switch_discount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tv_switch_discount.setVisibility(View.VISIBLE);
                }
            } else {
                tv_switch_discount.setVisibility(View.GONE);
            }
        }

        // The presenter is created lazily and then reused, because onInitData runs again each time
        // the discount is switched.
        if (utilsPres == null) utilsPres = new UtilsPresenter(this);
        utilsPres.wxPayQr(context, select_tag, 1);
    }

    /**
     * The switch link is present only in the discount layout, so it gets a listener only when
     * initView has found it.
     */
    @Override
    public void setListener() {
        this.root.findViewById(R.id.cv_quit).setOnClickListener(this);
        this.root.findViewById(R.id.cv_manage).setOnClickListener(this);
        if (tv_switch_discount != null) {
            tv_switch_discount.setOnClickListener(this);
        }
    }

    @Override
    public void onError(String msg, Throwable throwable) {
    }

    /**
     * A failed product load shows an error toast and closes the dialog, since there would be
     * nothing to price.
     */
    @Override
    public void onGetPayProducts(GetPayProductsBean getPayProductsBean) {
        if (TextUtils.equals(getPayProductsBean.getRet_code() + "", "0")) {
            shopItemBean = getPayProductsBean;
            onInitData();
        } else {
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            this.dismiss();
        }
    }

    /**
     * On success, stores the order number, draws the QR code from code_url and starts repeated
     * status queries for that order.
     */
    @Override
    public void onWxPayQr(WxPayQrBean wxPayQrBean) {
        if (TextUtils.equals(wxPayQrBean.getRet_code() + "", "0")) {
            out_trade_no = wxPayQrBean.getOut_trade_no();
            String code_url = wxPayQrBean.parseResult().getCode_url();
            genQrcode(code_url);

            if (!TextUtils.isEmpty(out_trade_no)) {
                QueryPayHandler.getInstance().startQuery(context,out_trade_no);
            }
        }
    }

    /**
     * Encodes a 200×200 QR matrix, turns it into a bitmap and loads it through Glide. A
     * WriterException is printed, and the QR view is left as it was.
     */
    public void genQrcode(String code_url) {
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(code_url, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = new BarcodeEncoder().createBitmap(bitMatrix);
            iv_qrcode = root.findViewById(R.id.iv_qrcode);
            Glide.with(this).load(bitmap).into(iv_qrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化倒计时 - 只在特定折扣弹窗显示时启动倒计时
     */
    private void initCountdown() {

        // 从SP获取之前保存的倒计时时间
        remainingTime = getRemainingTimeFromLocal();
        // A value of 0 or less means the countdown is missing or has expired, so it restarts at
        // the full 300000 ms and that value is saved.
        if (remainingTime <= 0) {
            // 倒计时已结束或未开始，重新开始5分钟倒计时
            remainingTime = MAX_COUNTDOWN_TIME;
            // 保存新的倒计时开始时间
            saveCountdownTimeToLocal(MAX_COUNTDOWN_TIME);
        }

        // 开始倒计时
        startCountdown();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // 如果已有倒计时在运行，先取消
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks once a second and saves the remaining time together with the current time on each
        // tick. For example, 120000 saved and a reopen 30000 ms later resumes at 90000.
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                updateCountdownDisplay(millisUntilFinished);

                // 保存到本地
                saveCountdownTimeToLocal(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Saving 0 makes the next initCountdown start a new full countdown.
                remainingTime = 0;
                updateCountdownDisplay(0);

                // 保存到本地
                saveCountdownTimeToLocal(0);
                LogUtil.d("BuyVipDialog", "折扣倒计时结束");
            }
        };
        countDownTimer.start();
    }

    /**
     * 更新倒计时显示
     */
    private void updateCountdownDisplay(long millisUntilFinished) {
        if (tv_hour == null || tv_minute == null || tv_second == null) return;

        // Splits the milliseconds into clock fields; for example 299000 gives 0 h, 4 min and 59 s,
        // shown as "00", "04" and "59".
        long hours = millisUntilFinished / (60 * 60 * 1000);
        long minutes = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (millisUntilFinished % (60 * 1000)) / 1000;

        tv_hour.setText(String.format("%02d", hours));
        tv_minute.setText(String.format("%02d", minutes));
        tv_second.setText(String.format("%02d", seconds));
    }

    /**
     * 从本地获取剩余倒计时时间
     */
    private long getRemainingTimeFromLocal() {
        try {
            long startTime = DataStore.getLong("business_data", PREF_COUNTDOWN_START_TIME, 0);
            long savedTime = DataStore.getLong("business_data", PREF_COUNTDOWN_TIME, 0);

            // If either key is missing or not positive, 0 is returned, which makes initCountdown
            // restart the countdown.
            if (startTime <= 0 || savedTime <= 0) {
                return 0; // 倒计时未开始或已结束
            }

            // 计算已过去的时间
            long elapsedTime = System.currentTimeMillis() - startTime;
            long remaining = savedTime - elapsedTime;

            // Clamped at 0, so a dialog reopened long after its last save reads as expired rather
            // than negative.
            return Math.max(0, remaining);
        } catch (Exception e) {
            LogUtil.e("BuyVipDialog", "获取本地倒计时时间失败");
            return 0;
        }
    }

    /**
     * 保存倒计时时间到本地
     */
    private void saveCountdownTimeToLocal(long remainingTime) {
        try {
            // Both keys are written in one editor so the time and its timestamp stay paired; apply
            // writes them asynchronously.
            DataStore.getSP("business_data").edit()
                    .putLong(PREF_COUNTDOWN_TIME, remainingTime)
                    .putLong(PREF_COUNTDOWN_START_TIME, System.currentTimeMillis())
                    .apply();
        } catch (Exception e) {
            LogUtil.e("BuyVipDialog", "保存倒计时时间失败");
        }
    }

    /**
     * 清除倒计时数据
     */
    private void clearCountdownData() {
        // Removing both keys makes getRemainingTimeFromLocal return 0, so the next countdown
        // starts at the full length.
        try {
            DataStore.remove("business_data", PREF_COUNTDOWN_TIME);
            DataStore.remove("business_data", PREF_COUNTDOWN_START_TIME);
        } catch (Exception e) {
            LogUtil.e("BuyVipDialog", "清除倒计时数据失败");
        }
    }
    /**
     * _catalog is read only by onDismiss, to pick the exit report for privType 2.
     */
    public void setCatalog(int catalog) {
        this._catalog = catalog;
    }

    /**
     * 更新优惠标题显示
     */
    private void updateDiscountViews() {
        // 检查视图是否存在
        if (iv_discount_title == null || tv_discount_title == null || iv_discount==null) {
            return;
        }

        // Only 8 and 9 change the discount title, text and badge; for any other value the views
        // keep their current state.
        if (_privType == 8) {
            // 限时6折优惠
            iv_discount_title.setImageResource(R.drawable.vip_discount_title_6);
            tv_discount_title.setText("别走!限时6折优惠券待领取!");
            iv_discount.setImageResource(R.drawable.vip_discount_6);
        } else if (_privType == 9) {
            // 限时7折优惠
            iv_discount_title.setImageResource(R.drawable.vip_discount_title_7);
            tv_discount_title.setText("别走!限时7折优惠券待领取!");
            iv_discount.setImageResource(R.drawable.vip_discount_7);
        }
    }

    /**
     * 判断tv_switch_discount是否显示
     * 优先从本地SP读取，如果没有则根据概率决定
     */
    private boolean shouldShowSwitchDiscount() {
        // 先检查本地数据
        if (DataStore.contains("business_data", PREF_SHOW_SWITCH_DISCOUNT)) {
            // Once a choice is stored it is returned from then on, so the link's visibility stays
            // the same each time the dialog is shown.
            boolean localShow = DataStore.getBoolean("business_data", PREF_SHOW_SWITCH_DISCOUNT, false);
            LogUtil.d("httpm BuyVipDialog: 从本地读取tv_switch_discount显示状态: " + localShow);
            return localShow;
        }

        // 本地没有数据，从配置获取概率
        int ratio = ConfigManager.getInstance().getCommonInt("DiscountSwitchRatio", 50); // 默认50%概率
        int random = new Random().nextInt(100);
        boolean shouldShow = random < ratio;

        // 保存到本地
        DataStore.putBoolean("business_data", PREF_SHOW_SWITCH_DISCOUNT, shouldShow);
        LogUtil.d("httpm BuyVipDialog: 首次按概率决定tv_switch_discount显示状态 ratio=" + ratio + " random=" + random + " shouldShow=" + shouldShow);
        return shouldShow;
    }

}
