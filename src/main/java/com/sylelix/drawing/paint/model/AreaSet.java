package com.sylelix.drawing.paint.model;

/**
 * How a new region combines with the old one; kind is the OpRgn kind (0 set, 1 union, 2 subtract,
 * 3 intersect).
 */
public class AreaSet {
    private String name;
    private int iconResId;
    private int kind;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public int getKind() { return kind; }
    public void setKind(int kind) { this.kind = kind; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
