/*
 * Wraps HttpService.getGoods to fetch the goods on one shelf for a user. The caller sets the user
 * id, token, shelf type string and detail flag, and getObservable reads them at call time. A shelf
 * type left unset is passed as null.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetGoodsApi extends BaseApi {
    private int userid;
    private String token;
    private String shelf_type;      //背包所在标签页（bag_normal: 正常标签页，bag_gift: 礼物标签页）
    private int with_item_detail;   // 0:道具为null; 1:道具为对应实例

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setShelf_type(String shelf_type) {
        this.shelf_type = shelf_type;
    }

    public void setWith_item_detail(int with_item_detail) {
        this.with_item_detail = with_item_detail;
    }

    public GetGoodsApi(RxAppCompatActivity context) {
        super(context);
        // Passes false, as the other lookups in this package do.
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getGoods(userid, token, shelf_type, with_item_detail);
    }
}
