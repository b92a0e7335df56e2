/*
 * Builds a course search: the setters store name, type, page and sort, the constructor sets the
 * base-class progress flag to true, and getObservable sends the four values to
 * HttpService.searchCourse. No user id or token is part of this request.
 */
package com.sylelix.drawing.api.course;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SearchCourseApi extends BaseApi{

    private String productName;
    private String  productType;
    private int page;
    private int productSort;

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

    public SearchCourseApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The argument order, page first and name last, differs from the field order and must
        // match the parameters of searchCourse; productType and productName are both String, so a
        // swap would compile.
        return retrofit.create(HttpService.class)
                .searchCourse(page,productType,productSort,productName);
    }
}
