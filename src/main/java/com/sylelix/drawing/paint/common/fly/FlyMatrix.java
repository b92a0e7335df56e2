/*
 * Keeps an image's size, the view position of its center, a scale and a rotation, and turns them
 * into an Android Matrix that maps image (dib) coordinates to view coordinates, along with its
 * inverse. Every setter clamps or normalizes its input and then calls genMatrix, so both matrices
 * always match the current fields. Point and rect conversions and the hit tests run through these
 * two matrices and share one set of scratch buffers. The two-matrix init composes two FlyMatrix
 * objects into a relative transform, which drawLayer and genRgn hand to FlyDraw.
 */
package com.sylelix.drawing.paint.common.fly;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.common.dib.DibMath;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPoint;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.RgnOp;

/**
 * 转换矩阵
 */

public class FlyMatrix {
    // 转换矩阵(逆向转换矩阵)
    private Matrix m_matrix;
    /**
     * Inverse of m_matrix (view to dib); genMatrix and the two-matrix init always rebuild both
     * together.
     */
    private Matrix m_imatrix;
    // 图像尺寸
    private int m_dibwidth;
    private int m_dibheight;
    // 中心点
    private int m_cx;
    /**
     * View coordinates where the image center lands: genMatrix translates the pivot (width/2,
     * height/2) onto this point.
     */
    private int m_cy;
    // 缩放尺寸
    private float m_scale;
    // 旋转角度
    private int m_rotate;
    // 点缓存
    private DibPoint m_pt_buf;
    /**
     * Scratch objects reused by every conversion; the int-argument converters return m_pt_buf
     * itself, so the next conversion overwrites a returned point.
     */
    private DibRect m_rc_buf;
    private PointF m_fpt_buf;
    private RectF m_frc_buf;

    public FlyMatrix() {
        reset();
    }

    public void dispose() {
        clear();
    }

    // 状态机 ---------------------------------------------------------------------------------------------------------
    // 重置图象参数
    private void reset() {
        m_dibwidth = 0;
        m_dibheight = 0;
        m_cx = 0;
        m_cy = 0;
        m_scale = 1;
        m_rotate = 0;
        // New Matrix objects are allocated here, so a Matrix obtained earlier from getMatrix stops
        // tracking this instance after clear, rebuild or init.
        m_matrix = new Matrix();
        m_imatrix = new Matrix();
        m_pt_buf = DibPoint.create();
        m_rc_buf = DibRect.create();
        m_fpt_buf = new PointF();
        m_frc_buf = new RectF();
    }

    // 还原干净状态
    private void clear() {
        reset();
    }

    // 属性 ---------------------------------------------------------------------------------------------------------
    // 有效性
    private boolean isValid() {
        // Only zero counts as unset; a negative size still passes.
        return (m_dibwidth != 0) && (m_dibheight != 0);
    }

    // 图象是否简单状态
    public boolean isSimple() {
        if (!DibMath.EQUAL_F(m_scale, 1)) {
            return false;
        }
        if (m_rotate != 0) {
            return false;
        }
        return true;
    }

    // 图象是否缩放
    public boolean isScale() {
        return !DibMath.EQUAL_F(m_scale, 1);
    }

    // 图象是否旋转
    public boolean isRotate() {
        return m_rotate != 0;
    }

    public int getX() {
        return m_cx;
    }

    public int getY() {
        return m_cy;
    }

    public int getWidth() {
        return m_dibwidth;
    }

    public int getHeight() {
        return m_dibheight;
    }

    public float getScale() {
        return m_scale;
    }

    public int getRotate() {
        return m_rotate;
    }

    public Matrix getMatrix() {
        return m_matrix;
    }

    public Matrix getInvertMatrix() {
        return m_imatrix;
    }

    // 矫正缩放比例
    public float validScale(float scale) {
        // A scale near 1 snaps to exactly 1 so isScale and isSimple see no scaling; otherwise it
        // is clamped to 0.3..10, e.g. 0.1 gives 0.3 and 12 gives 10.
        if (DibMath.EQUAL_F(scale, 1)) {
            return 1.0f;
        }
        if (scale < 0.3f) {
            scale = 0.3f;
        }
        if (scale > 10.0f) {
            scale = 10.0f;
        }
        return scale;
    }

