/*
 * Mirrors pixel writes and dirty-rectangle growth for symmetric drawing, with every method static
 * and no shared state. getFlipNum turns a mode into a copy count of 1, 2 or 4. For each copy index
 * n from 1 up, getFlipX and getFlipY reflect a coordinate to (size-1)-v when that index flips that
 * axis; index 0 is the untouched original. The drawing methods write the original pixel first,
 * then each reflected copy that DibRgn.isPixelIn admits. The rect methods union the reflected
 * points into a DibRect and hand it to the layer's validDirty.
 */
package com.sylelix.drawing.paint.common.dib;

public class PenFlip
{
    /// ///////////////////////////////////////////////////////////////////
    /// 翻转特性
    public static final int FLIP_NORMAL = 0;
    /**
     * These mode values are matched in getFlipNum, getFlipX and getFlipY. Any other value falls
     * through to one copy with no reflection.
     */
    public static final int FLIP_X = 1;
    public static final int FLIP_Y = 2;
    /**
     * Gives four copies: index 1 reflects x, index 2 reflects y, and index 3 reflects both.
     */
    public static final int FLIP_XY = 3;

    //////////////////////////////////////////////////////////////////
    /// Flip函数
    public static int getFlipX(LayerPtr pixels, int x, int flip_index, int flip_mode)
    {
        // With no layer there is no width to reflect against, so the coordinate comes back
        // unchanged.
        if (pixels == null)
            return x;
        return getFlipX(pixels.getWidth(), x, flip_index, flip_mode);
    }

    public static int getFlipY(LayerPtr pixels, int y, int flip_index, int flip_mode)
    {
        if (pixels == null)
            return y;
        return getFlipY(pixels.getHeight(), y, flip_index,flip_mode);
    }

    /**
     * Grows rc in place so it also covers each mirrored image of itself, then passes it to
     * validDirty. It returns false only for a null layer or rect. Reflection swaps which edge is
     * smaller, so min and max reorder the corners before each union. Example: width 100, FLIP_X,
     * left 10 and right 20 map to 89 and 79, so rc ends spanning 10 to 89.
     */
    public static boolean getFlipRect(LayerPtr pixels, DibRect rc, int flip_mode)
    {
        if (pixels == null)
            return false;
        if (rc == null)
            return false;

        final int flip_num = getFlipNum(flip_mode);
        // The corners are read once, before the loop, so unions made for one copy never feed the
        // reflections of later copies.
        int x0 = (rc.left);
        int y0 = (rc.top);
        int x1 = (rc.right);
        int y1 = (rc.bottom);
        for (int n = 1; n < flip_num; n++)
        {
            final int _x0 = getFlipX(pixels, x0, n, flip_mode);
            final int _y0 = getFlipY(pixels, y0, n, flip_mode);
            final int _x1 = getFlipX(pixels, x1, n, flip_mode);
            final int _y1 = getFlipY(pixels, y1, n, flip_mode);
            DibRect.doUnion(rc, Math.min(_x0, _x1), Math.min(_y0, _y1));
            DibRect.doUnion(rc, Math.max(_x0, _x1), Math.max(_y0, _y1));
        }
        pixels.validDirty(rc);
        return true;
    }





    /**
     * Adds the point and every mirrored copy of it to rc. Example: FLIP_XY on a 100x50 layer at
     * (10,5) adds (89,5), (10,44) and (89,44).
     */
    public static boolean addFlipRect(LayerPtr pixels, DibRect rc, int x, int y, int flip_mode)
    {
        if (pixels == null)
            return false;
        if (rc == null)
            return false;

        final int flip_num = getFlipNum(flip_mode);
        DibRect.doUnion(rc, (x), (y));
        for (int n = 1; n < flip_num; n++)
        {
            final int flip_x = getFlipX(pixels, x, n, flip_mode);
            final int flip_y = getFlipY(pixels, y, n,flip_mode);
            DibRect.doUnion(rc, (flip_x), (flip_y));
        }
        pixels.validDirty(rc);
        return true;
    }





    /// ///////////////////////////////////////////////////////////////
    //画点
    public static void setDibPixel(DibMemory pColormap, int x, int y, int c, DibRgn rgn,
                                   boolean bCheckRgn, int flip_mode)
    {
        if (pColormap == null)
            return;

        // The region test guards the original pixel only when bCheckRgn is set, but mirrored
        // copies below are always tested against rgn.
        if (bCheckRgn)
        {
            if (!DibRgn.isPixelIn(rgn, x, y)){
                return;
            }

        }
        pColormap.setPixel(x, y, c,false);
        final int flip_num = getFlipNum(flip_mode);
        if (flip_num <= 1)
            return;
        for (int n = 1; n < flip_num; n++)
        {
            // The reflection uses the colormap's own width and height, because this overload works
            // on a DibMemory rather than a LayerPtr.
            final int flip_x = getFlipX(pColormap.getWidth(), x, n, flip_mode);
            final int flip_y = getFlipY(pColormap.getHeight(), y, n,flip_mode);
            if (DibRgn.isPixelIn(rgn, flip_x, flip_y))
            {
                pColormap.setPixel(flip_x, flip_y, c,false);
            }

        }
    }

