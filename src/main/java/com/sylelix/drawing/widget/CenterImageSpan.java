/*
 * Draws an inline drawable vertically centred on the text line by replacing ImageSpan's baseline
 * drawing with its own offset.
 */
package com.sylelix.drawing.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenterImageSpan extends ImageSpan {

    public CenterImageSpan(Drawable drawable) {
        // ALIGN_BASELINE does not affect drawing, since draw is overridden. The span width still
        // comes from ImageSpan.
        super(drawable, ALIGN_BASELINE); // 默认对齐方式会被我们重写
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        
        // 获取字体度量信息
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 计算使图标与文字垂直居中的 Y 坐标（再上移 2 像素）
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2 - 2;
        
        // Example: baseline y 100, ascent -40, descent 10 and drawable height 30 give 100 - 15 -
        // 15 - 2 = 68. The icon's centre lands at 83, two pixels above the text centre at 85.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
