/*
 * Creates a diary entry for an OC: the setters store app id, user, token, OC and product ids,
 * content, a diary id and a mood, and getObservable passes the eight values, in that order, to
 * HttpService.createOCDiary. The progress flag is turned off in the constructor.
 */
package com.sylelix.drawing.api.oc;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class OCDiaryCreateApi extends BaseApi{

    private int appid;
    private int userid;
    private String token;
    private int oc_id;
    private int product_id;
    private String content;
    /**
     * The request carries a diary id chosen by the caller alongside the content; it is a String
     * and stays null if never set.
     */
    private String diary_id;
    private String mood;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOc_id(int oc_id) {
        this.oc_id = oc_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDiary_id(String diary_id) {
        this.diary_id = diary_id;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public OCDiaryCreateApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // content, diary_id and mood are three consecutive Strings, so swapping any two of them
        // still compiles; their order must follow createOCDiary.
        return retrofit.create(HttpService.class)
                .createOCDiary(appid,userid,token,oc_id,product_id,content
                        ,diary_id,mood);
    }
}
