/*
 * Carries a category, page number, page size and state for HttpService.getMarket, with
 * show-progress set to true. Page size and state are strings, while page number is an int that
 * stays 0 until set.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class MarketApi extends BaseApi{

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String category;
    private String pageSize;
    private int pageNum;
    private String state;

    public MarketApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }



    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The call passes pageNum before pageSize, which is the order getMarket takes them in and
        // not the order of the fields above.
        return retrofit.create(HttpService.class).getMarket(category,pageNum,pageSize,state);
    }
}
