/*
 * Holds one badge's placement and display data in public fields that callers read and write
 * directly: position, scale, icon, flags, name and optional Spine paths with an animation name.
 */
package com.sylelix.drawing.bean;

public class BackpackBaji {
    public int badgeId;
    public float x;
    public float y;
    public float scale = 1.0f; // 保存缩放比例
    public String iconUrl;
    public boolean isPremium;
    public boolean hasSpine; // 是否有Spine动画
    public String name; // 名称字段

    // Spine相关字段
    public String spineAtlasPath;
    public String spineJsonPath;
    public String spineAnimationName;

    // 无参构造函数
    public BackpackBaji() {}

    /**
     * The constructor takes no scale, so scale keeps its 1.0f initializer. The no-argument
     * constructor leaves the strings null, the flags false and the coordinates 0.
     */
    public BackpackBaji(int badgeId, float x, float y, String iconUrl, boolean isPremium,
                        boolean hasSpine, String name, String spineAtlasPath,
                        String spineJsonPath, String spineAnimationName) {
        this.badgeId = badgeId;
        this.x = x;
        this.y = y;
        this.iconUrl = iconUrl;
        this.isPremium = isPremium;
        this.hasSpine = hasSpine;
        this.name = name;
        this.spineAtlasPath = spineAtlasPath;
        this.spineJsonPath = spineJsonPath;
        this.spineAnimationName = spineAnimationName;
    }
}