    public static void setOffsetPixel(LayerPtr pixels,int offset,int x, int y,int r,int g,int b,float a,
                                      DibRgn rgn,int flip_mode)
    {
        if(pixels==null)
            return;
        // The original is written through the offset-based setter with no region test. The offset
        // is used only for it; mirrored copies are written by coordinate with setPixel.
        pixels.setOffsetPixel(offset,x,  y, r,g,b,  a);
        final int flip_num = getFlipNum(flip_mode);
        if(flip_num<=1)
            return;
        for(int n=1;n<flip_num;n++)
        {
            final int flip_x =getFlipX(pixels,x,n,flip_mode);
            final int flip_y =getFlipY(pixels,y,n,flip_mode);
            if(DibRgn.isPixelIn(rgn,flip_x,flip_y)){
                pixels.setPixel(flip_x,flip_y, r, g, b, a);
            }
        }
    }

    public static void setPixel(LayerPtr pixels,int x, int y,int r,int g,int b,float a,
                                DibRgn rgn,boolean border,int flip_mode)
    {
        if(pixels==null)
            return;
        // When border is false the original pixel skips the region test, but each mirrored copy is
        // still checked.
        if(border)
        {
            if(!DibRgn.isPixelIn(rgn,x,  y))
                return;
        }
        pixels.setPixel(x,  y, r,g,b,  a);
        final int flip_num = getFlipNum(flip_mode);
        if(flip_num<=1)
            return;
        for(int n=1;n<flip_num;n++)
        {
            final int flip_x =getFlipX(pixels,x,n,flip_mode);
            final int flip_y =getFlipY(pixels,y,n,flip_mode);
            if(DibRgn.isPixelIn(rgn,flip_x,flip_y)){
                pixels.setPixel(flip_x,flip_y, r, g, b, a);
            }
        }
    }

    /**
     * Builds the colour in the layer's shared clr_buf, overwriting whatever it held. It starts
     * from r,g,b with alpha 255; pc0 supplies the colour and pc1 supplies the alpha. The caller's
     * a is then scaled by that alpha. Example: a 0.8 and a pc1 low byte of 128 give 0.8*128/255,
     * about 0.40.
     */
    public static void setPixelWithTexture(LayerPtr pixels,int x, int y,int r,int g,int b,float a,
                                           DibMemory pc0,DibMemory pc1,DibRgn rgn,int flip_mode){
        if(pixels==null)
            return;
        // Only the original point's bounds are checked here. The border-true setPixel call then
        // also requires it to lie in rgn.
        if(!pixels.isPixelIn(x,y)){
            return;
        }
        DibColor clrBuf=pixels.clr_buf;
        clrBuf.make(r,g,b, 0xff);
        if(pc0!=null){
            final int c0= pc0.getTexturePixel(x, y);
            // Alpha is saved and restored around make(c0), so the pc0 texel contributes only its
            // colour.
            final int save_a=clrBuf.a;
            clrBuf.make(c0);
            clrBuf.a=save_a;
        }
        if(pc1!=null){
            // Masking with 0xff keeps the lowest byte of the pc1 texel as the alpha, in the range
            // 0 to 255.
            clrBuf.a= pc1.getTexturePixel(x, y)&0xff;
        }

        a=a*(clrBuf.a/255.0f);

        setPixel(pixels,x,  y, clrBuf.r,clrBuf.g,clrBuf.b,  a, rgn, true,flip_mode);
    }


    /// ///////////////////////////////////////////////////////////////
    //抠图
    public static void clearOffsetPixel(LayerPtr pixels,int offset,int x, int y,
                                        float a,
                                        DibRgn rgn,int flip_mode){
        if(pixels==null)
            return;
        // Same order as setOffsetPixel: the original is cleared by offset with no region test, and
        // copies are cleared by coordinate.
        pixels.clearOffsetPixel(offset,x,  y,  a);
        final int flip_num = getFlipNum(flip_mode);
        if(flip_num<=1)
            return;
        for(int n=1;n<flip_num;n++)
        {
            final int flip_x =getFlipX(pixels,x,n,flip_mode);
            final int flip_y =getFlipY(pixels,y,n,flip_mode);
            if(DibRgn.isPixelIn(rgn,flip_x,flip_y)){
                pixels.clearPixel(flip_x ,flip_y,  a);
            }
        }
    }

