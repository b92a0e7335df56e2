/*
 * Holds one banner as sent. html_url, and target_class together with target_params, give two ways
 * to say where a tap leads, and location says which banner slot it belongs to.
 */
package com.sylelix.drawing.bean.common;

import java.io.Serializable;

/**
 * One banner: picture, web page or screen to open, and where it shows (location).
 */
public class BannerInfo implements Serializable {

    private int banner_id;
    private String banner_name;
    private String pic_url;
    private String html_url;
    private int location;
    private String target_class;
    /**
     * A single string, not a map, so whatever opens target_class has to parse it.
     */
    private String target_params;

    public int getBanner_id() {
        return banner_id;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getHtml_url() {
        return html_url;
    }

    public int getLocation() {
        return location;
    }

    public String getTarget_class() {
        return target_class;
    }

    public String getTarget_params() {
        return target_params;
    }
}
