/*
 * Passes a user id, a page, a product type string and a sort value to HttpService.getMyDrawing,
 * reading them from the fields when getObservable runs. There is no token argument, and
 * setShowProgress is never called here.
 */
package com.sylelix.drawing.api.product;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class MyDrawListApi extends BaseApi {
    private int userId;
    private int page;
    /**
     * A String here, as in MyCollectApi, while CollectApi and CreateProductApi send product type
     * as an int; if it is never set it goes out as null.
     */
    private String productType;
    private int productSort;

    public MyDrawListApi(RxAppCompatActivity activity) {
        super(activity);
    }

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

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getMyDrawing(userId, page, productType, productSort);
    }
}
