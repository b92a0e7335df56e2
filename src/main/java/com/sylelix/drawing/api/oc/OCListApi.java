/*
 * Lists the OCs of dst_userid for the requesting user: the setters store ids, token, page, page
 * size, an oc_status value and an order type, and getObservable forwards them to
 * HttpService.getOCList. The progress flag keeps its base-class default.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCListApi extends BaseApi {

    private int userid;
    private String token;
    private int dst_userid;
    private int page;
    private int page_count;
    private int oc_status;
    private int order_type;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDst_userid(int dst_userid) {
        this.dst_userid = dst_userid;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public void setOc_status(int oc_status) {
        this.oc_status = oc_status;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public OCListApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // oc_status is passed before page and page_count, unlike the field order, and order_type
        // comes last. All of these are int, so only the parameter order of getOCList keeps them
        // apart.
        return retrofit.create(HttpService.class)
                .getOCList(userid,token,dst_userid,oc_status,page,page_count
                        ,order_type);
    }
}
