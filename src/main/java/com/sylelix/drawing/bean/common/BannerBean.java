/*
 * Holds two public image strings; unlike its sibling beans it is neither a BaseBean nor
 * Serializable.
 */
package com.sylelix.drawing.bean.common;

public class BannerBean {
    public String image;
    public String imageH5;

    public BannerBean() {
    }

    public BannerBean(String image, String imageH5) {
        this.image = image;
        this.imageH5 = imageH5;
    }
}
