/*
 * Holds an integer rectangle with half-open bounds: left and top lie inside it, right and bottom
 * do not, so the width is right minus left. Instance methods set, copy and offset it and convert
 * it to and from Android Rect and RectF. Static helpers test containment and overlap, and change
 * their first argument in place by union or intersection. A rectangle without positive width and
 * height is empty according to isZero, and union replaces an empty target outright instead of
 * merging it.
 */
package com.sylelix.drawing.paint.common.dib;

import android.graphics.Rect;
import android.graphics.RectF;

public class DibRect {

    /**
     * Public and mutable; nothing keeps left at most right, so an inverted rectangle has negative
     * width and counts as empty by isZero.
     */
    public int left = 0;
    public int top = 0;
    public int right = 0;
    public int bottom = 0;

    public void report() {
        DibEnv.report(String.format("rc(l=%d,t=%d,r=%d,b=%d,w=%d,h=%d)",
                this.left, this.top, this.right, this.bottom,
                this.right - this.left, this.bottom - this.top));
    }

    public int getWidth() {
        return this.right - this.left;
    }

    public int getHeight() {
        return this.bottom - this.top;
    }

    public void make() {
        make(0, 0, 0, 0);
    }

    public void make(int l, int t, int r, int b) {
        this.left = l;
        this.top = t;
        this.right = r;
        this.bottom = b;
    }

    public void make(DibRect rc) {
        if(rc == null) return;
        this.left = rc.left;
        this.top = rc.top;
        this.right = rc.right;
        this.bottom = rc.bottom;
    }

    /**
     * Copies the edges of the Android Rect, which must not be null.
     */
    public void fromSystem(Rect rc) {
        this.left = rc.left;
        this.top = rc.top;
        this.right = rc.right;
        this.bottom = rc.bottom;
    }

    /**
     * The int casts truncate toward zero, so 1.9 becomes 1 and -0.5 becomes 0; fractional edges
     * are not rounded outward.
     */
    public void fromSystemF(RectF rc) {
        this.left = (int)rc.left;
        this.top = (int)rc.top;
        this.right = (int)rc.right;
        this.bottom = (int)rc.bottom;
    }

    public Rect toSystem() {
        return new Rect(this.left, this.top, this.right, this.bottom);
    }

    public RectF toSystemF() {
        RectF rc = new RectF();
        rc.set(this.left, this.top, this.right, this.bottom);
        return rc;
    }

    public void offset(int dx, int dy) {
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
    }

    /**
     * Half-open test: in the rectangle (0,0,10,10), x 9 is inside and x 10 is not.
     */
    public boolean isPixelIn(int x, int y) {
        if(x < this.left) return false;
        if(x >= this.right) return false;
        if(y < this.top) return false;
        if(y >= this.bottom) return false;
        return true;
    }

    public boolean isZero() {
        if(this.left >= this.right) return true;
        if(this.top >= this.bottom) return true;
        return false;
    }

    public static DibRect create() {
        return new DibRect();
    }

    public static DibRect create(int l, int t, int r, int b) {
        DibRect rc = new DibRect();
        rc.make(l, t, r, b);
        return rc;
    }

    public static DibRect create(DibRect _rc) {
        DibRect rc = new DibRect();
        rc.make(_rc);
        return rc;
    }

    /**
     * True when _out lies within _in, with touching edges allowed; the container is the first
     * argument.
     */
    public static boolean isInclude(DibRect _in, DibRect _out) {
        if(_out == null) return false;
        if(_in == null) return false;
        if(_out.left < _in.left) return false;
        if(_out.right > _in.right) return false;
        if(_out.top < _in.top) return false;
        if(_out.bottom > _in.bottom) return false;
        return true;
    }

    /**
     * The overlap must have positive area: (0,0,10,10) and (10,0,20,10) only share an edge, so l
     * and r are both 10 and the result is false.
     */
    public static boolean isIntersect(DibRect _rc0, DibRect _rc1) {
        if(_rc1 == null) return false;
        if(_rc0 == null) return false;
        int l = Math.max(_rc0.left, _rc1.left);
        int t = Math.max(_rc0.top, _rc1.top);
        int r = Math.min(_rc0.right, _rc1.right);
        int b = Math.min(_rc0.bottom, _rc1.bottom);
        if(l >= r) return false;
        if(t >= b) return false;
        return true;
    }

