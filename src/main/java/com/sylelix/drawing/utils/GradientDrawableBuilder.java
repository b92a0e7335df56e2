/*
 * Each setter changes one GradientDrawable made with the builder and returns the builder for
 * chaining; build returns that same instance, so a setter called after build changes a drawable
 * already handed out.
 */
package com.sylelix.drawing.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * Fluent builder for a rectangle GradientDrawable: fill or gradient, corner radii and stroke.
 */
public class GradientDrawableBuilder {

    private final GradientDrawable drawable = new GradientDrawable();

    public GradientDrawableBuilder() {
        drawable.setShape(GradientDrawable.RECTANGLE);
    }

    public GradientDrawableBuilder setFillColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it can't parse, such as a
        // missing '#'.
        drawable.setColor(Color.parseColor(color));
        return this;
    }

    /**
     * Radii in pixels, in the order top-left, top-right, bottom-right, bottom-left.
     */
    public GradientDrawableBuilder setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // GradientDrawable expects an x and y radius per corner, eight values in all; giving both
        // the same value makes each corner a circular arc.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return this;
    }

    /**
     * Stroke width in pixels.
     */
    public GradientDrawableBuilder setStroke(int width, String color) {
        drawable.setStroke(width, Color.parseColor(color));
        return this;
    }

    public GradientDrawableBuilder setGradientColor(String startColor, String endColor, GradientDrawable.Orientation orientation) {
        drawable.setOrientation(orientation);
        // setColors and setColor each replace the other's colours, so whichever of this and
        // setFillColor is called last decides the fill.
        drawable.setColors(new int[]{Color.parseColor(startColor), Color.parseColor(endColor)});
        return this;
    }

    public GradientDrawable build() {
        return drawable;
    }
}
