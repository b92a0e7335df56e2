package com.sylelix.drawing.paint.common.dib;

/**
 * 画图操作类，封装了画点，线，多边形，矩形，椭圆翻转（为0时表示取消翻转)等操作辅助类。
 */
public class PenOp {

    /**
     * Stroke state is static and shared, so only one stroke can be in progress at a time. start()
     * resets it, and end() drops the engine.
     */
    public static PenEngine m_engine=null;
    public static float m_penwidth =0;
    public static boolean m_bfirst =true;
    /**
     * m_rc accumulates the dirty area of the whole stroke. m_rc0 receives the area of a single
     * doMove.
     */
    public static DibRect m_rc=null;
    public static DibRect m_rc0=null;





    /**
     * 画笔起点
     * @param engine 画笔引擎
     * @param layer 作用的图层
     * @param penWidth 画笔宽度
     */
    public static void start(PenEngine engine, LayerPtr layer, float penWidth){
        /// 画笔
        m_engine = engine;
        m_penwidth = penWidth;
        m_bfirst=true;
        m_rc=DibRect.create();
        m_rc0=DibRect.create();

    }

    /**
     * 画笔结束
     * @param layer 作用的图层
     * @param rc 该笔画生效的矩形范围
     */
    public static void end(LayerPtr layer,DibRect rc){
        if(rc!=null){
            rc.make();
        }
        /// 结束
        if(m_engine!=null){
            m_engine.doUp();
            // Clearing the engine makes later setPixel calls no-ops until the next start().
            m_engine = null;
        }

        /// 获取pixels区域
        if(rc!=null){
            // rc receives the accumulated stroke area, which then becomes the layer's dirty area.
            rc.make(m_rc);
            layer.validDirty(rc);
        }
    }


    /// ///////////////////////////////////////////////////////////////////
    /// 针对penwidth==0
    /**
     * See  PenOp.setPixel
     */
    public static void setPixel0(LayerPtr layer,int x, int y,int red,int green,int blue,float alpha,DibMemory maskTex, DibRgn rgn){

        if(m_engine==null)
            return;

        // texGray acts as the alpha mask (pc1) and maskTex as the colour source (pc0). The dirty
        // rect also covers the mirrored copies.
        final DibMemory texGray=m_engine.getTexGray();

        final int flip_mode=m_engine.getFlip();
        PenFlip.setPixelWithTexture(layer, x, y, red,green,blue,  alpha, maskTex, texGray, rgn, flip_mode);
        PenFlip.addFlipRect(layer,m_rc, x , y, flip_mode);

    }


    /// 针对penwidth!=0
    /**
     * See  PenOp.setPixel
     */
    public static void setPixel1(LayerPtr layer,int x, int y,int red,int green,int blue,float alpha,DibMemory maskTex, DibRgn rgn){

        if(m_engine==null)
            return;

        // The first point only presses the engine down. Its colour is not painted through this
        // path.
        if(m_bfirst){
            m_engine.doDown(layer, x, y,1,1, false);
            m_bfirst = false;
        }
        else{
            // Later points drag the engine, which reports the area it touched in m_rc0. That area
            // is merged into the stroke total.
            m_engine.doMove(layer, x, y, red,green,blue,  alpha, 1, false,maskTex,rgn, m_rc0);
            DibRect.doUnion(m_rc, m_rc0);
        }
    }


    /**
     * 画点
     * @param x x坐标
     * @param y y坐标
     * @param red 红色值
     * @param green 绿色值
     * @param blue 蓝色值
     * @param alpha 透明度
     * @param maskTex 掩码图层
     * @param rgn 作用区域
     */
    public static void setPixel(LayerPtr layer,int x, int y,int red,int green,int blue,float alpha,DibMemory maskTex, DibRgn rgn){
        // A zero width, compared with DibMath.EQUAL_F, writes single pixels. Any other width goes
        // through the engine.
        if(DibMath.EQUAL_F(m_penwidth, 0))
        {
            setPixel0(layer,x, y,red,green,blue,  alpha, maskTex,rgn);
        }
        else{
            setPixel1(layer,x, y,red,green,blue,  alpha, maskTex,rgn);
        }

    }




    /**
     * 画一系列点
     * @param layer 作用的图层
     * @param trace 一系列点组成的迹
     * @param red 红色值
     * @param green 绿色值
     * @param blue 蓝色值
     * @param alpha 透明度
     * @param maskTex 作用的掩码
     * @param rgn  作用区域
     */
    public static void setTrace(LayerPtr layer, DibTrace trace,int red,int green,int blue,float alpha,
                                   DibMemory maskTex, DibRgn rgn){
        if(trace==null)
            return;

        final int num = trace.getNum();
        for(int i =0;i<num;i++){
            DibTrace.Point pt=trace.getPoint(i);
            // Per-point alpha multiplies the pen alpha, e.g. 0.5 * 0.8 = 0.4.
            setPixel(layer, pt.x, pt.y,red,green,blue,  pt.alpha*alpha, maskTex,  rgn);

        }

    }

