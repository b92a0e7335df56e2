/*
 * Float and integer helpers for drawing: tolerance comparisons, angle conversion and
 * normalisation, distance, and mapping between 0..255 channel values and 0..1 floats. PAI serves
 * as the half-turn in radians. Angles produced here run counterclockwise on screen.
 */
package com.sylelix.drawing.paint.common.dib;

public class DibMath {
    static public float PAI = 3.1415925f;

    /**
     * Tolerance used by EQUAL_F; differences up to and including this value count as equal.
     */
    public static float DELTA = 0.005f;

    static public boolean EQUAL_F(float f1, float f2) {
        return Math.abs(f1 - f2) <= Math.abs(DELTA);
    }

    static public boolean EQUAL_I(int i1, int i2, int delta) {
        return Math.abs(i1 - i2) <= Math.abs(delta);
    }

    /**
     * Two nulls compare unequal, so a null color never matches anything, not even another null.
     */
    static public boolean EQUAL_COLOR(DibColor c1, DibColor c2) {
        if (c1 == null || c2 == null) return false;
        if (c1.r != c2.r) return false;
        if (c1.g != c2.g) return false;
        if (c1.b != c2.b) return false;
        if (c1.a != c2.a) return false;
        return true;
    }

    // 0 <= angle < PAI*2
    static public float angleByXY(float x, float y) {
        double angle = 0;
        // A vector within DELTA of the origin on both axes falls through every branch and yields
        // 0.
        if (EQUAL_F(x, 0.0f)) {
            if (!EQUAL_F(y, 0.0f)) {
                if (y > 0) {
                    angle = PAI / 2;
                } else {
                    angle = PAI * 3 / 2;
                }
            }
        } else {
            if (x > 0) {
                if (EQUAL_F(y, 0.0f)) {
                    angle = 0;
                } else if (y > 0) {
                    angle = Math.atan(y / x);
                } else {
                    angle = PAI * 2 + Math.atan(y / x);
                }
            } else {
                if (EQUAL_F(y, 0.0f)) {
                    angle = PAI;
                } else if (y > 0) {
                    // For x < 0 and y > 0, -x/y is positive, so the result lands between PAI/2 and
                    // PAI; for example (-1, 1) gives PAI/2 + PAI/4.
                    angle = PAI / 2 + Math.atan(-x / y);
                } else {
                    angle = PAI + Math.atan(y / x);
                }
            }
        }
        return (float) angle;
    }

    static public float angleByLine(float x1, float y1, float x2, float y2) {
        // The y difference is negated because screen y grows downward. From (0,0) to (1,-1), the
        // call becomes angleByXY(1, 1), which is about PAI/4.
        return DibMath.angleByXY(x2 - x1, -(y2 - y1));
    }

    static public float angle180ToPai(int angle) {
        return angle * PAI / 180.0f;
    }

    static public int anglePaiTo180(float angle) {
        return (int) (angle * 180.0f / PAI);
    }

    /**
     * Maps any degree value into 0..359: -30 becomes 330 and 400 becomes 40.
     */
    static public int angleValid(int angle) {
        while (angle < 0) {
            angle += 360;
        }
        return angle % 360;
    }


    static public float getSpan(int x1, int y1, int x2, int y2) {
        int dx = x1 - x2;
        int dy = y1 - y2;
        float t = (float) (dx * dx + dy * dy);
        return (float) Math.sqrt(t);
    }

    static public float BTOF(int b) {
        if (b == 0) return 0.0f;
        if (b == 255) return 1.0f;
        return (float) b / 255.0f;
    }

    static public int FTOB(float f) {
        if (f <= 0.0f) return 0;
        if (f >= 1.0f) return 255;
        // Truncates rather than rounds: 0.5 gives 127, not 128.
        return (int) (f * 255);
    }

    static public int FTOI(float f) {
        // Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3.
        return (int) (f > 0 ? f + 0.5f : f - 0.5f);
    }

    static public boolean angleBetween(int angle, int angle1, int sweep) {
        if (angle >= angle1 && angle < angle1 + sweep) return true;

        // The second test covers sweeps that wrap past 360. With angle1 350 and sweep 30, angle 10
        // is tested as 370, which lies in [350, 380).
        if (angle + 360 >= angle1 && angle + 360 < angle1 + sweep) return true;

        return false;
    }

    static public int getSign(int x) {
        if (x > 0) return 1;
        else if (x < 0) return -1;
        else return 0;
    }
}
