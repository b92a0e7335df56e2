package com.sylelix.drawing.paint.model;

/**
 * A fill mode of the fill tool: type is the LayerFill fill type; range shows the tolerance
 * controls and bg the second (background) colour.
 */
public class InvColorType {
    private String name;
    private int iconResId;
    private int type;
    private int alpha;
    private int area;
    private boolean bg;
    private boolean range;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getAlpha() { return alpha; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public int getArea() { return area; }
    public void setArea(int area) { this.area = area; }
    public boolean isBg() { return bg; }
    public void setBg(boolean bg) { this.bg = bg; }
    public boolean isRange() { return range; }
    public void setRange(boolean range) { this.range = range; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
