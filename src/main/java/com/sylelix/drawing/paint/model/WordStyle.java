package com.sylelix.drawing.paint.model;

/**
 * A text style of the text tool.
 */
public class WordStyle {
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
