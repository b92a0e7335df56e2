/*
 * Sends personal details (nickname, area number, phone number and head icon URL) to
 * HttpService.uploadPerson; unlike the other user requests here it carries no user id or token.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UploadPersonalApi extends BaseApi {

    private String userNickName;
    private String areaNum;
    private String phoneNum;
    private String headIconUrl;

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

    public UploadPersonalApi(RxAppCompatActivity activity) {
        // No progress flag is set, so the base class default stays.
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The four strings go in the order nickname, area, phone, icon; any one left unset is sent
        // as null.
        return retrofit.create(HttpService.class)

                .uploadPerson(userNickName,areaNum,phoneNum,headIconUrl);
    }
}
