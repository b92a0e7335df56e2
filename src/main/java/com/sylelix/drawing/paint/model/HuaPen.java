package com.sylelix.drawing.paint.model;

import java.util.List;
import java.util.Objects;

/**
 * A pen of the pen picker with its heads, cursor, size and alpha (both in percent).
 */
public class HuaPen {
    private String name;
    private int iconResId;
    private int cursor;
    private int penAlpha;
    private int penSize;
    private List<HuaPenHead> penHeads;
    private boolean selected;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIconResId() { return iconResId; }
    public void setIconResId(int iconResId) { this.iconResId = iconResId; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public int getPenAlpha() { return penAlpha; }
    public void setPenAlpha(int penAlpha) { this.penAlpha = penAlpha; }
    public int getPenSize() { return penSize; }
    public void setPenSize(int penSize) { this.penSize = penSize; }
    public List<HuaPenHead> getPenHeads() { return penHeads; }
    public void setPenHeads(List<HuaPenHead> penHeads) { this.penHeads = penHeads; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /**
     * The same pen: same name, icon and cursor. Size, alpha and selection are settings, not identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HuaPen)) return false;
        HuaPen p = (HuaPen) o;
        return iconResId == p.iconResId && cursor == p.cursor && Objects.equals(name, p.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, iconResId, cursor);
    }
}
