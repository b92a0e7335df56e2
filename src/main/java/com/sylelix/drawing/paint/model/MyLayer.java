package com.sylelix.drawing.paint.model;

import android.graphics.Bitmap;

/**
 * A row of the layer list: the layer's thumbnail, index in the file, name, alpha (percent),
 * visibility and whether it is the current layer.
 */
public class MyLayer {
    private String name;
    private Bitmap bitmap;
    private int position;
    private int alpha;
    private boolean visible;
    private boolean current;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public Bitmap getBitmap() { return bitmap; }
    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getAlpha() { return alpha; }
    public void setAlpha(int alpha) { this.alpha = alpha; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isCurrent() { return current; }
    public void setCurrent(boolean current) { this.current = current; }
}
