/*
 * Requests a range of the ranking named by the rank string, sending user id, token, rank, start,
 * end and a reverse value to HttpService.getProductRankList. Setters only store values, and
 * getObservable reads them all when it is called.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ProductRankListApi extends BaseApi {
    private int userid;
    private String token;
    private int start;
    private int end;
    private int reverse;
    private String rank;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public void setReverse(int reverse) {
        this.reverse = reverse;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public ProductRankListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // rank is declared last but passed third, before start and end, so it is the argument
        // order here that lines up with HttpService's parameters, not the field order.
        return retrofit.create(HttpService.class).getProductRankList(
                userid,
                token,
                rank,
                start,
                end,
                reverse
        );
    }
}
