/*
 * Keeps each address update value twice: once in its own field and once in an inner Body object.
 * Each setter writes both copies, but getObservable sends only body to updateUserAddress on a
 * Retrofit-built HttpService. A value therefore reaches the request only if it is written through
 * its setter. The body is created when the instance is, so the setters can be called any time
 * after construction and before getObservable.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class UpdateUserAddressApi extends BaseApi {
    private int userid;
    private String token;
    private int address_id;
    private String recipient_name;
    private String phone_number;
    private String province;
    private String city;
    private String district;
    private String detailed_address;
    private String notes;
    private String update_from;
    private Integer update_from_key;
    private Boolean is_default;

    /**
     * This method and every setter after it write the same value into this class's field and into
     * body.
     */
    public void setUserid(int userid) {
        this.userid = userid;
        body.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
        body.token = token;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
        body.address_id = address_id;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
        body.recipient_name = recipient_name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
        body.phone_number = phone_number;
    }

    public void setProvince(String province) {
        this.province = province;
        body.province = province;
    }

    public void setCity(String city) {
        this.city = city;
        body.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
        body.district = district;
    }

    public void setDetailed_address(String detailed_address) {
        this.detailed_address = detailed_address;
        body.detailed_address = detailed_address;
    }

    public void setNotes(String notes) {
        this.notes = notes;
        body.notes = notes;
    }

    public void setUpdate_from(String update_from) {
        this.update_from = update_from;
        body.update_from = update_from;
    }

    /**
     * The boxed Integer and Boolean parameters allow null to be passed, which makes the body field
     * null.
     */
    public void setUpdate_from_key(Integer update_from_key) {
        this.update_from_key = update_from_key;
        body.update_from_key = update_from_key;
    }

    public void setIs_default(Boolean is_default) {
        this.is_default = is_default;
        body.is_default = is_default;
    }

    // Request body sent with the update call; mirrors the fields set above
    public class Body {
        /**
         * Being an inner class, Body can read and write these private fields from the outer
         * class's setters.
         */
        private int userid;
        private String token;
        private int address_id;
        private String recipient_name;
        private String phone_number;
        private String province;
        private String city;
        private String district;
        private String detailed_address;
        private String notes;
        private String update_from;
        /**
         * The boxed Integer and Boolean fields stay null until they are set, while the int fields
         * start at 0.
         */
        private Integer update_from_key;
        private Boolean is_default;
    }

    /**
     * The field initializer runs during construction, right after the BaseApi constructor returns.
     * This means body already exists before any setter is called on a constructed instance.
     */
    private Body body = new Body();

    public UpdateUserAddressApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // Only the body object is passed here. The outer fields are not read by this method, so
        // changing one of them directly, without its setter, would not affect the request.
        return retrofit.create(HttpService.class).updateUserAddress(
                body
        );
    }
}
