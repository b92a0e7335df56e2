/*
 * Renders a string into a layer by building a glyph mask with DibText and blending the color into
 * each covered pixel. Pixels with zero coverage or outside the bound region are skipped, and
 * bound_r receives the mask area clipped to the layer.
 */
package com.sylelix.drawing.paint.common.dib;

/**
 * 在层上写字
 */
public class LayerText {

    /**
     * 绘制文本
     */
    public static boolean drawText(LayerPtr layer, String text, DibFont font, float font_size, int x, int y, boolean bold, boolean italic, DibColor color, DibRgn bound, DibRect bound_r)
    {
        // Called before the null checks, so a false return does not leave an earlier call's values
        // in bound_r.
        if(bound_r != null)
            bound_r.make();

        if(layer == null || text == null || color == null)
            return false;

        final int r = color.r;
        final int g = color.g;
        final int b = color.b;
        final float af = color.getFloatAlpha();
        int alpha = 0;

        // 生成蒙版 (bold and italic come with the font; genMask's flags would mirror the mask)
        DibMemory mask = DibText.genMask(text, font, font_size, false, false);
        if(mask == null)
            return false;

        int layer_w = layer.getWidth();
        int layer_h = layer.getHeight();

        int mask_w = mask.getWidth();
        int mask_h = mask.getHeight();

        int real_x = 0;
        int real_y = 0;
        for(int mask_y=0; mask_y<mask_h; mask_y++)
        {
            for(int mask_x=0; mask_x<mask_w; mask_x++)
            {
                alpha = mask.getPixel(mask_x, mask_y, true);
                if(alpha != 0x00)
                {
                    real_x = x + mask_x;
                    real_y = y + mask_y;
                    if(!DibRgn.isPixelIn(bound, real_x, real_y))
                        continue;

                    // Coverage scales the color's alpha, e.g. mask 51 with color alpha 0.5 gives
                    // 0.1.
                    layer.setPixel(real_x, real_y, r, g, b, alpha * af / 255.0f);
                }
            }
        }

        mask.dispose();

        if(bound_r != null)
        {
            // Clips the whole mask box to the layer even where no pixel was set, e.g. x -5 with
            // mask width 40 on a 30-wide layer gives 0 to 30.
            bound_r.make(Math.max(x, 0),
                                Math.max(y, 0),
                                Math.min(x+mask_w, layer_w),
                                Math.min(y+mask_h, layer_h));
        }

        return true;
    }

}
