/*
 * Request object that asks for an SMS verification code: the caller sets phone and area code, and
 * getObservable sends them to HttpService.sendSmsCode on the host that RBConstants.getDuodrawUrl()
 * returns.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {手机号发送短信校验码}
 */
public class SendSmsCodeApi extends BaseApi {
    private String area_num;
    private String phone_num;

    public SendSmsCodeApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress( true);
        setBaseUrl(RBConstants.getDuodrawUrl());
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        // Phone goes before area code; each is null if its setter was never called.
        return service.sendSmsCode(phone_num, area_num);
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }
}
