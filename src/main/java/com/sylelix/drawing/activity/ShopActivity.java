/*
 * Drives a shop screen with two top tabs, the user's own items (1) and goods for sale (2),
 * filtered by four left category tabs that map to item categories 5, 4, 7 and 6. updateLeftTab
 * sets item_category and always falls through to updateTopTab, which swaps the visible list and
 * asks ShopPresenter for either the user's items or one shelf of goods. The presenter answers
 * through onGetUserItemList and onGetGoods, which rebuild mUserItemList or mGoodsList in place and
 * notify their adapters. Picking a row calls onUserItemSelect or onGoodsSelect, which show a
 * preview fragment and set up the action button. That button equips, claims or buys through the
 * presenter, and the success callbacks refetch the item list and the user info.
 */
package com.sylelix.drawing.activity;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.google.android.flexbox.FlexboxLayout;
import com.sylelix.drawing.R;
import com.sylelix.drawing.adapter.ShopGoodsAdapter;
import com.sylelix.drawing.adapter.ShopUserItemAdapter;
import com.sylelix.drawing.base_rebuild.RBBaseActivity;
import com.sylelix.drawing.bean.EventMessage;
import com.sylelix.drawing.bean.shop.EquipItemBean;
import com.sylelix.drawing.bean.shop.GetGoodsBean;
import com.sylelix.drawing.bean.shop.GetUserItemListBean;
import com.sylelix.drawing.bean.shop.GoodsInfo;
import com.sylelix.drawing.bean.shop.ItemIntro;
import com.sylelix.drawing.bean.shop.PurchaseBean;
import com.sylelix.drawing.bean.shop.UserItem;
import com.sylelix.drawing.bean.user.UserInfo;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ShopContract;
import com.sylelix.drawing.contract.UserInfoContract;
import com.sylelix.drawing.contract.UtilsContract;
import com.sylelix.drawing.dialog.DialogManager;
import com.sylelix.drawing.dialog.PopOCSort;
import com.sylelix.drawing.fragment.FragmentNavigator;
import com.sylelix.drawing.fragment.ShopMainBgFragment;
import com.sylelix.drawing.manager.AccountManager;
import com.sylelix.drawing.manager.ReportMgr;
import com.sylelix.drawing.presenter.ShopPresenter;
import com.sylelix.drawing.presenter.UserInfoPresenter;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;
import com.sylelix.drawing.widget.CustomView;
import com.sylelix.drawing.widget.StrokeTextView;
import com.sylelix.drawing.widget.UserAvatarView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ShopActivity extends RBBaseActivity implements UserInfoContract.View, UtilsContract.View
        , ShopContract.View {
    /**
     * Created in initData. Every list load, equip and purchase request goes through it, so it must
     * exist before updateLeftTab(1) triggers the first load.
     */
    private ShopPresenter shopPres;
    /**
     * Requests the current user's info at startup and again after each successful purchase or
     * equip.
     */
    private UserInfoPresenter userInfoPres;
    private ShopUserItemAdapter shopUserItemAdapter;
    /**
     * Backing list of the my-items tab, handed to ShopUserItemAdapter in initData_user and never
     * reassigned after that. onGetUserItemList clears and refills it, then notifies the adapter.
     */
    private List<UserItem> mUserItemList;
    private RecyclerView rv_user;
    private SmartRefreshLayout sr_user;
    /**
     * Backing list of the shop tab. The four onGetGoods* handlers fill it in place and drop
     * duplicate goods_id values.
     */
    private List<GoodsInfo> mGoodsList;
    /**
     * Preview fragment. showPreview creates it the first time a preview is needed and reuses it
     * after that under the tag shop_preview.
     */
    private ShopMainBgFragment shopBgFragment;
    private ShopGoodsAdapter shopGoodsAdapter;
    private RecyclerView rv_goods;
    private SmartRefreshLayout sr_goods;
    /**
     * Hosts fragments in R.id.fragment_container. showPreview shows the tag shop_preview, and
     * every list reload hides it.
     */
    private FragmentNavigator navigator;
    private CustomView cv_left_bg;
    private CustomView cv_left_avatar;
    private CustomView cv_left_drawing;
    private CustomView cv_left_comment;
    private CustomView cv_top_my;
    private CustomView cv_top_shop;
    /**
     * Page marker for goods responses, reset to 1 by getGoods(true). While it is 1, each goods
     * handler clears mGoodsList before merging and redraws the whole adapter instead of notifying
     * an inserted range.
     */
    private int mainBgPage = 1;
    private int page_count = 20;

    private StrokeTextView stv_top_shop;
    private StrokeTextView stv_top_my;
    private ImageView iv_top_shop;
    private ImageView iv_top_my;
    private UserAvatarView cl_avatar;
    private View cl_choose_user;
    private TextView tv_choose_user;
    private View cl_choose_goods;
    private TextView tv_choose_goods;
    private View ll_empty;
    private TextView tv_empty;
    private CustomView cv_sort;
    private TextView tv_sort;
    private ImageView iv_sort;
    private CustomView cv_go_shop;

    /**
     * Which top tab is showing. It stays 0 until the first updateTopTab call, and doChooseUser and
     * doChooseGoods act only while it is 1 or 2 respectively.
     */
    private int topTabIdx = 0; //1:我的装扮 2：商店
    /**
     * Left category tab, 1 to 4. It stays 0 until initData calls updateLeftTab(1), and that
     * difference is what lets the first call pass the same-tab check.
     */
    private int leftTabIdx = 0;
    /**
     * Equal to leftTabIdx except while updateLeftTab is calling updateTopTab; see the check in
     * updateTopTab.
     */
    private int lastLeftTabIdx = 0;
    /**
     * Current category, set only by updateLeftTab (tab 1→5, 2→4, 3→7, 4→6). It filters the user's
     * items, and it picks both the shelf requested and the shelf accepted for goods.
     */
    private int item_category = 5;//4头像框，5背景，6评论框，7商品框

    /**
     * Last select state from the user item adapter. Only 0 shows the action button and lets
     * doChooseUser equip; 1 and 2 (shown as expired) keep the button hidden.
     */
    private int choose_state_user = 0;// 0装备 1已装备
    /**
     * Kept from the last non-null selection. A select callback with a null item leaves the
     * previous one in place.
     */
    private UserItem selectUserItem;//选中的user的itemBean
    private GoodsInfo selectGoodsInfo;;//选中的goods的goodsInfo
    /**
     * Drives doChooseGoods: 0 claims directly, 1 asks for confirmation in the exchange dialog
     * first, and 2 requires VIP.
     */
    private int choose_state_goods = 0;// 0免费领取 1兑换 2会员专享
    private TextView tv_coin;
    /**
     * Sent with every user item request.
     */
    private int include_expired = 1;//0不包括 1包括
    /**
     * 1 or 2. sort_type - 1 is the index into sort_strs and into the sort popup's rows.
     */
    private int sort_type = 1; //1 时间 2 状态
    /**
     * Order matters: index i holds the view for left tab i + 1, which updateLeftTab relies on when
     * highlighting.
     */
    ArrayList<CustomView> cv_left_list = new ArrayList<>();
    ArrayList<CustomView> cv_top_list = new ArrayList<>();
    private int _userId;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop;
    }


    @Override
    public void initView() {
        cl_avatar = findViewById(R.id.cl_avatar);
        sr_goods = findViewById(R.id.sr_goods);
        rv_goods = findViewById(R.id.rv_goods);
        sr_user = findViewById(R.id.sr_user);
        rv_user = findViewById(R.id.rv_user);
        cv_left_bg = findViewById(R.id.cv_left_bg);
        cv_left_avatar = findViewById(R.id.cv_left_avatar);
        cv_left_drawing = findViewById(R.id.cv_left_drawing);
        cv_left_comment = findViewById(R.id.cv_left_comment);
        cv_top_my = findViewById(R.id.cv_top_my);
        cv_top_shop = findViewById(R.id.cv_top_shop);
        iv_top_shop = findViewById(R.id.iv_top_shop);
        iv_top_my = findViewById(R.id.iv_top_my);
        stv_top_my = findViewById(R.id.stv_top_my);
        stv_top_shop = findViewById(R.id.stv_top_shop);
        cl_choose_user = findViewById(R.id.cl_choose_user);
        cl_choose_goods = findViewById(R.id.cl_choose_goods);
        tv_choose_goods = findViewById(R.id.tv_choose_goods);
        ll_empty = findViewById(R.id.ll_empty);
        tv_coin = findViewById(R.id.tv_coin);
        tv_choose_user = findViewById(R.id.tv_choose_user);
        cv_sort = findViewById(R.id.cv_sort);
        tv_sort = findViewById(R.id.tv_sort);
        iv_sort = findViewById(R.id.iv_sort);
        cv_go_shop = findViewById(R.id.cv_go_shop);
        tv_empty = findViewById(R.id.tv_empty);
        // Added in tab order, so cv_left_list.get(tabIdx - 1) is the view for tabIdx.
        cv_left_list.add(cv_left_bg);
        cv_left_list.add(cv_left_avatar);
        cv_left_list.add(cv_left_drawing);
        cv_left_list.add(cv_left_comment);
        cv_top_list.add(cv_top_my);
        cv_top_list.add(cv_top_shop);
        navigator = new FragmentNavigator(getSupportFragmentManager(), R.id.fragment_container);
    }

    /**
     * Order matters: both lists and adapters are built before updateLeftTab(1). That call requests
     * the user's items at once, and onGetUserItemList writes into mUserItemList and both adapters.
     */
    @Override
    public void initData() {
        super.initData();
        _userId = AccountManager.getInstance().getUserId();
        userInfoPres = new UserInfoPresenter(this);
        userInfoPres.getMyUserInfo(this, 0);
        shopPres = new ShopPresenter(this);
        initData_user();
        initData_goods();
        updateLeftTab(1);
    }

    /**
     * Wires the my-items RecyclerView through a vlayout DelegateAdapter that holds a single
     * ShopUserItemAdapter. Pull-to-refresh and row selection are routed back into this activity.
     */
    public void initData_user() {
        // Blocks touches on the list content while a refresh runs.
        sr_user.setDisableContentWhenRefresh(true);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        rv_user.setLayoutManager(virtualLayoutManager);
        mUserItemList = new ArrayList<>();
        shopUserItemAdapter = new ShopUserItemAdapter(this, rv_user, mUserItemList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager); //适配器代理对象（核心点）
        delegateAdapter.addAdapter(shopUserItemAdapter);
        rv_user.setAdapter(delegateAdapter);
        sr_user.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more never fetches anything here; it only closes its indicator after 500
                // ms.
                sr_user.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getUserItemList();
                // The indicator is closed after 500 ms whether or not the response has arrived,
                // and onGetUserItemList closes it again when it does.
                sr_user.finishRefresh(500);
            }

        });
        shopUserItemAdapter.setListener(new RBConstants.ISelect<Integer, UserItem>() {
            @Override
            public void onSelect(Integer isSelect, UserItem item) {
                ShopActivity.this.onUserItemSelect(isSelect, item);
            }
        });
    }

    /**
     * Shows the preview for a picked owned item and sets up the action button. Categories 5 and 4
     * preview the item icon; 6 and 7 preview item_properties.preview_url, which is empty when
     * properties are missing; other categories get no preview. Example: an expired avatar frame
     * (category 4, isSelect 2) shows its icon, and the button stays hidden.
     */
    public void onUserItemSelect(Integer isSelect, UserItem item) {
        if (item != null) {
            String item_icon = item.getItem_icon();
            String item_name = item.getItem_name();
            String item_desc = item.getItem_desc();
            UserItem.ItemProperties item_properties = item.getItem_properties();
            String preview_url = "";
            if (item_properties != null) {
                preview_url = item_properties.getPreview_url();
            }
            int item_category = item.getItem_category();
            if (item_category == 5 || item_category == 4) {//背景/头像框
                showPreview(item_icon, item_name, item_desc, item_category);
            } else if (item_category == 7 || item_category == 6) {//7商品框  6评论框
                showPreview(preview_url, item_name, item_desc, item_category);
            }
            this.selectUserItem = item;
        }

        // Only state 0 makes the button visible. Any other state changes the label below but
        // leaves the button hidden.
        cl_choose_user.setVisibility(isSelect == 0 ? View.VISIBLE : View.INVISIBLE);
        choose_state_user = isSelect;
        if (isSelect == 0) {
            tv_choose_user.setText("装备");
        } else if (isSelect == 1) {
            tv_choose_user.setText("已装备");
        } else if (isSelect == 2) {
            tv_choose_user.setText("已过期");
        }
    }

    /**
     * Same wiring as initData_user, for the shop list. Refresh calls getGoods(true), so page 1 of
     * the current category's shelf is reloaded.
     */
    public void initData_goods() {
        sr_goods.setDisableContentWhenRefresh(true);
        VirtualLayoutManager virtualLayoutManager = new VirtualLayoutManager(this);
        rv_goods.setLayoutManager(virtualLayoutManager);
        mGoodsList = new ArrayList<>();
        shopGoodsAdapter = new ShopGoodsAdapter(this, rv_goods, mGoodsList);
        DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager); //适配器代理对象（核心点）
        delegateAdapter.addAdapter(shopGoodsAdapter);
        rv_goods.setAdapter(delegateAdapter);
        sr_goods.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                sr_goods.finishLoadMore(500);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getGoods(true);
                sr_goods.finishRefresh(500);
            }

        });
        shopGoodsAdapter.setListener(new RBConstants.ISelect<Integer, GoodsInfo>() {
            @Override
            public void onSelect(Integer isSelect, GoodsInfo info) {
                ShopActivity.this.onGoodsSelect(isSelect, info);
            }
        });
    }

    /**
     * Maps the goods' shelf_type to a category to choose the preview source, then sets the action
     * button. shelf_type must not be null, because a switch on a null String throws
     * NullPointerException; an unrecognised shelf keeps category 5 and previews the icon. For
     * frames (6, 7) the preview URL comes from the first entry of goods_list, if there is one.
     * Example: comment_background_shelf maps to 6 and previews goods_list[0]'s preview_url.
     */
    public void onGoodsSelect(Integer isSelect, GoodsInfo item) {
        if (item != null) {
            String shelf_type = item.getShelf_type();
            String goods_name = item.getGoods_name();
            String goods_desc = item.getGoods_desc();
            String icon = item.getIcon();

            String preview_url = "";
            List<ItemIntro> goods_list = item.getGoods_list();
            if (goods_list != null && goods_list.size() > 0) {
                UserItem.ItemProperties item_properties = goods_list.get(0).getItem_properties();
                if (item_properties != null) {
                    preview_url = item_properties.getPreview_url();
                }
            }

            int item_category = 5;
            switch (shelf_type) {
                case "main_background_shelf":
                    item_category = 5;
                    break;
                case "avatar_frame_shelf":
                    item_category = 4;
                    break;
                case "product_frame_shelf":
                    item_category = 7;
                    break;
                case "comment_background_shelf":
                    item_category = 6;
                    break;
            }
            if (item_category == 5 || item_category == 4) {//背景/头像框
                showPreview(icon, goods_name, goods_desc, item_category);
            } else if (item_category == 7 || item_category == 6) {//7商品框  6评论框
                showPreview(preview_url, goods_name, goods_desc, item_category);
            }
            this.selectGoodsInfo = item;
        }

        // Visible for states 0 (free claim), 1 (exchange) and 2 (VIP-only). Any other value hides
        // the button and keeps the old label.
        cl_choose_goods.setVisibility(isSelect >= 0 && isSelect <= 2 ? View.VISIBLE : View.INVISIBLE);
        choose_state_goods = isSelect;
        if (isSelect == 0) {
            tv_choose_goods.setText("免费领取");
        } else if (isSelect == 1) {
            tv_choose_goods.setText("兑换");
        } else if (isSelect == 2) {
            tv_choose_goods.setText("会员专享");
        }

    }

    /**
     * All taps go to onClick below. The shop button in the empty view and the top shop tab share
     * the same action.
     */
    @Override
    public void setListener() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.cv_left_bg).setOnClickListener(this);
        findViewById(R.id.cv_left_avatar).setOnClickListener(this);
        findViewById(R.id.cv_left_drawing).setOnClickListener(this);
        findViewById(R.id.cv_left_comment).setOnClickListener(this);
        findViewById(R.id.cv_top_my).setOnClickListener(this);
        findViewById(R.id.cv_top_shop).setOnClickListener(this);
        findViewById(R.id.cv_go_shop).setOnClickListener(this);
        findViewById(R.id.cl_coin).setOnClickListener(this);
        cl_choose_user.setOnClickListener(this);
        cl_choose_goods.setOnClickListener(this);
        cv_sort.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every tap, back included, is dropped while Utils.canClick() returns false; super.onClick
        // has already run by then.
        if (!Utils.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cv_left_bg:
                updateLeftTab(1);
                break;
            case R.id.cv_left_avatar:
                updateLeftTab(2);
                break;
            case R.id.cv_left_drawing:
                updateLeftTab(3);
                break;
            case R.id.cv_left_comment:
                updateLeftTab(4);
                break;
            case R.id.cv_top_my:
                updateTopTab(1);
                break;
            case R.id.cv_top_shop:
            case R.id.cv_go_shop:
                updateTopTab(2);
                break;
            case R.id.cl_choose_user:
                doChooseUser();
                break;
            case R.id.cl_choose_goods:
                doChooseGoods();
                break;
            case R.id.cv_sort:
                showPopSort();
                break;
            case R.id.cl_coin:
                DialogManager.showTaskCenterDialog();
                break;
        }
    }

    /**
     * Switches between the user's items (1) and the shop (2), restyles both tabs and reloads the
     * newly shown list. The selected tab gets dark text and no stroke, and the other gets white
     * text with a qb_px_3 stroke. The sort button appears only on tab 1, and the empty view stays
     * hidden until the load result calls showEmpty.
     */
    public void updateTopTab(int tabIdx) {
        if (tabIdx < 0 && tabIdx >= cv_top_list.size()) {
            return;
        }
        // updateLeftTab makes leftTabIdx and lastLeftTabIdx differ only while it calls this
        // method, and sets them equal again afterwards. So a category switch always reloads the
        // list, while a tap on the tab already shown returns here.
        if (leftTabIdx == lastLeftTabIdx && topTabIdx == tabIdx) {//相同退出
            return;
        }
        topTabIdx = tabIdx;
        ll_empty.setVisibility(View.GONE);
        cv_sort.setVisibility(tabIdx == 1 ? View.VISIBLE : View.INVISIBLE);
        iv_top_my.setVisibility(tabIdx == 1 ? View.INVISIBLE : View.VISIBLE);
        iv_top_shop.setVisibility(tabIdx == 2 ? View.INVISIBLE : View.VISIBLE);
        float stroke = mContext.getResources().getDimension(R.dimen.qb_px_3);
        stv_top_my.setTextColor(tabIdx == 1 ? Color.parseColor("#9C4B2A") : Color.parseColor("#FFFFFF"));
        stv_top_my.setStrokeWidth(tabIdx == 1 ? 0 : stroke);
        stv_top_shop.setTextColor(tabIdx == 2 ? Color.parseColor("#9C4B2A") : Color.parseColor("#FFFFFF"));
        stv_top_shop.setStrokeWidth(tabIdx == 2 ? 0 : stroke);
        sr_user.setVisibility(tabIdx == 1 ? View.VISIBLE : View.INVISIBLE);
        sr_goods.setVisibility(tabIdx == 2 ? View.VISIBLE : View.INVISIBLE);
        // Each tab switch or category change starts a fresh request. The lists are repopulated
        // only when the response comes back.
        if (tabIdx == 1) {
            getUserItemList();
        } else if (tabIdx == 2) {
            getGoods(true);
        }
    }

    /**
     * Requests the user's items with include_expired and sort_type, passing -1 through unchanged.
     * The response is narrowed to item_category in onGetUserItemList.
     */
    public void getUserItemList() {
        shopPres.getUserItemList(mContext, include_expired, -1, sort_type);
    }

    /**
     * Requests the shelf matching item_category, always page 1. can_refresh only resets
     * mainBgPage, so the response replaces the list. A category outside 4 to 7 sends nothing.
     */
    public void getGoods(boolean can_refresh) {
        if (can_refresh) {
            mainBgPage = 1;
        }
        if (item_category == 5) {//背景
            shopPres.getGoods(mContext, "main_background_shelf", 1);
        } else if (item_category == 4) {//头像框
            shopPres.getGoods(mContext, "avatar_frame_shelf", 1);
        } else if (item_category == 7) {//商品框
            shopPres.getGoods(mContext, "product_frame_shelf", 1);
        } else if (item_category == 6) {//评论框
            shopPres.getGoods(mContext, "comment_background_shelf", 1);
        }
    }

    /**
     * Selects category tab 1 to 4, highlights its view and always switches to the my-items tab.
     * The list reloads even if that tab was already shown. Example: from the shop tab, tapping the
     * avatar tab sets leftTabIdx 2 and item_category 4, then updateTopTab(1) loads the user's
     * items and keeps only category 4.
     */
    public void updateLeftTab(int tabIdx) {
        if (tabIdx < 0 && tabIdx >= cv_left_list.size()) {
            return;
        }
        // Tapping the current category does nothing, not even a reload.
        if (leftTabIdx == tabIdx) {//相同退出
            return;
        }
        // The two indexes differ from here until the line after updateTopTab returns, which forces
        // updateTopTab past its same-tab check.
        lastLeftTabIdx = leftTabIdx;
        leftTabIdx = tabIdx;
        for (int i = 0; i < cv_left_list.size(); i++) {
            CustomView customView = cv_left_list.get(i);
            // Only the view at index tabIdx - 1 gets the blue highlight; the others are made
            // transparent.
            if (i == tabIdx - 1) {
                customView.setBackgroundColor(Color.parseColor("#3598FE"));
            } else {
                customView.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
        switch (tabIdx) {
            case 1://背景
                item_category = 5;
                break;
            case 2://头像框
                item_category = 4;
                break;
            case 3://商品框
                item_category = 7;
                break;
            case 4://评论框
                item_category = 6;
                break;
        }
        updateTopTab(1);
        lastLeftTabIdx = leftTabIdx;
    }

    /**
     * Equips the selected owned item when the my-items tab is showing and its state is 0; the
     * result arrives in onEquipItem. The item's instance id, item id and category are sent with
     * fixed 1 and 0 arguments.
     */
    public void doChooseUser() {
        if (topTabIdx == 1) {//我的装扮
            if (choose_state_user == 0) {//装备
                if (selectUserItem != null) {
                    int item_inst_id = selectUserItem.getItem_inst_id();
                    int item_id = selectUserItem.getItem_id();
                    int item_category = selectUserItem.getItem_category();
                    shopPres.equipItem(mContext, item_inst_id, item_id, item_category, 1, 0);
                }
            }
        }
    }

    /**
     * Acts only on the shop tab with a goods item selected. goods_price must be non-null, because
     * its item id and count are read before the state is checked, even for a free claim.
     */
    public void doChooseGoods() {
        if (topTabIdx == 2) {//商店
            if (selectGoodsInfo == null) {
                return;
            }
            int goods_id = selectGoodsInfo.getGoods_id();
            int item_id = selectGoodsInfo.getGoods_price().getItem_id();
            int item_count = selectGoodsInfo.getGoods_price().getItem_count();
            String goods_name = selectGoodsInfo.getGoods_name();
            if (choose_state_goods == 0) {//免费领取
                shopPres.purchase(mContext, goods_id);
            } else if (choose_state_goods == 1) {//兑换
                // The exchange dialog is given the price item id and count. A purchase is
                // requested only from its success callback, and a failure does nothing.
                DialogManager.showShopExchangeDialog(item_id, item_count, goods_name, new RBConstants.ICallBack<Boolean>() {
                    @Override
                    public void success(Boolean data) {
                        shopPres.purchase(mContext, goods_id);
                    }

                    @Override
                    public void fail(String msg) {

                    }
                });

            } else if (choose_state_goods == 2) {//会员专享
                // Non-VIP users get the buy-VIP dialog instead of a purchase request.
                if (AccountManager.getInstance().isVip()) {
                    shopPres.purchase(mContext, goods_id);
                } else {
                    DialogManager.showBuyVipDialog(8);
                }
            }
        }
    }

    /**
     * The open sort popup, or null once it is dismissed. updateSortStyle does nothing while it is
     * null.
     */
    PopOCSort mPopSort;

    /**
     * Opens a new sort popup under cv_sort on each call, flips the arrow and highlights the sort
     * button, then marks the row for the current sort. Example: with sort_type 2, the popup opens
     * with row 1 selected.
     */
    public void showPopSort() {
        float border1 = getResources().getDimension(R.dimen.qb_px_1);
        cv_sort.setStrokeWidth(border1);
        cv_sort.setBackgroundColor(Color.parseColor("#293598fe"));
        mPopSort = new PopOCSort(mContext, sort_strs, R.layout.item_shop_sort, new PopOCSort.IClick() {
            @Override
            public void onClick(int pos) {
                // Non-negative positions are row picks. pos + 1 is the new sort_type, and only a
                // change triggers a new user item request.
                if (pos >= 0) {
                    int sort = pos + 1;
                    if (sort != sort_type) {
                        sort_type = sort;
                        tv_sort.setText(sort_strs[pos]);
                        getUserItemList();
                        updateSortStyle(pos);
                    }

                } else {
                    // A negative position is handled as the popup closing, so the arrow, the
                    // button style and mPopSort are reset.
                    iv_sort.setScaleY(1);
                    mPopSort = null;
                    cv_sort.setStrokeWidth(0);
                    cv_sort.setBackgroundColor(Color.parseColor("#3dffffff"));
                }
            }
        });
        iv_sort.setScaleY(-1);

        float dp15 = getResources().getDimension(R.dimen.qb_px_15);
        // Aligned to the end edge of cv_sort and shifted up by qb_px_15.
        mPopSort.showAsDropDown(cv_sort, 0, (int) -dp15, Gravity.END);
        mPopSort.updateClick(sort_type - 1);
        updateSortStyle(sort_type - 1);
    }

    /**
     * Colors row select_pos blue and the other rows grey inside the popup's flex_items container,
     * then sets its top and bottom padding to qb_px_16. Nothing changes if the container is
     * missing or has no row at select_pos.
     */
    public void updateSortStyle(int select_pos) {
        if (mPopSort == null) {
            return;
        }
        int select_bg_color = Color.parseColor("#293598fe");
        int select_bg_no_color = Color.parseColor("#00ffffff");
        FlexboxLayout flex_items = mPopSort.getContentView().findViewById(R.id.flex_items);
        if (flex_items != null && flex_items.getChildCount() > select_pos) {
            for (int i = 0; i < flex_items.getChildCount(); i++) {
                View childAt = flex_items.getChildAt(i);
                ConstraintLayout cl_item = childAt.findViewById(R.id.cl_item);
                TextView tv_item = childAt.findViewById(R.id.tv_item);
                cl_item.setBackgroundColor(i == select_pos ? select_bg_color : select_bg_no_color);
                tv_item.setTextColor(Color.parseColor(i == select_pos ? "#3598FE" : "#878787"));
            }
            int dimension = (int) getResources().getDimension(R.dimen.qb_px_16);
            flex_items.setPadding(flex_items.getPaddingLeft(), dimension,
                    flex_items.getPaddingRight(), dimension);
        }
    }

    /**
     * Index i belongs to sort_type i + 1: time obtained first, then status.
     */
    String[] sort_strs = {"按时间获得", "按状态"};

    /**
     * Event type 16 refreshes the VIP badge, and type 41 refreshes the coin count and avatar.
     * Other types only reach the base class.
     */
    @Override
    public void onEventMainThread(EventMessage messageEvent) {
        super.onEventMainThread(messageEvent);
        switch (messageEvent.getType()) {
            case 16:
                updateVipInfo();
                break;
            case 41:
                updateUserInfo();
                break;
        }
    }

    @Override
    public void onError(String msg, Throwable cause) {

    }

    private void finishLoad() {
        sr_goods.finishRefresh();
        sr_goods.finishLoadMore();
    }

    /**
     * Reads the cached user from AccountManager, so it shows whatever was stored last. Nothing
     * updates when no user is cached.
     */
    public void updateUserInfo() {
        UserInfo userInfo = AccountManager.getInstance().getData();
        if (userInfo == null) {
            return;
        }
        tv_coin.setText("" + Utils.formatNumberWithUnit(userInfo.getCoin()));
        //显示个人头像
        cl_avatar.updateUserInfo(userInfo, true);
    }

    /**
     * 更新VIP信息
     */
    public void updateVipInfo() {
        boolean vip = AccountManager.getInstance().isVip();
        cl_avatar.getVipImage().setVisibility(vip ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shows the empty view for the visible tab's list. On the my-items tab it also offers the
     * go-to-shop button, which leads to updateTopTab(2); on the shop tab that button stays hidden.
     */
    public void showEmpty() {
        boolean show = false;
        boolean show_tag = false;
        if (topTabIdx == 1 && mUserItemList.size() == 0) {
            show = true;
            show_tag = true;
            tv_empty.setText("你还没有该类别的装扮哦~");
        }
        if (topTabIdx == 2 && mGoodsList.size() == 0) {
            show = true;
            tv_empty.setText("暂无商品~");
        }
        ll_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        cv_go_shop.setVisibility(show_tag ? View.VISIBLE : View.GONE);
    }

    /**
     * Handles the user item response for both tabs. The full, unfiltered list goes to the goods
     * adapter first, whichever tab is showing. Only on tab 1 is it filtered into mUserItemList. A
     * non-zero ret_code or a null list leaves both lists and the empty view unchanged.
     */
    @Override
    public void onGetUserItemList(GetUserItemListBean bean) {
        sr_user.finishRefresh();
        sr_user.finishLoadMore();
        int ret_code = bean.getRet_code();
        // Comparing ret_code + "" with "0" is the same as checking ret_code == 0.
        if (TextUtils.equals(ret_code + "", "0")) {
            List<UserItem> itemList = bean.getItem_list();
            if (itemList == null) {
                return;
            }
            //更新商品数据，用来判断是否已购买
            shopGoodsAdapter.setUserItemList(itemList);
            // Selection, preview and both action buttons are reset before the refill, so no stale
            // selection survives a reload.
            if (topTabIdx == 1) {
                shopUserItemAdapter.setItemCategory(item_category);
                navigator.hideFragment("shop_preview");
                shopUserItemAdapter.resetSelectedPos();
                cl_choose_user.setVisibility(View.INVISIBLE);
                cl_choose_goods.setVisibility(View.INVISIBLE);
                mUserItemList.clear();
                for (UserItem item : itemList) {
                    // Example: with item_category 4, only items whose category is 4 are kept.
                    if (item.getItem_category() == item_category) {
                        mUserItemList.add(item);
                    }
                }

                // User items arrive in one response, so load-more is marked as exhausted.
                sr_user.finishLoadMoreWithNoMoreData();
                shopUserItemAdapter.notifyDataSetChanged();
            } else if (topTabIdx == 2) {
                // On the shop tab only the goods rows are redrawn, for example after a purchase.
                shopGoodsAdapter.notifyDataSetChanged();
            }
            showEmpty();
        }
    }


    @Override
    public void onGetGoods(GetGoodsBean bean) {
        // Responses are routed by the shelf_type echoed back. One for a shelf other than the
        // current category's is dropped. An unknown or null shelf_type is ignored.
        String shelf_type = bean.getShelf_type();
        if (!TextUtils.equals(shelf_type, getShelfType(item_category))) {
            return;
        }
        if (TextUtils.equals(shelf_type, "main_background_shelf")) {
            onGetGoodsMainBg(bean);
        } else if (TextUtils.equals(shelf_type, "avatar_frame_shelf")) {
            onGetGoodsAvatarFrame(bean);
        } else if (TextUtils.equals(shelf_type, "product_frame_shelf")) {
            onGetGoodsProductFrame(bean);
        } else if (TextUtils.equals(shelf_type, "comment_background_shelf")) {
            onGetGoodsCommentBg(bean);
        }
    }

    /**
     * Inverse of the shelf-to-category mapping used in onGoodsSelect and getGoods. It returns null
     * for any other category.
     */
    private String getShelfType(int category) {
        switch (category) {
            case 5:
                return "main_background_shelf";
            case 4:
                return "avatar_frame_shelf";
            case 7:
                return "product_frame_shelf";
            case 6:
                return "comment_background_shelf";
            default:
                return null;
        }
    }

    /**
     * Merges the background shelf into mGoodsList. Goods whose goods_id is already present, or
     * repeated within the response, are skipped. Goods for which shopGoodsAdapter.isHasGoods is
     * true are moved after the rest, keeping their arrival order. Example: an empty list and the
     * response [A(has), B, A, C(has)] give [B, A, C].
     */
    public void onGetGoodsMainBg(GetGoodsBean bean) {
        sr_goods.finishRefresh();
        sr_goods.finishLoadMore();
        int ret_code = bean.getRet_code();
        if (TextUtils.equals(ret_code + "", "0")) {
            GetGoodsBean.Shelves shelves = bean.getShelves();
            // A missing shelves object or shelf list returns without touching the list, the
            // selection or the empty view.
            if (shelves == null) {
                return;
            }
            List<GoodsInfo> info_list = shelves.getMain_background_shelf();
            if (info_list == null) {
                return;
            }
            shopGoodsAdapter.setItemCategory(item_category);
            navigator.hideFragment("shop_preview");
            shopGoodsAdapter.resetSelectedPos();
            cl_choose_user.setVisibility(View.INVISIBLE);
            cl_choose_goods.setVisibility(View.INVISIBLE);
            // Page 1 starts from an empty list, so the duplicate set below holds only ids from
            // this response.
            if (mainBgPage == 1) {
                mGoodsList.clear();
            }
            int old_len = mGoodsList.size();
            List<GoodsInfo> tmp = new ArrayList<>();
            int size = info_list.size();
            LogUtil.d("httpm bg size:" + size);
            if (size > 0) {
                LinkedHashSet<Integer> seenIds = new LinkedHashSet<>();
                for (GoodsInfo goodsInfo : mGoodsList) {
                    seenIds.add(goodsInfo.getGoods_id());
                }
                for (GoodsInfo goodsInfo : info_list) {
                    if (!seenIds.contains(goodsInfo.getGoods_id())) {
                        seenIds.add(goodsInfo.getGoods_id());
                        if (shopGoodsAdapter.isHasGoods(goodsInfo.getGoods_list())) {
                            tmp.add(goodsInfo);
                        } else {
                            mGoodsList.add(goodsInfo);
                        }
                    }
                }
                mGoodsList.addAll(tmp);
            }
            // Marks no more data, so the load-more indicator ends.
            sr_goods.finishLoadMoreWithNoMoreData();
            // Page 1 needs a full redraw because the list was cleared. Later pages notify only the
            // appended range; for example, old_len 20 and 5 new goods insert positions 20 to 24.
            if (mainBgPage == 1) {
                shopGoodsAdapter.notifyDataSetChanged();
            } else {
                int len = mGoodsList.size() - old_len;
                if (len > 0) {
                    shopGoodsAdapter.notifyItemRangeInserted(old_len, len);
                }
            }
            showEmpty();
        }
    }

    /**
     * On success it refetches the user's items, which also hands the new list to the goods adapter
     * through onGetUserItemList, and the user's info. It then hides the buy button and reports a
     * get_frame_times task event. On failure the server's msg is shown as a toast.
     */
    @Override
    public void onPurchase(PurchaseBean bean) {
        int ret_code = bean.getRet_code();
        if (TextUtils.equals(ret_code + "", "0")) {
            getUserItemList();
            userInfoPres.getMyUserInfo(this, 0);
            CustomToast.showToast("恭喜获得");
            cl_choose_goods.setVisibility(View.INVISIBLE);
            //上报任务数据
            ReportMgr.inst().reportTaskEvent("get_frame_times", 1);
        } else {
            CustomToast.showToast(bean.getMsg());
        }
    }

    /**
     * 更新预览Fragment的界面
     */
    private void showPreview(String item_icon, String name, String desc, int item_category) {
        // If the preview fragment is on screen, it is updated in place and shown if hidden.
        // Otherwise an existing shop_preview fragment is shown, or the fragment is created with
        // the preview data and navigated to.
        Fragment currentFragment = navigator.getCurrentFragment();
        if (currentFragment instanceof ShopMainBgFragment) {
            if (shopBgFragment != null) {
                shopBgFragment.setPreviewUrl(item_icon, name, desc, item_category);
            }
            if (currentFragment.isHidden()) {
                navigator.showFragment("shop_preview");
            }
        } else {
            if (navigator.isFragmentExists("shop_preview")) {
                navigator.showFragment("shop_preview");
            } else {
                // The preview data is set here only when the fragment is first created.
                if (shopBgFragment == null) {
                    shopBgFragment = new ShopMainBgFragment();
                    shopBgFragment.setPreviewUrl(item_icon, name, desc, item_category);
                }
                navigator.navigateTo(shopBgFragment, "shop_preview");
            }
        }
    }

    /**
     * On success it hides the equip button and refetches the list so the new equipped state is
     * drawn. It also refreshes user info and reports both a task event and the equipped item id. A
     * non-zero ret_code is silent.
     */
    @Override
    public void onEquipItem(EquipItemBean bean) {
        int ret_code = bean.getRet_code();
        if (TextUtils.equals(ret_code + "", "0")) {
            CustomToast.showToast("装备成功");
            cl_choose_user.setVisibility(View.INVISIBLE);
            getUserItemList();
            userInfoPres.getMyUserInfo(this, 0);
            //上报任务数据
            ReportMgr.inst().reportTaskEvent("useing_frame", 1);
            ReportMgr.inst().reportGetFrameAndUse(bean.getItem_id());
        }
    }

    /**
     * Same merge as onGetGoodsMainBg, reading the avatar_frame_shelf list. onGetGoods calls it
     * only while item_category is 4.
     */
    public void onGetGoodsAvatarFrame(GetGoodsBean bean) {
        sr_goods.finishRefresh();
        sr_goods.finishLoadMore();
        int ret_code = bean.getRet_code();
        if (TextUtils.equals(ret_code + "", "0")) {
            GetGoodsBean.Shelves shelves = bean.getShelves();
            if (shelves == null) {
                return;
            }
            List<GoodsInfo> info_list = shelves.getAvatar_frame_shelf();
            if (info_list == null) {
                return;
            }
            // The category is pushed to the adapter, and the previous selection, preview and
            // action buttons are cleared before the list changes.
            shopGoodsAdapter.setItemCategory(item_category);
            navigator.hideFragment("shop_preview");
            shopGoodsAdapter.resetSelectedPos();
            cl_choose_user.setVisibility(View.INVISIBLE);
            cl_choose_goods.setVisibility(View.INVISIBLE);
            if (mainBgPage == 1) {
                mGoodsList.clear();
            }
            int old_len = mGoodsList.size();
            List<GoodsInfo> tmp = new ArrayList<>();
            int size = info_list.size();
            LogUtil.d("httpm bg size:" + size);
            if (size > 0) {
                LinkedHashSet<Integer> seenIds = new LinkedHashSet<>();
                for (GoodsInfo goodsInfo : mGoodsList) {
                    seenIds.add(goodsInfo.getGoods_id());
                }
                for (GoodsInfo goodsInfo : info_list) {
                    if (!seenIds.contains(goodsInfo.getGoods_id())) {
                        seenIds.add(goodsInfo.getGoods_id());
                        // Goods the adapter reports through isHasGoods are deferred to tmp and
                        // appended after the others.
                        if (shopGoodsAdapter.isHasGoods(goodsInfo.getGoods_list())) {
                            tmp.add(goodsInfo);
                        } else {
                            mGoodsList.add(goodsInfo);
                        }
                    }
                }
                mGoodsList.addAll(tmp);
            }
            sr_goods.finishLoadMoreWithNoMoreData();
            if (mainBgPage == 1) {
                shopGoodsAdapter.notifyDataSetChanged();
            } else {
                int len = mGoodsList.size() - old_len;
                if (len > 0) {
                    shopGoodsAdapter.notifyItemRangeInserted(old_len, len);
                }
            }
            showEmpty();
        }
    }

    /**
     * Same merge for product_frame_shelf, reached only while item_category is 7.
     */
    public void onGetGoodsProductFrame(GetGoodsBean bean) {
        sr_goods.finishRefresh();
        sr_goods.finishLoadMore();
        int ret_code = bean.getRet_code();
        if (TextUtils.equals(ret_code + "", "0")) {
            GetGoodsBean.Shelves shelves = bean.getShelves();
            if (shelves == null) {
                return;
            }
            List<GoodsInfo> info_list = shelves.getProduct_frame_shelf();
            if (info_list == null) {
                return;
            }
            shopGoodsAdapter.setItemCategory(item_category);
            navigator.hideFragment("shop_preview");
            shopGoodsAdapter.resetSelectedPos();
            cl_choose_user.setVisibility(View.INVISIBLE);
            cl_choose_goods.setVisibility(View.INVISIBLE);
            // Only while mainBgPage is 1 is the old list dropped. Otherwise the ids already in
            // mGoodsList seed the duplicate check below.
            if (mainBgPage == 1) {
                mGoodsList.clear();
            }
            int old_len = mGoodsList.size();
            List<GoodsInfo> tmp = new ArrayList<>();
            int size = info_list.size();
            LogUtil.d("httpm bg size:" + size);
            if (size > 0) {
                LinkedHashSet<Integer> seenIds = new LinkedHashSet<>();
                for (GoodsInfo goodsInfo : mGoodsList) {
                    seenIds.add(goodsInfo.getGoods_id());
                }
                for (GoodsInfo goodsInfo : info_list) {
                    // seenIds also gets each new id, so a goods_id repeated inside one response is
                    // kept once, at its first position.
                    if (!seenIds.contains(goodsInfo.getGoods_id())) {
                        seenIds.add(goodsInfo.getGoods_id());
                        if (shopGoodsAdapter.isHasGoods(goodsInfo.getGoods_list())) {
                            tmp.add(goodsInfo);
                        } else {
                            mGoodsList.add(goodsInfo);
                        }
                    }
                }
                mGoodsList.addAll(tmp);
            }
            sr_goods.finishLoadMoreWithNoMoreData();
            if (mainBgPage == 1) {
                shopGoodsAdapter.notifyDataSetChanged();
            } else {
                int len = mGoodsList.size() - old_len;
                if (len > 0) {
                    shopGoodsAdapter.notifyItemRangeInserted(old_len, len);
                }
            }
            showEmpty();
        }
    }

    /**
     * Same merge for comment_background_shelf, reached only while item_category is 6.
     */
    public void onGetGoodsCommentBg(GetGoodsBean bean) {
        sr_goods.finishRefresh();
        sr_goods.finishLoadMore();
        int ret_code = bean.getRet_code();
        // A non-zero ret_code is ignored once the refresh indicators are closed, and the previous
        // goods stay on screen.
        if (TextUtils.equals(ret_code + "", "0")) {
            GetGoodsBean.Shelves shelves = bean.getShelves();
            if (shelves == null) {
                return;
            }
            List<GoodsInfo> info_list = shelves.getComment_background_shelf();
            if (info_list == null) {
                return;
            }
            shopGoodsAdapter.setItemCategory(item_category);
            navigator.hideFragment("shop_preview");
            shopGoodsAdapter.resetSelectedPos();
            cl_choose_user.setVisibility(View.INVISIBLE);
            cl_choose_goods.setVisibility(View.INVISIBLE);
            if (mainBgPage == 1) {
                mGoodsList.clear();
            }
            int old_len = mGoodsList.size();
            List<GoodsInfo> tmp = new ArrayList<>();
            int size = info_list.size();
            LogUtil.d("httpm bg size:" + size);
            if (size > 0) {
                LinkedHashSet<Integer> seenIds = new LinkedHashSet<>();
                for (GoodsInfo goodsInfo : mGoodsList) {
                    seenIds.add(goodsInfo.getGoods_id());
                }
                for (GoodsInfo goodsInfo : info_list) {
                    if (!seenIds.contains(goodsInfo.getGoods_id())) {
                        seenIds.add(goodsInfo.getGoods_id());
                        if (shopGoodsAdapter.isHasGoods(goodsInfo.getGoods_list())) {
                            tmp.add(goodsInfo);
                        } else {
                            mGoodsList.add(goodsInfo);
                        }
                    }
                }
                mGoodsList.addAll(tmp);
            }
            sr_goods.finishLoadMoreWithNoMoreData();
            if (mainBgPage == 1) {
                shopGoodsAdapter.notifyDataSetChanged();
            } else {
                int len = mGoodsList.size() - old_len;
                if (len > 0) {
                    shopGoodsAdapter.notifyItemRangeInserted(old_len, len);
                }
            }
            // Runs after the notify, so the empty view reflects the merged list.
            showEmpty();
        }
    }

}
