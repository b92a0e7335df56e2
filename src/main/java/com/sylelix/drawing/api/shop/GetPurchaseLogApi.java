/*
 * Wraps HttpService.getPurchaseLog, a paged query filtered by goods id and status. The caller sets
 * all six fields before getObservable. getObservable passes them by position in the order user id,
 * token, goods id, status, page and page size, and sends any unset int as 0.
 */
package com.sylelix.drawing.api.shop;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

//购买记录
public class GetPurchaseLogApi extends BaseApi {
    private int userid;
    private String token;
    private int goods_id;
    private int status;     //（0:未发放，1：已发放，-1所有状态）
    private int page;       // 页数,及从第几页开始
    private int page_count; //每页个数

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public GetPurchaseLogApi(RxAppCompatActivity context) {
        super(context);
        // Passes true, the only list query in this package to do so; the other callers that pass
        // true are PurchaseApi, ConsumeItemApi and EquipItemApi.
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getPurchaseLog(userid, token, goods_id, status, page, page_count);
    }
}
