package com.sylelix.drawing.paint.model;

/**
 * One dress-up piece: path is relative to fly/glib/icon/ (thumbnail) and fly/glib/role/ (the
 * piece itself); a vip piece needs a VIP account.
 */
public class HuanzhuangPartArea {
    private String path;
    private boolean vip;
    private boolean selected;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public boolean isVip() { return vip; }
    public void setVip(boolean vip) { this.vip = vip; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
