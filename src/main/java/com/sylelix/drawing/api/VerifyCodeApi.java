/*
 * Holds a mobile number and a handle type for HttpService.verifyCode, with show-progress set to
 * true. It is the only request class here that also has getters for its fields. getObservable
 * passes mobile first and handle_type second, reading both when it is called.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class VerifyCodeApi extends BaseApi {

    private String handle_type;
    private String mobile;

    public String getHandle_type() {
        return handle_type;
    }

    public void setHandle_type(String handle_type) {
        this.handle_type = handle_type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public VerifyCodeApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(true);
    }


    @Override
    public Observable getObservable(Retrofit retrofit) {

        return retrofit.create(HttpService.class).verifyCode(mobile,handle_type);
    }
}
