/*
 * A plain holder of six public boolean flags, all false after construction. equip overwrites all
 * six in one call, so any flag not passed as true is cleared.
 */
package com.sylelix.drawing.paint.common.fly;

// ////////////////////////////////////////////////////////////////////////
public class FlyEvent
{
    public boolean bclr, blayerstruct, blayercontent, bundo, brgn, bclip;
    
    public FlyEvent()
    {
        super();
        bclr = blayerstruct = blayercontent = bundo = brgn = bclip = false;
    }
    
    public void equip( boolean bclr, boolean blayerstruct, boolean blayercontent, 
            boolean bundo, boolean brgn, boolean bclip )
    {
        this.bclr = bclr;
        this.blayerstruct = blayerstruct;
        this.blayercontent = blayercontent;
        this.bundo = bundo;
        this.brgn = brgn;
        this.bclip = bclip;
    }
}
