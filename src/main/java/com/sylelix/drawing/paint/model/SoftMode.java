package com.sylelix.drawing.paint.model;

/**
 * A filter mode of the soft-mode tool; its position is the OpDark kind.
 */
public class SoftMode {
    private String name;
    private int iconResId;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
