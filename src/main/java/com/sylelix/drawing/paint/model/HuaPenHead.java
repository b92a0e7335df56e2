package com.sylelix.drawing.paint.model;

import java.util.Objects;

/**
 * A pen head: type is the PenEngine type (or the shape type for the shape pen); min/maxDelat are
 * the fill tolerances used for small and large sizes.
 */
public class HuaPenHead {
    private String name;
    private int iconResId;
    private int type;
    private float minDelat;
    private float maxDelat;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public float getMinDelat() { return minDelat; }
    public void setMinDelat(float minDelat) { this.minDelat = minDelat; }
    public float getMaxDelat() { return maxDelat; }
    public void setMaxDelat(float maxDelat) { this.maxDelat = maxDelat; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * The same head: same type, name and tolerances; selection is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HuaPenHead)) return false;
        HuaPenHead h = (HuaPenHead) o;
        return type == h.type && iconResId == h.iconResId && Float.compare(minDelat, h.minDelat) == 0
                && Float.compare(maxDelat, h.maxDelat) == 0 && Objects.equals(name, h.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, iconResId, type, minDelat, maxDelat);
    }
}
