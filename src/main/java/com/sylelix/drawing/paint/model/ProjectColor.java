package com.sylelix.drawing.paint.model;

/**
 * A background colour offered for a new project, with the string it was parsed from.
 */
public class ProjectColor {
    private int color;
    private String colorStr;
    private boolean selected;

    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public String getColorStr() { return colorStr; }
    public void setColorStr(String colorStr) { this.colorStr = colorStr; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
