/*
 * Carries an area number, a phone number and msg to HttpService.checkCode. The three setters only
 * store values, and nothing is sent until getObservable runs and reads the fields at that moment,
 * so any setter left uncalled passes null in its slot.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CheckCodeApi extends BaseApi {

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    private String areaNum;
    private String phoneNum;
    private String msg;

    public CheckCodeApi(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).checkCode(areaNum,phoneNum,msg);
    }
}
