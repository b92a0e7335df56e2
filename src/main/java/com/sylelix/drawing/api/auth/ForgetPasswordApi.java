/*
 * Request object for the forgotten-password call: the caller sets the area code and phone number,
 * and getObservable sends them to HttpService.forgetPassword.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {忘记密码接口}
 */
public class ForgetPasswordApi extends BaseApi {
    private String area_num;
    private String phone_num;

    public ForgetPasswordApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
        // Replaces the base URL with the one RBConstants.getDuodrawUrl() returns, so this call
        // goes to that host.
        setBaseUrl(RBConstants.getDuodrawUrl());
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        // Arguments go phone first, then area, which is the reverse of the field declarations.
        return service.forgetPassword(phone_num, area_num);
    }
}
