/*
 * Sends an old password, a new one and its repeated entry to HttpService.setPassword, with
 * show-progress set to true. getObservable passes the three fields in that order as they stand
 * when it runs. The two new entries are not checked against each other here, and any field never
 * set is sent as null.
 */
package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class SettingPasswordApi extends BaseApi {

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public void setTwiceNewPassword(String twiceNewPassword) {
        this.twiceNewPassword = twiceNewPassword;
    }

    private String oldPassword;
    private String newPassword;
    private String twiceNewPassword;

    public SettingPasswordApi(RxAppCompatActivity rxAppCompatActivity) {
        super(rxAppCompatActivity);
        setShowProgress(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).setPassword(oldPassword,newPassword,twiceNewPassword);
    }


}
