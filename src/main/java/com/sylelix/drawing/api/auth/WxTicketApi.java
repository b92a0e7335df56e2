/*
 * Request object that fetches a WeChat ticket: the caller sets appid, and getObservable passes it
 * alone to HttpService.wxTicket on the base class's URL.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {获取微信调用ticket}
 */
public class WxTicketApi extends BaseApi{
    private int appid;
    public void setAppid(int appid) {
        this.appid = appid;
    }

    public WxTicketApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        // If setAppid was never called, 0 is sent.
        return service.wxTicket(appid);
    }
}
