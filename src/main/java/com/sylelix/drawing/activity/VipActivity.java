/*
 * Shows the membership purchase screen. initData asks ConfigPresenter for the pay products and
 * UserInfoPresenter for the current user. onGetPayProducts keeps the GetPayProductsBean and builds
 * one card per product in spawnSaleItem, then preselects the last product key. Card clicks go
 * through updateSales, which restyles every card with setSaleStyle and mirrors the chosen price
 * into the bottom bar. Purchase, agreement and payment-result events arrive through
 * onEventMainThread, and a successful payment shows a dialog, refreshes the user and reports
 * analytics.
 */
package com.sylelix.drawing.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.common.GetPayProductsBean;
import com.sylelix.drawing.bean.common.QueryPayResultBean;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.bean.user.VipInfo;
import com.sylelix.drawing.contract.ConfigContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ConfigPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.GlideUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VipActivity extends RBBaseActivity implements View.OnTouchListener, ConfigContract.View , UserInfoContract.View {
    /**
     * Only written, set to true when an event of type 13 arrives.
     */
    private boolean isAgree = false;
    private ConfigPresenter configPres;
    private UserInfoPresenter mUserInfoPres;

    /**
     * Key of the selected product; stays empty until updateSales runs, and tv_ok refuses to open
     * payment while it is empty.
     */
    private String saleSelectTag = ""; //选中的vip购买
    /**
     * Defaults to "1" and is replaced in initData by a non-empty "previous_event_id" intent extra;
     * it is sent with the payment_success event.
     */
    private String previous_event_id  = "1";
    private TextView tv_user;
    private TextView tv_vip_state;
    private UserAvatarView cl_avatar;

    /**
     * Stays null until a products response with ret_code 0 arrives; spawnSaleItem, updateSales and
     * setSaleStyle dereference it without a null check, so they must run after onGetPayProducts.
     */
    private GetPayProductsBean mPayProductsBean= null;
    /**
     * Bonus container of the "10003" card, captured in spawnSaleItem so setSaleStyle can recolour
     * its bonus chips with that card.
     */
    FlexboxLayout svpFlexBonus =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip;
    }

    /**
     * Dispatches bus messages by type: 18 carries a QueryPayResultBean, 16 refreshes the VIP line,
     * 13 opens the pay dialog for the current selection, 14 opens the protocol dialog and 41
     * refreshes the user header.
     */
    @Override
    public void onEventMainThread(EventMessage msg) {
        super.onEventMainThread(msg);

        switch (msg.getType()) {
            case 18:
                onQueryPayResult((QueryPayResultBean)msg.getObject());
                break;
            case 16:
                updateVipInfo();
                break;
            case 13:
                isAgree = true;
                DialogManager.showWxPayDialog(saleSelectTag,mPayProductsBean);
                break;
            case 14:
                DialogManager.showVipProtocol();
                break;
            case 41:
                updateUserInfo();
                break;
            default:
                break;
        }
    }