    // 校正旋转角度
    public int validRotate(int rotate) {
        // Brings the angle into 0..359, then snaps 0..5 to 0; e.g. 725 gives 5 and then 0, while
        // -365 gives 355 and stays 355.
        while (rotate < 0) {
            rotate += 360;
        }
        rotate %= 360;
        if (Math.abs(rotate) <= 5) {
            rotate = 0;
        }
        return rotate;
    }

    // 设置图象缩放
    public void setScale(float scale) {
        // A zero or negative scale is ignored, so the previous scale and matrix remain.
        if (scale <= 0) {
            return;
        }
        m_scale = validScale(scale);
        genMatrix();
    }

    // 设置图象旋转
    public void setRotate(int rotate) {
        m_rotate = validRotate(rotate);
        genMatrix();
    }

    // 设置位置
    public void moveTo(int x, int y) {
        m_cx = x;
        m_cy = y;
        genMatrix();
    }

    // 转化矩阵 ---------------------------------------------------------------------------------------------------------
    // 生成矩阵
    public void genMatrix() {
        if (!isValid()) {
            m_matrix.reset();
            m_imatrix.reset();
            return;
        }

        // 预处理
        float cx = (float) m_dibwidth / 2.0f;
        float cy = (float) m_dibheight / 2.0f;

        // 矩阵变换(dib-->view)
        m_matrix.reset();
        // setTranslate followed by preScale and preRotate gives T*S*R, so a point is rotated
        // first, then scaled, then moved; e.g. a 100x50 image at center (200,300) with scale 2:
        // dib (0,0) scales about (50,25) to (-50,-25), then shifts by (150,275) to (100,250).
        m_matrix.setTranslate((float) m_cx - cx, (float) m_cy - cy);
        m_matrix.preScale(m_scale, m_scale, cx, cy);
        m_matrix.preRotate(m_rotate, cx, cy);
        m_imatrix.reset();
        // The result of invert is not checked; on this path the scale is nonzero, so the matrix
        // can be inverted.
        m_matrix.invert(m_imatrix);
    }

    // 坐标变换 ---------------------------------------------------------------------------------------------------------
    // 正向变换(dib--->view)
    public void fromDibToViewPoint(DibPoint pt) {
        // The point is mapped as a zero-size rect; mapRect returns the bounds of the mapped
        // corners, which for one point is the mapped point itself.
        m_frc_buf.left = pt.x;
        m_frc_buf.top = pt.y;
        m_frc_buf.right = m_frc_buf.left;
        m_frc_buf.bottom = m_frc_buf.top;
        m_matrix.mapRect(m_frc_buf);
        pt.x = DibMath.FTOI(m_frc_buf.left);
        pt.y = DibMath.FTOI(m_frc_buf.top);
    }

    /**
     * The result is the shared buffer, so copy x and y before the next conversion.
     */
    public DibPoint fromDibToViewPoint(int x, int y) {
        m_pt_buf.make(x, y);
        fromDibToViewPoint(m_pt_buf);
        return m_pt_buf;
    }

    public int fromDibToViewX(int x, int y) {
        return fromDibToViewPoint(x, y).x;
    }

    public int fromDibToViewY(int x, int y) {
        return fromDibToViewPoint(x, y).y;
    }

    /**
     * Maps all four corners and keeps their bounding box, so a rotated rect grows; a square turned
     * 45° yields a box about 1.41 times as wide. rc is changed in place.
     */
    public void fromDibToViewRect(DibRect rc) {
        if (rc == null) {
            return;
        }

        int x0 = rc.left;
        int y0 = rc.top;
        int x1 = rc.right;
        int y1 = rc.top;
        int x2 = rc.right;
        int y2 = rc.bottom;
        int x3 = rc.left;
        int y3 = rc.bottom;

        m_pt_buf.make(x0, y0);
        fromDibToViewPoint(m_pt_buf);
        x0 = m_pt_buf.x;
        y0 = m_pt_buf.y;

        m_pt_buf.make(x1, y1);
        fromDibToViewPoint(m_pt_buf);
        x1 = m_pt_buf.x;
        y1 = m_pt_buf.y;

        m_pt_buf.make(x2, y2);
        fromDibToViewPoint(m_pt_buf);
        x2 = m_pt_buf.x;
        y2 = m_pt_buf.y;

        m_pt_buf.make(x3, y3);
        fromDibToViewPoint(m_pt_buf);
        x3 = m_pt_buf.x;
        y3 = m_pt_buf.y;

        // Min and max are needed because, after rotation or mirroring, any corner can end up on
        // any side.
        rc.left = Math.min(Math.min(Math.min(x0, x1), x2), x3);
        rc.top = Math.min(Math.min(Math.min(y0, y1), y2), y3);
        rc.right = Math.max(Math.max(Math.max(x0, x1), x2), x3);
        rc.bottom = Math.max(Math.max(Math.max(y0, y1), y2), y3);
    }

