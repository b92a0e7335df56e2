/*
 * Prepares a textDirtyCheck call that sends a text and its txt_type along with user id and token
 * to a Retrofit-built HttpService; BaseApi's progress setting is left unchanged.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class TextDirtyCheckApi extends BaseApi {
    private int userid;
    private String token;
    private String txt;
    private int txt_type;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public void setTxt_type(int txt_type) {
        this.txt_type = txt_type;
    }

    public TextDirtyCheckApi(RxAppCompatActivity context) {
        super(context);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // txt is sent as given, or as null if setTxt was not called; txt_type defaults to 0.
        return httpService.textDirtyCheck(userid, token, txt, txt_type);
    }

}
