/*
 * Prepares a wxPayQr call from nine values: app, user and uin ids, openid, shopid, a count and
 * three Integer ids, sent against the RBConstants.getDuodrawUrl() base with the progress setting
 * off.
 */
package com.sylelix.drawing.api.common;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class WxPayQrApi extends BaseApi {
    private int appid;
    private int userid;
    private int uin;
    private String openid;
    private String shopid;
    private int count;
    /**
     * These three are Integer and stay null until set, while the int fields above default to 0;
     * their setters take int, so once set they cannot go back to null.
     */
    private Integer badge_id;
    private Integer badge_allow_copy;
    private Integer address_id;

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUin(int uin) {
        this.uin = uin;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setBadge_id(int badge_id) {
        this.badge_id = badge_id;
    }

    public void setBadge_allow_copy(int badge_allow_copy) {
        this.badge_allow_copy = badge_allow_copy;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public WxPayQrApi(RxAppCompatActivity context) {
        super(context);
        setShowProgress(false);
        setBaseUrl(RBConstants.getDuodrawUrl());
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService httpService = retrofit.create(HttpService.class);
        // The nine arguments go in a fixed order; several adjacent ones are ints, so a reordering
        // here compiles but sends values to the wrong parameters.
        return httpService.wxPayQr(appid, userid, uin, openid, shopid, count, badge_id, badge_allow_copy, address_id);
    }

}
