/*
 * Request object for the verification-code check: the caller sets mobile and handle_type, and
 * getObservable sends both to HttpService.verifyCode. It never calls setBaseUrl, so whatever URL
 * the base class holds applies, and it exposes getters for its two fields.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {校验验证码接口}
 */
public class VerifyCodeApi extends BaseApi {
    private String mobile;
    private String handle_type;

    public VerifyCodeApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress( true);
    }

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

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        // Values are read at this call; a field whose setter was never called goes out as null.
        return service.verifyCode(mobile, handle_type);
    }
}
