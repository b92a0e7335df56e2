/*
 * Deletes a diary entry, picked out by product id and String diary id, and sends the user id and
 * token with it; getObservable forwards the four values to HttpService.deleteOCDiary, and the
 * progress flag keeps its base-class default.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCDiaryDeleteApi extends BaseApi{


    private int userid;
    private String token;
    private int product_id;
    private String diary_id;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public OCDiaryDeleteApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Retrofit builds a new HttpService proxy each time create is called here, and with its
        // RxJava adapter the request runs only once the returned Observable is subscribed.
        return retrofit.create(HttpService.class)
                .deleteOCDiary(userid,token,product_id,diary_id);

    }
}
