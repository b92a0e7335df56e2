/*
 * Turns shop actions from a view into server requests for the logged-in user and sends each reply
 * back to that view. Every public method reads the user id and token from AccountManager and
 * returns silently when the id is not positive. Otherwise it fills a request object with those
 * credentials and the caller's arguments. It attaches a listener that passes success to a matching
 * view callback and failures to view.onError, tagged with the method name, then sets the shared
 * base URL and hands the request to HttpManager with the activity. The full item-config list is
 * also kept in a static field, so later requests for it can be answered without the network.
 */
package com.sylelix.drawing.presenter;

import android.text.TextUtils;

import com.sylelix.drawing.api.shop.ConsumeItemApi;
import com.sylelix.drawing.api.shop.EquipItemApi;
import com.sylelix.drawing.api.shop.GetGoodsApi;
import com.sylelix.drawing.api.shop.GetItemConfigApi;
import com.sylelix.drawing.api.shop.GetItemConfigListApi;
import com.sylelix.drawing.api.shop.GetPurchaseLogApi;
import com.sylelix.drawing.api.shop.GetUserItemListApi;
import com.sylelix.drawing.api.shop.PurchaseApi;
import com.sylelix.drawing.bean.shop.ConsumeItemBean;
import com.sylelix.drawing.bean.shop.EquipItemBean;
import com.sylelix.drawing.bean.shop.GetGoodsBean;
import com.sylelix.drawing.bean.shop.GetItemConfigBean;
import com.sylelix.drawing.bean.shop.GetItemConfigListBean;
import com.sylelix.drawing.bean.shop.GetPurchaseLogBean;
import com.sylelix.drawing.bean.shop.GetUserItemListBean;
import com.sylelix.drawing.bean.shop.PurchaseBean;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.contract.ShopContract;
import com.sylelix.drawing.https_rebuild.HttpManager;
import com.sylelix.drawing.impl_rebuild.HttpOnNextListener;
import com.sylelix.drawing.manager.AccountManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class ShopPresenter implements ShopContract.Presenter {
    /**
     * Receives every result and error; set once in the constructor.
     */
    private ShopContract.View view;

    /**
     * Static, so the cached full item-config list is shared by all presenters and outlives any one
     * of them. It is written only by getItemConfigList, for a category -1 reply whose ret code
     * renders as "0", and nothing here clears it.
     */
    public static GetItemConfigListBean sItemConfigList;

    public ShopPresenter(ShopContract.View view) {
        this.view = view;
    }

    @Override
    public void getUserItemList(RxAppCompatActivity context, int include_expired, int category, int sort_type) {
        // Credentials are read at call time, so a login change between calls is picked up by the
        // next request.
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        // A user id of zero or less means no logged-in account: nothing is sent and no view
        // callback is made, so a caller waiting on a reply gets nothing.
        if (userid <= 0) {
            return;
        }

        GetUserItemListApi api = new GetUserItemListApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setInclude_expired(include_expired);
        api.setCategory(category);
        api.setSort_type(sort_type);
        // onNext passes the bean on unchanged. onError first runs the base listener handling, then
        // tags the failure with the method name so one view can tell its requests apart.
        api.setListener(new HttpOnNextListener<GetUserItemListBean>() {
            @Override
            public void onNext(GetUserItemListBean bean) {
                view.onGetUserItemList(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("getUserItemList", e);
            }
        });
        // The base URL is set after all parameters and the listener, just before HttpManager
        // dispatches the request with the activity context.
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }

    @Override
    public void getGoods(RxAppCompatActivity context, String shelf_type, int with_item_detail) {
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        if (userid <= 0) {
            return;
        }

        GetGoodsApi api = new GetGoodsApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setShelf_type(shelf_type);
        api.setWith_item_detail(with_item_detail);
        api.setListener(new HttpOnNextListener<GetGoodsBean>() {
            @Override
            public void onNext(GetGoodsBean bean) {
                view.onGetGoods(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("getGoods", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }

    @Override
    public void purchase(RxAppCompatActivity context, int goods_id) {
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        if (userid <= 0) {
            return;
        }

        PurchaseApi api = new PurchaseApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setGoods_id(goods_id);
        api.setListener(new HttpOnNextListener<PurchaseBean>() {
            @Override
            public void onNext(PurchaseBean bean) {
                view.onPurchase(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("purchase", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }

    @Override
    public void getPurchaseLog(RxAppCompatActivity context, int goods_id, int status, int page, int page_count) {
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        if (userid <= 0) {
            return;
        }

        GetPurchaseLogApi api = new GetPurchaseLogApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setGoods_id(goods_id);
        api.setStatus(status);
        api.setPage(page);
        api.setPage_count(page_count);
        api.setListener(new HttpOnNextListener<GetPurchaseLogBean>() {
            @Override
            public void onNext(GetPurchaseLogBean bean) {
                view.onGetPurchaseLog(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("getPurchaseLog", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }

    @Override
    public void getItemConfig(RxAppCompatActivity context, int item_id) {
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        if (userid <= 0) {
            return;
        }

        GetItemConfigApi api = new GetItemConfigApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setItem_id(item_id);
        api.setListener(new HttpOnNextListener<GetItemConfigBean>() {
            @Override
            public void onNext(GetItemConfigBean bean) {
                view.onGetItemConfig(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("getItemConfig", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }

    @Override
    public void getItemConfigList(RxAppCompatActivity context, final int item_category) {
        // The full list (category -1) is cached after the first successful request
        if (item_category == -1) {
            GetItemConfigListBean item_config_list = sItemConfigList;
            // With a cached list but a null view, the code does not return early; it falls through
            // and sends a network request.
            if (item_config_list != null && view != null) {
                view.onGetItemConfigList(item_config_list);
                return;
            }
        }

        // Reached on a cache miss, for any category other than -1, or when the view is null. The
        // login check comes after the cache, so a cached list is delivered even with no logged-in
        // user.
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        if (userid <= 0) {
            return;
        }

        GetItemConfigListApi api = new GetItemConfigListApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setItem_category(item_category);
        api.setListener(new HttpOnNextListener<GetItemConfigListBean>() {
            @Override
            public void onNext(GetItemConfigListBean bean) {
                // Only a successful full list is cached. The ret code is turned into a string and
                // compared with "0", so a ret code of 0 for category -1 is stored. An error reply,
                // or a list for one category such as 3, still goes to the view but is not kept.
                if (item_category == -1 && TextUtils.equals("0", ""+bean.getRet_code())) {
                    sItemConfigList = bean;
                }

                // The view sees every network reply, including ones with error ret codes.
                view.onGetItemConfigList(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("getItemConfigList", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }

    @Override
    public void consumeItem(RxAppCompatActivity context, int item_inst_id, int item_id) {
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        if (userid <= 0) {
            return;
        }

        ConsumeItemApi api = new ConsumeItemApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setItem_inst_id(item_inst_id);
        api.setItem_id(item_id);
        api.setListener(new HttpOnNextListener<ConsumeItemBean>() {
            @Override
            public void onNext(ConsumeItemBean bean) {
                view.onConsumeItem(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("consumeItem", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }

    @Override
    public void equipItem(RxAppCompatActivity context, int item_inst_id, int item_id, int item_category, int equip, int equip_slot_index) {
        AccountManager accountMgr = AccountManager.getInstance();
        int userid = accountMgr.getUserId();
        String token = accountMgr.getToken();

        if (userid <= 0) {
            return;
        }

        EquipItemApi api = new EquipItemApi(context);
        api.setUserid(userid);
        api.setToken(token);
        api.setItem_inst_id(item_inst_id);
        api.setItem_id(item_id);
        api.setItem_category(item_category);
        api.setEquip(equip);
        api.setEquip_slot_index(equip_slot_index);
        api.setListener(new HttpOnNextListener<EquipItemBean>() {
            @Override
            public void onNext(EquipItemBean bean) {
                view.onEquipItem(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

                view.onError("equipItem", e);
            }
        });
        api.setBaseUrl(RBConstants.getDuodrawUrl());
        HttpManager.getInstance().doHttpDeal(context, api);
    }
}