    // 逆向变换(view-->dib)
    public void fromViewToDibPoint(DibPoint pt) {
        m_frc_buf.left = pt.x;
        m_frc_buf.top = pt.y;
        m_frc_buf.right = m_frc_buf.left;
        m_frc_buf.bottom = m_frc_buf.top;
        m_imatrix.mapRect(m_frc_buf);
        pt.x = DibMath.FTOI(m_frc_buf.left);
        pt.y = DibMath.FTOI(m_frc_buf.top);
    }

    public DibPoint fromViewToDibPoint(int x, int y) {
        m_pt_buf.make(x, y);
        fromViewToDibPoint(m_pt_buf);
        return m_pt_buf;
    }

    public int fromViewToDibX(int x, int y) {
        return fromViewToDibPoint(x, y).x;
    }

    public int fromViewToDibY(int x, int y) {
        return fromViewToDibPoint(x, y).y;
    }

    /**
     * Same corner-and-bounding-box method as fromDibToViewRect, but through the inverse matrix,
     * turning a view rect into dib coordinates in place.
     */
    public void fromViewToDibRect(DibRect rc) {
        if (rc == null) {
            return;
        }

        int x0 = rc.left;
        int y0 = rc.top;
        int x1 = rc.right;
        int y1 = rc.top;
        int x2 = rc.right;
        int y2 = rc.bottom;
        int x3 = rc.left;
        int y3 = rc.bottom;

        m_pt_buf.make(x0, y0);
        fromViewToDibPoint(m_pt_buf);
        x0 = m_pt_buf.x;
        y0 = m_pt_buf.y;

        m_pt_buf.make(x1, y1);
        fromViewToDibPoint(m_pt_buf);
        x1 = m_pt_buf.x;
        y1 = m_pt_buf.y;

        m_pt_buf.make(x2, y2);
        fromViewToDibPoint(m_pt_buf);
        x2 = m_pt_buf.x;
        y2 = m_pt_buf.y;

        m_pt_buf.make(x3, y3);
        fromViewToDibPoint(m_pt_buf);
        x3 = m_pt_buf.x;
        y3 = m_pt_buf.y;

        rc.left = Math.min(Math.min(Math.min(x0, x1), x2), x3);
        rc.top = Math.min(Math.min(Math.min(y0, y1), y2), y3);
        rc.right = Math.max(Math.max(Math.max(x0, x1), x2), x3);
        rc.bottom = Math.max(Math.max(Math.max(y0, y1), y2), y3);
    }

    // 检测屏幕点是否在矩阵内
    public boolean hittest(int x, int y) {
        if (!isValid()) {
            return false;
        }

        DibPoint pt = fromViewToDibPoint(x, y);
        // Right and bottom edges are exclusive: for width 100, dib x from 0 to 99 counts as a hit.
        if ((pt.x >= 0) && (pt.y >= 0) && (pt.x < m_dibwidth) && (pt.y < m_dibheight)) {
            // 在内部
            return true;
        } else {
            // 在外部
            return false;
        }
    }

    // 检测屏幕矩形是否在矩阵内
    public boolean hittest(DibRect rc) {
        if (!isValid()) {
            return false;
        }

        // 转化图像矩形
        fromViewToDibRect(rc);

        // 开始检测
        m_rc_buf.make(0, 0, m_dibwidth, m_dibheight);
        // True only when DibRect.isInclude accepts the converted bounding box as lying inside the
        // full image rect.
        if (!DibRect.isInclude(m_rc_buf, rc)) {
            return false;
        }
        return true;
    }

    // 构造方法 ---------------------------------------------------------------------------------------------------------
    // 重整矩阵
    public void rebuild() {
        // Same as clear: size 0, scale 1, rotation 0, and identity matrices.
        clear();
    }

