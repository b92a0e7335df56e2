/*
 * Request object for the phone-binding call. The caller sets app, account, phone, verification and
 * profile values through the setters, and getObservable passes all nine fields to
 * HttpService.bindPhoneNum in a fixed order. The constructor turns on the progress flag and fills
 * register_channel from ConfigManager, so only the other eight values need setting.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.sylelix.drawing.manager.ConfigManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {绑定手机号}
 */
public class BindPhoneNumApi extends BaseApi{
    private int appid;
    private String uin;
    private String areaNum;
    private String phoneNum;
    private String verifyCode;
    private String authKey;
    private String nick;
    private String icon;
    /**
     * Filled from ConfigManager at construction; a later setRegister_channel call replaces it.
     */
    private int register_channel;

    public void setAppid(int appid) {
        this.appid = appid;
    }
    public void setUin(String uin) {
        this.uin = uin;
    }
    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }
    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }
    public void setNick(String nick) {
        this.nick = nick;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setRegister_channel(int register_channel) {
        this.register_channel = register_channel;
    }

    public BindPhoneNumApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
        setRegister_channel(ConfigManager.getInstance().getRegisterChannel());
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Fields are read at the moment this runs, so every setter must be called before the
        // Observable is built. An unset String goes out as null and an unset int as 0.
        HttpService service = retrofit.create(HttpService.class);
        return service.bindPhoneNum(appid, uin, areaNum, phoneNum, verifyCode, authKey, nick, icon, register_channel);
    }
}
