/*
 * Builds outline points for shape tools in one shared 20-point buffer and returns how many leading
 * entries are valid. Polygons use (x1, y1) as the center and the distance to (x2, y2) as the outer
 * radius, and DibMath.angleByXY gives the angle of the first vertex. Each polygon repeats its
 * first point at the end to close the outline. Lines, rectangles, rounded rectangles and ellipses
 * take the two points as drag ends instead. Every call overwrites the same DibPoint objects, so a
 * caller must use the result before the next call.
 */
package com.sylelix.drawing.paint.common.dib;

public class LayerShape {

    /**
     * The largest outline is the star at 11 entries, which fits within 20.
     */
    public static final int POINT_NUM = 20;     // 点的数量
    /**
     * Created on the first getPoints call and reused afterwards; being static, it is shared by
     * every shape method.
     */
    private static DibPoint[] pt_buf = null;    // 点缓存

    /**
     * 获取点
     */
    public static DibPoint[] getPoints()
    {
        if(pt_buf == null)
        {
            pt_buf = new DibPoint[POINT_NUM];
            for(int i=0; i<pt_buf.length; i++)
            {
                pt_buf[i] = DibPoint.create();
            }
        }
        return pt_buf;
    }

    /**
     * 生成直线
     */
    public static int createLine(int x1, int y1, int x2, int y2)
    {
        DibPoint[] pt_list = getPoints();
        int pt_num = 0;
        int x = 0;
        int y = 0;

        x = x1;
        y = y1;
        pt_list[pt_num].make(x, y);
        pt_num++;

        x = x2;
        y = y2;
        pt_list[pt_num].make(x, y);
        pt_num++;

        return pt_num;
    }

    /**
     * 生成三角形
     */
    public static int createThree(int x1, int y1, int x2, int y2)
    {
        DibPoint[] pt_list = getPoints();
        int pt_num = 0;
        int x = 0;
        int y = 0;
        int poly_count = 3;

        double angle = 0; // 起始角度
        // Three sides give 120 degrees between vertices.
        float diff = DibMath.PAI * 2.0f / poly_count;  // 多边形旋转角度
        int dx = x2 - x1;
        int dy = y2 - y1;
        // The squares are summed in int before the square root, e.g. dx 3 and dy 4 give radius 5.
        double long_radius = Math.sqrt(dx * dx + dy * dy);

        // The y difference is negated here and the sine subtracted below, so both steps use the
        // same flipped axis for screen coordinates where y grows downward.
        angle = DibMath.angleByXY(dx, -dy);

        // The (int) cast truncates toward zero, e.g. 8.66 becomes 8 and -8.66 becomes -8.
        x = (int) (x1 + long_radius * Math.cos(angle));
        y = (int) (y1 - long_radius * Math.sin(angle));
        pt_list[pt_num].make(x-0, y-0);
        pt_num++;

        angle += diff;
        x = (int) (x1 + long_radius * Math.cos(angle));
        y = (int) (y1 - long_radius * Math.sin(angle));
        pt_list[pt_num].make(x-0, y-0);
        pt_num++;

        angle += diff;
        x = (int) (x1 + long_radius * Math.cos(angle));
        y = (int) (y1 - long_radius * Math.sin(angle));
        pt_list[pt_num].make(x-0, y-0);
        pt_num++;

        // 闭合多边形接头
        pt_list[pt_num].make(pt_list[0]);
        pt_num++;

        return pt_num;
    }

    /**
     * 生成矩形
     */
    public static int createRect(int x1, int y1, int x2, int y2)
    {
        DibPoint[] pt_list = getPoints();
        int pt_num = 0;
        int x = 0;
        int y = 0;

        x = x1;
        y = y1;
        pt_list[pt_num].make(x-0, y-0);
        pt_num++;

        // x1 + (x2 - x1) equals x2, so the corners run (x1,y1), (x2,y1), (x2,y2), (x1,y2);
        // dragging up or left only reverses the winding.
        x = x1 + (x2 - x1);
        y = y1;
        pt_list[pt_num].make(x-0, y-0);
        pt_num++;

        x = x1 + (x2 - x1);
        y = y1 + (y2 - y1);
        pt_list[pt_num].make(x-0, y-0);
        pt_num++;

        x = x1;
        y = y1 + (y2 - y1);
        pt_list[pt_num].make(x-0, y-0);
        pt_num++;

        // 闭合多边形接头
        pt_list[pt_num].make(pt_list[0]);
        pt_num++;

        return pt_num;
    }

