package com.sylelix.drawing.paint.model;

/**
 * One sticker in the sticker picker; a vip sticker needs a VIP account.
 */
public class Faiybag {
    private int iconResId;
    private boolean selected;
    private boolean vip;

    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
}
