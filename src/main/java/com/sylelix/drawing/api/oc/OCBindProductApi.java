/*
 * Binds an OC to a product: the setters collect app id, user, token, OC and product ids plus a
 * name and a description, and getObservable sends all seven as separate arguments to
 * HttpService.bindOCProduct. The progress flag keeps its base-class default.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCBindProductApi extends BaseApi {

    private int appid;
    private int userid;
    private String token;
    private int oc_id;
    private int product_id;
    private String oc_name;
    private String oc_desc;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setOc_name(String oc_name) {
        this.oc_name = oc_name;
    }

    public void setOc_desc(String oc_desc) {
        this.oc_desc = oc_desc;
    }

    public OCBindProductApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // appid comes before userid, and oc_name before oc_desc. Each pair shares a type, so the
        // order must follow bindOCProduct exactly. A null name or description is passed through
        // untouched.
        return retrofit.create(HttpService.class)
                .bindOCProduct(appid,userid,token,oc_id,product_id,oc_name,oc_desc);
    }
}
