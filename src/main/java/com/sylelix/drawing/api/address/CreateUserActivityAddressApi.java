/*
 * Gathers a user id, a token, an activity id and a full postal address, then sends them through
 * the createUserActivityAddress call on a Retrofit-built HttpService. The setters only store
 * values, and getObservable reads them all at once when it is invoked. Callers must therefore
 * finish setting fields before the Observable is built.
 */
package com.sylelix.drawing.api.address;

import com.sylelix.drawing.base_rebuild.BaseApi;
import com.sylelix.drawing.https_rebuild.HttpService;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import retrofit2.Retrofit;

import rx.Observable;

public class CreateUserActivityAddressApi extends BaseApi {
    /**
     * The int fields default to 0 and the String fields to null when their setters are never
     * called, and they are sent that way.
     */
    private int userid;
    private String token;
    private int activity_id;
    private String recipient_name;
    private String phone_number;
    private String province;
    private String city;
    private String district;
    private String detailed_address;
    private String notes;

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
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

    /**
     * No setShowProgress call is made here, so this request keeps whatever setting BaseApi starts
     * with.
     */
    public CreateUserActivityAddressApi(RxAppCompatActivity activity) {
        super(activity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // All ten arguments are positional and must follow the order of the HttpService method's
        // parameters. Swapping two Strings, such as city and district, would still compile but
        // would send the values under the wrong names.
        return retrofit.create(HttpService.class).createUserActivityAddress(
                userid,
                token,
                activity_id,
                recipient_name,
                phone_number,
                province,
                city,
                district,
                detailed_address,
                notes
        );
    }
}
