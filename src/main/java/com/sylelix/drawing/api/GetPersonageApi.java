package com.sylelix.drawing.api;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Legacy profile lookup (/huashi/api/auth/getUserInfo) by user id and nick name. setUserid is the
 * same user id under the spelling PersonagePresenter uses. The legacy routes carry the session in
 * the request headers, so the token is kept here but is no form field.
 */
public class GetPersonageApi extends BaseApi {

    private String userId;
    private String userNickName;
    private String token;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserid(String userid) {
        this.userId = userid;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public GetPersonageApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class).getPersonMsg(userId, userNickName);
    }
}
