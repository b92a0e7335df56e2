package com.sylelix.drawing.paint.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Draws a random Voronoi-style partition of the view: one filled, outlined and numbered cell per
 * site. Index i in regions, sites and colors refers to the same cell.
 */
public class VoronoiView extends View {

    private int cellCount = 10;
    private List<PointF> sites;
    private List<Region> regions;
    private Paint cellPaint;
    private Paint strokePaint;
    private Paint textPaint;
    private Random random;
    private int[] colors;
    private RectF viewBounds;

    // Customizable divider properties
    private int dividerColor = Color.BLACK;
    private float dividerWidth = 2f;

    public VoronoiView(Context context) {
        super(context);
        init();
    }

    public VoronoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        sites = new ArrayList<>();
        regions = new ArrayList<>();
        random = new Random();

        // Initialize paint for filling cells
        cellPaint = new Paint();
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setAntiAlias(true);

        // Initialize paint for drawing borders
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(dividerColor);
        strokePaint.setStrokeWidth(dividerWidth);
        strokePaint.setAntiAlias(true);

        // Initialize paint for text
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(48);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        strokePaint.setColor(color);
        invalidate();
    }

    public void setDividerWidth(float width) {
        this.dividerWidth = width;
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCellCount(int count) {
        // Clamped so at least one site is always generated.
        this.cellCount = Math.max(1, count);
        generateSites();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every resize discards the current layout and regenerates it for the new size.
        viewBounds = new RectF(0, 0, w, h);
        generateSites();
    }

    private void generateSites() {
        // Before the first layout there are no bounds, so nothing is built and regions stays empty
        // until onSizeChanged runs.
        if (viewBounds == null) return;

        sites.clear();

        for (int i = 0; i < cellCount; i++) {
            // Keeps sites 50 px in from each edge: nextFloat is in [0,1), so a 1080 px wide view
            // gives x in [50, 1030).
            float x = random.nextFloat() * (viewBounds.width() - 100) + 50;
            float y = random.nextFloat() * (viewBounds.height() - 100) + 50;
            sites.add(new PointF(x, y));
        }

        // Generate random colors
        colors = new int[cellCount];
        for (int i = 0; i < cellCount; i++) {
            // nextInt(200) yields 0..199, so each channel falls in 55..254 and no cell is darker
            // than that.
            int r = 55 + random.nextInt(200);
            int g = 55 + random.nextInt(200);
            int b = 55 + random.nextInt(200);
            colors[i] = Color.rgb(r, g, b);
        }

        generateVoronoi();
    }

    private void generateVoronoi() {
        regions.clear();
        Fortune fortune = new Fortune();
        regions = fortune.compute(sites, viewBounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Also guards the case where colors has not been created yet.
        if (regions.isEmpty()) return;

        for (int i = 0; i < regions.size(); i++) {
            Region region = regions.get(i);

            // Set color for this cell
            cellPaint.setColor(colors[i]);

            // Draw the cell
            Path path = new Path();
            path.moveTo(region.points.get(0).x, region.points.get(0).y);
            for (int j = 1; j < region.points.size(); j++) {
                path.lineTo(region.points.get(j).x, region.points.get(j).y);
            }
            // Each region contains its site, so it keeps at least three points and get(0) is safe.
            path.close();
            canvas.drawPath(path, cellPaint);
            // The stroke is drawn after the fill so the divider stays on top of the cell colour.
            canvas.drawPath(path, strokePaint);

            // Draw the cell number at its site
            PointF site = sites.get(i);
            // Labels start at 1. With Align.CENTER the text is centred on the site's x, with its
            // baseline at the site's y.
            canvas.drawText(String.valueOf(i + 1), site.x, site.y, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new touch replaces the whole layout. Returning true consumes the gesture.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            generateSites();
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    // Internal classes for Voronoi computation
    private static class Region {
        List<PointF> points = new ArrayList<>();
    }

    /**
     * Each region starts as the four view corners and is clipped by the perpendicular bisector with
     * every other site, keeping the side of its own site, so it is the site's Voronoi cell within
     * the view. Its points are ordered by angle around its site.
     */
    private static class Fortune {
        List<Region> compute(List<PointF> sites, RectF bounds) {
            List<Region> regions = new ArrayList<>();

            // Initialize regions for each site
            for (PointF site : sites) {
                regions.add(new Region());
            }

            // For each site, find its Voronoi cell boundaries
            for (int i = 0; i < sites.size(); i++) {
                PointF site = sites.get(i);
                Region region = regions.get(i);

                // Start from the bounds; each bisector below cuts away the far side
                region.points.add(new PointF(bounds.left, bounds.top));
                region.points.add(new PointF(bounds.right, bounds.top));
                region.points.add(new PointF(bounds.right, bounds.bottom));
                region.points.add(new PointF(bounds.left, bounds.bottom));

                // Gather all perpendicular bisectors
                for (int j = 0; j < sites.size(); j++) {
                    if (i == j) continue;
                    PointF other = sites.get(j);

                    // Calculate perpendicular bisector
                    PointF mid = new PointF(
                            (site.x + other.x) / 2,
                            (site.y + other.y) / 2
                    );

                    float dx = other.x - site.x;
                    float dy = other.y - site.y;
                    float lengthSq = dx * dx + dy * dy;

                    // Skips sites under 1 px apart. For coinciding sites the perpendicular length
                    // below would be zero and the division would produce NaN.
                    if (lengthSq < 1) continue;

                    // Perpendicular direction
                    PointF perp = new PointF(-dy, dx);
                    // This equals sqrt(lengthSq), since perp is (dx, dy) rotated by 90 degrees.
                    float length = (float) Math.sqrt(perp.x * perp.x + perp.y * perp.y);
                    perp.x /= length;
                    perp.y /= length;

                    // Create line far in both directions
                    PointF p1 = new PointF(
                            mid.x + perp.x * (bounds.width() + bounds.height()),
                            mid.y + perp.y * (bounds.width() + bounds.height())
                    );
                    PointF p2 = new PointF(
                            mid.x - perp.x * (bounds.width() + bounds.height()),
                            mid.y - perp.y * (bounds.width() + bounds.height())
                    );

                    region.points = clip(region.points, p1, p2, site);
                }

                // Sort points by angle around the site
                sortPoints(region.points, site);
            }

            return regions;
        }

        /**
         * Sutherland-Hodgman step: keeps the part of the convex polygon on the site's side of the
         * line through a and b, adding the points where its edges cross the line.
         */
        private List<PointF> clip(List<PointF> points, PointF a, PointF b, PointF site) {
            List<PointF> out = new ArrayList<>();
            float siteSide = (b.x - a.x) * (site.y - a.y) - (b.y - a.y) * (site.x - a.x);
            for (int k = 0; k < points.size(); k++) {
                PointF p = points.get(k);
                PointF q = points.get((k + 1) % points.size());
                float sp = ((b.x - a.x) * (p.y - a.y) - (b.y - a.y) * (p.x - a.x)) * siteSide;
                float sq = ((b.x - a.x) * (q.y - a.y) - (b.y - a.y) * (q.x - a.x)) * siteSide;
                if (sp >= 0) out.add(p);
                if ((sp >= 0) != (sq >= 0)) {
                    float t = sp / (sp - sq);
                    out.add(new PointF(p.x + (q.x - p.x) * t, p.y + (q.y - p.y) * t));
                }
            }
            return out;
        }

        /**
         * atan2 gives angles in (-pi, pi], so points are ordered counter-clockwise in maths terms
         * starting from the negative x-axis. Collections.sort is stable, so equal angles keep
         * their insertion order.
         */
        private void sortPoints(List<PointF> points, PointF center) {
            Collections.sort(points, (a, b) -> {
                double angleA = Math.atan2(a.y - center.y, a.x - center.x);
                double angleB = Math.atan2(b.y - center.y, b.x - center.x);
                return Double.compare(angleA, angleB);
            });
        }
    }
}
