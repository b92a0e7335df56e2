package com.sylelix.drawing.paint.common.dib;

import android.graphics.Matrix;

//单层dib数据,(编解码格式化转换,更新到dib数据,从画布更新dib数据)

/**
 * 用户方便使用画布来绘制层数据,画布是在层的基础上分配空间绘制的，不存在则自动创建
 */
public class LayerCanvas {

    /**
     * 从层数据创建画布数据
     * @param layer
     * @return   需要手动释放返回的画布数据
     */
    public static DibPtr getDib(LayerPtr layer) {
        // A null layer yields null. Every draw method below checks the layer first, so none of
        // them reaches this path.
        if (layer == null) return null;
        // The buffer matches the layer size and is filled from the layer's pixels, so drawing
        // starts from the current content.
        DibPtr dib = DibEnv.getDibBuf(layer.getWidth(), layer.getHeight(), null);
        LayerPtr.exportDib(layer, dib);
        return dib;
    }

    /**
     * 从dib创建画布数据
     * @param dib
     * @return       手动释放返回的画布数据
     */
    public static DibCanvas getCanvas(DibPtr dib) {
        return DibEnv.getCanvasBuf(dib);
    }


    /**
     * 绘制填充
     * @param layer
     * @param fill
     * @param rgn  可以为null
     * @param matrix 可以为null
     */
    public static void drawFill(LayerPtr layer, DibColor fill, DibRect rgn, Matrix matrix) {
        if (layer == null) return;
        // Every draw method follows the same order: copy the layer out, draw on the copy, then
        // import it back. The layer itself is unchanged until the final importDib.
        DibPtr dib = getDib(layer);
        DibCanvas canvas = getCanvas(dib);
        // The matrix is set between save and restore so it does not stay on the canvas. The
        // trailing flag is false on this branch and true when no matrix is given.
        if (matrix != null) {
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.fillColor(fill, rgn, false);
            canvas.restore();
        } else {
            canvas.fillColor(fill, rgn, true);
        }
        // Without this import the fill stays only in the temporary dib.
        LayerPtr.importDib(layer, dib);
    }

    /**
     * 绘制图片
     * @param layer
     * @param src
     * @param dx
     * @param dy
     * @param alpha
     * @param matrix 可以为null
     */
    public static void drawDib(LayerPtr layer, DibPtr src, int dx, int dy, float alpha, Matrix matrix) {
        if (layer == null) return;
        // A null source draws nothing and leaves the layer untouched.
        if (src == null) return;
        DibPtr dib = getDib(layer);
        DibCanvas canvas = getCanvas(dib);
        if (matrix != null) {
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawDib(src, dx, dy, alpha, false);
            canvas.restore();
        } else {
            canvas.drawDib(src, dx, dy, alpha, true);
        }
        LayerPtr.importDib(layer, dib);
    }

    /**
     * 绘制图片
     * @param layer
     * @param src
     * @param dx
     * @param dy
     * @param alpha
     * @param blend 是否混合模式
     * @param matrix 可以为null
     */
    public static void drawMemory(LayerPtr layer, DibMemory src, int dx, int dy, float alpha, boolean blend, Matrix matrix) {
        if (layer == null) return;
        if (src == null) return;
        DibPtr dib = getDib(layer);
        DibCanvas canvas = getCanvas(dib);
        if (matrix != null) {
            canvas.save();
            canvas.setMatrix(matrix);
            canvas.drawMemory(src, dx, dy, alpha, blend, false);
            canvas.restore();
        } else {
            canvas.drawMemory(src, dx, dy, alpha, blend, true);
        }
        LayerPtr.importDib(layer, dib);
    }

    /**
     * 绘制文字
     * @param layer
     * @param text
     * @param font
     * @param fontsize, 以字体像素为单位
     * @param dx
     * @param dy
     * @param bold
     * @param italic
     * @param clr
     * @param matrix 可以为null
     */
    public static void drawText(LayerPtr layer, final String text, final DibFont font,float fontsize, int dx, int dy, boolean bold, boolean italic, DibColor clr, Matrix matrix) {
        if (layer == null) return;
        DibPtr dib = getDib(layer);
        DibCanvas canvas = getCanvas(dib);
        // Bold and italic come with the font. The text is not centred, so (dx, dy) is its top-left.
        if (matrix != null) {
            canvas.save();
            canvas.setMatrix(matrix);
            DibText.drawText(canvas, text, font, fontsize, dx, dy, false, false, clr, false);
            canvas.restore();
        } else {
            DibText.drawText(canvas, text, font, fontsize, dx, dy, false, false, clr, true);
        }
        LayerPtr.importDib(layer, dib);
    }

}
