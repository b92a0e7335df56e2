package com.sylelix.drawing.paint.model;

/**
 * A region tool (type is the OpRgn shape type) or, in the collage flow, a picked image file
 * (name and path).
 */
public class Area {
    private String name;
    private String path;
    private int iconResId;
    private int type;
    private int size;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    /** Tolerance in percent, kept per region tool. */
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
