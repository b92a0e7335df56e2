/*
 * Carries a nickname, area number, phone number and head icon URL to HttpService.uploadPerson,
 * passed in that order. Each setter only stores its string, and getObservable reads all four at
 * call time, so any left unset goes out as null. The constructor keeps BaseApi's own show-progress
 * setting.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UploadPersonalApi extends BaseApi{

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    private String userNickName;
    private String areaNum;
    private String phoneNum;
    private String headIconUrl;

    public UploadPersonalApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).uploadPerson(userNickName,areaNum,phoneNum,headIconUrl);
    }
}
