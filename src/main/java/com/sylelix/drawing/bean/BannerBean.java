/*
 * Holds a banner's two image strings; the no-argument constructor leaves both null.
 */
package com.sylelix.drawing.bean;

public class BannerBean {

    public String image;
    public String imageH5;

    public BannerBean(String image, String imageH5) {
        this.image = image;
        this.imageH5 = imageH5;
    }

    public BannerBean() {

    }
}
