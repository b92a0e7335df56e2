/*
 * Collects a user id, a token, the address fields and a pair of origin values, then passes them
 * through createUserAddress on a Retrofit-built HttpService. Values are only stored by the setters
 * and are read once, when getObservable is invoked. So all setters must be called before that
 * point.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CreateUserAddressApi extends BaseApi {
    private int userid;
    private String token;
    private String recipient_name;
    private String phone_number;
    private String province;
    private String city;
    private String district;
    private String detailed_address;
    private String notes;
    private String create_from;
    /**
     * This field is a boxed Integer, unlike the int fields, so it stays null rather than 0 when it
     * is not set.
     */
    private Integer create_from_key;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDetailed_address(String detailed_address) {
        this.detailed_address = detailed_address;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setCreate_from(String create_from) {
        this.create_from = create_from;
    }

    public void setCreate_from_key(Integer create_from_key) {
        this.create_from_key = create_from_key;
    }

    /**
     * This constructor has no setShowProgress call, so the request keeps the BaseApi setting.
     */
    public CreateUserAddressApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // The eleven arguments are matched by position. Two neighbouring String arguments in the
        // wrong order would compile silently, so this order must track the HttpService method
        // signature.
        return retrofit.create(HttpService.class).createUserAddress(
                userid,
                token,
                recipient_name,
                phone_number,
                province,
                city,
                district,
                detailed_address,
                notes,
                create_from,
                create_from_key
        );
    }
}
