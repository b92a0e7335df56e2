/*
 * Constants and small mutable records describing regions. TYPE codes name the shape kind. Tag
 * values classify a stored border point as zero, fill or border. InputData keeps a shape's source
 * geometry, as points or as a centre with radii, so it can be copied and shifted. BorderData pairs
 * a coordinate with a tag, and BorderEquip holds per-border parameters that reset to SKIND_WU and
 * zeros.
 */
package com.sylelix.drawing.paint.common.dib;

public class RgnDef {

    /**
     * The TYPE value decides which InputData fields offset moves.
     */
    public final static int TYPE_NONE=0;
    public final static int TYPE_POLYGON=1;
    public final static int TYPE_RECT=2;
    public final static int TYPE_ELLIPSE=3;
    public final static int TYPE_ROUNDRECT=4;
    public final static int TYPE_BEZIER=5;

    public final static long TAG_ZERO=0;
    public final static long KIND_ZERO=TAG_ZERO;



    /**
     * Bit 28, so TAG_FILL equals 268435456; KIND_BORDER below uses bit 29.
     */
    public final static long TAG_FILL=(1l<<28);
    public final static long KIND_FILL=TAG_FILL;

    public final static long KIND_BORDER=(1l<<29);

    public static boolean isZeroTag(long tag){
        return (tag==TAG_ZERO);
    }

    public static boolean isFillTag(long tag){
        return tag==TAG_FILL;
    }

    /**
     * Any tag other than exactly zero or exactly TAG_FILL counts as border. So TAG_FILL combined
     * with KIND_BORDER is a border tag, not a fill tag.
     */
    public static boolean isBorderTag(long tag){
        return tag!=TAG_ZERO && tag!=TAG_FILL;
    }


    // ///////////////////////////////////////////////////////////
    /// RgnEquip
    public final static int SKIND_WU=0;
    public final static int SKIND_ALPHA=1;
    public final static int SKIND_XLINE=2;
    public final static int SKIND_YLINE=3;
    public static class BorderEquip {
        public int skind;
        public int sx,sy;
        public float inv;
        public float dx,dy,val;

        /**
         * The constructor delegates to reset, so a fresh instance equals a reset one.
         */
        public BorderEquip(){
            reset();
        }

        public void reset(){
            skind=SKIND_WU;
            sx=0;
            sy=0;
            inv=0;
            dx=0;
            dy=0;
            val=0;
        }

    }



    // ///////////////////////////////////////////////////////////
    /// InputData 用于记录原始的几何数据,以便于进行后续的编辑
    public static class InputData {
        public int type;
        public int np;
        public DibPoint[] p;	/// np个点 TYPE_POLYGON
        /**
         * ptmp always has the same length as p, but its entries are fresh DibPoint.create() values
         * rather than copies of p.
         */
        public DibPoint[] ptmp;
        public int cx,cy;		/// TYPE_ELLIPSE或TYPE_ROUNDRECT
        public int rx,ry,rr;	/// TYPE_ROUNDRECT
        public int afrom,anum;	/// TYPE_ELLIPSE
        public boolean balone;	/// TYPE_ELLIPSE

        public InputData()
        {
            reset();
        }

        public void reset() {
            type=TYPE_NONE;
            np=0;
            p=null;
            ptmp=null;
            cx=0;
            cy=0;
            rx=0;
            ry=0;
            rr=0;
            afrom=0;
            anum=0;
            balone=false;
        }
        /**
         * Dropping both arrays and then resetting returns the record to TYPE_NONE with np 0.
         */
        public void clear() {
            if(p!=null){
                p=null;
            }
            if(ptmp!=null){
                ptmp=null;
            }
            reset();
        }
        /**
         * A null source leaves this record cleared. Otherwise new arrays of data.np entries are
         * built, each p entry from DibPoint.create(data.p[i]), so data.p must hold at least np
         * points.
         */
        public void create(InputData data){
            clear();
            if(data==null)
                return;
            type=data.type;
            cx=data.cx;
            cy=data.cy;
            rx=data.rx;
            ry=data.ry;
            rr=data.rr;
            afrom=data.afrom;
            anum=data.anum;
            balone=data.balone;
            np=data.np;
            if(data.np>0){
                p=new DibPoint[data.np];
                ptmp=new DibPoint[data.np];
                for(int i =0;i<data.np;i++){
                    p[i]=DibPoint.create(data.p[i]);
                    ptmp[i]=DibPoint.create();
                }

            }
        }
        /**
         * pt must hold at least np points. With np of zero or less, both arrays stay null.
         */
        public void create(int type,int np,DibPoint[] pt){
            clear();
            this.type=type;
            this.np=np;
            if(np>0){
                p=new DibPoint[np];
                ptmp=new DibPoint[np];
                for(int i =0;i<np;i++){
                    p[i]=DibPoint.create(pt[i]);
                    ptmp[i]=DibPoint.create();
                }
            }
        }
        /**
         * Point-based types move every stored point. Ellipse and round rect move only the centre,
         * leaving the radii and arc fields unchanged, and TYPE_NONE moves nothing. Example: an
         * ellipse at (50,40) offset by (5,-3) moves to (55,37).
         */
        public void offset(int dx,int dy){
            switch (type) {
                case TYPE_POLYGON:
                case TYPE_RECT:
                    for(int i =0;i<np;i++){
                        p[i].x+=dx;
                        p[i].y+=dy;
                    }
                    break;
                case TYPE_ELLIPSE:
                case TYPE_ROUNDRECT:
                    cx+=dx;
                    cy+=dy;
                    break;
                case TYPE_BEZIER:
                    for(int i =0;i<np;i++){
                        p[i].x+=dx;
                        p[i].y+=dy;
                    }
                    break;
            }
        }

    }

    // ///////////////////////////////////////////////////////////
    /// 已处理区域数据
    public static class BorderData{
        public int x,y;
        public long tag;
        public BorderData(){
            x=0;
            y=0;
            tag=0;
        }
        /**
         * A null rhs leaves x, y and tag at Java's default of zero.
         */
        public BorderData(BorderData rhs){
            if(rhs!=null){
                x=rhs.x;
                y=rhs.y;
                tag=rhs.tag;
            }
        }
    }











}
