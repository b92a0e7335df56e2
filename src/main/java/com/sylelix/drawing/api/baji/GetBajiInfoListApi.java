/*
 * Request object for a paged list query: the caller sets user id, token, page, page size, order
 * type and pay flag, and getObservable passes all six to HttpService.getBajiInfoList in that
 * order.
 */
package com.sylelix.drawing.api.baji;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class GetBajiInfoListApi extends BaseApi{
    private int userid;
    private String token;
    private int page;
    /**
     * Page size. Nothing here fixes whether page starts at 0 or 1, and unset values go out as 0.
     */
    private int page_count;
    private int order_type;
    private int pay_flag;

    public GetBajiInfoListApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress( true );
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageCount(int page_count) {
        this.page_count = page_count;
    }

    public void setOrderType(int order_type) {
        this.order_type = order_type;
    }

    public void setPayFlag(int pay_flag) {
        this.pay_flag = pay_flag;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The camelCase setters fill the snake_case fields, which map to parameters in the same
        // positions.
        return retrofit.create(HttpService.class).getBajiInfoList(userid, token, page, page_count, order_type, pay_flag);
    }
}
