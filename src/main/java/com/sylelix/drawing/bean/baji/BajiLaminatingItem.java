/*
 * Describes one selectable laminating option for a list: an id, a name, two int resource ids for
 * its normal and overlay images, a slot status, a selection flag and an sku string.
 */
package com.sylelix.drawing.bean.baji;

public class BajiLaminatingItem {
    private int id;
    private String name;
    private int imageResId;     // 原图（用于展示列表）
    private int overlayResId;   // 覆盖层（用于展示选中效果）
    private int slotStatus;     // 插槽状态
    private boolean isSelected; // 是否选中
    private String sku;

    // 构造函数
    public BajiLaminatingItem(int id, String name, int imageResId, int overlayResId, int slotStatus) {
        this.id = id;
        this.name = name;
        this.imageResId = imageResId;
        this.overlayResId = overlayResId;
        this.slotStatus = slotStatus;
        // Every new item starts unselected. sku is not a constructor argument, so it stays null
        // until setSku is called.
        this.isSelected = false;
    }

    // Getter 和 Setter
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getOverlayResId() {
        return overlayResId;
    }

    public void setOverlayResId(int overlayResId) {
        this.overlayResId = overlayResId;
    }

    public int getSlotStatus() {
        return slotStatus;
    }

    public void setSlotStatus(int slotStatus) {
        this.slotStatus = slotStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only this setter changes the selection. The item holds no link to the other items, so
     * keeping a single selection across a list is up to the caller.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