    public static void clearPixel(LayerPtr pixels,int x, int y,
                                  float a,
                                  DibRgn rgn, boolean border,int flip_mode)
    {
        if(pixels==null)
            return;
        // The border flag gates the region test for the original pixel only.
        if(border)
        {
            if(!DibRgn.isPixelIn(rgn,x,  y))
                return;
        }
        pixels.clearPixel(x,  y,  a);
        final int flip_num = getFlipNum(flip_mode);
        if(flip_num<=1)
            return;
        for(int n=1;n<flip_num;n++)
        {
            final int flip_x =getFlipX(pixels,x,n,flip_mode);
            final int flip_y =getFlipY(pixels,y,n,flip_mode);
            if(DibRgn.isPixelIn(rgn,flip_x,flip_y)){
                pixels.clearPixel(flip_x ,flip_y, a);
            }

        }
    }





    /// ///////////////////////////////////////////////////////////////////
    /// 直接写
    public static void replaceOffsetPixel(LayerPtr pixels,int offset,int x, int y, int r,int g,int b,float a,
                                          DibRgn rgn,int flip_mode){
        if(pixels==null)
            return;
        // The original is replaced by offset without a region test, and mirrored copies are
        // replaced by coordinate.
        pixels.replaceOffsetPixel(offset,x, y,  r,g,b,  a);
        final int flip_num = getFlipNum(flip_mode);
        if(flip_num<=1)
            return;
        for(int n=1;n<flip_num;n++)
        {
            final int flip_x =getFlipX(pixels,x,n,flip_mode);
            final int flip_y =getFlipY(pixels,y,n,flip_mode);
            if(DibRgn.isPixelIn(rgn,flip_x,flip_y)){
                pixels.replacePixel(flip_x, flip_y, r,g,b,  a);
            }
        }
    }
    public static void replacePixel(LayerPtr pixels,int x, int y,int r,int g,int b,float a,
                                    DibRgn rgn, boolean border, int flip_mode){
        if(pixels==null)
            return;
        // Same gating as setPixel: border decides whether the original must lie in rgn.
        if(border)
        {
            if(!DibRgn.isPixelIn(rgn,x,  y))
                return;
        }
        pixels.replacePixel(x,  y,  r,g,b, a);
        final int flip_num = getFlipNum(flip_mode);
        if(flip_num<=1)
            return;
        for(int n=1;n<flip_num;n++)
        {
            final int flip_x =getFlipX(pixels,x,n,flip_mode);
            final int flip_y =getFlipY(pixels,y,n,flip_mode);
            if(DibRgn.isPixelIn(rgn,flip_x,flip_y)){
                pixels.replacePixel(flip_x,flip_y,  r,g,b, a);
            }
        }
    }



    /**
     * Every mirroring loop runs n from 1 to this count minus one, so the 1 returned for
     * FLIP_NORMAL or an unknown mode means no copies.
     */
    public static int getFlipNum(final int flip_mode) {
        int flip_num = 1;
        switch (flip_mode) {
            case FLIP_NORMAL:
                flip_num = (1);
                break;
            case FLIP_X:
            case FLIP_Y:
                flip_num = (2);
                break;
            case FLIP_XY:
                flip_num = (4);
                break;
        }
        return flip_num;
    }


    /**
     * Index 0 never reflects. Example: width 100 maps x 0 to 99 and x 99 to 0. Values are not
     * clamped, so an x outside the width maps outside it too.
     */
    public static int getFlipX(int width, int x, int flip_index, int flip_mode) {

        boolean bFlipX = false;
        switch (flip_mode) {
            case FLIP_NORMAL:
                bFlipX = (false);
                break;
            case FLIP_X:
                bFlipX = (flip_index == 1);
                break;
            case FLIP_Y:
                bFlipX = (false);
                break;
            case FLIP_XY:
                bFlipX = (flip_index == 1 || flip_index == 3);
                break;
        }
        if(bFlipX){
            return (width - 1)- (x);
        }

        return x;
    }

    public static int getFlipY(int height, int y, int flip_index, int flip_mode) {
        boolean bFlipY = false;
        switch (flip_mode)
        {
            case FLIP_NORMAL:
                bFlipY = (false);
                break;
            case FLIP_X:
                bFlipY = (false);
                break;
            case FLIP_Y:
                bFlipY = (flip_index == 1);
                break;
            case FLIP_XY:
                // Under FLIP_XY the y axis reflects for indices 2 and 3, which pairs with
                // getFlipX's 1 and 3 to cover all four quadrants.
                bFlipY = (flip_index == 2 || flip_index == 3);
                break;
        }

        if (bFlipY)
        {
            return (height - 1) - (y);
        }

        return y;

    }
}