    public static boolean doClear(DibRect rc) {
        if(rc == null) return false;
        rc.make(0, 0, 0, 0);
        return true;
    }
    public static boolean doCopy(DibRect dst, DibRect src) {
        if(src == null) return false;
        if(dst == null) return false;
        dst.left = src.left;
        dst.top = src.top;
        dst.right = src.right;
        dst.bottom = src.bottom;
        return true;
    }
    /**
     * Grows rc0 to the bounding box of both rectangles. An empty rc0 is replaced outright, so its
     * leftover coordinates cannot drag the union toward the origin; an empty rc1 is still merged
     * when rc0 is not empty.
     */
    public static boolean doUnion(DibRect rc0, DibRect rc1) {
        if(rc1 == null) return false;
        if(rc0 == null) return false;
        if(rc0.isZero()) {
            rc0.make(rc1);
        } else {
            rc0.left = Math.min(rc0.left, rc1.left);
            rc0.top = Math.min(rc0.top, rc1.top);
            rc0.right = Math.max(rc0.right, rc1.right);
            rc0.bottom = Math.max(rc0.bottom, rc1.bottom);
        }
        return true;
    }
    public static boolean doUnion(DibRect rc, int x0, int y0, int x1, int y1) {
        if(rc == null) return false;
        if(rc.isZero()) {
            rc.make(x0, y0, x1, y1);
        } else {
            rc.left = Math.min(rc.left, x0);
            rc.top = Math.min(rc.top, y0);
            rc.right = Math.max(rc.right, x1);
            rc.bottom = Math.max(rc.bottom, y1);
        }
        return true;
    }
    /**
     * Adds a single pixel as a 1 by 1 rectangle: rc (0,0,10,10) with the point (15,3) becomes
     * (0,0,16,10).
     */
    public static boolean doUnion(DibRect rc, int x, int y) {
        return doUnion(rc, x, y, x + 1, y + 1);
    }
    /**
     * Shrinks rc0 to the overlap. A null rc1 means no limit, so it returns true with rc0
     * unchanged; with no overlap rc0 keeps its old values and false is returned.
     */
    public static boolean doIntersect(DibRect rc0, DibRect rc1) {
        if(rc0 == null) return false;
        if(rc1 == null) return true;
        int l = Math.max(rc0.left, rc1.left);
        int t = Math.max(rc0.top, rc1.top);
        int r = Math.min(rc0.right, rc1.right);
        int b = Math.min(rc0.bottom, rc1.bottom);
        if(l >= r) return false;
        if(t >= b) return false;
        rc0.make(l, t, r, b);
        return true;
    }
    public static boolean doIntersect(DibRect rc, int x0, int y0, int x1, int y1) {
        if(rc == null) return false;
        int l = Math.max(rc.left, x0);
        int t = Math.max(rc.top, y0);
        int r = Math.min(rc.right, x1);
        int b = Math.min(rc.bottom, y1);
        if(l >= r) return false;
        if(t >= b) return false;
        rc.make(l, t, r, b);
        return true;
    }
    /**
     * Clips only to the region's bounding rectangle; a null region means no clip and returns true.
     */
    public static boolean doIntersect(DibRect rc, DibRgn rgn) {
        if(rgn == null) return true;
        return doIntersect(rc, rgn.getBound());
    }
    /**
     * Starts from rc_src or, when it is null, the whole surface from 0,0 to width,height, then
     * clips that to the region; the result is written into rc.
     */
    public static boolean doIntersect(DibRect rc, int width, int height, DibRect rc_src, DibRgn rgn) {
        if(rc == null) return false;
        if(rc_src == null) rc.make(0, 0, width, height);
        else rc.make(rc_src);
        return doIntersect(rc, rgn);
    }
}
