/*
 * Reports watch time for a product: the setters store user, token, product id and a seconds value,
 * the constructor sets the base-class progress flag to false, and getObservable forwards the four
 * values to HttpService.updateWatchInfo.
 */
package com.sylelix.drawing.api.course;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateWatchInfoApi extends BaseApi{

    private int userid;
    private String token;
    private int product_id;
    private int watch_second;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setWatch_second(int watch_second) {
        // The value is sent unchanged as an int, with no conversion or bounds check here, so a
        // zero or negative count reaches the request as it is.
        this.watch_second = watch_second;
    }

    public UpdateWatchInfoApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class)
                .updateWatchInfo(userid,token,product_id,watch_second);
    }
}
