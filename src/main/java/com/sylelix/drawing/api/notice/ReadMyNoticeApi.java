/*
 * Sends a read-notice request for one notice, picked out by notice_type and related_id, with the
 * user id and token; the constructor sets the progress flag to false and getObservable forwards
 * the four values to HttpService.readMyNotice.
 */
package com.sylelix.drawing.api.notice;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class ReadMyNoticeApi extends BaseApi{

    private int userid;
    private String token;
    private int notice_type;
    private int related_id;

    public ReadMyNoticeApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNotice_type(int notice_type) {
        this.notice_type = notice_type;
    }

    public void setRelated_id(int related_id) {
        this.related_id = related_id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // notice_type and related_id are both int, so the compiler would accept a swap; their
        // order here has to match the parameters of readMyNotice.
        return retrofit.create(HttpService.class)
                .readMyNotice(userid,token,notice_type,related_id);
    }
}
