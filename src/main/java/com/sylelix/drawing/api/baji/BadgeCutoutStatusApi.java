/*
 * Request object for the getBadgeCutoutStatus call: getObservable sends the user id and token set
 * by the caller to HttpService.getBadgeCutoutStatus.
 */
package com.sylelix.drawing.api.baji;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * desc {获取徽章抠图完成状态}
 */
public class BadgeCutoutStatusApi extends BaseApi{
    private int userid;
    private String token;

    public BadgeCutoutStatusApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress( true );
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Only user id and token are sent; unset values go out as 0 and null.
        return retrofit.create(HttpService.class).getBadgeCutoutStatus(userid, token);
    }
}
