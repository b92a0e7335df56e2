/*
 * Holds one address as read-only fields. The region parts and the detail arrive separately, beside
 * the joined full_address, and every getter returns its field as sent.
 */
package com.sylelix.drawing.bean.address;

import java.io.Serializable;

/**
 * One postal address of the user. full_address is the server-joined region plus detail.
 */
public class UserAddress implements Serializable {

    private int address_id;
    private String recipient_name;
    private String phone_number;
    private String province;
    private String city;
    private String district;
    private String detailed_address;
    /**
     * Nothing here joins the parts, so full_address shows exactly what the server sent, even if it
     * differs from the separate fields.
     */
    private String full_address;
    private String notes;
    /**
     * Because the field is already named is_default, its getter becomes isIs_default. It reads
     * false when the response omits the field.
     */
    private boolean is_default;

    public int getAddress_id() {
        return address_id;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getDetailed_address() {
        return detailed_address;
    }

    public String getFull_address() {
        return full_address;
    }

    public String getNotes() {
        return notes;
    }

    public boolean isIs_default() {
        return is_default;
    }
}
