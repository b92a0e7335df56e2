package com.sylelix.drawing.paint.model;

import java.util.List;

/**
 * A section of the dress-up picker: a part name (its header) and the pieces offered for it.
 */
public class HuanzhuangPart {
    private String name;
    private List<HuanzhuangPartArea> icons;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<HuanzhuangPartArea> getIcons() { return icons; }
    public void setIcons(List<HuanzhuangPartArea> icons) { this.icons = icons; }
}
