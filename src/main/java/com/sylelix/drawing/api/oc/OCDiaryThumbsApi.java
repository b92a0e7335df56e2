/*
 * Sends a thumbs value for one diary entry: the setters store user, token, String diary id and an
 * int thumbs value, the constructor turns the progress flag off, and getObservable forwards the
 * four to HttpService.thumbsOCDiary.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCDiaryThumbsApi extends BaseApi{

    private int userid;
    private String token;
    private String diary_id;
    private int thumbs;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public void setThumbs(int thumbs) {
        // thumbs is sent as set, with no check here; left unset, it goes out as 0.
        this.thumbs = thumbs;
    }

    public OCDiaryThumbsApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class)
                .thumbsOCDiary(userid,token,diary_id,thumbs);
    }
}
