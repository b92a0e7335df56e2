/*
 * Request object for phone login by SMS code or password: the setters fill the fields and
 * getObservable passes all nine to HttpService.loginByPhone. The constructor fills
 * register_channel, login_channel and ver, so the caller supplies appid, areaNum, mobile and
 * either password or code, plus type. Nothing here chooses between password and code; both are
 * always sent, as null when unset.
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
 * Description {手机短信验证/密码登录接口}
 * code: 短信验证码
 * register_channel: 注册渠道
 * login_channel:登录渠道
 * ver: app版本号
 */
public class LoginByPhoneApi extends BaseApi {
    private int appid;
    private String areaNum;
    private String mobile;
    private String password;
    private String code;
    /**
     * Passed through unchanged; no check ties it to whether password or code is set.
     */
    private String type;
    private int register_channel;
    private int login_channel;
    private int ver;

    public void setAppid(int appid) {
        this.appid = appid;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }
    public void setPassword(String password) {
        this.password = password;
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

    public LoginByPhoneApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(true);
        int registerChannel = ConfigManager.getInstance().getRegisterChannel();
        setRegister_channel(registerChannel);
        // Both channels start from the same ConfigManager value; call setLogin_channel afterwards
        // to send a different login channel.
        setLogin_channel(registerChannel);
        // The app version code is read from the application context at construction, not when the
        // request is sent.
        setVer(Utils.getVersionCode(MyApp.getContext()));
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        return service.loginByPhone(appid, areaNum, mobile, password, code, type, register_channel, login_channel, ver);
    }
}
