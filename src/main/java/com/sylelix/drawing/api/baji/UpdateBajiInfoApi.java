/*
 * Request object that updates a badge record by sending a field map. The caller sets the ids, the
 * token and any badge attributes, and getObservable builds a map in which userid, token, badge_id,
 * badge_status and badge_allow_copy are always present, while the other attributes appear only
 * when set. The map goes to HttpService.updateBajiInfo, so leaving a setter uncalled omits that
 * key instead of sending an empty value.
 */
package com.sylelix.drawing.api.baji;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * Description {更新八脚兽个人信息}
 */
public class UpdateBajiInfoApi extends BaseApi {
    private int userid;
    private String token;
    private int badge_status;
    private int badge_id;
    private String badge_name;
    private String badge_base;
    private String badge_style;
    private int badge_product_id;
    private String badge_base_url;
    private int badge_allow_copy;
    private String badge_img_url;

    public UpdateBajiInfoApi(RxAppCompatActivity activity) {
        super(activity);
        setShowProgress( true );
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBadgeStatus(int badge_status) {
        this.badge_status = badge_status;
    }

    public void setBadgeId(int badge_id) {
        this.badge_id = badge_id;
    }

    public void setBadgeName(String badge_name) {
        this.badge_name = badge_name;
    }

    public void setBadgeBase(String badge_base) {
        this.badge_base = badge_base;
    }

    public void setBadgeStyle(String badge_style) {
        this.badge_style = badge_style;
    }

    public void setBadgeProductId(int badge_product_id) {
        this.badge_product_id = badge_product_id;
    }

    public void setBadgeBaseUrl(String badge_base_url) {
        this.badge_base_url = badge_base_url;
    }

    public void setBadgeAllowCopy(int badge_allow_copy) {
        this.badge_allow_copy = badge_allow_copy;
    }

    public void setBadgeImgUrl(String badge_img_url) {
        this.badge_img_url = badge_img_url;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Keys are the wire parameter names; a HashMap does not keep the order in which they are
        // put.
        Map<String,Object> map = new HashMap<>();
        map.put("userid",userid);
        map.put("token",token);
        map.put("badge_id",badge_id);
        map.put("badge_status",badge_status);

        // Null and empty strings are both skipped. Example: setBadgeName("") leaves badge_name out
        // of the map entirely.
        if (badge_name != null && !badge_name.isEmpty()){
            map.put("badge_name",badge_name);
        }

        if (badge_base != null && !badge_base.isEmpty()){
            map.put("badge_base",badge_base);
        }

        if (badge_style != null && !badge_style.isEmpty()){
            map.put("badge_style",badge_style);
        }

        // Zero and negative values count as unset: a product id of 0 is omitted, while 5 is sent.
        if (badge_product_id > 0){
            map.put("badge_product_id",badge_product_id);
        }

        if (badge_base_url != null && !badge_base_url.isEmpty()){
            map.put("badge_base_url",badge_base_url);
        }


        if (badge_img_url != null && !badge_img_url.isEmpty()){
            map.put("badge_img_url",badge_img_url);
        }

        // Sent unconditionally, so an allow-copy flag that was never set goes out as 0 rather than
        // being omitted.
        map.put("badge_allow_copy",badge_allow_copy);
        return retrofit.create(HttpService.class).updateBajiInfo(map);
    }
}
