/*
 * Searches through HttpService.searchCourse by product name, type, sort and page, with
 * show-progress set to true. Setters store all four values, and getObservable reads them only when
 * it runs.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SearchCourseApi extends BaseApi {

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setProductSort(int productSort) {
        this.productSort = productSort;
    }

    private String productName;
    private String productType;
    private int page;
    private int productSort;

    public SearchCourseApi(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The name goes last: searchCourse takes page, productType, productSort and then
        // productName, which is not the setter order above.
        return retrofit.create(HttpService.class).searchCourse(page,productType,productSort,productName);
    }
}
