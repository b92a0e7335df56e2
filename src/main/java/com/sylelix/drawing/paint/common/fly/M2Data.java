/*
 * Collects a freehand stroke as up to POINT_NUM screen points and recognizes it as a single line,
 * a polyline, a rectangle or a circle or arc, then draws the recognized shape. dot_add filters and
 * stores points. M2Line.check splits the stroke into straight segments where its direction
 * changes, M2Rect.check turns four of those segments into a corrected rectangle, and M2Arc.check
 * fits a least-squares circle to the raw points. drawLayer tries these in order and draws with the
 * first that succeeds. Recognizers pass a description to info_set, so m_info ends with the text of
 * the last one that reported. Fitting uses y flipped against the view height, while stored points
 * and results stay in screen coordinates.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibMath;
import com.sylelix.drawing.paint.common.dib.DibPoint;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.PenEngine;



public class M2Data {

    /**
     * Allocates all POINT_NUM points once, so dot_add only overwrites them; m_delta of 5 is the
     * minimum spacing in pixels between points that are not forced.
     */
    public M2Data() {
        m_sp = new DibPoint[POINT_NUM];
        for (int i=0;i<POINT_NUM;i++) {
            m_sp[i] = DibPoint.create();
        }
        m_num = 0;
        m_info = "";
        m_delta = 5;
    }

    public int dot_num() {
        return m_num;
    }
    /**
     * Returns m_sp itself, which has length POINT_NUM; only the first dot_num() entries are valid.
     */
    public DibPoint[] dot_ptr() {
        return m_sp;
    }
    /**
     * Returns false when the buffer is full or the point is filtered out. With m_delta 5, after
     * (0,0) the point (3,4), at distance 5, is kept, while (3,3), at about 4.24, is dropped unless
     * forceadd is true.
     */
    public boolean dot_add(int x, int y, boolean forceadd) {
        int num = dot_num(); DibPoint[] sp = dot_ptr();
        if (num>=POINT_NUM) {
            return false;
        }
        if (num!=0) {
            // skip points too close to the previous one unless forced
            if (!forceadd) {
                if (len_get(sp[num-1].x, sp[num-1].y, x, y)<m_delta) return false;
            }
        }
        // The first point is always stored when there is room; the preallocated point is reused.
        m_sp[num].make(x, y);
        m_num++;

        return true;
    }
    public void dot_clear() {
        // Only the count is reset; the point objects stay allocated and later dot_add calls
        // overwrite them.
        m_num=0; m_info="";
    }

    /**
     * Converts the stored points in place between screen and fitted coordinates; since dot_changey
     * computes height minus y, a second call restores them as long as the view height has not
     * changed.
     */
    public void dot_change() {
        int num = dot_num(); DibPoint[] sp = dot_ptr();

        for (int i=0;i<num;i++) {
            sp[i].x = dot_changex(sp[i].x);
            sp[i].y = dot_changey(sp[i].y);
        }
    }
    /**
     * Returns x unchanged, so only y differs between screen and fitted coordinates.
     */
    public int dot_changex(int x) {
        return x;
    }
    // flips the y axis against the view height
    public int dot_changey(int y) {
        // Uses the current DrawView.me height; with height 800, y=100 maps to 700 and back to 100.
        return DrawView.me.getHeight() - y;
    }

    /**
     * Writes the bounding box of the stored points into the given rectangle; with no points it is
     * only reset by make(). bFirst lets the first point seed all four edges.
     */
    public void dot_bound(DibRect dibrectBound) {
        if (dibrectBound==null) return;
        dibrectBound.make();
        int num = dot_num(); DibPoint[] sp = dot_ptr();
        boolean bFirst = false;
        for (int i=0;i<num;i++) {
            if (bFirst == false) {
                dibrectBound.left = dibrectBound.right = sp[i].x;
                dibrectBound.top = dibrectBound.bottom = sp[i].y;
                bFirst = true;
            }
            else {
                if (sp[i].x<dibrectBound.left) dibrectBound.left = sp[i].x;
                if (sp[i].x>dibrectBound.right) dibrectBound.right = sp[i].x;
                if (sp[i].y<dibrectBound.top) dibrectBound.top = sp[i].y;
                if (sp[i].y>dibrectBound.bottom) dibrectBound.bottom = sp[i].y;
            }
        }
    }
    /**
     * Sums the distances between consecutive points, so a single point gives 0; (0,0),(3,4),(3,10)
     * gives 5+6=11.
     */
    public double dot_len() {
        int num = dot_num(); DibPoint[] sp = dot_ptr();
        double len = 0.0;
        if (num==0)  return 0.0;
        for (int i=0;i<num-1;i++) {
            len += len_get(sp[i].x, sp[i].y, sp[i+1].x, sp[i+1].y);
        }
        return len;
    }
    /**
     * Centroid x of the stored points, used by M2Arc.check_total to choose an arc direction; 0
     * when empty.
     */
    public double dot_avgx() {
        int num = dot_num(); DibPoint[] sp = dot_ptr();
        double len = 0.0;
        if (num==0)  return 0.0;
        for (int i=0;i<num;i++) {
            len += sp[i].x;
        }
        return len / num;
    }
    public double dot_avgy() {
        int num = dot_num(); DibPoint[] sp = dot_ptr();
        double len = 0.0;
        if (num==0)  return 0.0;
        for (int i=0;i<num;i++) {
            len += sp[i].y;
        }
        return len / num;
    }

    /**
     * Converts degrees to radians with DibMath.PAI as pi.
     */
    public double angle_double(int ag) {
        return (double)ag * DibMath.PAI / 180.0;
    }
    /**
     * Radians to degrees, truncated toward zero: 1.0 radian gives 57.
     */
    public int angle_int(double ag) {
        return (int)(ag / DibMath.PAI * 180.0);
    }

    public int angle_valid(int ag) {
        while (ag<0) ag += 360;
        // Normalizes to 0..359: the loop turns -90 into 270, and the modulo turns 450 into 90.
        return ag % 360;
    }
    public int angle_delta(int a1, int a2) {
        // Smallest angle between two directions: 350 and 10 give a difference of 340, and min(340,
        // 20) returns 20.
        int ag = Math.abs(a1-a2);
        return  Math.min(ag, Math.abs(360 - ag));
    }
    public int angle_get(int x1, int y1, int x2, int y2) {
        // dy is negated because screen y grows downward, so angles grow counterclockwise as seen
        // on screen; angle_int reads the DibMath.angleByXY result as radians and yields whole
        // degrees.
        int dx = (x2 - x1);
        int dy = -(y2 - y1);
        return angle_int(DibMath.angleByXY(dx, dy));
    }
    // picks the perpendicular of a1 that lies closer to a2
    public int angle_90(int a1, int a2) {
        // Example: a1=0, a2=80 gives candidates 90 (delta 10) and 270 (delta 170), so 90 is
        // returned; a tie goes to a1-90.
        int ag1 = a1 + 90;
        int ag2 = angle_delta(angle_valid(ag1), a2);

        int ag3 = a1 - 90;
        int ag4 = angle_delta(angle_valid(ag3), a2);

        if (ag2< ag4) return angle_valid(ag1);
        else return angle_valid(ag3);
    }

    public double len_get(int x1, int y1, int x2, int y2) {
        int dx = x1-x2;
        int dy = y1-y2;
        return Math.sqrt(dx*dx + dy*dy);
    }
    /**
     * Moves len pixels from (x1,y1) in direction ag, subtracting the sine because screen y grows
     * downward, which matches angle_get. From (10,10) with ag 90 and len 5 the result is (10,5);
     * both coordinates are truncated toward zero.
     */
    public void pt_get(int x1, int y1, int ag, double len, DibPoint out) {
        double ag2 = angle_double(ag);
        double x2 = x1 + Math.cos(ag2) * len;
        double y2 = y1 - len * Math.sin(ag2);

        out.x = (int)x2;	out.y = (int)y2;
    }
    /**
     * Same x as pt_get, but unrounded.
     */
    public double pt_getx(int x1, int y1, int ag, double len) {
        double ag2 = angle_double(ag);
        return x1 + len * Math.cos(ag2);
    }
    public double pt_gety(int x1, int y1, int ag, double len) {
        double ag2 = angle_double(ag);
        return y1 - len * Math.sin(ag2);
    }

    /**
     * Inclusive: points exactly delta apart count as equal.
     */
    public boolean pt_equal(int x1, int y1, int x2, int y2, int delta) {
        return len_get(x1, y1, x2, y2)<=delta;
    }

    /**
     * Rotates (x1,y1) around (px,py) by ag degrees, counterclockwise on screen, by adding ag to
     * its direction from the pivot and keeping its distance; angle_get truncates that direction to
     * whole degrees first.
     */
    public double pt_rotatex(int px, int py, int ag, int x1, int y1) {
        double len = len_get(px, py, x1, y1);
        int ag2 = angle_get(px, py, x1, y1);
        return pt_getx(px, py, ag2+ag, len);
    }
    public double pt_rotatey(int px, int py, int ag, int x1, int y1) {
        double len = len_get(px, py, x1, y1);
        int ag2 = angle_get(px, py, x1, y1);
        return pt_gety(px, py, ag2+ag, len);
    }

    public void info_set(String ss) {
        // report runs after every change to m_info; its body is empty in this class, so a subclass
        // can override it to show the text.
        m_info = ss; report();
    }
    public void report() {
    }
    public boolean isLayer() {
        // Runs the full segmentation, which also overwrites m_info; the result has at least one
        // segment exactly when the stroke has at least two points.
        M2Line ray = M2Line.check(this);
        if (ray==null) return false;
        if (ray.line_num()!=0) return true;
        return false;
    }

    public void drawCanvas(DibCanvas canvas, DibColor co, float width) {
        int num = dot_num(); DibPoint[] sp = dot_ptr();
        // Fewer than two points draw nothing; otherwise each consecutive pair becomes one line
        // with the given color and width.
        if (num<2) return;
        canvas.save();
        int i=0;
        for (i=0;i<num-1;i++) canvas.drawLine(sp[i].x, sp[i].y, sp[i+1].x, sp[i+1].y, co, width, true, false);
        canvas.restore();
    }
    // draws the stroke as the best matching shape: single line, rectangle, arc or polyline
    public boolean drawLayer(FlyMatrix mtx, LayerPtr layer, PenEngine engine, float width, DibColor co, DibRgn rgnSelect) {
        // isLayer has already run M2Line.check; it runs again here to keep the result, and m_info
        // is rewritten each time.
        if (!isLayer()) return false;
        M2Line ray = M2Line.check(this);
        // A single segment is drawn as a straight line without trying the other shapes.
        if (ray.line_num()==1) {
            ray.drawLayer(mtx, layer, engine, width, co, rgnSelect);
            return true;
        }
        // Rectangle detection works on the segments, not the raw points, and needs at least four
        // of them.
        M2Rect rect = M2Rect.check(ray);
        if (rect!=null) {
            rect.drawLayer(mtx, layer, engine, width, co, rgnSelect);
            return true;
        }

        // Arc fitting works on the raw points, runs only when the segments did not form a
        // rectangle, and needs at least six points.
        M2Arc arc = M2Arc.check(this);
        if (arc!=null) {
            arc.drawLayer(mtx, layer, engine, width, co, rgnSelect);
            return true;
        }

        // Fallback: the segments are drawn as a polyline.
        ray.drawLayer(mtx, layer, engine, width, co, rgnSelect);
        return true;
    }

    /**
     * Holds up to LINE_NUM straight segments, each a DibRect whose left/top is the start point and
     * right/bottom the end point, in screen coordinates.
     */
    public static class M2Line {
        public M2Line(M2Data parent) {
            m_parent = parent;
            m_num = 0;
            // Slots start null and are filled by addone.
            m_line = new DibRect[LINE_NUM];
        }

        // least-squares line through sp[from..from+num-1]
        public boolean getone(DibPoint[] sp, int from, int num, DibRect line, boolean fit) {
            // Left/top and right/bottom are first set to the run's first and last points; that
            // stays the result when fit is false or when all x values are equal and the slope is
            // undefined.
            line.make();
            if (num<2) return false;
            line.left = sp[from].x;		line.top = sp[from].y;
            line.right = sp[from+num-1].x;	line.bottom = sp[from+num-1].y;

            double A = 0;
            double B = 0;
            double C = 0;
            double D = 0;
            for (int i=0;i<num;i++) {
                // Fitting runs in flipped coordinates, where y grows upward.
                int x = m_parent.dot_changex(sp[from+i].x);
                int y = m_parent.dot_changey(sp[from+i].y);
                A+=x;
                B+=y;
                C+=x*x;
                D+=x*y;
            }
            double avgx = A/num;
            double avgy = B/num;
            // C minus num*avgx² is the spread of x; a value near zero means a vertical run, so the
            // endpoints set above are kept.
            if (DibMath.EQUAL_F((float)(C-num*avgx*avgx), 0.0f)) return true;
            // Least-squares slope a and intercept b of y = a*x + b; for fitted points
            // (0,0),(1,1),(2,2), C=5, D=5 and both averages are 1, so a=(5-3)/(5-3)=1 and b=0.
            double a = (D-num*avgx*avgy)/(C-num*avgx*avgx);
            double b = avgy-avgx*a;
            if (fit==true) {
                line.left = sp[from].x;
                line.top = sp[from].y;
                line.right = sp[from+num-1].x;
                // Only the end y is replaced, by the fitted y at the last x converted back with
                // dot_changey, which is its own inverse; x needs no conversion because dot_changex
                // returns it unchanged.
                line.bottom = m_parent.dot_changey((int)( a*(line.right)+b ));
            }
            return true;
        }
        /**
         * Merges into the previous segment instead of adding a new one when the new segment is
         * shorter than 10 pixels or its direction is within 30 degrees of the previous one;
         * merging moves the previous end to the new end. Returns false only when a new slot is
         * needed and all LINE_NUM are used.
         */
        public boolean addone(DibRect line) {
            if (m_num!=0) {
                if (m_parent.len_get(line.left, line.top, line.right, line.bottom)<10) {
                    m_line[m_num-1].right = line.right;
                    m_line[m_num-1].bottom = line.bottom;
                    return true;
                }
                int ag1 = m_parent.angle_get(m_line[m_num-1].left, m_line[m_num-1].top, m_line[m_num-1].right, m_line[m_num-1].bottom);
                int ag2 = m_parent.angle_get(line.left, line.top, line.right, line.bottom);
                if (m_parent.angle_delta(ag1, ag2)<30) {
                    m_line[m_num-1].right = line.right;
                    m_line[m_num-1].bottom = line.bottom;
                    return true;
                }
            }
            if (m_num>=LINE_NUM) {
                return false;
            }
            // The first segment is always stored, since the merge checks need a previous one.
            m_line[m_num] = DibRect.create(line); m_num++;
            return true;
        }

        public M2Data get_parent() {
            return m_parent;
        }
        public int line_num() {
            return m_num;
        }
        public DibRect[] line_ptr() {
            return m_line;
        }
        /**
         * Needs at least two segments. The 30-pixel snap closes a drawn loop so the last segment
         * ends exactly at the first start; the return value does not depend on the snap.
         */
        public boolean check_total() {
            if (m_num<=1) return false;
            // close the polyline when its end is near its start
            if (m_parent.pt_equal(m_line[m_num-1].right,m_line[m_num-1].bottom, m_line[0].left, m_line[0].top, 30)) {
                m_line[m_num-1].right = m_line[0].left;
                m_line[m_num-1].bottom = m_line[0].top;
            }
            return true;
        }

        public static M2Line check(M2Data parent) {
            M2Line ray = new M2Line(parent);
            DibRect line = new DibRect();
            // Fewer than two points give an empty result and leave m_info untouched.
            DibPoint[] sp = parent.dot_ptr(); int num = parent.dot_num(); if (num<2) return ray;
            // Segments greedily: a run grows while each new step stays within 30 degrees of the
            // fitted direction of the run so far, and a sharper turn closes the run and starts the
            // next one at its last point, so neighbouring segments share a point.
            int i=1; int from = 0;
            while (i<num) {
                int ag0 = parent.angle_get(sp[i-1].x, sp[i-1].y, sp[i].x, sp[i].y);
                // While the run has fewer than two points, getone returns false and the step is
                // compared with itself, giving 0, so each run accepts its first step.
                int ok = parent.angle_delta(ag0, (ray.getone(sp, from, i-from, line, true)==true)?parent.angle_get(line.left, line.top, line.right, line.bottom) : ag0);

                // Example: after a run heading at 0 degrees, a step at 90 gives ok=90 and ends the
                // run, while a step at 20 gives 20 and extends it.
                if (ok<30) {
                    i++;
                }
                else {
                    // direction changed: close the current segment and start a new one
                    if (ray.getone(sp, from, i-from, line, false)) {
                        // The closed run was taken with fit false, so it keeps its real first and
                        // last points.
                        ray.addone(line);
                    }
                    // i is not advanced, so point i is tested again as the first step of the new
                    // run starting at i-1; that step always passes, which keeps the loop moving.
                    from = i-1;
                }
            }
            // The last run, up to the final point, is added after the loop and always holds at
            // least two points.
            if (ray.getone(sp, from, i-from, line, false)) {
                ray.addone(line);
            }
            ray.check_total();
            parent.info_set(String.format("Line(line=%d)",ray.line_num()));
            return ray;
        }

        public boolean drawLayer(FlyMatrix matrix, LayerPtr layer, PenEngine engine, float width, DibColor co, DibRgn rgnSelect) {
            DibRect[] line = line_ptr(); int num = line_num();
            // Hands all m_num segments to FlyDraw.drawPolyRect with the layer, pen and selection
            // region.
            FlyDraw.drawPolyRect(matrix, layer, engine, width , line, num, co, rgnSelect, null);
            return true;
        }

        private M2Data m_parent;

        private int m_num;
        private DibRect[] m_line;
    }

    public static class M2Arc {
        /**
         * m_afrom and m_ato are start and end angles in degrees around the center; m_astep is +1
         * or -1 for the walking direction, or 0 for a full circle; m_bcheck is set only after
         * check accepts the fit.
         */
        public M2Data m_parent;
        public int m_cx,m_cy,m_radius;
        public int m_afrom,m_ato,m_astep;
        public boolean m_bcheck;

        public M2Arc(M2Data parent) {
            m_parent = parent;
            m_cx = 0;
            m_cy = 0;
            m_radius = 0;
            m_afrom = 0;
            m_ato = 360;
            m_astep = 0;
            m_bcheck = false;
        }

        public boolean check_total() {
            int num = m_parent.dot_num(); DibPoint[] sp = m_parent.dot_ptr();
            // Every point must lie within 10 percent of the radius from the center: for radius 100
            // the allowed distance is 90 to 110.
            int delta = (int)(0.1 * m_radius);

            int ag1 = m_parent.angle_get(m_cx, m_cy, sp[0].x, sp[0].y);
            int ag2 = m_parent.angle_get(m_cx, m_cy, sp[num-1].x, sp[num-1].y);
            double min = m_radius-delta;
            double max = m_radius+delta;
            for (int i=0;i<num;i++) {
                double len = m_parent.len_get(m_cx, m_cy, sp[i].x, sp[i].y);
                if (len>max) return false;
                if (len<min) return false;
            }
            int dx  =m_parent.angle_delta(ag1, ag2);
            // A start and end within 5 degrees of each other mean a closed stroke, which is
            // accepted as a full circle with m_astep still 0.
            if (dx<5) {
                return true;
            }

            // pick the arc direction whose centroid is nearer the stroke centroid
            int num1 = 0;
            double x1 = 0;
            double y1 = 0;
            double x2 = 0;
            double y2 = 0;
            double avgx = m_parent.dot_avgx();
            double avgy = m_parent.dot_avgy();

            // Walks from ag1 in +1 degree steps, with angle_valid wrapping the counter, until the
            // angle equals ag2, averaging the circle points it passes.
            for (int i=ag1;m_parent.angle_valid(i)!=ag2;i++) {
                int x = (int)m_parent.pt_getx(m_cx,m_cy,i,m_radius);
                int y = (int)m_parent.pt_gety(m_cx,m_cy,i,m_radius);
                x1 += x;
                y1 += y;
                num1++;
            }
            x1 /= num1;
            y1 /= num1;
            int num2 = 0;
            // Same walk in the opposite direction, covering the complementary arc.
            for (int i=ag1;m_parent.angle_valid(i)!=ag2;i--) {
                int x = (int)m_parent.pt_getx(m_cx,m_cy,i,m_radius);
                int y = (int)m_parent.pt_gety(m_cx,m_cy,i,m_radius);
                x2 += x;
                y2 += y;
                num2++;
            }
            x2 /= num2;
            y2 /= num2;
            // Example: stroke centroid (50,20) and arc means (52,18) and (50,90) give len1 about
            // 2.8 and len2 70, so m_astep becomes 1.
            double len1 = m_parent.len_get((int)avgx, (int)avgy, (int)x1, (int)y1);
            double len2 = m_parent.len_get((int)avgx, (int)avgy, (int)x2, (int)y2);
            if (len1<len2) m_astep = 1;
            else m_astep = -1;
            m_afrom = ag1;
            m_ato = ag2;

            return true;
        }

        public static M2Arc check(M2Data parent) {
            M2Arc arc = new M2Arc(parent);
            int num = parent.dot_num(); DibPoint[] sp = parent.dot_ptr();
            // Returns null for fewer than six points or when the fit is rejected.
            if (num<6) return null;

            double x11 = 0;
            double y11 = 0;
            double x_1 = 0;
            double y_1 = 0;
            double x_1_1 = 0;
            double y_1_1 = 0;
            double xy = 0;
            double xy_1_1 = 0;
            double xy_1 = 0;


            for (int i=0;i<num;i++) {
                int x = parent.dot_changex(sp[i].x);
                int y = parent.dot_changey(sp[i].y);
                x_1 += x;
                y_1 += y;
                x11 += x*x;
                y11 += y*y;
                // Cubic and mixed terms are cast to double before multiplying, so they are summed
                // in floating point.
                x_1_1 += (double)x*x*x;
                y_1_1 += (double)y*y*y;
                xy += x*y;
                xy_1_1 += (double)x*y*y;
                xy_1 += (double)x*x*y;
            }

            // least-squares circle fit of x^2+y^2+Bx+Cy+D=0
            double F = num*x11-x_1*x_1;
            double G = num*xy-x_1*y_1;
            double H = num*x_1_1+num*xy_1_1-(x11+y11)*x_1;
            double I = num*y11-y_1*y_1;
            double J = num*xy_1+num*y_1_1-(x11+y11)*y_1;
            // B and C solve the 2x2 normal equations by Cramer's rule; D then follows from
            // averaging the circle equation over all points.
            double B = (J*G-H*I)/(I*F-G*G);
            double C = (J*F-H*G)/(G*G-I*F);
            double D = -(x_1*B+y_1*C+x11+y11)/num;
            // Completing the square gives center (-B/2, -C/2) and radius sqrt(B²+C²-4D)/2; B=-20,
            // C=0, D=0 gives center (10,0) and radius 10.
            double a= B/-2;
            double b= C/-2;
            double R= Math.sqrt(B*B+C*C-D*4)/2;


            // The center goes back to screen coordinates; the casts truncate toward zero before
            // the flip.
            arc.m_cx = parent.dot_changex(((int)a));
            arc.m_cy = parent.dot_changey(((int)b));
            arc.m_radius = (int)R;
            if (arc.check_total()==false) return null;
            // A center or radius beyond the larger view side is rejected, which filters out the
            // very large circles that nearly straight strokes produce.
            if ((Math.abs(arc.m_cx)>Math.max(DrawView.me.getWidth(),DrawView.me.getHeight()))) return null;
            if ((Math.abs(arc.m_cy)>Math.max(DrawView.me.getWidth(),DrawView.me.getHeight()))) return null;
            if ((Math.abs(arc.m_radius)>Math.max(DrawView.me.getWidth(),DrawView.me.getHeight()))) return null;
            arc.m_bcheck = true;

            String ss = "";
            // m_astep 0 marks the full-circle case left by check_total.
            if (arc.m_astep==0)
                ss = String.format("Arc Circle(cx=%d,cy=%d,r=%d)", arc.m_cx, arc.m_cy,arc.m_radius);
            else {
                ss = String.format("Arc(cx=%d,cy=%d,r=%d,from=%d,to=%d,step=%d", arc.m_cx, arc.m_cy,arc.m_radius, arc.m_afrom, arc.m_ato, arc.m_astep);
            }
            parent.info_set(ss);

            return arc;
        }

        public boolean drawLayer(FlyMatrix matrix, LayerPtr layer,  PenEngine engine, float width, DibColor co, DibRgn rgnSelect)	{
            // Only arcs accepted by check are drawn.
            if (m_bcheck==false) return false;
            if (m_astep!=0) {
                int ag = m_afrom; int cc = 0;
                // Counts one-degree steps from m_afrom to m_ato: from 10 to 40 with step 1 gives
                // cc=30 points at 10..39, so the point at m_ato itself is not included.
                while (m_parent.angle_valid(ag)!=m_ato) { ag += m_astep; cc++; }
                if (cc==0) return false;
                DibPoint[] sp = new DibPoint[cc];
                ag = m_afrom;
                for (int i=0;i<cc;i++) {
                    sp[i] = DibPoint.create();
                    m_parent.pt_get(m_cx, m_cy, ag, m_radius, sp[i]);
                    ag += m_astep;
                }
                FlyDraw.drawPolygon(matrix, layer, engine, width  , sp, cc, co, rgnSelect, null);
            }
            else FlyDraw.drawEllipse(matrix, layer, engine, width  , m_cx, m_cy, m_radius, m_radius, co, rgnSelect, null);
            return true;
        }
    }

    /**
     * m_line is a working copy of the segments, m_pt holds four corners plus a fifth equal to the
     * first so the outline closes, m_bequal marks near-equal sides, and m_bcheck marks acceptance.
     */
    public static class M2Rect {
        public M2Rect(M2Data parent) {
            m_parent = parent;
            m_num = 0;
            m_line = null;
            m_pt = new DibPoint[5];
            for (int i=0;i<5;i++) m_pt[i] = DibPoint.create();

            m_bequal = false;
            m_bcheck = false ;
        }

        // marks the shortest remaining segment as removed
        public boolean delmin() {
            // Segments with a negative left count as already removed; returns false when none is
            // left to choose.
            double min = 100000; int cc = -1;
            for (int i=0;i<m_num;i++) {
                if (m_line[i].left<0) continue;
                double len = m_parent.len_get(m_line[i].left, m_line[i].top, m_line[i].right, m_line[i].bottom);
                if (len<min) {
                    min = len; cc = i;
                }
            }
            if (cc<0) return false;
            // The slot is kept but marked with left = -1, so the other segments keep their indices
            // and order.
            m_line[cc].make(); m_line[cc].left = -1;
            return true;
        }
        public boolean check_total() {
            // The outline must end within LINE_NUM/2, that is 50 pixels, of its start; the end is
            // then snapped onto the start.
            if(m_parent.pt_equal(m_pt[0].x, m_pt[0].y, m_pt[4].x, m_pt[4].y, (LINE_NUM/2))==false) return false;
            m_pt[4].make(m_pt[0]);
            // Each pair of adjacent sides, wrapping from corner 3 back to corner 0, must turn by
            // about 90 degrees, as judged by DibMath.EQUAL_I with tolerance 20.
            for (int i=0;i<4;i++) {
                int ag1 = m_parent.angle_get(m_pt[i].x, m_pt[i].y, m_pt[(i+1)%4].x, m_pt[(i+1)%4].y);
                int ag2 = m_parent.angle_get(m_pt[(i+1)%4].x, m_pt[(i+1)%4].y, m_pt[(i+2)%4].x, m_pt[(i+2)%4].y);
                if (DibMath.EQUAL_I(m_parent.angle_delta(ag1, ag2), 90, 20)==false) return false;
            }
            double len1 = m_parent.len_get(m_pt[0].x, m_pt[0].y, m_pt[1].x, m_pt[1].y);
            double len2 = m_parent.len_get(m_pt[1].x, m_pt[1].y, m_pt[2].x, m_pt[2].y);
            // Sides within an eighth of the longer one count as equal and the shape is squared:
            // sides 100 and 90 give a tolerance of 12, so both become 100.
            if (DibMath.EQUAL_I((int)len1, (int)len2, (int)Math.max(len1, len2)/8)) {
                m_bequal = true; len2 = len1;
            }
            // rebuild corners 2 and 3 as an exact rectangle
            int ag = m_parent.angle_get(m_pt[0].x, m_pt[0].y, m_pt[1].x, m_pt[1].y);
            int ag2 = m_parent.angle_get(m_pt[1].x, m_pt[1].y, m_pt[2].x, m_pt[2].y);
            // Corners 0 and 1 are kept; the second side's direction is snapped to the
            // perpendicular of the first that lies nearest to it, and corner 2 is placed len2
            // along it.
            ag2 = m_parent.angle_90(ag, ag2);
            m_parent.pt_get(m_pt[1].x, m_pt[1].y, ag2, len2, m_pt[2]);
            // The reverse of side 0-1 makes side 2-3 parallel to it and len1 long.
            ag = m_parent.angle_valid(ag-180);
            m_parent.pt_get(m_pt[2].x, m_pt[2].y, ag, len1, m_pt[3]);
            return true;
        }

        public static M2Rect check(M2Line line) {
            M2Data parent = line.get_parent();
            M2Rect rect = new M2Rect(parent);
            // Works on a copy of the segments, removing the shortest until four remain.
            rect.m_line = new DibRect[rect.m_num=line.line_num()];
            for (int i=0;i<rect.m_num;i++) rect.m_line[i] = DibRect.create(line.line_ptr()[i]);

            DibRect[] rect1 = new DibRect[4];
            for (int i=0;i<4;i++) rect1[i] = DibRect.create();
            if (rect.m_num<4) return null;
            // m_num keeps the original count, so the loop removes exactly m_num-4 segments.
            for (int i=0;i<rect.m_num-4;i++) {
                if (!rect.delmin()) return null;
            }
            int num = 0;
            // Survivors are gathered in stroke order.
            for (int i=0;i<rect.m_num;i++) {
                if (rect.m_line[i].left<0) continue;
                rect1[num].make(rect.m_line[i]); num++;
            }
            // Corners 1 to 3 are midpoints between one side's end and the next side's start; end
            // (100,2) and start (98,0) give corner (99,1). Corner 0 and the extra corner 4 are the
            // outer ends.
            rect.m_pt[0].x = rect1[0].left;				rect.m_pt[0].y = rect1[0].top;
            rect.m_pt[1].x = (rect1[0].right+rect1[1].left)/2;	rect.m_pt[1].y = (rect1[0].bottom+rect1[1].top)/2;
            rect.m_pt[2].x = (rect1[1].right+rect1[2].left)/2;	rect.m_pt[2].y = (rect1[1].bottom+rect1[2].top)/2;
            rect.m_pt[3].x = (rect1[2].right+rect1[3].left)/2;	rect.m_pt[3].y = (rect1[2].bottom+rect1[3].top)/2;
            rect.m_pt[4].x = rect1[3].right;				rect.m_pt[4].y = rect1[3].bottom;
            if (rect.check_total()==false) return null;

            // Sizes are read after check_total rebuilt the corners, so for an equal shape both
            // sides match and only the width is reported.
            int len1 = (int)parent.len_get(rect.m_pt[0].x, rect.m_pt[0].y, rect.m_pt[1].x, rect.m_pt[1].y);
            int len2 = (int)parent.len_get(rect.m_pt[1].x, rect.m_pt[1].y, rect.m_pt[2].x, rect.m_pt[2].y);

            String ss = "";
            if (rect.m_bequal==true) {
                ss = String.format("Equal Rectangle(width=%d)", len1);
            }
            else {
                ss = String.format("Rectangle(width=%d,height=%d)",len1, len2);
            }
            parent.info_set(ss);
            // m_bcheck is set only after every check passes, so drawLayer draws nothing for a
            // rejected rectangle.
            rect.m_bcheck = true;

            return rect;
        }

        public boolean drawLayer(FlyMatrix matrix, LayerPtr layer,  PenEngine engine, float width, DibColor co, DibRgn rgnSelect)	{
            if (m_bcheck==false) return false;
            // All five points are passed, the last equal to the first, so the outline ends where
            // it started.
            FlyDraw.drawPolygon(matrix, layer, engine, width  , m_pt, 5, co, rgnSelect, null);
            return true;
        }

        public M2Data	m_parent;

        public int	m_num;
        public DibRect[] m_line;
        public DibPoint[] m_pt;

        public boolean	m_bequal;
        public boolean	m_bcheck;
    }


    /**
     * Capacity of the point buffer; dot_add refuses points beyond it.
     */
    public static final int POINT_NUM = 4096;
    private DibPoint[] m_sp;
    private int m_num;
    /**
     * Text from the latest recognizer, set through info_set.
     */
    private String	m_info;
    private int	m_delta;

    /**
     * Maximum number of segments per M2Line; half of it is also the closure tolerance in
     * M2Rect.check_total.
     */
    public static final int LINE_NUM = 100;
    public static final int POINT_DELTA = 50;
}
