package com.sylelix.drawing.paint.model;

/**
 * An eraser choice; type is the rubber type passed to OpRubber.
 */
public class HuaRubber {
    private int type;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
