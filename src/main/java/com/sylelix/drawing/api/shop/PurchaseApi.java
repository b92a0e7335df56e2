/*
 * Wraps HttpService.purchase, which buys one goods entry for the user given by the id and token.
 * getObservable reads the three fields when it runs, so a goods id left unset is sent as 0.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class PurchaseApi extends BaseApi {
    private int userid;         //当前用户id
    private String token;
    private int goods_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public PurchaseApi(RxAppCompatActivity context) {
        super(context);
        // Passes true, like ConsumeItemApi and EquipItemApi, which also act on a single item.
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).purchase(userid, token, goods_id);
    }
}
