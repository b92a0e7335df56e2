/*
 * Request object that checks an SMS code: the caller sets phone, area code and code, and
 * getObservable sends them to HttpService.verifySmsCode on the RBConstants.getDuodrawUrl() host.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {校验验证码接口}
 */
public class VerifySmsCodeApi extends BaseApi {
    private String phone_num;
    private String sms_code;
    private String area_num;

    public VerifySmsCodeApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress( true);
        setBaseUrl(RBConstants.getDuodrawUrl());
    }

    public void setPhone_num(String phone_num) {
        this.phone_num = phone_num;
    }

    public void setArea_num(String area_num) {
        this.area_num = area_num;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        // The argument order is phone, area, code, which differs from the field order (phone,
        // code, area). Keep it matched to the HttpService signature when editing.
        return service.verifySmsCode(phone_num, area_num, sms_code);
    }
}
