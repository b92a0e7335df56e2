/*
 * Requests a page of a user's drawings through HttpService.getMyDrawing, passing userId, page,
 * productType and productSort in that order. The ints default to 0 and productType to null until
 * they are set. The constructor leaves the show-progress setting to BaseApi, and nothing is sent
 * until getObservable runs.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class MyDrawListApi extends BaseApi{

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductSort(int productSort) {
        this.productSort = productSort;
    }

    private int userId;
    private String productType;
    private int productSort;

    private int page;

    public MyDrawListApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getMyDrawing(userId,page,productType,productSort);
    }


}
