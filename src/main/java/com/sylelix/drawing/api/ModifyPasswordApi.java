/*
 * Bundles an area number, a phone number, a new password and its repeated entry for
 * HttpService.modifyPassword, which getObservable calls in that order with the field values at
 * call time. The two password entries are not compared here; both are passed as given, and any
 * field never set is sent as null. The show-progress setting is left as BaseApi sets it.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ModifyPasswordApi extends BaseApi {

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setTwiceNewPassword(String twiceNewPassword) {
        this.twiceNewPassword = twiceNewPassword;
    }

    private String areaNum;
    private String phoneNum;
    private String newPassword;
    private String twiceNewPassword;

    public ModifyPasswordApi(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).modifyPassword(areaNum,phoneNum,newPassword,twiceNewPassword);
    }
}
