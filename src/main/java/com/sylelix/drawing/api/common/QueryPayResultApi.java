/*
 * Prepares a queryPayResult call from a user id, uin and out_trade_no, sent with the progress
 * setting off.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class QueryPayResultApi extends BaseApi {
    private int uin;
    private int userid;

    public void setUin(int uin) {
        this.uin = uin;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    /**
     * Passed as null if setOut_trade_no is not called.
     */
    private String out_trade_no;

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public QueryPayResultApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // userid is passed before uin, the reverse of their field order; both are ints, so
        // swapping them would compile without error.
        return httpService.queryPayResult(userid, uin, out_trade_no);
    }

}
