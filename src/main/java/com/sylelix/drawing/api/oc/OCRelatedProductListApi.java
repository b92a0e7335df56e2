/*
 * Holds the six values for HttpService.getOCRelatedProductList and hands them to Retrofit when
 * getObservable is called. Callers fill the fields through the setters first, then getObservable
 * builds a proxy of HttpService and passes the values in declaration order. Any int not set goes
 * out as 0, and an unset token goes out as null.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCRelatedProductListApi extends BaseApi {
    private int userid;
    private String token;
    private int oc_id;
    private int oc_user_id;
    /**
     * The paging pair is sent unchanged, with no default or bounds applied here, so an unset pair
     * goes out as 0 and 0.
     */
    private int page;
    private int page_count;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public void setOc_user_id(int oc_user_id) {
        this.oc_user_id = oc_user_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public OCRelatedProductListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getOCRelatedProductList(
                userid,
                token,
                oc_id,
                oc_user_id,
                page,
                page_count
        );
    }
}