    /**
     * 生成五角星
     */
    public static int createFive(int x1, int y1, int x2, int y2)
    {
        DibPoint[] pt_list = getPoints();
        int pt_num = 0;
        int x = 0;
        int y = 0;
        int poly_count = 5;

        double angle = 0; // 起始角度
        // Five points need ten vertices, so each step is 36 degrees and the outline has 11 entries
        // with the closing point.
        float diff = DibMath.PAI * 2.0f / (poly_count * 2);  // 多边形旋转角度
        int dx = x2 - x1;
        int dy = y2 - y1;
        double long_radius = Math.sqrt(dx * dx + dy * dy);

        angle = DibMath.angleByXY(dx, -dy);

        for(int i = 0; i < poly_count * 2; i++)
        {
            // Even steps land on the outer radius and odd steps on half of it, so tips and notches
            // alternate; at radius 40 the notches sit 20 from the center.
            if(i % 2 == 0)	// 长半径上的点
            {
                x = (int) (x1 + long_radius * Math.cos(angle));
                y = (int) (y1 - long_radius * Math.sin(angle));
            }
            else 	// 短半径上的点
            {
                x = (int) (x1 + long_radius / 2.0 * Math.cos(angle));
                y = (int) (y1 - long_radius / 2.0 * Math.sin(angle));
            }

            pt_list[pt_num].make(x-0, y-0);
            pt_num++;

            angle += diff;
        }

        // 闭合多边形接头
        pt_list[pt_num].make(pt_list[0]);
        pt_num++;

        return pt_num;
    }

    /**
     * 生成正六边形
     */
    public static int createSix(int x1, int y1, int x2, int y2)
    {
        DibPoint[] pt_list = getPoints();
        int pt_num = 0;
        int x = 0;
        int y = 0;
        int poly_count = 6;

        double angle = 0; // 起始角度
        // 60 degrees per step; six vertices plus the closing point give 7 entries.
        float diff = DibMath.PAI * 2.0f / poly_count;  // 多边形旋转角度
        int dx = x2 - x1;
        int dy = y2 - y1;
        double long_radius = Math.sqrt(dx * dx + dy * dy);

        angle = DibMath.angleByXY(dx, -dy);

        for(int i = 0; i < poly_count; i++)
        {
            x = (int) (x1 + long_radius * Math.cos(angle));
            y = (int) (y1 - long_radius * Math.sin(angle));
            pt_list[pt_num].make(x-0, y-0);
            pt_num++;

            angle += diff;
        }

        // 闭合多边形接头
        pt_list[pt_num].make(pt_list[0]);
        pt_num++;

        return pt_num;
    }

    /**
     * 生成圆角矩形
     */
    public static int createRoundRect(int x1, int y1, int x2, int y2)
    {
        DibPoint[] pt_list = getPoints();
        int pt_num = 0;
        int x = 0;
        int y = 0;

        // The three entries are the origin, the size and the corner radius, not outline vertices.
        x = Math.abs(x2 - x1);
        y = Math.abs(y2 - y1);

        pt_list[pt_num].make(x1, y1);                                                   // 起点 x1,y1
        pt_num++;

        pt_list[pt_num].make(x, y);                                                     // 宽高 x,y
        pt_num++;

        // The corner radius is a quarter of the shorter side, rounded down, e.g. 100 by 40 gives
        // 10.
        x = Math.min(x / 4, y / 4);
        y = x;
        pt_list[pt_num].make(x, y);                                                     // 圆角弧度 x,y
        pt_num++;

        return pt_num;
    }

    /**
     * 生成椭圆
     */
    public static int createEllipse(int x1, int y1, int x2, int y2)
    {
        DibPoint[] pt_list = getPoints();
        int pt_num = 0;
        int x = 0;
        int y = 0;

        // The origin stays at (x1, y1) while width and height are absolute, so dragging up or left
        // keeps the size positive.
        x = Math.abs(x2 - x1);
        y = Math.abs(y2 - y1);

        pt_list[pt_num].make(x1, y1);                                                   // 起点 x1,y1
        pt_num++;

        pt_list[pt_num].make(x, y);                                                     // 宽高 x,y
        pt_num++;

        return pt_num;
    }

}
