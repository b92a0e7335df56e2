/*
 * Loads one page of diary entries for a product: the setters store user, token, product id, sort
 * type, page number and page size, the constructor turns the progress flag off, and getObservable
 * sends the six values to HttpService.getOCDiaryList.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCDiaryListApi extends BaseApi {

    private int userid;
    private String token;
    private int product_id;
    private int sort_type;
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setSort_type(int sort_type) {
        this.sort_type = sort_type;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public OCDiaryListApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The last four arguments are all int, so reordering them would still compile but would
        // shift product, sort, page and page size; the order must stay in line with
        // getOCDiaryList.
        return retrofit.create(HttpService.class)
                .getOCDiaryList(userid,token,product_id,sort_type,page,page_count);
    }
}