    /**
     * 设置一条线上的点
     * @param layer 作用的图层
     * @param x0 起点x坐标
     * @param y0 起点y坐标
     * @param x1 终点x坐标
     * @param y1 终点y坐标
     * @param clrPen 画笔颜色
     * @param maskTex 作用的mask纹理
     * @param rgn 作用的区域
     */
    public static void setLine(LayerPtr layer, int x0, int y0, int x1, int y1,DibColor clrPen,DibMemory maskTex, DibRgn rgn){
        DibTrace trace=new DibTrace();
        DibTrace.createLine(trace, x0,y0,x1,y1,  false);
        setTrace(layer, trace, clrPen.r,clrPen.g,clrPen.b,  clrPen.getFloatAlpha(),
                maskTex, rgn);
        trace.dispose();
    }






    /**
     * 画一条线
     * @param engine 画笔引擎
     * @param layer 作用的图层
     * @param x0 起点x坐标
     * @param y0 起点y坐标
     * @param x1 终点x坐标
     * @param y1 终点y坐标
     * @param penWidth 画笔宽度
     * @param clrPen 画笔颜色
     * @param maskTex 作用的mask图层
     * @param rgn 作用的区域
     * @param rc 该次绘制的生效区域
     */
    public static void doLine(PenEngine engine, LayerPtr layer,int x0, int y0, int x1, int y1,float penWidth,DibColor clrPen,
                              DibMemory maskTex, DibRgn rgn, DibRect rc)
    {
        // rc is cleared before the null-layer check, so the caller gets an empty rect when nothing
        // is drawn.
        if(rc!=null)
            rc.make();
        if(layer==null)
            return;
        start(engine,layer,penWidth);
        setLine(layer,x0,y0,x1,y1,clrPen,maskTex,rgn);
        end(layer, rc);

    }




    /**
     * 多边形
     * @param engine 画笔引擎
     * @param layer 作用的图层
     * @param pt 多边形顶点
     * @param num 顶点个数
     * @param penWidth 画笔宽度
     * @param clrPen 画笔颜色
     * @param maskTex 作用的mask
     * @param rgn 作用的区域
     * @param rc 该次作用的影响范围
     */
    public static void doPolygon(PenEngine engine, LayerPtr layer,DibPoint[] pt,
                                 int num,float penWidth,DibColor clrPen,DibMemory maskTex,
                                 DibRgn rgn, DibRect rc){
        if(rc!=null)
            rc.make();
        if(layer==null)
            return;
        // Fewer than two vertices draw nothing. The path is open: num-1 segments are drawn, and
        // the last vertex is not joined back to the first. pt needs at least num entries.
        if(num<2)
            return;
        start(engine,layer,penWidth);
        for(int i =0;i<(num-1);i++){
            setLine(layer,pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y,clrPen,maskTex,rgn);
        }
        end(layer, rc);
    }


    /**
     * 画一个矩形
     * @param engine 画笔引擎
     * @param layer 作用的图层
     * @param x0 左上角x坐标
     * @param y0 左上角y坐标
     * @param x1 右下角x坐标
     * @param y1 右下角y坐标
     * @param penWidth 画笔宽度
     * @param clrPen 画笔颜色
     * @param maskTex 作用的mask纹理
     * @param rgn 作用区域
     * @param rc 该次作用的影响区域
     */
    public static void doRect(PenEngine engine, LayerPtr layer,  int x0, int y0,
                              int x1, int y1, float penWidth,DibColor clrPen,DibMemory maskTex, DibRgn rgn, DibRect rc){
        // x1 and y1 are exclusive, so x0=0 and x1=10 give columns 0..9. Repeating the first vertex
        // closes the outline with four segments.
        DibPoint[] pt = new DibPoint[] {DibPoint.create(x0, y0),
                DibPoint.create(x1 - (1), y0),
                DibPoint.create(x1 - (1), y1 - (1)),
                DibPoint.create(x0, y1 - (1)),
                DibPoint.create(x0, y0)
        };
        doPolygon(engine,layer,pt,5,penWidth,clrPen, maskTex, rgn,rc);
    }


    /**
     * 画一个椭圆
     * @param engine 画笔引擎
     * @param layer 作用图层
     * @param x0 左上角x坐标
     * @param y0 左上角y坐标
     * @param x1 右下角x坐标
     * @param y1 右下角y坐标
     * @param penWidth 画笔宽度
     * @param clrPen 画笔颜色
     * @param maskTex 作用的mask纹理
     * @param rgn 作用区域
     * @param rc 该次作用的影响区域
     */
    public static void doEllipse(PenEngine engine, LayerPtr layer, int x0, int y0, int x1, int y1, float penWidth,
                                 DibColor clrPen,DibMemory maskTex, DibRgn rgn, DibRect rc){
        if(rc!=null)
            rc.make();
        if(layer==null)
            return;
        start(engine,layer,penWidth);
        DibTrace trace=new DibTrace();
        DibTrace.createEllipse(trace, x0, y0, x1, y1);
        setTrace(layer,trace,clrPen.r,clrPen.g,clrPen.b,clrPen.getFloatAlpha(),maskTex,rgn);
        trace.dispose();
        end(layer, rc);

    }


}
