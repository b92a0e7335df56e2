/*
 * Sets the hide value of one diary entry: the setters store user, token, diary id and an int hide
 * value, the constructor turns the progress flag off, and getObservable forwards them to
 * HttpService.hideOCDiary.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCDiaryHideApi extends BaseApi{

    private int userid;
    private String token;
    private String diary_id;
    private int hide;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public void setHide(int hide) {
        // hide is passed as a plain int with no range check here, so whatever the caller sets is
        // sent, and 0 if it is never set.
        this.hide = hide;
    }

    public OCDiaryHideApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        return retrofit.create(HttpService.class)
                .hideOCDiary(userid,token,diary_id,hide);
    }
}