/**
 * 处理支付结果
 */
    public void onQueryPayResult(QueryPayResultBean queryPayResult) {
        // ret_code is compared as text, so numeric 0 becomes "0" and matches; only status 3 counts
        // as paid here.
        if (TextUtils.equals("" + queryPayResult.getRet_code(), "0") && queryPayResult.getStatus() == 3) {
            String shopKey = queryPayResult.getShopid();
            // Fallback count used when the product list is missing or has no entry for the
            // returned shop id; if the matched item has an item count of 90, the dialog gets 90
            // instead.
            int imageCount = 30;
            if(mPayProductsBean != null){
                Map<String, GetPayProductsBean.Item> shopList=mPayProductsBean.getShopItem();
                GetPayProductsBean.Item shop = shopList.get(shopKey);
                if(shop != null){
                    imageCount = shop.getItemCount();
                }
            }
            //1.弹框
            DialogManager.showJoinMemberDialog(imageCount);
            // The join dialog is shown first, then the pay dialog with tag "TagWxPay" is
            // dismissed.
            DialogManager.dismissDialog("TagWxPay");

            //刷新用户信息
            mUserInfoPres.getMyUserInfo(this,0);

            //2. 事件上报
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("payment_method", "wxpay");
            eventData.put("plan_type", shopKey);
            eventData.put("previous_event_id", previous_event_id);
            MobclickAgent.onEventObject(this, "payment_success", eventData);
        }
    }

    /**
     * Shows the expiry date only when the account is VIP and VipInfo exists; otherwise shows the
     * fixed unlock prompt.
     */
    public void updateVipInfo(){
        VipInfo  vipInfo =  AccountManager.getInstance().getVipInfo();
        if (AccountManager.getInstance().isVip() && vipInfo != null) {
            String first = getResources().getString(R.string.vip_expire_1);
            String end = getResources().getString(R.string.vip_expire_2);
            // Keeps the first ten characters of the end time between the two string resources, so
            // the time string must have at least ten characters.
            String s = vipInfo.getVip_end_time().substring(0, 10);
            tv_vip_state.setText(first + s + end);
        } else {
            tv_vip_state.setText("快来解锁全部创作工具吧");
        }
    }

    @Override
    public void initView() {
        tv_user  = findViewById(R.id.tv_user);
        cl_avatar= findViewById(R.id.cl_avatar);
        tv_vip_state  = findViewById(R.id.tv_vip_state);
        initStyle();
    }

    /**
     * Both requests are fired before initState, so the header first shows cached account data and
     * is updated again when later events arrive.
     */
    @Override
    public void initData() {
        super.initData();

        configPres = new ConfigPresenter(this);
        configPres.getPayProducts(this);

        mUserInfoPres = new UserInfoPresenter(this);
        mUserInfoPres.getMyUserInfo(this,0);
        // initState writes to tv_user, so initView must already have bound the views.
        initState();

        // An empty or missing extra leaves the default "1".
        String id  = getIntent().getStringExtra("previous_event_id");
        if(!TextUtils.isEmpty(id)){
            previous_event_id = id;
        }
        ReportMgr.inst().reportObject("app_vip_load");
    }

    /**
     * Returns without touching the views when AccountManager has no user data, leaving "Hi!" in
     * place on first load.
     */
    public void updateUserInfo() {
        UserInfo info =  AccountManager.getInstance().getData();
        if (info == null) return ;
        tv_user.setText(info.getUserNickName());
        cl_avatar.updateUserInfo(info,true);
        updateVipInfo();
    }

    private void initState() {
        tv_user.setText("Hi!");
        updateUserInfo();
    }

    /**
     * Builds the cards, then selects the last key in the map's order, then adds the rights
     * comparison layout; updateSales needs the cards to exist so it can find them by tag.
     */
    public void onInitData() {
        spawnSaleItem();
        updateSales(mPayProductsBean.getLastShopItemKey());
        initRightsComparison();
    }

    /**
     * Inflates the comparison layout without attaching it, then adds it to the container; a second
     * call would add a second copy.
     */
    private void initRightsComparison() {
        ConstraintLayout cl_vip_rights = findViewById(R.id.cl_vip_rights);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_vip_rights_comparison, cl_vip_rights, false);
        cl_vip_rights.addView(view);
    }

    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);
        findViewById(R.id.iv_up).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Returns early when Utils.canClick() is false, after the base class has already handled the
     * click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(!Utils.canClick()) return;

        switch (v.getId()) {
            case R.id.tv_ok:
                // With no selection only a toast is shown and the start_purchase report is
                // skipped.
                if (saleSelectTag.isEmpty()) {
                    CustomToast.showToast(getResources().getString(R.string.vip_no_select));
                    return;
                } else {
                    DialogManager.showWxPayDialog(saleSelectTag,mPayProductsBean);
                }
                ReportMgr.inst().reportObject("app_vip_start_purchase");
                break;
            case R.id.tv_protocol:
                DialogManager.showVipProtocol();
                break;
            case R.id.iv_back:
                ReportMgr.inst().reportObject("app_vip_return");
                finish();
                break;
            case R.id.iv_up:
                ScrollView scrollView = findViewById(R.id.scroll_view);
                scrollView.smoothScrollTo(0, 0);
                ReportMgr.inst().reportObject("app_vip_top");
                break;
        }
    }


    /**
     * Inflates one card per product into flex_sales. Keys are walked from last to first, so the
     * cards appear in reverse map order. Each card is tagged with its key so setSaleStyle can find
     * it later. Calling it twice would add duplicate cards.
     */
    public void spawnSaleItem() {
        FlexboxLayout flex = (FlexboxLayout) findViewById(R.id.flex_sales);
        LinkedHashMap<String, GetPayProductsBean.Item> shopItems = mPayProductsBean.getShopItem();
        // LinkedHashMap keeps insertion order, so the key list index matches the server order that
        // the reverse loop depends on.
        List<String> keys = new ArrayList<>(shopItems.keySet()); // 保持插入顺序

        // 倒序遍历 keys 列表，并使用 shopItems.get(key) 获取对应的 Item 对象
        for (int i = keys.size() - 1; i >= 0; i--) {
            String key = keys.get(i);
            GetPayProductsBean.Item item = shopItems.get(key);
            int tagCount = item.getItemCount();
            float disCount =item.getDiscount();

            View itemView = LayoutInflater.from(this).inflate(R.layout.item_vip_sale3, flex, false);
            //title
            TextView priceTitle= itemView.findViewById(R.id.title);
            priceTitle.setText(item.getItemDesc());

            TextView discountMargin = itemView.findViewById(R.id.tag);
            // Discount is shown as tenths, for example 0.75 becomes 7.5 and prints "限时7.5折", and
            // 0.8 becomes 8.0 and prints "8" because of the "#.#" pattern.
            float pre =disCount*10;
            DecimalFormat decimalFormat=new DecimalFormat("#.#");
            String p= decimalFormat.format(pre);
            discountMargin.setText("限时"+p+"折");

            //price
            TextView priceTxt= itemView.findViewById(R.id.price);
            priceTxt.setText(Utils.formatYuan(item.getPrice())+" ");

            //old price
            TextView priceOldTxt= itemView.findViewById(R.id.old_price);
            priceOldTxt.setText(Html.fromHtml("<del>￥" + Utils.formatYuan(item.getOriginPrice())+"</del>"));

            //day price (月等效)
            TextView dayPriceTxt= itemView.findViewById(R.id.price_txt);
            TextView signTitle2= itemView.findViewById(R.id.title2);
            double period = 30.0;
            // Price per 30 days of the item count, for example price 68 with count 90 gives 68 *
            // 30 / 90 ≈ 22.67 before formatting.
            double dayPrice = item.getPrice() * period / tagCount;
            // Each branch picks the subtitle text for the key; only "10003" leaves title2 visible
            // and moves its title and subtitle down with larger top margins.
            switch (key){
                case "10002":
                     dayPriceTxt.setText("单次付费·折合￥" + Utils.formatYuan(dayPrice) + "/月");
                     signTitle2.setVisibility(View.INVISIBLE);
                    break;
                case "10003":
                    dayPriceTxt.setText("每天仅需" + Utils.formatYuan(item.getPrice()/tagCount)+"元·365天权益");
                    ConstraintLayout.LayoutParams priceLayoutParams = (ConstraintLayout.LayoutParams) priceTitle.getLayoutParams();
                    ConstraintLayout.LayoutParams dayPriceLayoutParams = (ConstraintLayout.LayoutParams) dayPriceTxt.getLayoutParams();
                    priceLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_16);
                    priceTitle.setLayoutParams(priceLayoutParams);
                    priceTitle.requestLayout();
                    dayPriceLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.qb_px_20);
                    dayPriceTxt.setLayoutParams(dayPriceLayoutParams);
                    dayPriceTxt.requestLayout();
                    break;
                case "10001":
                    dayPriceTxt.setText("30天权益·单次付费");
                    signTitle2.setVisibility(View.INVISIBLE);
                    break;
                default:
                    signTitle2.setVisibility(View.INVISIBLE);
                    dayPriceTxt.setText(getString(R.string.vip_equivalent) + Utils.formatYuan(dayPrice) + getString(R.string.vip_yuanmonth));
                    break;
            }

            //bonus
            FlexboxLayout svp_flex_bonus =(FlexboxLayout)itemView.findViewById(R.id.flex_bonus);
            // Only the "10003" card's bonus container is kept for later restyling.
            if(key.equals("10003")) {
                svpFlexBonus= svp_flex_bonus;
            }

            // The bonus area is hidden when the list is null or empty; otherwise each bonus adds
            // one chip.
            if(item.getBonus() !=null && !item.getBonus().isEmpty()){
                svp_flex_bonus.setVisibility(View.VISIBLE);
                for(GetPayProductsBean.BonusItem bonusItem: item.getBonus()){
                    View bonusView = LayoutInflater.from(this).inflate(R.layout.item_vip_bonus, svp_flex_bonus, false);

                    ImageView iconImg =(ImageView) bonusView.findViewById(R.id.iv_bonus_icon);
                    if(!TextUtils.isEmpty(bonusItem.getUrl())){
                        iconImg.setVisibility(View.VISIBLE);
                        GlideUtil.loadImage(this, bonusItem.getUrl(), iconImg, true);
                    }else if(bonusItem.getItemID() == 1001){
                        iconImg.setVisibility(View.VISIBLE);
                        iconImg.setImageResource(R.drawable.shop_coin);
                    }else {
                        iconImg.setVisibility(View.GONE);
                    }

                    TextView countText= bonusView.findViewById(R.id.tv_bonus_count);
                    // The count is shown as "x3" for a count of 3 and hidden when the count is
                    // zero or less.
                    if(bonusItem.getItemCount()>0){
                        countText.setVisibility(View.VISIBLE);
                        countText.setText("x"+bonusItem.getItemCount());
                    }else {
                        countText.setVisibility(View.GONE);
                    }

                    TextView descText= bonusView.findViewById(R.id.tv_bonus_desc);
                    descText.setText(bonusItem.getDesc());
                    svp_flex_bonus.addView(bonusView);
                }
            }else {
                svp_flex_bonus.setVisibility(View.GONE);
            }

            // The tag is the product key; the click listener below and setSaleStyle both rely on
            // it.
            itemView.setTag(key);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSales((String) v.getTag());
                }
            });
            flex.addView(itemView);
        }
    }

    /**
     * Records the selection, restyles every product card and reports the choice. An empty tag
     * still reports membership_select but skips the ReportMgr event.
     */
    public void updateSales(String tag) {
        saleSelectTag = tag;

        Set<String> keySet = mPayProductsBean.getShopItem().keySet();
        // Each key is restyled, so exactly one card ends up selected when the tag matches a key
        // and none when it does not.
        for (Object keyObj : keySet) {
            String key = (String) keyObj;
            setSaleStyle(key, key.equals(tag));
        }

        //上报
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("plan_type", tag);
        MobclickAgent.onEventObject(this, "membership_select", eventData);

        // Uses the last character of the key as the event suffix, for example "10003" reports
        // "app_vip_selected_3".
        if(!TextUtils.isEmpty(tag) && tag.length()>=1){
            String v =tag.substring(tag.length()-1);
            ReportMgr.inst().reportObject("app_vip_selected_"+v);
        }
    }

    /**
     * Looks up the card by its key tag and applies the selected or plain look; a key with no card
     * is ignored. The found view is cast to CustomView, so the card layout's root must be one.
     */
    public void setSaleStyle(String tag, boolean selected) {
        CustomView itemView = findViewById(R.id.flex_sales).findViewWithTag(tag);
        if (itemView != null) {
            TextView money = itemView.findViewById(R.id.price);
            TextView days = itemView.findViewById(R.id.price_txt);
            TextView original_price = itemView.findViewById(R.id.old_price);
            ImageView background = itemView.findViewById(R.id.iv_svip_bg);
            itemView.findViewById(R.id.tag).setVisibility(View.VISIBLE);
            // A selected card copies its price and subtitle text into the bottom bar views
            // tv_price and tv_price_des.
            if (selected) {
                background.setVisibility(View.INVISIBLE);
                TextView tv_price_text = findViewById(R.id.tv_price);
                tv_price_text.setText(money.getText() + " ");
                TextView tv_price_des = findViewById(R.id.tv_price_des);
                tv_price_des.setText(days.getText());

                // Selected cards get a 4-unit stroke and a tint whose first byte 0x29 is the
                // alpha.
                itemView.setStrokeWidth(Utils.getPixelSize(4));
                itemView.setBackgroundColor(Color.parseColor("#29ec6555"));
            } else {
                itemView.setStrokeWidth(0);
                itemView.setBackgroundColor(Color.WHITE);
            }

            // Runs after the generic styling and overrides it for "10003": the stroke is always
            // removed and the background image is shown instead when selected, with white text on
            // it.
            if (tag.equals("10003")) {
                itemView.setStrokeWidth(0);
                TextView signTitle1= itemView.findViewById(R.id.money);
                TextView title= itemView.findViewById(R.id.title);
                TextView signTitle2= itemView.findViewById(R.id.title2);
                TextView tag3= itemView.findViewById(R.id.tag);
                if (selected) {
                    background.setVisibility(View.VISIBLE);
                    money.setTextColor(Color.WHITE);
                    signTitle1.setTextColor(Color.WHITE);
                    title.setTextColor(Color.WHITE);
                    signTitle2.setTextColor(Color.WHITE);
                    days.setTextColor(Color.WHITE);
                    original_price.setTextColor(0xFFFFDBDB);
                    tag3.setTextColor(0xFF591918);
                    tag3.setBackground(ContextCompat.getDrawable(this, R.drawable.vip_year_tag3));

                    if(svpFlexBonus !=null){
                        setBonusItemStyle(svpFlexBonus,true);
                    }
                } else {
                    background.setVisibility(View.INVISIBLE);
                    money.setTextColor(0xFFE44744);
                    signTitle1.setTextColor(0xFFE44744);
                    title.setTextColor(0xFF591918);
                    signTitle2.setTextColor(0xFF591918);
                    days.setTextColor(0xFF591918);
                    original_price.setTextColor(0xFFF47270);
                    tag3.setTextColor(Color.WHITE);
                    tag3.setBackground(ContextCompat.getDrawable(this, R.drawable.vip_tag3));

                    if(svpFlexBonus !=null){
                        setBonusItemStyle(svpFlexBonus,false);
                    }
                }
            } else {
                background.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Recolours every chip in the container; each child must contain tv_bonus_desc and cv_bonus,
     * as item_vip_bonus does.
     */
    private void  setBonusItemStyle(FlexboxLayout svp_flex_bonus, boolean selected){
        for (int i=0; i<svp_flex_bonus.getChildCount();i++){
            View view = svp_flex_bonus.getChildAt(i);
            TextView text= view.findViewById(R.id.tv_bonus_desc);
            CustomView cv = view.findViewById(R.id.cv_bonus);
            if(selected){
                text.setTextColor(Color.WHITE);
                cv.setBackgroundColor(Color.parseColor("#80F0B1AA"));
            }else {
                text.setTextColor(0xFF79403F);
                cv.setBackgroundColor(Color.parseColor("#FCE6E4"));
            }

        }
    }

    /**
     * With isCircle true the image is loaded with rounded corners of radius qb_px_12; otherwise it
     * is loaded through GlideUtil.loadImage.
     */
    public void loadImage(ImageView img, String url, boolean isCircle) {
        if (isCircle) {
            float r = getResources().getDimension(R.dimen.qb_px_12);
            GlideUtil.loadCornerImage(this, url, img, (int) r, true);
        } else {
            GlideUtil.loadImage(this, url, img, true);
        }
    }

    public void initStyle() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * A ret_code of 0 stores the products and builds the cards; any other code shows an error
     * toast and closes the screen, so a product list is never left unset while the screen stays
     * open.
     */
    @Override
    public void onGetPayProducts(GetPayProductsBean payProductsBean) {
        if (TextUtils.equals("" + payProductsBean.getRet_code(), "0")) {
            mPayProductsBean =payProductsBean;
            onInitData();
        } else {
            CustomToast.showToast(getResources().getString(R.string.login_qrcode_error));
            finish();
        }
    }

    @Override
    public void onError(String error, Throwable t) {

    }
}
