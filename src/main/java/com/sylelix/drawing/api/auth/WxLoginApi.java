/*
 * Request object for WeChat login: the caller sets appid, client_code and grant_type, and
 * getObservable sends them with the channel and version values to HttpService.wxLogin. The
 * constructor fills register_channel and login_channel from the same ConfigManager value, and ver
 * from the app's version code, as LoginByPhoneApi does.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.MyApp;
import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.sylelix.drawing.manager.ConfigManager;
import com.sylelix.drawing.utils.Utils;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {微信登录接口}
 */
public class WxLoginApi extends BaseApi {
    private int appid;
    /**
     * Passed through as given; nothing here checks it for null or empty.
     */
    private String client_code;
    private int grant_type;
    private int register_channel;
    private int login_channel;
    private int ver;

    public void setAppid(int appid) {
        this.appid = appid;
    }
    public void setClient_code(String client_code) {
        this.client_code = client_code;
    }
    public void setGrant_type(int grant_type) {
        this.grant_type = grant_type;
    }
    public void setRegister_channel(int register_channel) {
        this.register_channel = register_channel;
    }
    public void setLogin_channel(int login_channel) {
        this.login_channel = login_channel;
    }
    public void setVer(int ver) {
        this.ver = ver;
    }

    public WxLoginApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
        int registerChannel = ConfigManager.getInstance().getRegisterChannel();
        setRegister_channel(registerChannel);
        // The login channel starts equal to the register channel; setLogin_channel after
        // construction overrides it.
        setLogin_channel(registerChannel);
        setVer(Utils.getVersionCode(MyApp.getContext()));
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        return service.wxLogin(appid, client_code, grant_type, register_channel, login_channel, ver);
    }
}
