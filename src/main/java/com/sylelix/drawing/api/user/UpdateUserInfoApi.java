/*
 * Updates one piece of the user's profile per request. Each field setter stores its value and also
 * records its kind in updateType, so the last setter called wins. getObservable copies only that
 * field, or phone plus sms_code, into a map sent with user id and token.
 */
package com.sylelix.drawing.api.user;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateUserInfoApi extends BaseApi {

    private int userid;
    private String token;
    /**
     * Null until a field setter runs; no setter clears it.
     */
    private UpdateType updateType;

    //    昵称
    private String nick;
    //    头像
    private String head_icon_url;
    //    背景
    private Integer background_id;
    //    手机号
    private String phone;
    private String sms_code;

    public UpdateUserInfoApi(RxAppCompatActivity activity) {
        // Unlike most of these request classes, the progress flag is left at the base class value.
        super(activity);
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setNick(String nick) {
        this.nick = nick;
        updateType = UpdateType.NICK;
    }

    public void setHead_icon_url(String head_icon_url) {
        this.head_icon_url = head_icon_url;
        updateType = UpdateType.HEAD;
    }

    public void setBackground_id(int background_id) {
        this.background_id = background_id;
        updateType = UpdateType.BACKGROUND;
    }

    /**
     * Phone and code are set together because the PHONE case sends both keys.
     */
    public void setPhone(String phone, String smsCode) {
        this.phone = phone;
        this.sms_code = smsCode;
        updateType = UpdateType.PHONE;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpService service = retrofit.create(HttpService.class);
        Map<String, Object> map = new HashMap<>();

        // With no setter called, updateType is null and switching on a null enum throws
        // NullPointerException, so a field setter must come first. Example: setNick("a") then
        // setBackground_id(3) leaves BACKGROUND, and the map holds only background_id=3.
        switch (updateType) {
            case NICK:
                map.put("nick", nick);
                break;

            case HEAD:
                map.put("head_icon_url", head_icon_url);
                break;

            case BACKGROUND:
                map.put("background_id", background_id);
                break;

            case PHONE:
                map.put("phone", phone);
                map.put("sms_code", sms_code);
                break;

            default:
                throw new IllegalStateException("未设置更新类型");
        }

        return service.updateUserInfo(userid, token, map);
    }

    public enum UpdateType {
        NICK, HEAD, BACKGROUND, PHONE
    }
}
