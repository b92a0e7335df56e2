/*
 * Collects the four sign-up values through setters; getObservable passes them to
 * HttpService.register when the request runner supplies a Retrofit instance.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Legacy sign-up (/huashi/api/auth/register) with area code, phone number, SMS code and password.
 */
public class RegisterApi extends BaseApi {

    private String areaNum;
    private String mobile;
    private String code;
    private String password;

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Progress display stays at BaseApi's default, which is on.
     */
    public RegisterApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Arguments go in the order area code, phone number, SMS code, password; any setter not
        // called leaves its value null.
        return retrofit.create(HttpService.class).register(areaNum, mobile, code, password);
    }
}
