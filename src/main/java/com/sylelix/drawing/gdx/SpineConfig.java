/*
 * Holds the settings for playing one Spine animation: the atlas and skeleton file paths, an
 * optional skin and default animation, whether it loops, and scale, height ratio, speed and
 * premultiplied-alpha options. The setters return the same object so calls can be chained after a
 * constructor, and the class is Serializable so a config can be passed along, for example inside a
 * Bundle.
 */
package com.sylelix.drawing.gdx;

import java.io.Serializable;

/**
 * Spine动画配置
 */
public class SpineConfig implements Serializable {
    /** atlas文件路径，如 "spine/yusub.atlas" */
    public String atlasPath;
    /** skeleton文件路径，如 "spine/yusub.skel" */
    public String skeletonPath;
    /** 默认皮肤名 */
    public String skinName;
    /** 默认动画名 */
    public String defaultAnimation;
    /** 动画是否循环，默认true */
    public boolean loop = true;
    /** 缩放比例，默认1.0 */
    public float scale = 1.0f;
    /** 高度比例，相对于容器高度的比例，如 0.5 表示 50% 高度，默认0 */
    public float heightRatio = 0.0f;
    /** 动画播放速度，默认1.0 */
    public float speed = 1.0f;
    /** 是否启用预乘alpha，默认false */
    public boolean premultipliedAlpha = false;

    /**
     * Leaves the skin and default animation null, with looping on, scale and speed at 1 and
     * heightRatio at 0.
     */
    public SpineConfig(String atlasPath, String skeletonPath) {
        this.atlasPath = atlasPath;
        this.skeletonPath = skeletonPath;
    }

    /**
     * Sets the paths, skin, animation and loop flag together; the numeric options keep their
     * defaults.
     */
    public SpineConfig(String atlasPath, String skeletonPath, String skinName, 
                      String defaultAnimation, boolean loop) {
        this.atlasPath = atlasPath;
        this.skeletonPath = skeletonPath;
        this.skinName = skinName;
        this.defaultAnimation = defaultAnimation;
        this.loop = loop;
    }

    /**
     * Sets the animation name and the loop flag together, so changing the animation always
     * restates whether it loops.
     */
    public SpineConfig setDefaultAnimation(String animation, boolean loop) {
        this.defaultAnimation = animation;
        this.loop = loop;
        return this;
    }

    public SpineConfig setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public SpineConfig setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
        return this;
    }

    public SpineConfig setSpeed(float speed) {
        this.speed = speed;
        return this;
    }

    public SpineConfig setSkin(String skinName) {
        this.skinName = skinName;
        return this;
    }

    public SpineConfig setPremultipliedAlpha(boolean premultipliedAlpha) {
        this.premultipliedAlpha = premultipliedAlpha;
        return this;
    }
}