    // 生成缺省矩阵
    public void init(int cx, int cy, int dibwidth, int dibheight) {
        // Clearing first puts scale back to 1 and rotation back to 0 before the new size and
        // center are applied.
        clear();
        m_cx = cx;
        m_cy = cy;
        m_dibwidth = dibwidth;
        m_dibheight = dibheight;
        genMatrix();
    }

    // 组合生成从src到dst的现实矩阵
    public void init(FlyMatrix src, FlyMatrix dst) {
        clear();
        if ((src == null) || (dst == null)) {
            return;
        }

        // m_imatrix=src::逆向矩阵->dst::正向矩阵
        Matrix matrix = new Matrix();
        matrix.set(src.getInvertMatrix());
        matrix.preConcat(dst.getMatrix());
        m_imatrix.set(matrix);
        // Derives the forward matrix from the composite; the result of invert is not checked.
        m_imatrix.invert(m_matrix);
    }

    // 应用方法 ---------------------------------------------------------------------------------------------------------
    // 设置中心点
    public void setCenter(int x, int y) {
        // Same effect as moveTo.
        m_cx = x;
        m_cy = y;
        genMatrix();
    }

    // 设置图象尺寸
    public void setSize(int dibwidth, int dibheight) {
        // A zero dimension makes genMatrix reset both matrices to identity.
        m_dibwidth = dibwidth;
        m_dibheight = dibheight;
        genMatrix();
    }

    // 画dib
    public void drawDib(DibCanvas Dib_Canvas, DibPtr Dib_Src, int x, int y) {
        if (!isValid()) {
            return;
        }

        if (Dib_Src == null) {
            return;
        }

        // 开始绘制内存图象到目标图象中
        Dib_Canvas.save();
        Dib_Canvas.setMatrix(m_matrix);
        Dib_Canvas.drawDib(Dib_Src, x, y);
        Dib_Canvas.restore();
    }

    // 画内存
    public void drawMemory(DibCanvas Dib_Canvas, DibMemory Dib_Src, int x, int y) {
        if (!isValid()) {
            return;
        }

        if (Dib_Src == null) {
            return;
        }

        // 开始绘制内存图象到目标图象中
        Dib_Canvas.save();
        Dib_Canvas.setMatrix(m_matrix);
        Dib_Canvas.drawMemory(Dib_Src, x, y, 1.0f, true, false);
        Dib_Canvas.restore();
    }

    // 画图象层到目标图象层的指定位置
    public boolean drawLayer(FlyMatrix imatrix, LayerPtr Dst_Layer, int x, int y, DibMemory copy_memory, float alpha,
            boolean always_when_alpha, DibRgn intersect_rgn, DibRect intersect_rect) {
        // 转换参数
        if (copy_memory == null) {
            return false;
        }
        // 传递参数
        FlyMatrix fmatrix = new FlyMatrix();
        // Temporary relative transform from imatrix's space to this one; if imatrix is null it
        // stays identity after clear.
        fmatrix.init(imatrix, this);
        // 调整中心点
        int cx = x + copy_memory.getWidth() / 2;
        int cy = y + copy_memory.getHeight() / 2;
        return FlyDraw.drawMemory(fmatrix, Dst_Layer, cx, cy, copy_memory, alpha, true, intersect_rgn, intersect_rect);
    }

    // 生成dibrgn到this基准点位置的范围，src是dibrgn当前坐标系下的范围
    public DibRgn genRgn(FlyMatrix imatrix, DibRgn dstrgn, int cx, int cy) {
        if (dstrgn == null) {
            return null;
        }
        DibRgn rgn = RgnOp.doCopy(dstrgn);
        if (rgn == null) {
            return null;
        }
        // Moves the region so that (cx,cy) becomes the origin before the relative transform is
        // applied.
        RgnOp.offset(rgn, -cx, -cy);
        FlyMatrix fmatrix = new FlyMatrix();
        fmatrix.init(imatrix, this);
        FlyDraw.rgnChangeContent(fmatrix, rgn);
        return rgn;
    }

    // 调试报告
    public void report() {
        // Logs center, scale and rotation; the size is not included.
        DibEnv.report(String.format("matrix x=%d,y=%d,scale=%f,rotate=%d", m_cx, m_cy, m_scale, m_rotate));
    }
}
