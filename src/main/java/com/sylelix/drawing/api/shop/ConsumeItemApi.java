/*
 * Wraps HttpService.consumeItem, which takes both an item instance id and an item id along with
 * the user id and token. The setters must run before getObservable, because it reads the fields at
 * call time and sends any unset int as 0.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ConsumeItemApi extends BaseApi {
    private int userid;
    private String token;
    private int item_inst_id;
    private int item_id;                     //商品id

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setItem_inst_id(int item_inst_id) {
        this.item_inst_id = item_inst_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public ConsumeItemApi(RxAppCompatActivity context) {
        super(context);
        // Passes true, as PurchaseApi and EquipItemApi do, unlike the list and config lookups.
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).consumeItem(userid, token, item_inst_id, item_id);
    }
}
