/*
 * Request object for changing a password, routed by auth_type. getObservable calls
 * HttpService.updatePasswordSms when auth_type is 2 and HttpService.updatePassword for every other
 * value. The constructor points the request at the RBConstants.getDuodrawUrl() host and fills
 * register_channel from ConfigManager; the caller sets the remaining fields before the Observable
 * is built.
 */
package com.sylelix.drawing.api.auth;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.conf_rebuild.RBConstants;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.sylelix.drawing.manager.ConfigManager;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdatePasswordApi extends BaseApi {
    private int userid;
    private String token;
    private int auth_type;
    private String auth_key;
    private String new_password;
    /**
     * Sent only on the SMS branch, where auth_type is 2; ignored otherwise.
     */
    private String phone;
    private int register_channel;

    public UpdatePasswordApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress(false);
        setBaseUrl(RBConstants.getDuodrawUrl());
        setRegister_channel(ConfigManager.getInstance().getRegisterChannel());
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }
    public void setAuth_type(int auth_type) {
        this.auth_type = auth_type;
    }

    public void setAuth_key(String auth_key) {
        this.auth_key = auth_key;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRegister_channel(int register_channel) {
        this.register_channel = register_channel;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        Observable observable = null;
        // Example: auth_type 1, or the unset default 0, takes this branch and drops phone; only
        // the value 2 switches to the SMS endpoint.
        if (auth_type != 2){
            HttpService service = retrofit.create(HttpService.class);
            observable = service.updatePassword(userid, token, auth_type, auth_key, new_password, register_channel);
        }else{
            HttpService service = retrofit.create(HttpService.class);
            observable = service.updatePasswordSms(userid, token, auth_type, auth_key, new_password, phone, register_channel);
        }
        return observable;
    }

}
