/*
 * Describes one badge base as a pickable row. The constructor fixes id, name, drawable resource
 * and slot state, while the selection flag and the sku are set afterwards through setters.
 */
package com.sylelix.drawing.bean.baji;

/**
 * A badge base to pick when casting a badge: its picture, shop sku and slot state (1 open).
 */
public class BajiBaseItem {

    private int id;
    private String name;
    private int imageResId;
    private int slotStatus;
    /**
     * Starts false. setSelected changes only this row, so keeping a single selection across rows
     * is up to the caller.
     */
    private boolean selected;
    /**
     * Not a constructor argument, so it stays null until setSku runs.
     */
    private String sku;

    public BajiBaseItem(int id, String name, int imageResId, int slotStatus) {
        this.id = id;
        this.name = name;
        this.imageResId = imageResId;
        this.slotStatus = slotStatus;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getSlotStatus() {
        return slotStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }
}
